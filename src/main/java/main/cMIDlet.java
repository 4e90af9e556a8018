package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: builds the game once, shows its canvas and runs GameScreen.gameLoop on a thread of
 * its own; the loop ends the MIDlet through destroyApp when nextScreen becomes 0.
 */
public class cMIDlet extends MIDlet implements Runnable {
    public static cMIDlet instance;
    public static MainCanvas canvas;
    /**
     * The GameScreen instance; GameMenu draws its option list through it.
     */
    public static GameScreen gameScreen;

    public cMIDlet() {
        instance = this;
    }

    protected void startApp() {
        // startApp is called again after every pauseApp; the game is built only the first time.
        // Setting the canvas that is still current would show and then hide it, and its
        // hideNotify pauses the game again: resume it as its showNotify does, and paint it as it is
        // shown again (the paused loop draws no frame).
        if (gameScreen != null) {
            if (canvas.display.getCurrent() == canvas) {
                GameScreen.resetPlayState();
                canvas.repaint();
            } else {
                canvas.display.setCurrent(canvas);
            }
            return;
        }
        canvas = new MainCanvas(Display.getDisplay(this));
        // Recorded before the GameScreen exists; DrawUtil sizes its full-screen fills and the
        // screen wipe from these.
        GameScreen.screenWidth = canvas.getWidth();
        GameScreen.screenHeight = canvas.getHeight();
        gameScreen = new GameScreen();
        canvas.display.setCurrent(canvas);
        // The loop gets its own thread so startApp returns at once; the early return above keeps a
        // resume from starting a second loop.
        new Thread(this).start();
    }

    protected void pauseApp() {
        GameScreen.pauseGame();
    }

    public void destroyApp(boolean unconditional) {
        // unconditional is not read: the MIDlet always ends here.
        notifyDestroyed();
    }

    public void run() {
        gameScreen.gameLoop();
    }

    /**
     * Script op 26: vibrates the phone for the given number of milliseconds.
     */
    void vibrate(short millis) {
        canvas.display.vibrate(millis);
    }
}
