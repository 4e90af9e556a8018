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
        // GameState.difficulty holds the main-menu cursor here; it is on entry 1 after boot.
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
        // Calls the host's own pause and start, as the platform does when the game is interrupted.
        MIDletAccess host = MIDletBridge.getMIDletAccess(cMIDlet.instance);
        host.pauseApp();
        assertTrue(GameState.paused);
        host.startApp();
        // Looks for the notice's colour in a full-width band, y 140 to 180.
        assertTrue(GameRun.colourIn(0xBA0012, 0, 140, 240, 40), "the pause notice is shown");
        GameRun.press(GameRun.DOWN);
        GameRun.waitFor("the game to resume", () -> !GameState.paused);
        assertFalse(GameState.hostPaused);
        assertTrue(framesWait(), "frames wait their 80 ms again");
    }

    /**
     * Whether the next 40 frames of the game loop took their 80 ms each (the loop skips the wait
     * only while the host has paused the game). The frame count and the frame's start time are
     * read one after the other, so each of the two readings may be a frame off: two frames are
     * left out.
     */
    private static boolean framesWait() throws Exception {
        int first = GameScreen.scriptFrames;
        long start = cMIDlet.gameScreen.startTime;
        GameRun.waitFor("40 frames", () -> GameScreen.scriptFrames >= first + 40);
        long end = cMIDlet.gameScreen.startTime;
        int last = GameScreen.scriptFrames;
        // For 40 frames this means at least 80 × 38 = 3040 ms.
        return end - start >= 80L * (last - first - 2);
    }
}
