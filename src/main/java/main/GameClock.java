package main;

/**
 * The frame clock of the game loop: GameScreen.gameLoop calls tick once a frame (not while
 * paused), then keeps the frame at least 80 ms long itself.
 */
final class GameClock {

    private GameClock() {
    }

    /**
     * Counts the frame in GameScreen.scriptFrames, which the script ops wait on, and paints it:
     * the canvas repaint runs GameScreen.paintScreen before tick returns.
     */
    static void tick() {
        GameScreen.scriptFrames++;
        cMIDlet.canvas.repaint();
        // serviceRepaints waits until paint has run, so the frame is drawn before the loop times
        // it.
        cMIDlet.canvas.serviceRepaints();
    }
}
