package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BootTest {
    @BeforeAll
    static void boot() throws Exception {
        GameRun.toMainMenu();
    }

    @Test
    @Order(1)
    void bootsToTheMainMenuWhoseCursorMovesWithTheKeys() throws Exception {
        assertEquals(1, GameState.difficulty);
        GameRun.press(GameRun.DOWN);
        assertEquals(2, GameState.difficulty);
        GameRun.press(GameRun.UP);
        GameRun.press(GameRun.UP);
        assertEquals(10, GameState.difficulty, "the cursor wraps from the first entry to the last");
    }

    @Test
    @Order(2)
    void afterTheHostsPauseAndStartAKeyResumesTheGameWithItsFrameWait() throws Exception {
        long before = millisPerFrame();
        MIDletAccess host = MIDletBridge.getMIDletAccess(cMIDlet.instance);
        host.pauseApp();
        assertTrue(GameState.paused);
        host.startApp();
        assertTrue(GameRun.colourIn(0xBA0012, 0, 140, 240, 40), "the pause notice is shown");
        GameRun.press(GameRun.DOWN);
        GameRun.waitFor("the game to resume", () -> !GameState.paused);
        assertFalse(GameState.loadingFlag);
        long after = millisPerFrame();
        assertTrue(after * 2 > before, "frames wait as before the pause: " + after + " ms against " + before);
    }

    /** The mean length of the next twenty frames. */
    private static long millisPerFrame() throws Exception {
        int frames = GameScreen.frameCounter2;
        long start = System.currentTimeMillis();
        GameRun.waitFor("twenty frames", () -> GameScreen.frameCounter2 >= frames + 20);
        return (System.currentTimeMillis() - start) / (GameScreen.frameCounter2 - frames);
    }
}
