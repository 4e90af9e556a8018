package main;

/**
 * The screen jolt a story script starts with op 45. It shakes the camera the way hits do
 * (DialogBox.advanceScroll) and counts as busy for its duration, which scripts and triggers wait
 * out through isBusy().
 */
final class ScreenEffects {
    /** One game frame; GameScreen.gameLoop keeps frames at least this long. */
    private static final long FRAME_MILLIS = 80L;
    /**
     * 0 at start, so isBusy is false until the first play.
     */
    private static long endTime = 0L;

    /**
     * step and scale are the jolt given to DialogBox.advanceScroll, frames its duration; the last
     * two script arguments are not used.
     */
    static void play(short step, short scale, short frames, short unused1, short unused2) {
        DialogBox.advanceScroll(step, scale);
        // The duration is wall-clock time at 80 ms a frame, so 10 frames is 800 ms however long
        // the frames really take.
        endTime = System.currentTimeMillis() + frames * FRAME_MILLIS;
    }

    static boolean isBusy() {
        return System.currentTimeMillis() < endTime;
    }
}
