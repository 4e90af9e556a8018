package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/**
 * Runs the game from the main menu by key presses; playStory, walk and pastTheDoubleTap serve
 * SaveLoadTest too.
 */
class NewGameTest {
    /** Menu entry 1, an empty slot, "start a new game?" yes, difficulty normal: the tutorial question. */
    static void newGame() throws Exception {
        GameRun.press(GameRun.FIRE);
        // The three FIREs that follow are meant for the slot list, so they wait until it is up.
        GameRun.waitFor("the save-slot list", () -> GameState.nextScreen == 18);
        GameRun.press(GameRun.FIRE);
        GameRun.press(GameRun.FIRE);
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("the tutorial question", () -> GameState.nextScreen == 27);
    }

    /**
     * FIRE through story texts, dialogues and tips, and the keys of its key prompts, until the
     * stage's script has ended or has opened the in-game menu for the player, or until 40
     * presses in play with no text up have not moved it on (a row that waits for good).
     */
    static void playStory(Runnable eachPress) throws Exception {
        Object script = null;
        int row = -1;
        int idle = 0;
        int quiet = 0;
        // At most 300 presses, so a script that never ends still returns and the caller's own
        // checks then fail.
        for (int i = 0; i < 300 && idle < 40 && GameState.nextScreen != 17 && (GameState.storyRunning || GameState.eventActive
                || GameState.nextScreen == 16 || GameState.nextScreen == 2); i++) {
            if (GameScreen.autoFire) {
                answerKeyPrompt();
            } else if (GameState.nextScreen == 7 && !GameState.eventActive && quiet < 10) {
                // a row with no text runs by itself: a FIRE that lands as it ends reaches the hero
                GameRun.frames(1);
                // The wait ends once the same script and row have stood for 10 frames; the next
                // round then presses FIRE.
                quiet = GameState.levelData != script || GameState.scriptRow != row ? 0 : quiet + 1;
                script = GameState.levelData;
                row = GameState.scriptRow;
                // A waited frame is not a press: the count is given back, so frame waits never use
                // up the 300.
                i--;
                continue;
            } else {
                GameRun.press(GameRun.FIRE);
            }
            // A press restarts the still count, so the next row with no text gets its 10 frames
            // again.
            quiet = 0;
            eachPress.run();
            boolean moved = GameState.levelData != script || GameState.scriptRow != row;
            // Only a press in play, with no event up and no closing, that left script and row
            // where they were counts toward the 40; anything else restarts it.
            idle = moved || GameState.nextScreen != 7 || GameState.eventActive || GameScreen.closing ? 0 : idle + 1;
            script = GameState.levelData;
            row = GameState.scriptRow;
        }
    }

    /** Types the keys a key prompt (script op 31) shows, each on the frame after the one before. */
    static void answerKeyPrompt() throws Exception {
        // Indexed by the code's absolute value, so its sign is not read: -5 and 5 both type FIRE.
        // A code outside -12..12 would throw.
        int[] keyOfCode = {0, GameRun.UP, GameRun.LEFT, GameRun.DOWN, GameRun.RIGHT, GameRun.FIRE, '7', '9', '0', '*', '#', '1', '3'};
        int[] codes = (int[]) GameRun.field("digits");
        GameRun.holdInTurn(java.util.Arrays.stream(codes).map(code -> keyOfCode[Math.abs(code)]).toArray());
        for (int code : codes) {
            GameRun.release(keyOfCode[Math.abs(code)]);
        }
    }

    /**
     * Walks along x or y to within 5 px of the target: holds the key until the hero reaches or
     * passes it, and turns back when a slow machine let go of the key some frames late.
     */
    static void walk(int key, boolean alongX, int target) throws Exception {
        Unit hero = GameState.entities[0];
        // Positions are fixed point with 8 fraction bits: posX 237056 is x 926, and off is 0 at
        // the target.
        java.util.function.IntSupplier off = () -> (alongX ? hero.posX : hero.posY) / 256 - target;
        boolean forward = key == GameRun.RIGHT || key == GameRun.DOWN;
        int back = alongX ? (forward ? GameRun.LEFT : GameRun.RIGHT) : (forward ? GameRun.UP : GameRun.DOWN);
        // At most 5 legs, each turning toward the target, for the overshoot a late key-up causes.
        for (int i = 0; i < 5 && Math.abs(off.getAsInt()) > 5; i++) {
            int sign = Integer.signum(-off.getAsInt());
            // A leg ends once the hero is no more than 5 px short of the target or past it: from x
            // 900 to 926, sign is 1 and the leg stops at x 921 or beyond.
            walk(forward == sign > 0 ? key : back, () -> sign * off.getAsInt() >= -5);
        }
    }

    /**
     * Waits until a press is no second tap: two presses of a direction within 300 ms of the game's
     * clock make a dash or a jump (Player.isDoubleTap), and a walk's press again after a stop
     * could come that soon.
     */
    static void pastTheDoubleTap() throws Exception {
        // Read by reflection because lastTapTime is private; it is compared with
        // System.currentTimeMillis.
        Field lastTap = Player.class.getDeclaredField("lastTapTime");
        lastTap.setAccessible(true);
        Object hero = GameState.entities[0];
        GameRun.waitFor("the double-tap time to pass", () -> {
            try {
                return System.currentTimeMillis() - lastTap.getLong(hero) > 300;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Holds a direction key until the hero has arrived. A move that ends lets go of the keys held
     * (Player.updateBurst clears the key state), and a story holds the hero (a tip, say, that a
     * trigger starts on the way), so the key is then pressed again, after the story, as by a player.
     */
    static void walk(int key, java.util.function.BooleanSupplier arrived) throws Exception {
        for (int i = 0; i < 5 && !arrived.getAsBoolean(); i++) {
            playStory(() -> { });
            // Before each hold, or the press after a stop could count as a second tap.
            pastTheDoubleTap();
            GameRun.hold(key);
            // A cleared key state or a story starting ends the hold too; the next round plays the
            // story and presses again.
            GameRun.waitFor("the hero to walk", () -> arrived.getAsBoolean() || GameState.keysHeld == 0 || GameState.storyRunning);
            GameRun.release(key);
        }
        Unit hero = GameState.entities[0];
        assertTrue(arrived.getAsBoolean(), () -> "the hero walked there (x " + (hero.posX >> 8) + ", type " + hero.type + ", move " + hero.animIndex
                + ", blocked " + ScreenLayout.isBlocked(0) + ", screen " + GameState.nextScreen + ", story " + GameState.storyRunning + ")");
    }

    @Test
    void newGameWithoutTheTutorialTellsStageOneThenItsWorldMapNodeEntersStage101() throws Exception {
        GameRun.toMainMenu();
        newGame();
        // SOFT_RIGHT answers the tutorial question no; SaveLoadTest takes the tutorial with
        // SOFT_LEFT.
        GameRun.press(GameRun.SOFT_RIGHT);
        GameRun.waitFor("stage 1's story text", () -> GameState.nextScreen == 16);
        assertEquals(1, GameState.currentStage);

        Field portrait = GameScreen.class.getDeclaredField("primarySprite");
        Field portraitSet = HeadAnimator.class.getDeclaredField("animData");
        portrait.setAccessible(true);
        portraitSet.setAccessible(true);
        // Checked after each press, as each dialogue line is gone by the time the story ends.
        boolean[] portraitShown = {false};
        playStory(() -> {
            try {
                Object sprite = portrait.get(cMIDlet.gameScreen);
                portraitShown[0] |= GameState.eventActive && sprite != null && portraitSet.get(sprite) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(portraitShown[0], "a dialogue line's speaker matched a portrait");
        assertEquals(19, GameState.nextScreen, "stage 1 is the world map");

        // node 0 of the world map (record {11, .., 101, .., 0, 405, 57, 175, 1, ..}), opened by stage 1's script
        Unit hero = GameState.entities[0];
        Unit node = GameState.entities[ScriptRunner.rangeStartH];
        // the node takes the hero within 10 px along and 12 px in depth: aim 5 and 4 px inside, which
        // leaves room for the frames that a slow machine lets him walk on before the key comes up
        walk(GameRun.LEFT, () -> hero.posX - node.posX <= 5 << 8);
        walk(GameRun.UP, () -> hero.posY - node.posY <= 4 << 8);
        // the world map clears the tooltip at each frame's start and the node sets it again: read between frames
        boolean[] tooltip = {false};
        GameRun.afterQueuedEvents(() -> tooltip[0] = GameScreen.nodeTipShown);
        assertTrue(tooltip[0], () -> "the node's tooltip shows (hero " + (hero.posX - node.posX >> 8) + ", " + (hero.posY - node.posY >> 8) + " px from the node)");
        // The tooltip box's fill colour must appear somewhere on the 240 x 320 screen.
        assertTrue(GameRun.colourIn(0xEDDAB4, 0, 0, 240, 320), "the tooltip's box is filled");
        assertEquals(101, GameScreen.nodeStage);
        assertEquals(2, GameScreen.nodeState, "opened");
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("stage 101", () -> GameState.currentStage == 101 && GameState.nextScreen == 7);

        // its opening (story 101) to the HUD: the bandits talk, one steps back to x 390 (set 5,
        // sequence 5), then they fight
        playStory(() -> { });
        GameRun.waitFor("play after the opening", () -> !GameState.storyRunning && GameState.nextScreen == 7);
        assertEquals(101, GameState.entities[ScriptRunner.rangeStartF].team, "the bandits are enemies");

        // a dialogue line that ends on its portrait marker, then a caption (event type 10)
        String[] lines = GameTexts.dialogueLines[0];
        // dialogueLines is static and outlives this test, so its first entry is kept and put back
        // at the end.
        GameTexts.dialogueLines[0] = new String[] {"ng\u1ed9 lam \uff1a<1>"};
        GameRun.afterQueuedEvents(() -> GameScreen.startEvent(0, 0));
        GameRun.press(GameRun.FIRE);
        // One FIRE must end the line; the marker at its very end must not keep it open.
        assertFalse(GameState.eventActive, "the line is shown and FIRE ends it");
        GameTexts.dialogueLines[0] = new String[] {"kim hoa \u0111i ."};
        GameRun.afterQueuedEvents(() -> GameScreen.startEvent(0, 10));
        // Two frames for the caption's text to reach the message field.
        GameRun.frames(2);
        assertEquals("kim hoa \u0111i .", GameRun.field("message"), "the caption shows its own line");
        playStory(() -> { });
        GameTexts.dialogueLines[0] = lines;
    }
}
