package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas the game draws on. Painting is handed to GameScreen.paintScreen; a key
 * press sets its mask in GameState.keysPressed (pressed since the last frame) and in
 * GameState.keysHeld (held until released).
 */
public final class MainCanvas extends Canvas {
    public final Display display;

    MainCanvas(Display display) {
        this.display = display;
        // Full-screen mode gives the game the whole display, without the title and soft-key bars.
        setFullScreenMode(true);
    }

    protected void paint(Graphics g) {
        if (cMIDlet.gameScreen != null) {
            cMIDlet.gameScreen.paintScreen(g);
            // a press is seen by one frame only
            GameState.keysPressed = 0;
        }
    }

    protected void keyPressed(int keyCode) {
        // Presses add up between frames, so two keys pressed within one frame are both seen.
        int mask = GameScreen.keyToMask(keyCode);
        GameState.keysPressed |= mask;
        GameState.keysHeld |= mask;
    }

    protected void keyReleased(int keyCode) {
        // While paused keyToMask resumes the game, which only a press may do.
        if (!GameState.paused) {
            GameState.keysHeld &= ~GameScreen.keyToMask(keyCode);
        }
    }

    /**
     * Losing the screen to another app or a call pauses the game.
     */
    protected void hideNotify() {
        GameScreen.pauseGame();
    }

    /**
     * Held directions are let go on return, since releases made while hidden may not have arrived.
     */
    protected void showNotify() {
        GameScreen.resetPlayState();
    }
}
