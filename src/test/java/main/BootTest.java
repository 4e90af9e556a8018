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
        MIDletAccess host = MIDletBridge.getMIDletAccess(cMIDlet.instance);
        host.pauseApp();
        assertTrue(GameState.paused);
        host.startApp();
        assertTrue(GameRun.colourIn(0xBA0012, 0, 140, 240, 40), "the pause notice is shown");
        GameRun.press(GameRun.DOWN);
        GameRun.waitFor("the game to resume", () -> !GameState.paused);
        assertFalse(GameState.loadingFlag);
        assertTrue(aFrameWaits(), "frames wait their 80 ms again");
    }

    /**
     * Whether one of the next 200 frames of the game loop keeps its 80 ms wait. The loop skips the
     * wait while loading, and also for a frame that ends within the millisecond it began (most
     * frames of a light screen here), so a mean frame length is no measure of it.
     */
    private static boolean aFrameWaits() throws Exception {
        int first = GameScreen.frameCounter2;
        long[] last = {first, cMIDlet.listView.startTime};
        boolean[] waited = {false};
        GameRun.waitFor("200 frames", () -> {
            int frame = GameScreen.frameCounter2;
            long start = cMIDlet.listView.startTime;
            waited[0] |= frame == last[0] + 1 && start - last[1] >= 80;
            last[0] = frame;
            last[1] = start;
            return waited[0] || frame >= first + 200;
        });
        return waited[0];
    }
}
