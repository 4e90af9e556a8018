/*
 * Checks the hero's battle rules on one booted game whose tests run in the order of their @Order
 * numbers and share its static state. The first three tests set units, hit points, experience and
 * key presses on the main menu and call Unit and SkillManager directly. From the fourth on, the
 * game is played by key presses through GameRun in tutorial stage 601, and each test goes on from
 * the stage, hero and story the one before left. Before most steps that need a free hero, the
 * running story is played out and the test waits for type 0, animation 0.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import unnamed.InventoryData;
import unnamed.SkillManager;

/**
 * Battle in the tutorial stage 601, reached by the game's own path: main menu, new game, "want a
 * tutorial?" yes. The rules run first, on the main menu, before the stage owns the units.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BattleTest {
    /**
     * Runs once, before any test: the three rule tests use this main menu, and the fourth starts
     * its new game from it.
     */
    @BeforeAll
    static void boot() throws Exception {
        GameRun.toMainMenu();
    }

    @Test
    @Order(1)
    void anEnemysSwingCostsTheHeroItsAttackLessTheDefenceButAtLeastOne() {
        Unit hero = new Unit();
        Unit enemy = new Unit();
        // The entity array is replaced, so the swing can reach only these two units; the hero sits
        // at index 0, the skill index SkillManager is read with below.
        GameState.entities = new Unit[] {hero, enemy};
        hero.spawn((short) 0);
        hero.team = 100;
        enemy.spawn((short) 5);
        enemy.index = 1;
        enemy.team = 101;
        enemy.posX = 30 << 8; // the hero's body lies in the swing's box (set 5: 16..56 px ahead)
        enemy.turn(true);
        // The swing's animation is set again before each later update, so that each update makes
        // one more swing.
        enemy.setAnim(4, true);
        // The enemy's size is taken as its level here: with 20, the expected blow is 20 * 3 = 60.
        enemy.size = 20;
        SkillManager.bonuses[5] = -2; // no evasion
        SkillManager.setHp(0, 200);
        enemy.update();
        // Worked: with a defence of 10, 60 - 10 = 50, so 200 falls to 150, and the next check
        // starts from that 150.
        assertEquals(200 - (20 * 3 - SkillManager.getDefense(0)), SkillManager.hp[0], "level 20 hits for 60, less 10 defence");
        // At size 2 the blow is 2 * 3 = 6, below the defence of 10, so the least damage of 1
        // applies: 150 becomes 149.
        enemy.size = 2;
        enemy.setAnim(4, true);
        enemy.update();
        assertEquals(149, SkillManager.hp[0], "6 against defence 10 still costs 1");
        // The evasion bonus goes back to 0, so later tests see the hero's normal evasion.
        SkillManager.bonuses[5] = 0;

        // a stage's exit (range H; its field 6 is a spawn y, not health) in the same swing
        Unit exit = new Unit();
        GameState.entities = new Unit[] {hero, enemy, exit};
        // With both range starts at 2, the exit at index 2 counts as range H.
        ScriptRunner.rangeStartF = ScriptRunner.rangeStartH = 2;
        exit.index = 2;
        exit.load(new short[] {6, 0, 44, 602, 0, 92, 295, 10, 0, 0, 99}, 0);
        enemy.setAnim(4, true);
        enemy.update();
        // The loaded row's seventh value, 295, is in maxHealth; the check passes only if the swing
        // left it untouched.
        assertEquals(295, exit.maxHealth, "an exit is not hit");
    }

    @Test
    @Order(2)
    void experienceRaisesTheLevelAtSevenTimesTheLevelAndRefillsHp() {
        // Level 1 with no experience: 7 times the level means 7 are needed for level 2.
        SkillManager.levels[0] = 1;
        SkillManager.exp[0] = 0;
        SkillManager.setHp(0, 10);
        // 6 of the 7 needed keeps level 1 and leaves 6 stored.
        SkillManager.gainExp(0, 6);
        assertEquals(1, SkillManager.getLevel(0));
        // 6 + 15 = 21: 7 take level 1 to 2, the remaining 14 (7 * 2) take level 2 to 3, and 0 are
        // left.
        SkillManager.gainExp(0, 1 + 14);
        assertEquals(3, SkillManager.getLevel(0), "7 for level 2, then 14 for level 3");
        assertEquals(0, SkillManager.getExp(0));
        // A level-up refills hit points, so the 10 set above rises to the new maximum.
        assertEquals(SkillManager.getMaxHp(0), SkillManager.hp[0]);
    }

    @Test
    @Order(3)
    void threeMovesOfSkillOneInARowMakeTheirComboAndAnotherMoveBetweenBreaksIt() {
        // Starts with no pending moves, so earlier presses cannot join a combo.
        SkillManager.clearSelection();
        // The 7 in the middle breaks the run of 8s, so after 8, 8, 7, 8, 8 only the last two 8s
        // are in a row.
        for (int move : new int[] {8, 8, 7, 8, 8}) {
            SkillManager.pressKey(move);
        }
        assertFalse(SkillManager.status3, "8, 8, 7 is no combo");
        // A third 8 completes three in a row, which sets status3 and specialId 5.
        SkillManager.pressKey(8);
        assertTrue(SkillManager.status3);
        assertEquals(5, SkillManager.specialId, "8, 8, 8 is the last combo");
        // Cleared again, so the stage tests start with no selection.
        SkillManager.clearSelection();
    }

    @Test
    @Order(4)
    void aHitInTheTutorialLowersAnEnemysHpAndBeatingItGivesExperienceAndDrops() throws Exception {
        NewGameTest.newGame();
        // The left soft key answers yes to the tutorial question.
        GameRun.press(GameRun.SOFT_LEFT);
        GameRun.waitFor("the tutorial stage", () -> GameState.currentStage == 601 && GameState.nextScreen == 7);
        NewGameTest.playStory(() -> { });
        // walk right; at x 450 the tutorial's next story stops the hero and talks
        GameRun.hold(GameRun.RIGHT);
        GameRun.waitFor("the story at x 450", () -> GameState.storyRunning);
        GameRun.release(GameRun.RIGHT);
        NewGameTest.playStory(() -> { });
        // The enemy is taken as the first unit of range F in the entity array.
        Unit enemy = GameState.entities[ScriptRunner.rangeStartF];
        // Positions are fixed point with 8 fraction bits, so 24 << 8 is 24 px: the hero walks
        // right until the enemy is at most that far ahead.
        NewGameTest.walk(GameRun.RIGHT, () -> enemy.posX - GameState.entities[0].posX <= 24 << 8);
        assertEquals(0, SkillManager.exp[0]);
        // The hero starts at level 1 with no experience, so the level-up checked below comes from
        // this enemy alone.
        assertEquals(1, SkillManager.getLevel(0));
        GameRun.press(GameRun.FIRE);
        // The first drop of maxHealth below scale marks the hit; the difference between them is
        // the damage dealt.
        GameRun.waitFor("the hit", () -> enemy.maxHealth < enemy.scale);
        int damage = enemy.scale - enemy.maxHealth;
        int attack = SkillManager.computeAttack(0, -1);
        // computeAttack(0, -1) is the hero's attack; for example, an attack of 10 allows 10 or, on
        // a critical hit, 10 * 3 / 2 = 15.
        assertTrue(damage == attack || damage == attack * 3 / 2, "the hero's attack, or 1.5 times on a critical hit");
        // At most 20 more presses; the loop stops as soon as the enemy is dead.
        for (int i = 0; i < 20 && !enemy.dead; i++) {
            GameRun.press(GameRun.FIRE);
        }
        assertTrue(enemy.dead, "beaten");
        assertTrue(SkillManager.getLevel(0) > 1, "level 20 gives 20 experience: level 2 at 7");
        GameRun.waitFor("gold and the dropped item to reach the HUD", () -> InventoryData.getGold() > 0 && InventoryData.getCount() > 0);
        // flags[3] clears once the beaten enemy has left, so the next test starts without it.
        GameRun.waitFor("the beaten enemy to leave", () -> !enemy.flags[3]);
    }

    @Test
    @Order(5)
    void starUsesAPotionAndBelowHalfHpOneIsTakenByItself() throws Exception {
        NewGameTest.playStory(() -> { });
        InventoryData.addItem(26, 1, 0, 2); // two of "kim chế thuốc", 80 HP each
        GameScreen.loadRecords();
        int max = SkillManager.getMaxHp(0);
        SkillManager.setHp(0, max - 100);
        // Key code 42 is the '*' key.
        GameRun.press(42);
        // From max - 100, one potion of 80 gives exactly max - 20, which shows that a single
        // potion was used.
        GameRun.waitFor("the potion", () -> SkillManager.hp[0] == max - 20);
        assertEquals(0, GameState.entities[0].type, "* casts no skill");
        GameRun.waitFor("the tip about potions", () -> GameState.storyRunning);
        NewGameTest.playStory(() -> { });
        // Exactly half, e.g. 150 of 300, must not set off the automatic potion.
        SkillManager.setHp(0, max / 2);
        // The automatic potion waits for the cooldown, so half is checked only after the cooldown
        // has ended.
        GameRun.waitFor("the potion's cooldown", () -> GameScreen.cooldown == 0);
        GameRun.frames(3);
        assertEquals(max / 2, SkillManager.hp[0], "half is not below half");
        SkillManager.setHp(0, max / 2 - 1);
        // One below half, e.g. 149 of 300, rises by one potion to 229, using the second of the
        // two.
        GameRun.waitFor("the automatic potion", () -> SkillManager.hp[0] == max / 2 - 1 + 80);
    }

    @Test
    @Order(6)
    void theSkillKeysZeroOneThreeSevenAndNineStartSkillsZeroToFour() throws Exception {
        Unit hero = GameState.entities[0];
        // Each row holds a key code, then the unit type and animation index the hero must show
        // while it is held: '0' and '9' keep type 0, while '1', '3' and '7' give type 1.
        int[][] keyAndMove = {{48, 0, 9}, {49, 1, 11}, {51, 1, 12}, {55, 1, 13}, {57, 0, 11}};
        for (int[] skill : keyAndMove) {
            boolean started = false;
            // a press that lands while an enemy's blow or a tutorial tip holds the hero is tried again
            for (int attempt = 0; attempt < 3 && !started; attempt++) {
                NewGameTest.playStory(() -> { });
                GameRun.waitFor("the hero to stand", () -> hero.type == 0 && hero.animIndex == 0);
                // SkillManager is reset before every try, so each key starts from the same skill
                // state.
                SkillManager.resetAll();
                GameRun.hold(skill[0]);
                // Read while the key is still down, once the frame that saw it has been drawn.
                started = hero.type == skill[1] && hero.animIndex == skill[2];
                GameRun.release(skill[0]);
            }
            // The cast turns the key code into its digit, e.g. 48 into '0'.
            assertTrue(started, "the move of key " + (char) skill[0]);
        }
    }

    @Test
    @Order(7)
    void skillNineThenAPauseThenACombo111LeavesTheHeroFreeToWalkAndAttack() throws Exception {
        Unit hero = GameState.entities[0];
        NewGameTest.playStory(() -> { });
        GameRun.waitFor("the hero to stand", () -> hero.type == 0 && hero.animIndex == 0);
        SkillManager.resetAll();
        // 57 is the '9' key.
        GameRun.press(57);
        // comboDone together with the idle move marks skill 9 as over.
        GameRun.waitFor("skill 9, then the idle move 2 s after it", () -> SkillManager.comboDone && hero.type == 0 && hero.animIndex == 0);
        // Three presses of '1' (49) make combo 111.
        for (int i = 0; i < 3; i++) {
            GameRun.press(49);
        }
        boolean walked = false;
        // a blow or the combo's last move may shift the hero as a walk begins: each try starts where he stands
        for (int attempt = 0; attempt < 3 && !walked; attempt++) {
            NewGameTest.playStory(() -> { });
            GameRun.waitFor("the hero to stand", () -> hero.type == 0 && hero.animIndex == 0);
            NewGameTest.pastTheDoubleTap();
            // Start of this try; the walk must carry the hero more than 10 px (10 << 8) left of
            // it.
            int x = hero.posX;
            GameRun.hold(GameRun.LEFT);
            // The wait also ends when no key is held or a story starts, so an interrupted try
            // fails at once and is repeated rather than running to the 60 s timeout.
            GameRun.waitFor("the hero to walk", () -> hero.posX < x - (10 << 8) || GameState.keysHeld == 0 || GameState.storyRunning);
            walked = hero.posX < x - (10 << 8);
            GameRun.release(GameRun.LEFT);
        }
        assertTrue(walked, "free to walk");
        boolean attacked = false;
        // a press that lands while an enemy's blow or a tutorial tip holds the hero is tried again
        for (int attempt = 0; attempt < 3 && !attacked; attempt++) {
            NewGameTest.playStory(() -> { });
            GameRun.waitFor("the hero to stand", () -> hero.type == 0 && hero.animIndex == 0);
            GameRun.hold(GameRun.FIRE);
            // The hero must show type 1 while FIRE is held.
            attacked = hero.type == 1;
            GameRun.release(GameRun.FIRE);
        }
        assertTrue(attacked, "and to attack");
    }

    @Test
    @Order(8)
    void twoQuickPressesOfADirectionDashTheHero() throws Exception {
        Unit hero = GameState.entities[0];
        // The two tap times are private fields of Player, read by reflection to see how far apart
        // the two LEFT presses came.
        java.lang.reflect.Field last = Player.class.getDeclaredField("lastTapTime");
        java.lang.reflect.Field before = Player.class.getDeclaredField("previousTapTime");
        last.setAccessible(true);
        before.setAccessible(true);
        boolean doubleTap = false;
        int x = 0;
        // the second press counts only within 300 ms of the first (wall-clock): tried again when a frame took longer
        for (int attempt = 0; attempt < 5 && !doubleTap; attempt++) {
            NewGameTest.playStory(() -> { });
            GameRun.waitFor("the hero to stand", () -> hero.type == 0 && hero.animIndex == 0);
            x = hero.posX;
            // LEFT goes down on two frames, one after the other, so the taps come as close
            // together as the frame rate allows.
            GameRun.holdInTurn(GameRun.LEFT, GameRun.LEFT);
            // The taps count as a double tap only when they are at most 300 ms apart: 280 passes,
            // 320 does not.
            doubleTap = last.getLong(hero) - before.getLong(hero) <= 300;
            // The wait ends once the hero is type 0 in any animation other than 12.
            GameRun.waitFor("the dash to end", () -> hero.type == 0 && hero.animIndex != 12);
            GameRun.release(GameRun.LEFT);
        }
        assertTrue(doubleTap, "two presses within 300 ms");
        // The hero must end at least 20 px (20 << 8) left of the start; the message shifts right
        // by 8 to print whole px.
        assertTrue(x - hero.posX >= 20 << 8, "the dash goes further than a step: " + (x - hero.posX >> 8) + " px");
    }

    @Test
    @Order(9)
    void theKeyPromptOfScriptOp31EndsOnlyWhenItsKeysComeWithin400MsOfEachOther() throws Exception {
        NewGameTest.playStory(() -> { });
        GameState.levelData = new short[][] {{31, 105, 0, 0, 0, 0, 1, 0}}; // codes 1 and 5: up, then fire, over the hero
        GameState.scriptRow = 0;
        // Row 0 with storyRunning set has the script run the prompt row on the next frames.
        GameState.storyRunning = true;
        GameRun.waitFor("the prompt", () -> GameScreen.autoFire);
        // The game's private digits array; its first entry goes negative once up has matched.
        int[] keys = (int[]) GameRun.field("digits");
        GameRun.hold(GameRun.UP);
        assertTrue(keys[0] < 0, "up matched");
        GameRun.release(GameRun.UP);
        // After 400 ms with no second key the prompt starts over, which shows as the first entry
        // being positive again.
        GameRun.waitFor("the keys to start over 400 ms after up", () -> keys[0] > 0);
        GameRun.press(GameRun.FIRE);
        // Fire alone after the restart is not enough: up has to come first again.
        assertTrue(GameScreen.autoFire, "fire after that does not end the prompt");
        // fire on the frame after up's; again when a busy machine took over 400 ms for that frame
        for (int i = 0; i < 5 && GameScreen.autoFire; i++) {
            // Up and fire go down on frames one after the other, a single frame apart.
            GameRun.holdInTurn(GameRun.UP, GameRun.FIRE);
            GameRun.release(GameRun.UP);
            GameRun.release(GameRun.FIRE);
        }
        // Both flags cleared show that the prompt matched and the one-row script has finished.
        GameRun.waitFor("the script to go on", () -> !GameScreen.autoFire && !GameState.storyRunning);
    }

    @Test
    @Order(10)
    void gameOverContinuesWithAFreshStageAtFullHp() throws Exception {
        NewGameTest.playStory(() -> { });
        GameScreen.openSaveMenu(); // as the hero's death animation ends (Player type 0, animation 18)
        // Screen 25 is the game-over screen here.
        GameRun.waitFor("game over", () -> GameState.nextScreen == 25);
        GameRun.press(GameRun.SOFT_RIGHT);
        GameRun.waitFor("the stage again", () -> GameState.nextScreen == 7);
        assertEquals(601, GameState.currentStage, "no saved slot: the game starts over");
        // Continuing restores full hit points.
        assertEquals(SkillManager.getMaxHp(0), SkillManager.hp[0]);
    }
}
