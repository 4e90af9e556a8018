package main;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

/**
 * Starts the MIDlet in MicroEmulator's headless host inside the test JVM (one MIDlet per JVM, so
 * every test class runs in a fork of its own) and drives it by key presses through its canvas.
 */
final class GameRun {
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    static void start() throws Exception {
        String[] args = {"--usesystemclassloader", "--resizableDevice", "240", "320", "main.cMIDlet",
                "--propertiesjad", GameRun.class.getResource("/game.jad").getPath()};
        new Thread(() -> org.microemu.app.Headless.main(args)).start();
        waitFor("the MIDlet to start", () -> cMIDlet.canvas != null);
    }

    /** Boots through the splash and the music prompt (music off) to the main menu. */
    static void toMainMenu() throws Exception {
        start();
        waitFor("the music prompt", () -> GameState.nextScreen == 8);
        Thread.sleep(500); // the prompt's first frame only loads its images
        press(SOFT_RIGHT);
        waitFor("the main menu", () -> GameState.nextScreen == 5);
        waitFor("the screen wipe to end", () -> unnamed.DrawUtil.isTransitionDone(-1));
        Thread.sleep(300);
    }

    static void press(int keyCode) throws InterruptedException {
        cMIDlet.canvas.keyPressed(keyCode);
        Thread.sleep(100);
        cMIDlet.canvas.keyReleased(keyCode);
        Thread.sleep(250);
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** Presses a key on whatever the display shows (e.g. an SDK page), through the emulator's display. */
    static void pressOnDisplay(int keyCode) throws InterruptedException {
        org.microemu.DisplayAccess display = org.microemu.MIDletBridge.getMIDletAccess(cMIDlet.instance).getDisplayAccess();
        display.keyPressed(keyCode);
        Thread.sleep(100);
        display.keyReleased(keyCode);
        Thread.sleep(250);
    }

    /**
     * From the main menu's first entry: new game without the tutorial; once stage 1 shows, enters
     * stage 601 the way the game's own code does: script op 2 (ScriptRunner.startScene) as a quick
     * load, which skips the stage script, so play starts with no story running and the HUD takes
     * the soft keys.
     */
    static void toPlayByQuickLoad() throws Exception {
        press(FIRE);
        waitFor("the save-slot list", () -> GameState.nextScreen == 18);
        press(FIRE);
        press(FIRE);
        press(FIRE);
        waitFor("the tutorial question", () -> GameState.nextScreen == 27);
        press(SOFT_RIGHT);
        waitFor("stage 1", () -> GameState.bestScore == 1 && (GameState.nextScreen == 16 || GameState.nextScreen == 19));
        ScriptRunner.resetScript();
        GameScreen.loaded = true;
        ScriptRunner.startScene(601, 50, 284, 0);
        waitFor("stage 601 in play", () -> GameState.nextScreen == 7);
        waitFor("the screen wipe to end", () -> unnamed.DrawUtil.isTransitionDone(-1));
        Thread.sleep(500);
    }
}
