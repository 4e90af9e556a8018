package main;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import unnamed.ShortTables;

class StageTest {
    /**
     * New game without the tutorial to the world map, then each of its nodes' stages entered the
     * way FIRE at the node does (ScriptRunner.startScene to the node record's stage and spawn).
     */
    @Test
    void eachWorldMapNodesStageLoadsItsActorsAndPlaysItsOpeningToPlay() throws Exception {
        GameRun.toMainMenu();
        NewGameTest.newGame();
        GameRun.press(GameRun.SOFT_RIGHT);
        GameRun.waitFor("stage 1's story text", () -> GameState.nextScreen == 16);
        NewGameTest.playStory(() -> { });
        GameRun.waitFor("the world map", () -> GameState.nextScreen == 19);

        // Standard error is teed so that exceptions printed by the game's threads land in log, and
        // it is put back after the loop.
        PrintStream console = System.err;
        ByteArrayOutputStream log = GameRun.tee(console, System::setErr);
        short[] nodes = ShortTables.getRow(0);
        // Node records are recordSize shorts long: offset 3 holds the stage, and offsets 5 and 6
        // hold the spawn point.
        for (int at = 0; at < nodes.length; at += GameState.recordSize) {
            int stage = nodes[at + 3];
            short x = nodes[at + 5], y = nodes[at + 6];
            // FIRE at a node enters only while no story runs (Unit.update): a story that a trigger
            // has loaded meanwhile, a tip say, is played first
            boolean[] entered = {false};
            // There are at most ten tries, and a node that is never entered fails at the wait for
            // its stage.
            for (int i = 0; i < 10 && !entered[0]; i++) {
                NewGameTest.playStory(() -> { });
                GameRun.afterQueuedEvents(() -> {
                    // The check and the start happen in one queued event, so no story can begin
                    // between the check and startScene.
                    entered[0] = !GameState.storyRunning;
                    if (entered[0]) {
                        ScriptRunner.startScene(stage, x, y, 0);
                    }
                });
            }
            GameRun.waitFor("stage " + stage, () -> GameState.currentStage == stage && GameState.nextScreen == 7);
            assertTrue(ScriptRunner.rangeEndF > ScriptRunner.rangeStartF, stage + " has actors");
            boolean enemy = false;
            for (int i = ScriptRunner.rangeStartF; i < ScriptRunner.rangeEndF; i++) {
                Unit actor = GameState.entities[i];
                assertNotNull(actor.animSet.frames, stage + ": the animation set of F" + (i - ScriptRunner.rangeStartF));
                // An enemy is an actor of team 101 with a positive scale.
                enemy |= actor.team == 101 && actor.scale > 0;
            }
            assertTrue(enemy, stage + " has an enemy");

            NewGameTest.playStory(() -> { });
            GameRun.waitFor(stage + "'s opening to end in play", () -> !GameState.storyRunning && GameState.nextScreen == 7);
            // Game threads write to log, and ByteArrayOutputStream synchronizes on itself, so
            // holding its lock gives a whole snapshot.
            synchronized (log) {
                assertFalse(log.toString().contains("Exception"), stage + ": " + log);
            }
        }
        System.setErr(console);
    }
}
