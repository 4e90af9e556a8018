/*
 * Runs script op 75 on the main menu, then checks its unlock twice: read back from the settings
 * store by SaveStore.loadConfig, and picked in the new-game dialog, where it is kept for save slot
 * 0.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DifficultyUnlockTest {
    @Test
    void scriptOp75OpensTheHellDifficultyOfTheNewGameDialogAndKeepsItInTheSettings() throws Exception {
        GameRun.toMainMenu();
        // the main menu runs no story script, so the one-row script of op 75 runs here alone
        GameState.levelData = new short[][] {{75, 0, 0, 0, 0, 0, 1, 0}};
        GameState.scriptRow = 0;
        GameState.storyRunning = true;
        ScriptRunner.runScript();
        // Zeroed first, so only loadConfig can bring back the 1 checked below.
        GameScreen.defaultDifficulty = 0;
        SaveStore.loadConfig();
        assertEquals(1, GameScreen.defaultDifficulty, "the unlock is read back from the settings store");

        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("the save-slot list", () -> GameState.nextScreen == 18);
        GameRun.press(GameRun.FIRE);
        GameRun.press(GameRun.FIRE);
        GameRun.press(GameRun.RIGHT);
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("the tutorial question", () -> GameState.nextScreen == 27);
        assertEquals(1, GameScreen.difficultyLevel, "hell picked");
        assertEquals(1, SaveStore.difficulties[0]);
    }
}
