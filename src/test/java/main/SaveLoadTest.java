package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;

class SaveLoadTest {
    /** Back to the main menu through the "return to main menu?" screen the system page opens. */
    static void toMainMenu() throws Exception {
        GameState.nextScreen = 23;
        GameRun.press(GameRun.SOFT_LEFT);
        GameRun.waitFor("the main menu", () -> GameState.nextScreen == 5);
    }

    @Test
    void theAutosaveOfScriptOp72IsLoadedFromItsSlotAtTheSavedPlaceAndTheSlotCanBeDeleted() throws Exception {
        GameRun.toMainMenu();
        NewGameTest.newGame();
        GameRun.press(GameRun.SOFT_LEFT);
        GameRun.waitFor("the tutorial stage in play", () -> GameState.bestScore == 601 && GameState.nextScreen == 7);
        NewGameTest.playStory(() -> { });
        Unit hero = GameState.entities[0];
        NewGameTest.walk(GameRun.RIGHT, true, 200);
        int savedX = hero.posX;

        // a one-row story script holding op 72, the autosave, run by the game's own frame
        GameState.levelData = new short[][] {{72, 0, 0, 0, 0, 0, 1, 0}};
        GameState.roundTimer = 0;
        GameState.minimapVisible = true;
        GameRun.waitFor("the script to end", () -> !GameState.minimapVisible);
        List<String> stores = Arrays.asList(RecordStore.listRecordStores());
        for (String store : new String[] {"LHSL0", "LHSLActor0", "HEROLV_Moaney0", "LHSLDifficulty", "buylikeLHSL"}) {
            assertTrue(stores.contains(store), store + " written");
        }

        NewGameTest.walk(GameRun.RIGHT, true, 260);
        toMainMenu();
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("the save-slot list", () -> GameState.nextScreen == 18);
        assertTrue(SaveStore.slotSaved[0], "the slot list shows slot 0 saved");
        assertEquals(-1, SaveStore.currentSlot, "listing the slots reads their headers only");
        GameRun.press(GameRun.FIRE);           // load / delete
        GameRun.press(GameRun.FIRE);           // load
        GameRun.press(GameRun.FIRE);           // "play it?" yes
        GameRun.waitFor("the saved stage in play", () -> GameState.nextScreen == 7);
        assertEquals(601, GameState.bestScore);
        assertEquals(savedX, GameState.entities[0].posX, "the hero is back at the saved place");

        toMainMenu();
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("the save-slot list", () -> GameState.nextScreen == 18);
        GameRun.press(GameRun.FIRE);           // load / delete
        GameRun.press(GameRun.RIGHT);
        GameRun.press(GameRun.FIRE);           // delete
        GameRun.press(GameRun.FIRE);           // "delete the save?" yes
        assertFalse(SaveStore.slotSaved[0]);
        assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("LHSL0"));
    }
}
