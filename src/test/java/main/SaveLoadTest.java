package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;

import unnamed.SkillManager;

class SaveLoadTest {
    /** Back to the main menu through the "return to main menu?" screen the system page opens. */
    static void toMainMenu() throws Exception {
        // Sets the confirm screen directly instead of going through the system page.
        GameState.nextScreen = 23;
        GameRun.press(GameRun.SOFT_LEFT);
        GameRun.waitFor("the main menu", () -> GameState.nextScreen == 5 && unnamed.DrawUtil.isTransitionDone(-1));
    }

    /** Walks right a few steps at a time, fighting whatever holds the hero, until x passes a point. */
    private static void walkRightTo(int x) throws Exception {
        Unit hero = GameState.entities[0];
        // At most 300 steps; positions are fixed point, so >> 8 gives pixels.
        for (int i = 0; i < 300 && hero.posX >> 8 < x; i++) {
            NewGameTest.playStory(() -> { });
            NewGameTest.pastTheDoubleTap();
            int before = hero.posX;
            GameRun.hold(GameRun.RIGHT);
            // Three frames at a time, so a story started on the way is played before the next
            // step.
            GameRun.frames(3);
            GameRun.release(GameRun.RIGHT);
            // No move while still in play means a body blocks the way.
            if (hero.posX == before && GameState.nextScreen == 7) {
                // a body in the way: swing at it, and walk on when the swing is over, not into the next
                GameRun.press(GameRun.FIRE);
                GameRun.waitFor("the swing to end", () -> hero.type == 0 && hero.animIndex == 0 || GameState.storyRunning);
            }
        }
    }

    @Test
    void theTutorialsExitLeadsToTheAutosaveWhoseSlotIsLoadedAtTheSavedPlaceAndCanBeDeleted() throws Exception {
        GameRun.toMainMenu();
        NewGameTest.newGame();
        // SOFT_LEFT takes the tutorial, stage 601.
        GameRun.press(GameRun.SOFT_LEFT);
        GameRun.waitFor("the tutorial stage in play", () -> GameState.currentStage == 601 && GameState.nextScreen == 7);
        Unit hero = GameState.entities[0];
        walkRightTo(910);
        // From about x 910, the exact walk ends within 5 px of the exit.
        NewGameTest.walk(GameRun.RIGHT, true, 926);    // the exit record {6, 0, 44, 602, ..., 926, 275, ...}
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("stage 602 in play", () -> GameState.currentStage == 602 && GameState.nextScreen == 7);

        // past x 392 the story gives a robe and opens the in-game menu on the equipment: wear it
        walkRightTo(393);
        NewGameTest.playStory(() -> { });
        GameRun.waitFor("the in-game menu", GameRun::inGameMenuReady);
        GameRun.openMenuPage(4);
        int slot = 1;   // a robe's (the tutorial's enemies may have dropped other things into the bag first)
        for (int i = 0; i < slot; i++) {
            GameRun.press(GameRun.RIGHT);
        }
        for (int i = 0; i < 4; i++) {  // the slot, its items, the first, equip
            GameRun.press(GameRun.FIRE);
        }
        assertTrue(SkillManager.party[slot] != null, "worn");
        GameRun.press(GameRun.SOFT_RIGHT);
        GameRun.backToInGameMenu();
        GameRun.press(GameRun.SOFT_RIGHT);
        // the next story asks for key 1, then for it three times: the combo whose effect starts
        // story 23, which saves (a potion's tip, story 99, may come first)
        for (int i = 0; i < 10 && GameState.storyRunning; i++) {
            NewGameTest.playStory(() -> { });
        }
        // Story 23 having run means the save has started.
        java.util.function.BooleanSupplier saving = () -> java.util.stream.IntStream.of(ScriptRunner.visitedIds).anyMatch(id -> id == 23);
        java.util.function.BooleanSupplier combo = () -> GameScreen.effectActive || saving.getAsBoolean();
        // a press that lands while a tip or the 2 s idle move holds the hero is lost: three in a row count
        for (int i = 0; i < 9 && !combo.getAsBoolean(); i++) {
            NewGameTest.playStory(() -> { });
            GameRun.waitFor("the hero to stand", () -> hero.type == 0 && hero.animIndex == 0 || combo.getAsBoolean());
            if (!combo.getAsBoolean()) {
                GameRun.press('1');
            }
        }
        for (int i = 0; i < 100 && !saving.getAsBoolean(); i++) {
            NewGameTest.playStory(() -> { });
            GameRun.frames(1);
        }
        NewGameTest.playStory(() -> { });
        // Each store of the save is created on its own, so every one is waited for.
        for (String store : new String[] {"LHSL0", "LHSLActor0", "HEROLV_Moaney0", "LHSLDifficulty", "buylikeLHSL"}) {
            GameRun.waitFor(store + " written", () -> Arrays.asList(RecordStore.listRecordStores()).contains(store));
        }
        int savedX = hero.posX;

        GameRun.waitFor("the hero to stand", () -> !GameState.storyRunning && hero.type == 0 && hero.animIndex == 0);
        // 60 px back, so only the load can bring the hero to savedX again.
        NewGameTest.walk(GameRun.LEFT, true, (savedX >> 8) - 60);
        toMainMenu();
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("the save-slot list", () -> GameState.nextScreen == 18);
        assertTrue(SaveStore.slotSaved[0], "the slot list shows slot 0 saved");
        assertEquals(-1, SaveStore.currentSlot, "listing the slots reads their headers only");
        GameRun.press(GameRun.FIRE);           // load / delete
        GameRun.press(GameRun.FIRE);           // load
        GameRun.press(GameRun.FIRE);           // "play it?" yes
        GameRun.waitFor("the saved stage in play", () -> GameState.nextScreen == 7);
        assertEquals(602, GameState.currentStage);
        assertEquals(savedX, GameState.entities[0].posX, "the hero is back at the saved place");

        toMainMenu();
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("the save-slot list", () -> GameState.nextScreen == 18);
        GameRun.press(GameRun.FIRE);           // load / delete
        // RIGHT moves from load to delete.
        GameRun.press(GameRun.RIGHT);
        GameRun.press(GameRun.FIRE);           // delete
        GameRun.press(GameRun.FIRE);           // "delete the save?" yes
        assertFalse(SaveStore.slotSaved[0]);
        // Deleting the slot removes its store too.
        assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("LHSL0"));
    }
}
