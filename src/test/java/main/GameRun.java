package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Starts the MIDlet in MicroEmulator's headless host inside the test JVM (one MIDlet per JVM, so
 * every test class runs in a fork of its own) and drives it by key presses through the emulator's
 * display, whose event thread also paints the game, as a player's keys come. Every step waits on
 * the game's state, never on the clock, so slow frames on a busy machine change nothing.
 */
final class GameRun {
    /**
     * Negative codes are the device's soft and direction keys. Digit and '*' keys are sent as
     * their character codes (48 to 57, 42).
     */
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    static void start() throws Exception {
        // --usesystemclassloader loads the game in the test's own class loader, so the tests read
        // and write the very statics the game uses.
        String[] args = {"--usesystemclassloader", "--resizableDevice", "240", "320", "main.cMIDlet",
                "--propertiesjad", GameRun.class.getResource("/game.jad").getPath()};
        // Runs the emulator on a thread of its own so that start can return and poll.
        new Thread(() -> org.microemu.app.Headless.main(args)).start();
        waitFor("the MIDlet to start", () -> cMIDlet.canvas != null);
    }

    /** Boots through the splash and the music prompt (music off) to the main menu. */
    static void toMainMenu() throws Exception {
        start();
        // the prompt's first frame only loads its images; the keys are read from the second on
        waitFor("the music prompt", () -> GameState.nextScreen == 8 && (Integer) field("introStep") == 1);
        // The right soft key answers the music prompt with music off.
        press(SOFT_RIGHT);
        waitFor("the main menu", () -> GameState.nextScreen == 5);
        // The wipe holds the keys, so a press made before it ends would be lost.
        waitFor("the screen wipe to end", () -> unnamed.DrawUtil.isTransitionDone(-1));
    }

    /** One press: the key goes down, stays down for the one frame that reads it, and comes up. */
    static void press(int keyCode) throws InterruptedException {
        hold(keyCode);
        release(keyCode);
    }

    /**
     * Puts a key down and returns once the game has drawn the frame that saw it (the canvas clears
     * the frame's press mask when it has drawn it).
     */
    static void hold(int keyCode) throws InterruptedException {
        display().keyPressed(keyCode);
        // Without this the mask could still read 0 from before the key, and the wait would pass at
        // once.
        afterQueuedEvents();
        waitFor("a frame to see the key", () -> GameState.keysPressed == 0 || GameState.nextScreen == 0);
    }

    /**
     * Puts keys down in turn, each on the frame after the one before, as a player's quick key
     * sequence: each next key goes down on the display's event thread as soon as the frame that
     * saw the one before has been drawn, so it is never late for the next frame however slowly
     * the test's thread wakes. Returns once the frame that saw the last key has been drawn.
     */
    static void holdInTurn(int... keyCodes) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // One-element arrays let the lambda keep a counter and refer to itself.
        int[] next = {0};
        Runnable[] step = new Runnable[1];
        step[0] = () -> {
            if (GameState.keysPressed == 0) { // the frame that saw the key before has been drawn
                if (next[0] == keyCodes.length) {
                    done.countDown();
                    return;
                }
                // Called directly on the event thread, so the key reaches the very next frame.
                cMIDlet.canvas.keyPressed(keyCodes[next[0]++]); // as the display's key event does
            }
            // Queues itself again, checking once per turn of the event thread until every key is
            // done.
            cMIDlet.canvas.display.callSerially(step[0]);
        };
        cMIDlet.canvas.display.callSerially(step[0]);
        waitFor("the keys in turn", () -> done.getCount() == 0);
    }

    /**
     * Lets a key up and returns once the game has drawn a whole frame without it, as between a
     * player's presses (the shops' key repeat, e.g., starts over only on such a frame).
     */
    static void release(int keyCode) throws InterruptedException {
        display().keyReleased(keyCode);
        afterQueuedEvents();
        // Two frame starts mean one whole frame has been drawn without the key.
        frames(2);
    }

    /**
     * Waits until the given number of frames more have begun, so that all but the last have
     * been drawn.
     */
    static void frames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            long start = cMIDlet.gameScreen.startTime;
            // startTime changes as each frame begins.
            waitFor("a frame", () -> cMIDlet.gameScreen.startTime != start || GameState.nextScreen == 0);
        }
    }

    /** Opens the in-game menu from play (right soft key) and waits until its entries take keys. */
    static void openInGameMenu() throws InterruptedException {
        press(SOFT_RIGHT);
        waitFor("the in-game menu", GameRun::inGameMenuReady);
    }

    /** Whether the in-game menu's six entries have grown in and its keys are read. */
    static boolean inGameMenuReady() {
        javax.microedition.lcdui.Image[] images = (javax.microedition.lcdui.Image[]) field("images");
        // With no image yet, MAX_VALUE keeps the check false.
        int entryHeight = images == null || images[1] == null ? Integer.MAX_VALUE : images[1].getHeight();
        // The rows' spacing grows until it reaches an entry's height.
        return GameState.nextScreen == 17 && GameScreen.menuPage == 0 && (Integer) field("rowSpacing") >= entryHeight;
    }

    /**
     * Opens the page of an entry of the in-game menu (0 status, 1 skills, 2 bag, 3 potion shop,
     * 4 equipment, 5 system) and waits until it has grown in: the pages grow by 50 to 60 px a
     * frame, so they are whole after eight frames.
     */
    static void openMenuPage(int entry) throws InterruptedException {
        while ((Integer) field("menuCursor") != entry) {
            press(DOWN);
        }
        press(FIRE);
        // Page numbers run one above the entries, since 0 is the menu itself.
        assertEquals(entry + 1, GameScreen.menuPage, "the page of entry " + entry);
        // At 50 px or more a frame, eight frames cover at least 400 px, more than the 320 px
        // screen.
        frames(8);
    }

    /** Leaves an in-game menu page (right soft key) and waits until the menu takes keys again. */
    static void backToInGameMenu() throws InterruptedException {
        press(SOFT_RIGHT);
        assertEquals(0, GameScreen.menuPage, "back in the in-game menu");
        waitFor("the in-game menu", GameRun::inGameMenuReady);
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The 60 s limit fails the test with the screen it was stuck on.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what + " (screen " + GameState.nextScreen + ")");
            Thread.sleep(5);
        }
    }

    /** A field of the game screen, private ones too (static, or of the running GameScreen). */
    static Object field(String name) {
        try {
            java.lang.reflect.Field field = GameScreen.class.getDeclaredField(name);
            field.setAccessible(true);
            // For a static field, Field.get ignores the instance.
            return field.get(cMIDlet.gameScreen);
        } catch (ReflectiveOperationException e) {
            // Turns a misspelt or missing field into a test failure.
            throw new AssertionError(e);
        }
    }

    /** The screen as last drawn: 240 x 320 colours (0xRRGGBB), row by row, read between two frames. */
    static int[] screen() throws InterruptedException {
        int[] pixels = new int[240 * 320];
        // Copied on the event thread, so no frame draws during the copy.
        afterQueuedEvents(() -> {
            java.awt.Image screen = ((org.microemu.device.j2se.J2SEMutableImage) ((org.microemu.device.impl.DeviceDisplayImpl)
                    org.microemu.device.DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage()).getImage();
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(240, 320, java.awt.image.BufferedImage.TYPE_INT_RGB);
            image.getGraphics().drawImage(screen, 0, 0, null);
            image.getRGB(0, 0, 240, 320, pixels, 0, 240);
        });
        for (int i = 0; i < pixels.length; i++) {
            // Drops the alpha bits so pixels compare with 0xRRGGBB values.
            pixels[i] &= 0xFFFFFF;
        }
        return pixels;
    }

    /** Whether a pixel of the screen's rectangle has the colour (0xRRGGBB). */
    static boolean colourIn(int color, int left, int top, int width, int height) throws InterruptedException {
        int[] screen = screen();
        // i walks the rectangle row by row; pixel (x, y) is at y * 240 + x.
        return java.util.stream.IntStream.range(0, width * height).anyMatch(i -> screen[(top + i / width) * 240 + left + i % width] == color);
    }

    /**
     * Copies what is printed on a console stream (System.out or System.err, put in place by
     * install) into the returned buffer too; read it synchronized on the buffer.
     */
    static java.io.ByteArrayOutputStream tee(java.io.PrintStream console, java.util.function.Consumer<java.io.PrintStream> install) {
        java.io.ByteArrayOutputStream copy = new java.io.ByteArrayOutputStream();
        install.accept(new java.io.PrintStream(new java.io.OutputStream() {
            public void write(int b) {
                console.write(b);
                // The printing thread and the reader differ, so both must lock the buffer.
                synchronized (copy) {
                    copy.write(b);
                }
            }
        }, true));
        return copy;
    }

    private static org.microemu.DisplayAccess display() {
        return org.microemu.MIDletBridge.getMIDletAccess(cMIDlet.instance).getDisplayAccess();
    }

    /** Waits until the display's event thread has handled every event queued so far. */
    private static void afterQueuedEvents() throws InterruptedException {
        afterQueuedEvents(() -> { });
    }

    /**
     * Runs a task on the display's event thread, which runs the game's frames, after the events
     * queued so far, and waits for it: the game's own calls run between its frames, not in one.
     */
    static void afterQueuedEvents(Runnable task) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Queued behind every event already waiting.
        cMIDlet.canvas.display.callSerially(() -> {
            task.run();
            done.countDown();
        });
        // Polled rather than awaited, so the 60 s limit and its message apply.
        waitFor("the queued events", () -> done.getCount() == 0);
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
        waitFor("stage 1", () -> GameState.currentStage == 1 && (GameState.nextScreen == 16 || GameState.nextScreen == 19));
        // Runs between two frames, as the game's own script calls do.
        afterQueuedEvents(() -> {
            ScriptRunner.resetScript();
            // With loaded set, startScene takes the quick-load path that skips the stage script.
            GameScreen.loaded = true;
            ScriptRunner.startScene(601, 50, 284, 0);
        });
        waitFor("stage 601 in play", () -> GameState.nextScreen == 7);
        waitFor("the screen wipe to end", () -> unnamed.DrawUtil.isTransitionDone(-1));
    }
}
