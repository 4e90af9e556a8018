package main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BootTest {
    @Test
    void bootsToTheMainMenuWhoseCursorMovesWithTheKeys() throws Exception {
        GameRun.toMainMenu();
        assertEquals(1, GameState.difficulty);
        GameRun.press(GameRun.DOWN);
        assertEquals(2, GameState.difficulty);
        GameRun.press(GameRun.UP);
        GameRun.press(GameRun.UP);
        assertEquals(10, GameState.difficulty, "the cursor wraps from the first entry to the last");
    }
}
