/*
 * Drives scripted story play: a trigger table decides when a story starts, and a row-based
 * interpreter then plays that story's commands frame by frame. stepScript tests the trigger rows
 * but only queues a story through queueJump; a later stepScript call hands it to loadScript, which
 * fills GameState.levelData and sets storyRunning, and runScript then executes one group of rows
 * at a time until the data runs out. Two shared id lists steer this: visitedIds blocks stories
 * already taken, and doneIds marks triggers that have fired. loadStageData lays out the actor
 * records and the index ranges that turn script actor ids into entity indexes, so it must run
 * before ids relative to rangeStartF or rangeStartH point at the intended entities. startScene
 * only records a scene change, and resetScriptState later applies it to the hero.
 */
package main;

import unnamed.DrawUtil;
import unnamed.GameFlags;
import unnamed.GameListener;
import unnamed.ImageLoader;
import unnamed.InventoryData;
import unnamed.ShortTables;
import unnamed.SkillManager;
import unnamed.SoundEffects;
import unnamed.SoundPlayer;

/**
 * Every member is static, so the class holds a single story state shared by all callers.
 */
public final class ScriptRunner {

    /**
     * Remember flag that goes to loadScript with the pending jump; true makes loadScript add the
     * id to visitedIds.
     */
    private static boolean pendingReplay = false;
    /**
     * Story id waiting to be loaded by the next stepScript call; it means something only while
     * hasPending is true.
     */
    private static int pendingIndex = 0;
    /**
     * Set by queueJump and cleared once stepScript has handed the pending id to loadScript. Only
     * one jump can wait: a second queueJump before then overwrites pendingIndex and pendingReplay.
     */
    private static boolean hasPending = false;
    /**
     * Set by opcode 79; while true, moveActorTo also calls SkillManager.pressKey with the type
     * whenever it is given a non-zero state.
     */
    public static boolean soundOn = false;
    /**
     * Set by opcode 80 from its second parameter.
     */
    public static boolean musicOn = false;

    /**
     * Counts the passes through trigger kind 9; all kind-9 rows share it, and it returns to 0 when
     * one of them fires.
     */
    private static int hitCounter = 0;

    /**
     * Ids recorded by markDone, grown by one slot per call; while null, isNotDone reports every id
     * as not done.
     */
    static int[] doneIds = null;
    /**
     * Set by trigger kind 14 after it posts its tip and cleared by kind 16, so the tip is not
     * posted again on every scan.
     */
    static boolean messageShown = false;

    /**
     * Ids of stories loaded with the remember flag. loadScript and queueJump refuse any id found
     * here, and isStoryFree reports these ids as taken, which is the test most trigger rows use to
     * skip a story already played.
     */
    static int[] visitedIds;

    /**
     * Frame counter for opcode 44, shared by every row of that opcode and reset when one finishes.
     */
    private static int waitCounter = 0;

    /**
     * Entity index returned by spawnChild in opcode 41.
     */
    private static int lastActorIndex = 0;

    public static int selectedIndex = -1;

    /**
     * Column index into makeDefaultTable for opcode 33; it is reset to 0 before each use and left
     * at 1 afterwards.
     */
    static int actorCursor = 0;

    /**
     * Spawn position and facing recorded by startScene and applied to the hero by
     * resetScriptState; positions are whole units, shifted left by 8 into the fixed-point posX and
     * posY.
     */
    private static int spawnX = 0;
    private static int spawnY = 0;
    private static boolean spawnFlip = false;

    /**
     * True between startScene and the next resetScriptState call.
     */
    private static boolean spawnPending = false;

    /**
     * These hold 4 and 16 until loadStageData replaces them with block offsets divided by
     * GameState.recordSize.
     */
    public static int zoneEndA = 4;
    public static int zoneEndB = 16;
    static int zoneEndC;
    static int zoneEndD;

    /**
     * Record counts set by loadStageData: A is the leading block's record count minus one, B is
     * the 19-record block and C the 24-record block.
     */
    static short stageCountB = 0;

    private static short stageCountC = 0;
    static short stageCountA = 0;

    /**
     * Sum of the three stage counts: 2 + 19 + 24 = 45 for stage ids of 100 or more, and 0 + 19 +
     * 24 = 43 below 100.
     */
    public static int totalStages = 0;

    /**
     * Record count of the 8-record block; allCount adds it to totalStages, giving 53 or 51, and
     * bonusCount holds the 32 records of the block after it.
     */
    public static int specialCount = 0;

    public static int allCount = 0;
    public static int bonusCount = 0;

    /**
     * Half-open entity index ranges [start, end) into the concatenated actor records, all set by
     * loadStageData. Trigger and opcode scans walk these ranges, and script actor ids not ending
     * in 0 are offset by rangeStartF, or by rangeStartH for ids ending in 2 in the three-way
     * decodes of runScript.
     */
    private static int rangeStartA = 0;
    private static int rangeEndA = 0;

    private static int rangeStartB = 0;

    private static int rangeEndB = 0;

    public static int rangeStartC = 0;
    public static int rangeEndC = 0;

    public static int rangeStartD = 0;
    public static int rangeEndD = 0;

    /**
     * Range E covers the 32-record block; the 8-record block just before it falls in no range.
     */
    public static int rangeStartE = 0;

    private static int rangeEndE = 0;

    /**
     * Range F holds the per-stage b_script records followed by the ShortTables.getTable records.
     */
    public static int rangeStartF = 0;
    public static int rangeEndF = 0;

    /**
     * Range G holds the m_script records; trigger kind 11 scans it with isInRange.
     */
    private static int rangeStartG = 0;
    private static int rangeEndG = 0;

    /**
     * Range H holds the ShortTables.getRow records; only ids ending in 2 in runScript's three-way
     * decodes use its start.
     */
    public static int rangeStartH = 0;
    public static int rangeEndH = 0;

    /**
     * Starts story scriptIndex and returns whether it began. An id already in visitedIds is
     * refused with false before anything changes. With isReplay true the id joins visitedIds
     * first, so it counts as taken even when both loads then fail. Data comes from the resource
     * /story_data/s<id>.bin, or from ShortTables.loadTable when that yields null; if both are null
     * nothing else is touched.
     */
    public static boolean loadScript(int scriptIndex, boolean isReplay) {
        if (visitedIds != null) {
            for (int v = 0; v < visitedIds.length; v++) {
                if (visitedIds[v] == scriptIndex) {
                    return false;
                }
            }
        }
        if (isReplay) {
            if (visitedIds == null) {
                visitedIds = new int[1];
                visitedIds[0] = scriptIndex;
            } else {
                // Grows the array by one slot: copy, then store the new id last. No duplicate can
                // be added here, because the scan above has already returned for a known id.
                int[] temp = new int[visitedIds.length + 1];
                System.arraycopy(visitedIds, 0, temp, 0, visitedIds.length);
                temp[temp.length - 1] = scriptIndex;
                visitedIds = null;
                visitedIds = temp;
            }
        }
        GameState.levelData = ImageLoader.loadLevel("/story_data/s" + scriptIndex + ".bin");
        if (GameState.levelData == null) {
            GameState.levelData = ShortTables.loadTable(scriptIndex);
        }
        if (GameState.levelData == null) {
            return false;
        }
        // Starts at the first group and marks the story as running; from here runScript executes
        // it each frame, and stepScript returns false until the story ends.
        GameState.scriptRow = 0;
        GameState.storyRunning = true;
        // The transition, layout reset, hero timer clear, SkillManager.ready reset and particle
        // stop happen only once data has been found.
        GameScreen.startTransition(true);
        ScreenLayout.resetLayout();
        GameState.entities[0].timerElapsed(0);
        SkillManager.ready = false;
        GameScreen.stopParticles();
        return true;
    }

    /**
     * Does at most one thing per call: returns false at once while a story runs, else loads a
     * pending jump, else scans the trigger table for the current stage. A trigger never starts a
     * story itself; it calls queueJump, and the story starts on the next call that finds
     * storyRunning false. The result is false only while a story runs or when a kind-1 row meets
     * exitPrompted or autoPlay; every other path returns true.
     */
    public static boolean stepScript() {
        if (GameState.storyRunning) {
            return false;
        }
        // The pending slot is cleared even when loadScript refuses the id or finds no data, so a
        // failed jump is dropped, not retried.
        if (hasPending) {
            loadScript(pendingIndex, pendingReplay);
            hasPending = false;
            pendingReplay = false;
        } else {
            // Each row: {trigger kind, scene, story id, 0 = remember as played, parameters...}
            int[][] table = {
                {17, 101, 2, 0, 101},
                {17, 101, 3, 0, 2},
                {17, 102, 4, 0, 102},
                {17, 103, 30, 0, 103},
                {20, 104, 32, 0, 104, 0, 0, 0},
                {19, 104, 33, 0, 32, 3},
                {10, 0, 5, 0, 104},
                {11, 0, 6, 0, 5, 41},
                {1, 204, 7, 0, 1, 0, 0},
                {2, 0, 8, 0, 204},
                {11, 0, 9, 0, 8, 41},
                {1, 305, 10, 0, 1, 0, 0},
                {10, 0, 11, 0, 305},
                {1, 405, 12, 0, 1, -35},
                {1, 405, 13, 0, 11, 0},
                {10, 0, 14, 0, 405},
                {11, 0, 15, 0, 14, 41},
                {1, 505, 16, 0, 21, -35, 20, 0},
                {17, 505, 17, 0, 505},
                {0, 601, 18, 0, 0, 450},
                {4, 601, 25, 0, 601, 31, 41},
                {9, 601, 26, 0, 25, 10},
                {9, 601, 31, 0, 26, 10},
                {0, 602, 21, 0, 0, 392},
                {14, 602, 22, 0, 21, 7},
                {2, 602, 101, 0, 100},
                {16, 602, 101, 0, 100, 7},
                {15, 602, 22, 0, 22, 7},
                {13, 602, 23, 0, 22},
                {10, 0, 1, 0, 602},
                {17, 704, 28, 0, 704},
                new int[]{5, 104, 20, 1},
                new int[]{8, 104, 19, 1, 20},
                new int[]{5, 201, 20, 1},
                new int[]{8, 201, 19, 1, 20},
                new int[]{5, 202, 20, 1},
                new int[]{8, 202, 19, 1, 20},
                new int[]{5, 203, 20, 1},
                new int[]{8, 203, 19, 1, 20},
                new int[]{5, 204, 20, 1},
                new int[]{8, 204, 19, 1, 20},
                new int[]{5, 301, 20, 1},
                new int[]{8, 301, 19, 1, 20},
                new int[]{5, 302, 20, 1},
                new int[]{8, 302, 19, 1, 20},
                new int[]{5, 303, 20, 1},
                new int[]{8, 303, 19, 1, 20},
                new int[]{5, 304, 20, 1},
                new int[]{8, 304, 19, 1, 20},
                new int[]{5, 305, 20, 1},
                new int[]{8, 305, 19, 1, 20},
                new int[]{5, 401, 20, 1},
                new int[]{8, 401, 19, 1, 20},
                new int[]{5, 402, 20, 1},
                new int[]{8, 402, 19, 1, 20},
                new int[]{5, 403, 20, 1},
                new int[]{8, 403, 19, 1, 20},
                new int[]{5, 404, 20, 1},
                new int[]{8, 404, 19, 1, 20},
                new int[]{5, 405, 20, 1},
                new int[]{8, 405, 19, 1, 20},
                new int[]{5, 501, 20, 1},
                new int[]{8, 501, 19, 1, 20},
                new int[]{5, 502, 20, 1},
                new int[]{8, 502, 19, 1, 20},
                new int[]{5, 503, 20, 1},
                new int[]{8, 503, 19, 1, 20},
                new int[]{5, 504, 20, 1},
                new int[]{8, 504, 19, 1, 20},
                new int[]{5, 701, 20, 1},
                new int[]{8, 701, 19, 1, 20},
                new int[]{5, 702, 20, 1},
                new int[]{8, 702, 19, 1, 20},
                new int[]{5, 703, 20, 1},
                new int[]{8, 703, 19, 1, 20},
                new int[]{5, 704, 20, 1},
                new int[]{8, 704, 19, 1, 20}};
            // The table is a local array built again on every call; rows are tried in table order,
            // and the first one that triggers ends the scan.
            int[][] scripts = table;
            Unit hero = GameState.entities[0];
            // While the hero's state is not 0, no row is tested and the call returns true.
            if (hero.getState() != 0) {
                return true;
            }
            for (int i = 0; i < scripts.length; i++) {
                // Column 1 must equal the current stage and column 2, the story id, must be absent
                // from visitedIds. Rows whose column 1 is 0 match only while currentStage is 0.
                // Column 3 becomes queueJump's remember flag, where 0 passes true.
                if (GameState.currentStage == scripts[i][1] && isStoryFree(scripts[i][2])) {
                    boolean triggered = false;
                    switch (scripts[i][0]) {
                        // Kind 0 compares the hero's whole-unit x, posX shifted right by 8, with
                        // column 5. With column 4 at 0 it fires once x exceeds column 5 for any
                        // hero type; otherwise a hero of type 0 fires below column 5 and other
                        // types above it. Example: row {0, 601, 18, 0, 0, 450} fires on stage 601
                        // once posX >> 8 reaches 451, which is a posX of at least 115456.
                        case 0 -> {
                            if (scripts[i][4] == 0) {
                                if (hero.type == 0) {
                                    if (hero.posX >> 8 > scripts[i][5]) {
                                        queueJump(scripts[i][2], scripts[i][3] == 0);
                                        triggered = true;
                                    }
                                } else if (hero.posX >> 8 > scripts[i][5]) {
                                    queueJump(scripts[i][2], scripts[i][3] == 0);
                                    triggered = true;
                                }
                            } else if (hero.type == 0) {
                                if (hero.posX >> 8 < scripts[i][5]) {
                                    queueJump(scripts[i][2], scripts[i][3] == 0);
                                    triggered = true;
                                }
                            } else if (hero.posX >> 8 > scripts[i][5]) {
                                triggered = true;
                                queueJump(scripts[i][2], scripts[i][3] == 0);
                            }
                        }
                        case 1 -> {
                            // Kind 1 ends the whole scan with false while GameScreen.exitPrompted
                            // or autoPlay is set, so no later row is tried on that call.
                            if (GameScreen.exitPrompted) {
                                return false;
                            }
                            if (GameScreen.autoPlay) {
                                return false;
                            }
                            // Actor ids ending in 0 are absolute, others are relative to rangeStartF
                            short idx;
                            // Example: a column 4 of 20 picks entity 2, 21 picks entity 2 +
                            // rangeStartF, and 1 picks rangeStartF itself.
                            if (scripts[i][4] % 10 == 0) {
                                idx = (short) (scripts[i][4] / 10);
                            } else {
                                idx = (short) (scripts[i][4] / 10);
                                idx += (short) rangeStartF;
                            }
                            Unit target = GameState.entities[idx];
                            // A negative column 5 is a percentage: the row fires when maxHealth is
                            // at most scale times its absolute value over 100, using integer
                            // division. Example: -35 with a scale of 200 gives 7000 / 100 = 70.
                            // The x test against the negative column 5 passes for any hero x of
                            // -34 or more.
                            if (scripts[i][5] < 0) {
                                if (target.maxHealth <= (target.scale * Math.abs(scripts[i][5])) / 100 && hero.posX >> 8 > scripts[i][5]) {
                                    triggered = true;
                                    queueJump(scripts[i][2], scripts[i][3] == 0);
                                }
                            } else if (target.maxHealth <= scripts[i][5]) {
                                if (GameState.entities[idx].getState() < 0) {
                                    GameState.entities[idx].height = 0;
                                    GameState.entities[idx].setAnim(0, true);
                                } else if (GameState.tickCounter <= 0) {
                                    triggered = true;
                                    queueJump(scripts[i][2], scripts[i][3] == 0);
                                }
                            }
                        }
                        // Kind 2 fires once story column 4 is taken and ScreenEffects is not busy.
                        // Example: row {2, 602, 101, 0, 100} fires on stage 602 once 100 is in
                        // visitedIds.
                        case 2 -> {
                            if (isStoryFree(scripts[i][2])) {
                                if (!ScreenEffects.isBusy()) {
                                    if (!isStoryFree(scripts[i][4])) {
                                        if (hero.type == 0) {
                                            triggered = true;
                                            queueJump(scripts[i][2], scripts[i][3] == 0);
                                        } else {
                                            triggered = true;
                                            queueJump(scripts[i][2], scripts[i][3] == 0);
                                        }
                                    }
                                }
                            }
                        }
                        // Kind 3 fires once every entity in range F has flags[3] false; markDone
                        // keeps it from firing again.
                        case 3 -> {
                            if (isNotDone(scripts[i][2])) {
                                boolean anyActive = false;
                                for (int j = rangeStartF; j < rangeEndF; j++) {
                                    Unit unit = GameState.entities[j];
                                    if (unit.flags[3]) {
                                        anyActive = true;
                                        break;
                                    }
                                }
                                if (!anyActive) {
                                    markDone(scripts[i][2]);
                                    triggered = true;
                                    queueJump(scripts[i][2], scripts[i][3] == 0);
                                }
                            }
                        }
                        // Kind 4 waits for story column 4 to be taken and then for each actor
                        // listed from column 5 on to have flags[3] false, ids decoded as in kind
                        // 1. Example: row {4, 601, 25, 0, 601, 31, 41} checks entities 3 +
                        // rangeStartF and 4 + rangeStartF. On firing it also clears the status
                        // line and puts the hero back on animation 0.
                        case 4 -> {
                            if (isStoryFree(scripts[i][2])) {
                                if (!isStoryFree(scripts[i][4])) {
                                    boolean allDead = true;
                                    for (int j2 = 5; j2 < scripts[i].length; j2++) {
                                        short idx2;
                                        if (scripts[i][j2] % 10 == 0) {
                                            idx2 = (short) (scripts[i][j2] / 10);
                                        } else {
                                            idx2 = (short) (scripts[i][j2] / 10);
                                            idx2 += (short) rangeStartF;
                                        }
                                        if (GameState.entities[idx2].flags[3]) {
                                            allDead = false;
                                            break;
                                        }
                                    }
                                    if (allDead) {
                                        GameScreen.clearStatus();
                                        markDone(scripts[i][2]);
                                        hero.setAnim(0, true);
                                        triggered = true;
                                        queueJump(scripts[i][2], scripts[i][3] == 0);
                                    }
                                }
                            }
                        }
                        // Kind 5 looks up column 1, the stage number itself, in visitedIds, and
                        // markDone after the jump makes it fire once per id. Every kind-5 row in
                        // the table uses id 20, so after any one fires, isNotDone(20) holds back
                        // all the others. Their column 3 of 1 queues the jump without adding 20 to
                        // visitedIds.
                        case 5 -> {
                            if (!isStoryFree(scripts[i][1])) {
                                if (isNotDone(scripts[i][2])) {
                                    triggered = true;
                                    queueJump(scripts[i][2], scripts[i][3] == 0);
                                    markDone(scripts[i][2]);
                                }
                            }
                        }
                        // Kind 6 completes what kind 7 arms: it fires once GameScreen.ready is set
                        // and scriptFrames has reached waitFrames. Before the jump it clears
                        // flags[3] across ranges F and D; after it, it restarts scriptFrames,
                        // spawns a child of the hero and clears ready, so it cannot fire twice on
                        // one arming.
                        case 6 -> {
                            if (!isStoryFree(scripts[i][1])) {
                                if (isNotDone(scripts[i][2])) {
                                    if (GameScreen.waitFrames <= GameScreen.scriptFrames && GameScreen.ready) {
                                        for (int j3 = rangeStartF; j3 < rangeEndF; j3++) {
                                            if (GameState.entities[j3].flags[3]) {
                                                GameState.entities[j3].flags[3] = false;
                                            }
                                        }
                                        for (int j4 = rangeStartD; j4 < rangeEndD; j4++) {
                                            if (GameState.entities[j4].flags[3]) {
                                                GameState.entities[j4].flags[3] = false;
                                            }
                                        }
                                        triggered = true;
                                        queueJump(scripts[i][2], scripts[i][3] == 0);
                                        markDone(scripts[i][2]);
                                        GameScreen.scriptFrames = 0;
                                        int spawned = GameState.entities[0].spawnChild(0, false, 83, 3, 100, false, 0, 0);
                                        // The child's lifeTime is at least 20: a waitFrames of 12
                                        // gives 20, one of 45 gives 45.
                                        GameState.entities[spawned].lifeTime = GameScreen.waitFrames < 20 ? 20 : GameScreen.waitFrames;
                                        GameScreen.ready = false;
                                    }
                                }
                            }
                        }
                        // Kind 7 sets the effect state from column 5, raises ready, restarts
                        // scriptFrames at 0 and takes the wait length from column 4, then jumps at
                        // once.
                        case 7 -> {
                            if (!isStoryFree(scripts[i][1])) {
                                if (isNotDone(scripts[i][2])) {
                                    GameScreen.setEffectState(scripts[i][5]);
                                    GameScreen.ready = true;
                                    GameScreen.scriptFrames = 0;
                                    GameScreen.waitFrames = scripts[i][4];
                                    triggered = true;
                                    queueJump(scripts[i][2], scripts[i][3] == 0);
                                    markDone(scripts[i][2]);
                                }
                            }
                        }
                        // Kind 8 needs column 4 either marked done or taken in visitedIds. It then
                        // fires when no entity in range F has flags[3], ignoring types 51, 52, 54,
                        // 56, 57 and 58; the nested ifs only skip those six types. Table rows {8,
                        // stage, 19, 1, 20} therefore wait for id 20, which the kind-5 rows mark.
                        case 8 -> {
                            if (isNotDone(scripts[i][2])) {
                                if (!isNotDone(scripts[i][4]) || !isStoryFree(scripts[i][4])) {
                                    boolean anyActive = false;
                                    for (int j5 = rangeStartF; j5 < rangeEndF; j5++) {
                                        Unit unit = GameState.entities[j5];
                                        if (unit.type != 51) {
                                            if (unit.type != 52) {
                                                if (unit.type != 54) {
                                                    if (unit.type != 56) {
                                                        if (unit.type != 57) {
                                                            if (unit.type != 58) {
                                                                if (unit.flags[3]) {
                                                                    anyActive = true;
                                                                    break;
                                                                }
                                                            } else {
                                                                continue;
                                                            }
                                                        } else {
                                                            continue;
                                                        }
                                                    } else {
                                                        continue;
                                                    }
                                                } else {
                                                    continue;
                                                }
                                            } else {
                                                continue;
                                            }
                                        } else {
                                            continue;
                                        }
                                    }
                                    if (!anyActive) {
                                        markDone(scripts[i][2]);
                                        triggered = true;
                                        queueJump(scripts[i][2], scripts[i][3] == 0);
                                    }
                                }
                            }
                        }
                        // Kind 9 counts the calls that reach it in the shared hitCounter and fires
                        // when the count exceeds column 5. Example: with column 5 of 10, ten
                        // passes raise the counter to 10 without firing; the eleventh makes it 11,
                        // resets it to 0 and fires.
                        case 9 -> {
                            if (isNotDone(scripts[i][2])) {
                                if (!isNotDone(scripts[i][4]) || !isStoryFree(scripts[i][4])) {
                                    boolean notReachedLimit = true;
                                    hitCounter++;
                                    if (hitCounter > scripts[i][5]) {
                                        hitCounter = 0;
                                        notReachedLimit = false;
                                    }
                                    if (!notReachedLimit) {
                                        markDone(scripts[i][2]);
                                        triggered = true;
                                        queueJump(scripts[i][2], scripts[i][3] == 0);
                                    }
                                }
                            }
                        }
                        // Kind 10 fires once story column 4 is taken. Its table rows have column 1
                        // of 0, so they are tested only while currentStage is 0.
                        case 10 -> {
                            if (isNotDone(scripts[i][2])) {
                                if (!isStoryFree(scripts[i][4])) {
                                    markDone(scripts[i][2]);
                                    triggered = true;
                                    queueJump(scripts[i][2], scripts[i][3] == 0);
                                }
                            }
                        }
                        // Kind 11 fires when any entity in range G reports isInRange; each
                        // matching entity repeats markDone and queueJump with the same id.
                        case 11 -> {
                            if (isNotDone(scripts[i][2])) {
                                if (!isStoryFree(scripts[i][4])) {
                                    for (int j6 = rangeStartG; j6 < rangeEndG; j6++) {
                                        Unit unit = GameState.entities[j6];
                                        if (unit.isInRange()) {
                                            markDone(scripts[i][2]);
                                            triggered = true;
                                            queueJump(scripts[i][2], scripts[i][3] == 0);
                                        }
                                    }
                                }
                            }
                        }
                        // Kind 12 fires when GameState.nextScreen equals column 5.
                        case 12 -> {
                            if (isNotDone(scripts[i][2])) {
                                if (!isStoryFree(scripts[i][4])) {
                                    if (GameState.nextScreen == scripts[i][5]) {
                                        markDone(scripts[i][2]);
                                        triggered = true;
                                        queueJump(scripts[i][2], scripts[i][3] == 0);
                                    }
                                }
                            }
                        }
                        // Kind 13 fires while GameScreen.effectActive is set; opcode 69 sets that
                        // flag when its parameter is 0.
                        case 13 -> {
                            if (isNotDone(scripts[i][2])) {
                                if (!isStoryFree(scripts[i][4])) {
                                    if (GameScreen.effectActive) {
                                        markDone(scripts[i][2]);
                                        triggered = true;
                                        queueJump(scripts[i][2], scripts[i][3] == 0);
                                    }
                                }
                            }
                        }
                        // Kind 14 queues no jump: when nextScreen equals column 5 and party slot 1
                        // is empty, it plays the cursor sound, posts tip 38 once and sets
                        // messageShown. triggered still ends the scan for this call.
                        case 14 -> {
                            if (!isStoryFree(scripts[i][4])) {
                                if (GameState.nextScreen == scripts[i][5]) {
                                    if (SkillManager.party[1] == null) {
                                        if (!messageShown) {
                                            triggered = true;
                                            SoundPlayer.playCursorByState(false);
                                            GameScreen.addMessage(GameTexts.getTip(38));
                                            messageShown = true;
                                        }
                                    }
                                }
                            }
                        }
                        // Kind 15 covers the other outcome on that screen: party slot 1 is filled,
                        // so it marks the id and jumps.
                        case 15 -> {
                            if (isNotDone(scripts[i][2])) {
                                if (GameState.nextScreen == scripts[i][5]) {
                                    if (SkillManager.party[1] != null) {
                                        markDone(scripts[i][2]);
                                        triggered = true;
                                        queueJump(scripts[i][2], scripts[i][3] == 0);
                                    }
                                }
                            }
                        }
                        // Kind 16 undoes kind 14: while messageShown is set, nextScreen equals
                        // column 5 and party slot 1 is still empty, it clears the flag and sets
                        // nextScreen to 28, queuing no jump.
                        case 16 -> {
                            if (messageShown) {
                                if (GameState.nextScreen == scripts[i][5]) {
                                    if (SkillManager.party[1] == null) {
                                        triggered = true;
                                        messageShown = false;
                                        GameState.nextScreen = 28;
                                    }
                                }
                            }
                        }
                        // Kind 17 waits until no entity with flags[3] remains in ranges F, E, D, B
                        // and A, tested in that order, with each later scan skipped once an active
                        // entity is found. In range F types 52, 54, 57 and 58 are ignored; the
                        // other ranges count every type.
                        case 17 -> {
                            if (isNotDone(scripts[i][2])) {
                                if (!isStoryFree(scripts[i][4])) {
                                    boolean anyActive = false;
                                    for (int j7 = rangeStartF; j7 < rangeEndF; j7++) {
                                        Unit unit = GameState.entities[j7];
                                        if (unit.flags[3]) {
                                            if (unit.type != 52) {
                                                if (unit.type != 54) {
                                                    if (unit.type != 57) {
                                                        if (unit.type != 58) {
                                                            anyActive = true;
                                                            break;
                                                        }
                                                    } else {
                                                        continue;
                                                    }
                                                } else {
                                                    continue;
                                                }
                                            } else {
                                                continue;
                                            }
                                        } else {
                                            continue;
                                        }
                                    }
                                    if (!anyActive) {
                                        for (int j8 = rangeStartE; j8 < rangeEndE; j8++) {
                                            Unit unit = GameState.entities[j8];
                                            if (unit.flags[3]) {
                                                anyActive = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!anyActive) {
                                        for (int j9 = rangeStartD; j9 < rangeEndD; j9++) {
                                            Unit unit = GameState.entities[j9];
                                            if (unit.flags[3]) {
                                                anyActive = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!anyActive) {
                                        for (int j10 = rangeStartB; j10 < rangeEndB; j10++) {
                                            Unit unit = GameState.entities[j10];
                                            if (unit.flags[3]) {
                                                anyActive = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!anyActive) {
                                        for (int j11 = rangeStartA; j11 < rangeEndA; j11++) {
                                            Unit unit = GameState.entities[j11];
                                            if (unit.flags[3]) {
                                                anyActive = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!anyActive) {
                                        markDone(scripts[i][2]);
                                        triggered = true;
                                        queueJump(scripts[i][2], scripts[i][3] == 0);
                                    }
                                }
                            }
                        }
                        // Kind 18 works like kind 4 but also needs isNotDone and waits for
                        // tickCounter to be 0 or below. The status line is cleared on every call
                        // where all listed actors are inactive, even while the tick wait holds the
                        // jump back.
                        case 18 -> {
                            if (isNotDone(scripts[i][2])) {
                                if (!isStoryFree(scripts[i][4])) {
                                    boolean allDead = true;
                                    for (int j12 = 5; j12 < scripts[i].length; j12++) {
                                        short idx3;
                                        if (scripts[i][j12] % 10 == 0) {
                                            idx3 = (short) (scripts[i][j12] / 10);
                                        } else {
                                            idx3 = (short) (scripts[i][j12] / 10);
                                            idx3 += (short) rangeStartF;
                                        }
                                        if (GameState.entities[idx3].flags[3]) {
                                            allDead = false;
                                            break;
                                        }
                                    }
                                    if (allDead) {
                                        GameScreen.clearStatus();
                                        if (GameState.tickCounter <= 0) {
                                            markDone(scripts[i][2]);
                                            triggered = true;
                                            queueJump(scripts[i][2], scripts[i][3] == 0);
                                        }
                                    }
                                }
                            }
                        }
                        case 19 -> {
                            if (isNotDone(scripts[i][2])) {
                                if (!isStoryFree(scripts[i][4])) {
                                    // Scans the entities from unitCount - 1 down to 0. Every
                                    // unit that matches the type with animation 0 calls queueJump
                                    // again, so the last match wins.
                                    for (int j13 = GameState.unitCount - 1; j13 >= 0; j13--) {
                                        Unit unit = GameState.entities[j13];
                                        if (unit.flags[3] && unit.type == scripts[i][5]) {
                                            switch (unit.animIndex) {
                                                case 0:
                                                    markDone(scripts[i][2]);
                                                    triggered = true;
                                                    queueJump(scripts[i][2], scripts[i][3] == 0);
                                                    break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Kind 20 fires when one actor, column 5 decoded as in kind 1, has type
                        // column 6 and animation column 7. Row {20, 104, 32, 0, 104, 0, 0, 0}
                        // watches entity 0, the hero, for type 0 with animation 0.
                        case 20 -> {
                            if (isNotDone(scripts[i][2])) {
                                if (!isStoryFree(scripts[i][4])) {
                                    short idx4;
                                    if (scripts[i][5] % 10 == 0) {
                                        idx4 = (short) (scripts[i][5] / 10);
                                    } else {
                                        idx4 = (short) (scripts[i][5] / 10);
                                        idx4 += (short) rangeStartF;
                                    }
                                    Unit unit = GameState.entities[idx4];
                                    if (unit.type == scripts[i][6] && unit.animIndex == scripts[i][7]) {
                                        markDone(scripts[i][2]);
                                        triggered = true;
                                        queueJump(scripts[i][2], scripts[i][3] == 0);
                                    }
                                }
                            }
                        }
                    }
                    // The first row that triggers ends the scan; rows tested without triggering
                    // leave only side effects such as a raised kind-9 counter.
                    if (triggered) {
                        return true;
                    }
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Linear search of doneIds; true when the id is absent or the array is still null.
     */
    private static boolean isNotDone(int id) {
        if (doneIds != null) {
            for (int i = 0; i < doneIds.length; i++) {
                if (doneIds[i] == id) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Appends id to doneIds without checking for duplicates, copying the whole array each time.
     * Returns false on every call.
     */
    public static boolean markDone(int id) {
        if (doneIds == null) {
            doneIds = new int[1];
            doneIds[0] = id;
        } else {
            int[] temp = new int[doneIds.length + 1];
            System.arraycopy(doneIds, 0, temp, 0, doneIds.length);
            temp[temp.length - 1] = id;
            doneIds = null;
            doneIds = temp;
        }
        return false;
    }

    /**
     * Drops the running story and any pending jump. visitedIds, doneIds, pendingReplay and the
     * counters are kept, so stories already taken stay blocked.
     */
    public static void resetScript() {
        GameState.levelData = null;
        GameState.scriptRow = 0;
        GameState.storyRunning = false;
        hasPending = false;
        pendingIndex = 0;
    }

    /**
     * True when id is absent from visitedIds. Ids get there only through the remember flag, so a
     * story queued with column 3 of 1 never makes this false.
     */
    private static boolean isStoryFree(int id) {
        if (visitedIds != null) {
            for (int i = 0; i < visitedIds.length; i++) {
                if (visitedIds[i] == id) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Queues targetIndex for the next stepScript call and returns true, or returns false, leaving
     * any earlier pending jump in place, when the id is already in visitedIds. loadScript makes
     * the same visitedIds check again when the jump is loaded.
     */
    public static boolean queueJump(int targetIndex, boolean isReplay) {
        if (visitedIds != null) {
            for (int v = 0; v < visitedIds.length; v++) {
                if (visitedIds[v] == targetIndex) {
                    return false;
                }
            }
        }
        hasPending = true;
        pendingIndex = targetIndex;
        pendingReplay = isReplay;
        return true;
    }

    /**
     * Runs one frame of the current script group. The group starts at scriptRow, and its length
     * is given by column 6 of its first row. Column 7 of each row holds its status: 0 means not
     * yet run, 1 means started and still waiting on something else, and 99 means finished. The
     * group advances only when every row has reached 99.
     */
    public static void runScript() {
        // Without a running story nothing is read; after teardown levelData is null, and this
        // return keeps it from being indexed.
        if (!GameState.storyRunning) {
            return;
        }
        // The first row of a group gives the group's size in column 6; that column is not read on
        // the group's later rows.
        short totalSize = GameState.levelData[GameState.scriptRow][6];
        boolean ended = true;
        // Every row of the group is visited each frame, but only rows still at status 0 execute;
        // rows at 1 or 99 only take part in the end test below.
        for (int s = GameState.scriptRow; s < GameState.scriptRow + totalSize; s++) {
            if (GameState.levelData[s][7] == 0) {
                // j starts at 0, so an actor id whose last digit is not 0, 1 or 2 in the three-way
                // decodes below resolves to entity 0, the hero. Example: 13 leaves j at 0, and so
                // does -11, because Java's % gives -1 for it.
                short j = 0;
                int amount = 0;
                // Column 0 is the opcode and columns 1 to 5 its parameters. Most opcodes finish at
                // once with status 99. Those that set 1 leave completion to other code, since this
                // method never moves a row from 1 to 99, and those that leave 0 run again on the
                // next frame.
                switch (GameState.levelData[s][0]) {
                    case 1 -> {
                        // Opcode 1 opens a text box with intro text column 1, which also sets
                        // nextScreen to 16, and stores column 2 in returnScreen.
                        openTextBox(GameTexts.introText[GameState.levelData[s][1]]);
                        GameState.returnScreen = GameState.levelData[s][2];
                        GameState.levelData[s][7] = 99;
                    }
                    case 2 -> {
                        // Opcode 2 records a scene change through startScene: scene column 1,
                        // spawn x and y from columns 2 and 3, facing from column 4.
                        startScene(GameState.levelData[s][1], GameState.levelData[s][2], GameState.levelData[s][3], GameState.levelData[s][4]);
                        GameState.levelData[s][7] = 99;
                    }
                    case 3 -> {
                        String musicFile = GameTexts.musicFiles[GameState.levelData[s][1]];
                        // A column 2 of 0 asks for endless play; column 3 is passed on as the
                        // duration.
                        boolean infinite = GameState.levelData[s][2] == 0;
                        short duration = GameState.levelData[s][3];
                        GameScreen.musicPlayer.play(musicFile, infinite, duration);
                        GameState.levelData[s][7] = 99;
                    }
                    case 4 -> {
                        GameScreen.musicPlayer.stop();
                        GameState.levelData[s][7] = 99;
                    }
                    case 5 -> {
                        GameScreen.startEvent(GameState.levelData[s][1], GameState.levelData[s][2]);
                        GameState.levelData[s][7] = 99;
                    }
                    case 6 -> {
                        // Ids ending in 0 are absolute, those ending in 1 are relative to
                        // rangeStartF and those ending in 2 to rangeStartH. Example: 52 resolves
                        // to 5 + rangeStartH.
                        if (GameState.levelData[s][1] % 10 == 0) {
                            j = (short) (GameState.levelData[s][1] / 10);
                        } else if (GameState.levelData[s][1] % 10 == 1) {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartF;
                        } else if (GameState.levelData[s][1] % 10 == 2) {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartH;
                        }
                        ScreenLayout.prepareUnit(j);
                        // Type from column 2, stop flag from column 3 equal to 1, state from
                        // column 4, and the row index as route.
                        moveActorTo(j, GameState.levelData[s][2], GameState.levelData[s][3] == 1, GameState.levelData[s][4], s);
                        // A column 5 of 0 leaves the row at 1 so the group waits; any other value
                        // clears the route to -1 and finishes the row now.
                        if (GameState.levelData[s][5] == 0) {
                            GameState.levelData[s][7] = 1;
                        } else {
                            GameState.entities[j].route = -1;
                            GameState.levelData[s][7] = 99;
                        }
                    }
                    case 7 -> {
                        if (GameState.levelData[s][1] % 10 == 0) {
                            j = (short) (GameState.levelData[s][1] / 10);
                        } else if (GameState.levelData[s][1] % 10 == 1) {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartF;
                        } else if (GameState.levelData[s][1] % 10 == 2) {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartH;
                        }
                        ScreenLayout.prepareUnit(j);
                        // Opcode 7 moves along x. A positive column 3 names a reference actor,
                        // decoded as absolute for every last digit other than 1, and the target
                        // becomes its whole-unit x plus column 4. The result is written back into
                        // column 2, so the row's own data changes. Example: a reference posX of
                        // 51200, which is 200 units, with column 4 of -40 stores 160.
                        if (GameState.levelData[s][3] > 0) {
                            short nId;
                            if (GameState.levelData[s][3] % 10 == 1) {
                                nId = (short) (GameState.levelData[s][3] / 10);
                                nId += (short) rangeStartF;
                            } else {
                                nId = (short) (GameState.levelData[s][3] / 10);
                            }
                            int nX = GameState.entities[nId].posX;
                            GameState.levelData[s][2] = (short) ((nX >> 8) + GameState.levelData[s][4]);
                        }
                        // A column 5 of 0 walks with animation 1, or resetHero for the hero, and
                        // turns toward the target: turn(false) when the actor is left of it,
                        // turn(true) when right, and no turn when level. Any other column 5 is
                        // used as the animation and the facing is kept.
                        if (GameState.levelData[s][5] == 0) {
                            short targetX = GameState.levelData[s][2];
                            // An actor that is null or has flags[3] false is not moved, but the
                            // row still goes to 1 below.
                            if (GameState.entities[j] != null && GameState.entities[j].flags[3]) {
                                GameState.storyRunning = true;
                                GameState.entities[j].destX = targetX;
                                GameState.entities[j].route = s;
                                if (j == 0) {
                                    resetHero();
                                } else {
                                    GameState.entities[j].setAnim(1, true);
                                }
                                if (GameState.entities[j].posX >> 8 < targetX) {
                                    GameState.entities[j].turn(false);
                                } else if (GameState.entities[j].posX >> 8 > targetX) {
                                    GameState.entities[j].turn(true);
                                }
                            }
                        } else {
                            short targetX = GameState.levelData[s][2];
                            short anim = GameState.levelData[s][5];
                            if (GameState.entities[j] != null && GameState.entities[j].flags[3]) {
                                GameState.storyRunning = true;
                                GameState.entities[j].destX = targetX;
                                GameState.entities[j].route = s;
                                if (j == 0) {
                                    resetHero();
                                } else {
                                    GameState.entities[j].setAnim(anim, true);
                                }
                            }
                        }
                        // Status 1 leaves this row for other code to finish; route = s above ties
                        // the actor to the row index.
                        GameState.levelData[s][7] = 1;
                    }
                    case 8 -> {
                        if (GameState.levelData[s][1] % 10 == 0) {
                            j = (short) (GameState.levelData[s][1] / 10);
                        } else if (GameState.levelData[s][1] % 10 == 1) {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartF;
                        } else if (GameState.levelData[s][1] % 10 == 2) {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartH;
                        }
                        ScreenLayout.prepareUnit(j);
                        // Opcode 8 moves along y. Unlike opcode 7 the reference in column 3 is an
                        // entity index plus one, so 1 means entity 0. Its getPosition value
                        // shifted right by 8, plus column 4, replaces column 2.
                        if (GameState.levelData[s][3] > 0) {
                            int nId = GameState.levelData[s][3] - 1;
                            GameState.levelData[s][2] = (short) ((GameState.entities[nId].getPosition() >> 8) + GameState.levelData[s][4]);
                        }
                        short targetY = GameState.levelData[s][2];
                        if (GameState.entities[j] != null && GameState.entities[j].flags[3]) {
                            GameState.storyRunning = true;
                            GameState.entities[j].destY = targetY;
                            GameState.entities[j].route = s;
                            // The hero and other actors get different types per direction: the
                            // hero gets 4 when its position is below the target and 3 when above,
                            // other actors 3 and 2. Equal positions start no move.
                            if (j == 0) {
                                if (GameState.entities[j].getPosition() >> 8 < targetY) {
                                    moveActorTo(j, 4, false, 0, s);
                                } else if (GameState.entities[j].getPosition() >> 8 > targetY) {
                                    moveActorTo(j, 3, false, 0, s);
                                }
                            } else if (GameState.entities[j].getPosition() >> 8 < targetY) {
                                moveActorTo(j, 3, false, 0, s);
                            } else if (GameState.entities[j].getPosition() >> 8 > targetY) {
                                moveActorTo(j, 2, false, 0, s);
                            }
                        }
                        GameState.levelData[s][7] = 1;
                    }
                    case 9 -> {
                        if (GameState.levelData[s][1] % 10 == 0) {
                            j = (short) (GameState.levelData[s][1] / 10);
                        } else if (GameState.levelData[s][1] % 10 == 1) {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartF;
                        } else if (GameState.levelData[s][1] % 10 == 2) {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartH;
                        }
                        ScreenLayout.prepareUnit(j);
                        // Opcode 9 sets facing: a column 2 of 1 calls turn(false), anything else
                        // turn(true).
                        boolean flip = GameState.levelData[s][2] == 1;
                        if (GameState.entities[j] != null) {
                            GameState.entities[j].turn(!flip);
                        }
                        GameState.levelData[s][7] = 99;
                    }
                    case 10 -> {
                        // This opcode, and most later ones, decode ids two ways only: a last digit
                        // of 0 is absolute and any other digit adds rangeStartF. So 52 here means
                        // 5 + rangeStartF, not an offset from rangeStartH.
                        if (GameState.levelData[s][1] % 10 == 0) {
                            j = (short) (GameState.levelData[s][1] / 10);
                        } else {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartF;
                        }
                        ScreenLayout.prepareUnit(j);
                        // A column 2 of 1 sets flags[3] and anything else clears it; the trigger
                        // scans in stepScript test this flag.
                        boolean active = GameState.levelData[s][2] == 1;
                        if (GameState.entities[j] != null) {
                            GameState.entities[j].flags[3] = active;
                            System.out.println("GameScreen.act[Actor_ID].Virtue[3] = " + GameState.entities[j].flags[3]);
                        }
                        GameState.levelData[s][7] = 99;
                    }
                    case 11 -> {
                        if (GameState.levelData[s][1] % 10 == 0) {
                            j = (short) (GameState.levelData[s][1] / 10);
                        } else {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartF;
                        }
                        if (GameState.entities[j] != null) {
                            // Opcode 11 clears both flags[2] and flags[3].
                            GameState.entities[j].flags[2] = false;
                            GameState.entities[j].flags[3] = false;
                        }
                        GameState.levelData[s][7] = 99;
                    }
                    case 12 -> {
                        // Opcode 12 starts a screen fade in direction column 1 and restarts
                        // DrawUtil's fade counters at 0; a column 2 of 1 sets bonusActive.
                        GameScreen.transitionActive = true;
                        GameScreen.fadeDirection = GameState.levelData[s][1];
                        GameScreen.bonusActive = GameState.levelData[s][2] == 1;
                        DrawUtil.fadeStep = 0;
                        DrawUtil.fadeHold = 0;
                        GameState.levelData[s][7] = 99;
                    }
                    case 13 -> {
                        GameScreen.loaded = true;
                        // Opcode 13 marks GameScreen as loaded and sets dialogState from column 1.
                        GameScreen.dialogState = GameState.levelData[s][1];
                        GameState.levelData[s][7] = 99;
                    }
                    case 14 -> {
                        // Opcode 14 switches nextScreen to column 1.
                        GameState.nextScreen = GameState.levelData[s][1];
                        GameState.levelData[s][7] = 99;
                    }
                    case 15 -> {
                        if (GameState.levelData[s][1] % 10 == 0) {
                            j = (short) (GameState.levelData[s][1] / 10);
                        } else {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartF;
                        }
                        // Opcode 15 places an actor. With column 4 at 0 or more the position is
                        // relative to that actor, with whole-unit offsets from columns 2 and 3
                        // shifted into fixed point: an offset of 30 adds 7680 to posX. The
                        // relative form does not test flags[3], the absolute one does.
                        if (GameState.levelData[s][4] > -1) {
                            short mId;
                            if (GameState.levelData[s][4] % 10 == 0) {
                                mId = (short) (GameState.levelData[s][4] / 10);
                            } else {
                                mId = (short) (GameState.levelData[s][4] / 10);
                                mId += (short) rangeStartF;
                            }
                            short newRelX = GameState.levelData[s][2];
                            short newRelY = GameState.levelData[s][3];
                            if (GameState.entities[j] != null) {
                                GameState.entities[j].posX = GameState.entities[mId].posX + (newRelX << 8);
                                GameState.entities[j].posY = GameState.entities[mId].posY + (newRelY << 8);
                            }
                        } else {
                            // Absolute placement: a column 2 of 100 sets posX to 25600.
                            short unitX = GameState.levelData[s][2];
                            short unitY = GameState.levelData[s][3];
                            if (GameState.entities[j] != null && GameState.entities[j].flags[3]) {
                                GameState.entities[j].posX = unitX << 8;
                                GameState.entities[j].posY = unitY << 8;
                            }
                        }
                        GameState.levelData[s][7] = 99;
                    }
                    case 16 -> {
                        // Opcode 16 only raises requestRestart.
                        GameState.requestRestart = true;
                        GameState.levelData[s][7] = 99;
                    }
                    case 17 -> {
                        // Opcodes 17 to 19 manage the message list: add tip column 1 with column 2
                        // passed along, remove entry column 1, or clear them all.
                        GameScreen.addMessage(GameTexts.getTip(GameState.levelData[s][1]), GameState.levelData[s][2]);
                        GameState.levelData[s][7] = 99;
                    }
                    case 18 -> {
                        GameScreen.removeMessage(GameState.levelData[s][1]);
                        GameState.levelData[s][7] = 99;
                    }
                    case 19 -> {
                        GameScreen.clearMessages();
                        GameState.levelData[s][7] = 99;
                    }
                    case 20 -> {
                        // Opcode 20 shows tip column 1 at x = screen width - 10, y = 128, in
                        // white, and waits at status 1 with currentLevelIdx holding the row index.
                        SoundPlayer.showText(GameTexts.getTip(GameState.levelData[s][1]), GameScreen.screenWidth - 10, 128, 0, 0xffffff);
                        GameScreen.tipBoxShown = true;
                        GameScreen.currentLevelIdx = s;
                        GameState.levelData[s][7] = 1;
                    }
                    case 21 -> {
                        // Opcodes 21 and 22 focus or release the layout; while GameState.gameOver
                        // is set the row stays at 0 and runs again on the next frame.
                        ScreenLayout.focusOn(GameState.levelData[s][1], GameState.levelData[s][2], GameState.levelData[s][3] == 0);
                        if (!GameState.gameOver) {
                            GameState.levelData[s][7] = 99;
                        }
                    }
                    case 22 -> {
                        ScreenLayout.releaseFocus();
                        if (!GameState.gameOver) {
                            GameState.levelData[s][7] = 99;
                        }
                    }
                    case 23 -> {
                        if (GameState.levelData[s][1] % 10 == 0) {
                            j = (short) (GameState.levelData[s][1] / 10);
                        } else if (GameState.levelData[s][1] % 10 == 1) {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartF;
                        } else if (GameState.levelData[s][1] % 10 == 2) {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartH;
                        }
                        // Opcodes 23 and 24 poll: the row stays at 0 and is asked again each frame
                        // until the layer for actor j is done or the layout is ready.
                        if (ScreenLayout.isLayerDone(j)) {
                            GameState.levelData[s][7] = 99;
                        }
                    }
                    case 24 -> {
                        if (ScreenLayout.isReady()) {
                            GameState.levelData[s][7] = 99;
                        }
                    }
                    case 25 -> {
                        // Opcodes 25, 26 and 29 fire one-shot effects: a shake of the choice box,
                        // a vibration for column 1, or a flash of the choice box.
                        GameScreen.choiceBox.triggerShake();
                        GameState.levelData[s][7] = 99;
                    }
                    case 26 -> {
                        cMIDlet.instance.vibrate(GameState.levelData[s][1]);
                        GameState.levelData[s][7] = 99;
                    }
                    case 27 -> {
                        // Opcodes 27, 28 and 37 only finish the row.
                        GameState.levelData[s][7] = 99;
                    }
                    case 28 -> {
                        GameState.levelData[s][7] = 99;
                    }
                    case 29 -> {
                        GameScreen.choiceBox.triggerFlash();
                        GameState.levelData[s][7] = 99;
                    }
                    case 30 -> {
                        // Opcode 30 plays the cursor sound, posts tip column 1 and waits at status
                        // 1 with currentLevelIdx set to the row.
                        SoundPlayer.playCursorByState(false);
                        GameScreen.addMessage(GameTexts.getTip(GameState.levelData[s][1]));
                        GameScreen.currentLevelIdx = s;
                        GameState.levelData[s][7] = 1;
                    }
                    case 31 -> {
                        short uIdx;
                        // Opcode 31 decodes its actor from column 2, not column 1, and passes
                        // column 1 to setDigitsWithSubmit.
                        if (GameState.levelData[s][2] % 10 == 0) {
                            uIdx = (short) (GameState.levelData[s][2] / 10);
                        } else {
                            uIdx = (short) (GameState.levelData[s][2] / 10);
                            uIdx += (short) rangeStartF;
                        }
                        GameScreen.setDigitsWithSubmit(GameState.levelData[s][1], uIdx);
                        GameScreen.currentLevelIdx = s;
                        GameState.levelData[s][7] = 1;
                    }
                    case 32 -> {
                        if (GameState.levelData[s][1] % 10 == 0) {
                            j = (short) (GameState.levelData[s][1] / 10);
                        } else {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartF;
                        }
                        // Opcode 32 clears the actor's timer, sets active from column 3 being 0,
                        // then picks a route mode from column 2: -1 unlocks, clears every route
                        // field and forces active to true; 0 locks the actor to this row and
                        // finishes; any other value becomes routeId and the row waits at 1.
                        GameState.entities[j].timerElapsed(0);
                        GameState.entities[j].active = GameState.levelData[s][3] == 0;
                        if (GameState.levelData[s][2] == -1) {
                            GameState.entities[j].lockRoute = false;
                            GameState.entities[j].route = -1;
                            GameState.entities[j].routeSlot = -1;
                            GameState.entities[j].routeId = -1;
                            GameState.levelData[s][7] = 99;
                            GameState.entities[j].active = true;
                        } else if (GameState.levelData[s][2] == 0) {
                            GameState.entities[j].lockRoute = true;
                            GameState.entities[j].routeId = -1;
                            GameState.entities[j].route = s;
                            GameState.entities[j].routeSlot = s;
                            GameState.levelData[s][7] = 99;
                        } else {
                            GameState.entities[j].lockRoute = true;
                            GameState.entities[j].routeId = GameState.levelData[s][2];
                            GameState.entities[j].route = s;
                            GameState.entities[j].routeSlot = s;
                            GameState.levelData[s][7] = 1;
                        }
                    }
                    case 33 -> {
                        if (GameState.levelData[s][1] % 10 == 0) {
                            j = (short) (GameState.levelData[s][1] / 10);
                        } else {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartF;
                        }
                        // Opcode 33 restarts actorCursor at 0 and takes entry [column 3][0] of
                        // makeDefaultTable, which is 0, as the move type. The table has one row,
                        // so column 3 must be 0; any other value throws
                        // ArrayIndexOutOfBoundsException. A column 2 of 0 unlocks the route and
                        // anything else locks it; both paths then wait at 1.
                        actorCursor = 0;
                        GameState.entities[j].timerElapsed(0);
                        if (GameState.levelData[s][2] == 0) {
                            GameState.entities[j].lockRoute = false;
                            moveActorTo(j, makeDefaultTable()[GameState.levelData[s][3]][actorCursor], true,
                                    GameState.levelData[s][4], s);
                            actorCursor++;
                            GameState.levelData[s][7] = 1;
                        } else {
                            GameState.entities[j].lockRoute = true;
                            moveActorTo(j, makeDefaultTable()[GameState.levelData[s][3]][actorCursor], true,
                                    GameState.levelData[s][4], s);
                            actorCursor++;
                            GameState.levelData[s][7] = 1;
                        }
                    }
                    case 34 -> {
                        if (GameState.levelData[s][1] % 10 == 0) {
                            j = (short) (GameState.levelData[s][1] / 10);
                        } else {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartF;
                        }
                        // Opcode 34 spawns a child of actor j with columns 2 to 5, keeps the
                        // child's index in spawnedIndex as a short and locks j's route.
                        GameState.spawnedIndex = (short) GameState.entities[j].spawnChild(j, true, GameState.levelData[s][2], GameState.levelData[s][3], 101, false, GameState.levelData[s][4],
                                GameState.levelData[s][5]);
                        GameState.entities[j].lockRoute = true;
                        GameState.levelData[s][7] = 99;
                    }
                    case 35 -> {
                        short varValue = GameState.levelData[s][2];
                        // Opcode 35 adds a record with key column 1, value column 2 and column 3
                        // passed along.
                        GameScreen.addRecord(GameState.levelData[s][1], varValue, GameState.levelData[s][3]);
                        GameState.levelData[s][7] = 99;
                    }
                    case 36 -> {
                        // Opcode 36 sets the offset of layer column 1 to column 2; opcode 38
                        // clears the whole layout.
                        ScreenLayout.setLayerOffset(GameState.levelData[s][1], GameState.levelData[s][2]);
                        GameState.levelData[s][7] = 99;
                    }
                    case 37 -> {
                        GameState.levelData[s][7] = 99;
                    }
                    case 38 -> {
                        ScreenLayout.clearLayout();
                        GameState.levelData[s][7] = 99;
                    }
                    case 39 -> {
                        // Opcode 39 adds column 1 to the gold count.
                        InventoryData.addGold(GameState.levelData[s][1]);
                        GameState.levelData[s][7] = 99;
                    }
                    case 40 -> {
                        // Opcode 40 uses column 1 as the first argument only when it is above 0;
                        // otherwise it calls the four-argument form with columns 2 to 5.
                        if (GameState.levelData[s][1] > 0) {
                            InventoryData.addItem(GameState.levelData[s][1], GameState.levelData[s][2], GameState.levelData[s][3],
                                    GameState.levelData[s][4], GameState.levelData[s][5]);
                        } else {
                            InventoryData.addItem(GameState.levelData[s][2], GameState.levelData[s][3], GameState.levelData[s][4],
                                    GameState.levelData[s][5]);
                        }
                        GameState.levelData[s][7] = 99;
                    }
                    case 41 -> {
                        if (GameState.levelData[s][1] % 10 == 0) {
                            j = (short) (GameState.levelData[s][1] / 10);
                        } else {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartF;
                        }
                        // Opcode 41 spawns a child of actor j with 23 as the third argument, ties
                        // the child to this row through route and waits at 1.
                        lastActorIndex = (short) GameState.entities[j].spawnChild(j, true, 23, GameState.levelData[s][2], 101, false, GameState.levelData[s][3], GameState.levelData[s][4]);
                        GameState.entities[lastActorIndex].route = s;
                        GameState.levelData[s][7] = 1;
                    }
                    case 42 -> {
                        if (GameState.levelData[s][1] % 10 == 0) {
                            j = (short) (GameState.levelData[s][1] / 10);
                        } else {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartF;
                        }
                        // Opcode 42 spawns like opcode 34 but passes false and 100 where 34 passes
                        // true and 101, does not lock the parent and does not keep the index.
                        GameState.entities[j].spawnChild(j, false, GameState.levelData[s][2], GameState.levelData[s][3], 100, false, GameState.levelData[s][4], GameState.levelData[s][5]);
                        GameState.levelData[s][7] = 99;
                    }
                    case 43 -> {
                        // Opcode 43 acts only while GameMenu is enabled: it selects menu state
                        // column 1, and when that state's stage id is 0 it also resets the
                        // purchase dialog.
                        if (GameMenu.enabled) {
                            GameMenu.setState(GameState.levelData[s][1]);
                            if (GameMenu.stageIds[GameMenu.state] == 0) {
                                PurchaseDialog.purchaseState = 0;
                                PurchaseDialog.buyActive = false;
                            }
                        }
                        GameState.levelData[s][7] = 99;
                    }
                    case 44 -> {
                        // Opcode 44 waits: the shared waitCounter rises once per frame and the row
                        // ends when it reaches column 1. Example: a column 1 of 30 ends on the
                        // thirtieth call, while 0 or 1 ends on the first.
                        waitCounter++;
                        if (waitCounter >= GameState.levelData[s][1]) {
                            waitCounter = 0;
                            GameState.levelData[s][7] = 99;
                        }
                    }
                    case 45 -> {
                        // Opcode 45 plays a screen effect with columns 1 to 5.
                        ScreenEffects.play(GameState.levelData[s][1], GameState.levelData[s][2], GameState.levelData[s][3], GameState.levelData[s][4], GameState.levelData[s][5]);
                        GameState.levelData[s][7] = 99;
                    }
                    case 46 -> {
                        short entId;
                        if (GameState.levelData[s][2] % 10 == 0) {
                            entId = (short) (GameState.levelData[s][2] / 10);
                        } else {
                            entId = (short) (GameState.levelData[s][2] / 10);
                            entId += (short) rangeStartF;
                        }
                        // Opcode 46 shows digits column 1 for actor column 2, with the flag set
                        // when column 3 is non-zero.
                        GameScreen.showDigits(GameState.levelData[s][1], entId, GameState.levelData[s][3] != 0);
                        GameState.levelData[s][7] = 99;
                    }
                    case 48 -> {
                        // Opcodes 48 and 49 add ranking points and start the ranking upload;
                        // opcode 50 removes item column 1. Opcodes 47 and 52 have no case and end
                        // in the default branch.
                        RankingScreen.addPoints(GameState.levelData[s][1]);
                        GameState.levelData[s][7] = 99;
                    }
                    case 49 -> {
                        RankingScreen.beginUpload();
                        GameState.levelData[s][7] = 99;
                    }
                    case 50 -> {
                        InventoryData.removeItem(GameState.levelData[s][1]);
                        GameState.levelData[s][7] = 99;
                    }
                    case 51 -> {
                        short dIdx;
                        if (GameState.levelData[s][1] % 10 == 0) {
                            dIdx = (short) (GameState.levelData[s][1] / 10);
                        } else {
                            dIdx = (short) (GameState.levelData[s][1] / 10);
                            dIdx += (short) rangeStartF;
                        }
                        short sIdx;
                        if (GameState.levelData[s][2] % 10 == 0) {
                            sIdx = (short) (GameState.levelData[s][2] / 10);
                        } else {
                            sIdx = (short) (GameState.levelData[s][2] / 10);
                            sIdx += (short) rangeStartF;
                        }
                        // Opcode 51 turns actor column 1 relative to actor column 2. With column 3
                        // of 0 it calls turn(false) when the other actor's posX is equal or
                        // greater, else turn(true); any other column 3 swaps those two calls.
                        ScreenLayout.prepareUnit(dIdx);
                        if (GameState.levelData[s][3] == 0) {
                            if (GameState.entities[sIdx].posX >= GameState.entities[dIdx].posX) {
                                GameState.entities[dIdx].turn(false);
                            } else {
                                GameState.entities[dIdx].turn(true);
                            }
                        } else if (GameState.entities[sIdx].posX >= GameState.entities[dIdx].posX) {
                            GameState.entities[dIdx].turn(true);
                        } else {
                            GameState.entities[dIdx].turn(false);
                        }
                        GameState.levelData[s][7] = 99;
                    }
                    case 53 -> {
                        // Opcode 53 sets the enabled flag at GameScreen.currentIndex.
                        GameScreen.enabledFlags[GameScreen.currentIndex] = true;
                        GameState.levelData[s][7] = 99;
                    }
                    case 54 -> {
                        // Opcode 54 unlocks class column 1 once: the sound, tip column 2 and the
                        // save happen only on the first unlock, and a repeat only finishes the
                        // row.
                        if (!GameScreen.classUnlocked[GameState.levelData[s][1]]) {
                            GameScreen.classUnlocked[GameState.levelData[s][1]] = true;
                            SoundPlayer.playCursorByState(false);
                            GameScreen.addMessage(GameTexts.getTip(GameState.levelData[s][2]));
                            SaveStore.saveOccupationFlags();
                        }
                        GameState.levelData[s][7] = 99;
                    }
                    case 55 -> {
                        // Opcode 55 sets gameOver2 when column 1 is 0.
                        GameScreen.gameOver2 = GameState.levelData[s][1] == 0;
                        GameState.levelData[s][7] = 99;
                    }
                    case 56 -> {
                        // Opcode 56 takes the index returned by the first setBonusValue call,
                        // passed -1, fills fields 3 to 6 of that entry, adds an item that refers
                        // to it, shows chapter bar 0 and waits at 1 with currentSlot set to the
                        // row.
                        int effectIndex = InventoryData.setBonusValue(-1, 1, 99);
                        InventoryData.setBonusValue(effectIndex, 3, 9);
                        InventoryData.setBonusValue(effectIndex, 4, 9);
                        InventoryData.setBonusValue(effectIndex, 5, 2);
                        InventoryData.setBonusValue(effectIndex, 6, 7);
                        InventoryData.addItem(1, 18, 1, 0, 1, 4, effectIndex);
                        GameScreen.showChapterBar(0);
                        GameScreen.currentSlot = s;
                        GameState.levelData[s][7] = 1;
                    }
                    case 57 -> {
                        short aIdx;
                        if (GameState.levelData[s][1] % 10 == 0) {
                            aIdx = (short) (GameState.levelData[s][1] / 10);
                        } else {
                            aIdx = (short) (GameState.levelData[s][1] / 10);
                            aIdx += (short) rangeStartF;
                        }
                        // Opcode 57 sets the actor's maxHealth to its scale.
                        GameState.entities[aIdx].maxHealth = GameState.entities[aIdx].scale;
                        GameState.levelData[s][7] = 99;
                    }
                    case 58 -> {
                        // Opcode 58 makes two addHp(0, -100) calls and then sets the hero's
                        // maxHealth to its scale.
                        SkillManager.addHp(0, -100);
                        SkillManager.addHp(0, -100);
                        GameState.entities[0].maxHealth = GameState.entities[0].scale;
                        GameState.levelData[s][7] = 99;
                    }
                    case 59 -> {
                        // Opcode 59 opens the text box like opcode 1 but leaves returnScreen as it
                        // is.
                        openTextBox(GameTexts.introText[GameState.levelData[s][1]]);
                        GameState.levelData[s][7] = 99;
                    }
                    case 60 -> {
                        if (GameState.levelData[s][1] % 10 == 0) {
                            j = (short) (GameState.levelData[s][1] / 10);
                        } else {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartF;
                        }
                        // Opcode 60 asks canMoveSide with true when velX is negative; the row
                        // finishes if the answer is true and otherwise waits at 1.
                        boolean canMove = GameState.entities[j].canMoveSide(GameState.entities[j].velX < 0);
                        if (canMove) {
                            GameState.levelData[s][7] = 99;
                        } else {
                            GameState.levelData[s][7] = 1;
                        }
                    }
                    case 61 -> {
                        // Opcode 61 sets the effect state, requests a save and shows message bar
                        // column 1. Only when updateMessageBar returns true does the row go to 1;
                        // otherwise it stays at 0 and all of this runs again on the next frame.
                        GameScreen.setEffectState(GameState.levelData[s][2]);
                        GameState.requestSave = true;
                        GameScreen.chapterBarIndex = GameState.levelData[s][1];
                        GameScreen.currentSlot = s;
                        if (GameScreen.updateMessageBar(GameState.levelData[s][1])) {
                            GameState.levelData[s][7] = 1;
                        }
                    }
                    case 62 -> {
                        if (GameState.levelData[s][1] % 10 == 0) {
                            j = (short) (GameState.levelData[s][1] / 10);
                        } else {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartF;
                        }
                        short targetIdx;
                        if (GameState.levelData[s][2] % 10 == 0) {
                            targetIdx = (short) (GameState.levelData[s][2] / 10);
                        } else {
                            targetIdx = (short) (GameState.levelData[s][2] / 10);
                            targetIdx += (short) rangeStartF;
                        }
                        if (GameState.entities[j] != null && GameState.entities[j].flags[3]) {
                            GameState.storyRunning = true;
                            // Opcode 62 walks actor column 1 to 90 units beside actor column 2: to
                            // its left when the target's flags[0] is set, to its right otherwise.
                            // Example: a target posX of 51200, which is 200 units, with flags[0]
                            // clear gives destX 290.
                            GameState.entities[j].destX = (GameState.entities[targetIdx].posX >> 8) + (GameState.entities[targetIdx].flags[0] ? -90 : 90);
                            GameState.entities[j].route = s;
                            if (j == 0) {
                                resetHero();
                            } else {
                                GameState.entities[j].setAnim(1, true);
                            }
                            if (GameState.entities[j].posX >> 8 < (GameState.entities[targetIdx].posX >> 8) + 90) {
                                GameState.entities[j].turn(false);
                            } else if (GameState.entities[j].posX >> 8 > (GameState.entities[targetIdx].posX >> 8) + 90) {
                                GameState.entities[j].turn(true);
                            }
                        }
                        GameState.levelData[s][7] = 1;
                    }
                    case 63 -> {
                        if (GameState.levelData[s][1] % 10 == 0) {
                            j = (short) (GameState.levelData[s][1] / 10);
                        } else {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartF;
                        }
                        short targetIdx;
                        if (GameState.levelData[s][2] % 10 == 0) {
                            targetIdx = (short) (GameState.levelData[s][2] / 10);
                        } else {
                            targetIdx = (short) (GameState.levelData[s][2] / 10);
                            targetIdx += (short) rangeStartF;
                        }
                        if (GameState.entities[j] != null && GameState.entities[j].flags[3]) {
                            GameState.storyRunning = true;
                            // Opcode 63 works like opcode 8 but takes the target y from another
                            // actor's posY instead of from the row.
                            int targetY = GameState.entities[targetIdx].posY >> 8;
                            GameState.entities[j].destY = targetY;
                            GameState.entities[j].route = s;
                            if (j == 0) {
                                if (GameState.entities[j].getPosition() >> 8 < targetY) {
                                    moveActorTo(j, 4, false, 0, s);
                                } else if (GameState.entities[j].getPosition() >> 8 > targetY) {
                                    moveActorTo(j, 3, false, 0, s);
                                }
                            } else if (GameState.entities[j].getPosition() >> 8 < targetY) {
                                moveActorTo(j, 3, false, 0, s);
                            } else if (GameState.entities[j].getPosition() >> 8 > targetY) {
                                moveActorTo(j, 2, false, 0, s);
                            }
                        }
                        GameState.levelData[s][7] = 1;
                    }
                    case 64 -> {
                        // Opcode 64 sets GameFlags.noWait when column 1 is non-zero.
                        if (GameState.levelData[s][1] == 0) {
                            GameFlags.noWait = false;
                        } else {
                            GameFlags.noWait = true;
                        }
                        GameState.levelData[s][7] = 99;
                    }
                    case 65 -> {
                        if (GameState.levelData[s][1] % 10 == 0) {
                            j = (short) (GameState.levelData[s][1] / 10);
                        } else if (GameState.levelData[s][1] % 10 == 1) {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartF;
                        } else if (GameState.levelData[s][1] % 10 == 2) {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartH;
                        }
                        // Opcode 65 works like opcode 6 but leaves the route in place when it
                        // finishes at once.
                        ScreenLayout.prepareUnit(j);
                        moveActorTo(j, GameState.levelData[s][2], GameState.levelData[s][3] == 1, GameState.levelData[s][4], s);
                        if (GameState.levelData[s][5] == 0) {
                            GameState.levelData[s][7] = 1;
                        } else {
                            GameState.levelData[s][7] = 99;
                        }
                    }
                    case 66 -> {
                        if (GameState.levelData[s][1] % 10 == 0) {
                            j = (short) (GameState.levelData[s][1] / 10);
                        } else if (GameState.levelData[s][1] % 10 == 1) {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartF;
                        } else if (GameState.levelData[s][1] % 10 == 2) {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartH;
                        }
                        ScreenLayout.prepareUnit(j);
                        // Opcode 66 walks like opcode 7 without turning, and gives a non-hero
                        // actor type column 4 with animation column 3.
                        short targetX = GameState.levelData[s][2];
                        short anim = GameState.levelData[s][3];
                        short kind = GameState.levelData[s][4];
                        if (GameState.entities[j] != null && GameState.entities[j].flags[3]) {
                            GameState.storyRunning = true;
                            GameState.entities[j].destX = targetX;
                            GameState.entities[j].route = s;
                            if (j == 0) {
                                resetHero();
                            } else {
                                GameState.entities[j].setType(kind, anim);
                            }
                        }
                        GameState.levelData[s][7] = 1;
                    }
                    case 67 -> {
                        ScreenLayout.resetLayout();
                        // Opcode 67 resets the layout and clears only the first set flag among
                        // noWait, SkillManager.ready, autoPlay and exitPrompted, in that order.
                        // Example: with both noWait and autoPlay set, only noWait is cleared.
                        if (GameFlags.noWait) {
                            GameFlags.noWait = false;
                        } else if (SkillManager.ready) {
                            SkillManager.ready = false;
                        } else if (GameScreen.autoPlay) {
                            GameScreen.autoPlay = false;
                        } else if (GameScreen.exitPrompted) {
                            GameScreen.exitPrompted = false;
                        }
                        GameState.levelData[s][7] = 99;
                    }
                    case 68 -> {
                        if (GameState.levelData[s][1] % 10 == 0) {
                            j = (short) (GameState.levelData[s][1] / 10);
                        } else if (GameState.levelData[s][1] % 10 == 1) {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartF;
                        } else if (GameState.levelData[s][1] % 10 == 2) {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartH;
                        }
                        ScreenLayout.prepareUnit(j);
                        moveActorTo(j, GameState.levelData[s][2], GameState.levelData[s][3] == 1, GameState.levelData[s][4], s);
                        // Opcode 68 moves like opcode 6 but takes the wait from
                        // GameScreen.effectActive: while it is clear the row waits at 1.
                        if (!GameScreen.effectActive) {
                            GameState.levelData[s][7] = 1;
                        } else {
                            GameState.levelData[s][7] = 99;
                        }
                    }
                    case 69 -> {
                        // Opcode 69 sets effectActive when column 1 is 0; trigger kind 13 and
                        // opcode 68 read that flag.
                        GameScreen.effectActive = GameState.levelData[s][1] == 0;
                        GameState.levelData[s][7] = 99;
                    }
                    case 70 -> {
                        // Opcode 70 sets refreshPending when column 1 is 0 and zeroes helpMode.
                        GameScreen.refreshPending = GameState.levelData[s][1] == 0;
                        GameScreen.helpMode = 0;
                        GameState.levelData[s][7] = 99;
                    }
                    case 71 -> {
                        // Opcode 71 walks every slot of PurchaseDialog.unlockedFlags: an unlocked
                        // slot sk calls setSkillLocked(sk, true), a locked one calls it for skill
                        // column 1 with column 2 equal to 0. Then field 4 of skill column 1 is
                        // zeroed. Example: with three slots of which only the first is unlocked,
                        // the calls are (0, true) and then twice (column 1, column 2 == 0).
                        for (int sk = 0; sk < PurchaseDialog.unlockedFlags.length; sk++) {
                            int targetSkill = sk;
                            boolean unlock;
                            if (PurchaseDialog.unlockedFlags[sk]) {
                                unlock = true;
                            } else {
                                targetSkill = GameState.levelData[s][1];
                                unlock = GameState.levelData[s][2] == 0;
                            }
                            SkillManager.setSkillLocked(targetSkill, unlock);
                        }
                        SkillManager.skills[GameState.levelData[s][1]][4] = 0;
                        GameState.levelData[s][7] = 99;
                    }
                    case 72 -> {
                        // Opcode 72 saves the slot at currentIndex, opcode 74 resets GameScreen
                        // and opcode 75 sets defaultDifficulty to 1 and saves the config.
                        SaveStore.saveSlot(GameScreen.currentIndex);
                        GameState.levelData[s][7] = 99;
                    }
                    case 73 -> {
                        if (GameState.levelData[s][1] % 10 == 0) {
                            j = (short) (GameState.levelData[s][1] / 10);
                        } else {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartF;
                        }
                        ScreenLayout.prepareUnit(j);
                        // Opcode 73 sets both the actor's flags[3] and GameScreen.dialogOpen from
                        // column 2 being 1, and only when the actor exists.
                        boolean isDialog = GameState.levelData[s][2] == 1;
                        if (GameState.entities[j] != null) {
                            GameState.entities[j].flags[3] = isDialog;
                            GameScreen.dialogOpen = isDialog;
                        }
                        GameState.levelData[s][7] = 99;
                    }
                    case 74 -> {
                        GameScreen.resetAll();
                        GameState.levelData[s][7] = 99;
                    }
                    case 75 -> {
                        GameScreen.defaultDifficulty = 1;
                        SaveStore.saveConfig();
                        GameState.levelData[s][7] = 99;
                    }
                    case 76 -> {
                        if (GameState.levelData[s][1] % 10 == 0) {
                            j = (short) (GameState.levelData[s][1] / 10);
                        } else {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartF;
                        }
                        // Opcode 76 ties actor j to this row and keeps storyRunning set; the row
                        // finishes at once.
                        GameState.storyRunning = true;
                        GameState.entities[j].route = s;
                        GameState.levelData[s][7] = 99;
                    }
                    case 77 -> {
                        // Opcode 77 sets requestSave when column 1 is 1.
                        GameState.requestSave = GameState.levelData[s][1] == 1;
                        GameState.levelData[s][7] = 99;
                    }
                    case 78 -> {
                        if (GameState.levelData[s][1] % 10 == 0) {
                            j = (short) (GameState.levelData[s][1] / 10);
                        } else {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartF;
                        }
                        // Opcode 78 changes the type only of an actor whose maxHealth is 0 or
                        // less.
                        if (GameState.entities[j].maxHealth <= 0) {
                            GameState.entities[j].setType(GameState.levelData[s][2], GameState.levelData[s][3]);
                        }
                        GameState.levelData[s][7] = 99;
                    }
                    case 79 -> {
                        // Opcode 79 switches the moveActorTo sound hook on for a column 1 of 1;
                        // opcode 80 presses key column 1 and stores column 2 being 1 in musicOn.
                        soundOn = GameState.levelData[s][1] == 1;
                        GameState.levelData[s][7] = 99;
                    }
                    case 80 -> {
                        SkillManager.pressKey(GameState.levelData[s][1]);
                        musicOn = GameState.levelData[s][2] == 1;
                        GameState.levelData[s][7] = 99;
                    }
                    case 81 -> {
                        if (GameState.levelData[s][1] % 10 == 0) {
                            j = (short) (GameState.levelData[s][1] / 10);
                        } else {
                            j = (short) (GameState.levelData[s][1] / 10);
                            j += (short) rangeStartF;
                        }
                        // Opcode 81 clears the actor's timer; opcode 82 sets requestRanking when
                        // column 1 is 1.
                        GameState.entities[j].timerElapsed(0);
                        GameState.levelData[s][7] = 99;
                    }
                    case 82 -> {
                        GameState.requestRanking = GameState.levelData[s][1] == 1;
                        GameState.levelData[s][7] = 99;
                    }
                    default -> {
                        // An unknown opcode finishes and prints a message; without status 99 it
                        // would stay at 0 and hold the group back on every frame.
                        GameState.levelData[s][7] = 99;
                        System.out.println("Script: err");
                    }
                }
            }
            // Tested after the switch, so a row that finished this frame counts at once and the
            // group can advance on the same call.
            if (GameState.levelData[s][7] < 99) {
                ended = false;
            }
        }
        // After the last group the script is torn down and the transition runs, so runScript
        // returns at once while storyRunning is false.
        if (ended) {
            GameState.scriptRow += totalSize;
            // Example: with 40 rows and groups of sizes 10, 10 and 20, scriptRow goes 0, 10, 20,
            // 40, and the teardown happens at 40.
            if (GameState.scriptRow >= GameState.levelData.length) {
                // Teardown runs the closing transition, drops levelData and asks the runtime for
                // garbage collection.
                GameScreen.startTransition(false);
                GameState.levelData = null;
                GameState.scriptRow = 0;
                GameState.storyRunning = false;
                System.gc();
            }
        }
    }

    /**
     * Returns a new one-row table {0, 1, 2, 3, 4, 5} on each call; opcode 33 reads only row 0.
     */
    public static int[][] makeDefaultTable() {
        int[][] table = {{0, 1, 2, 3, 4, 5}};
        return table;
    }

    public static void playSound(int soundId) {
        SoundEffects.play(soundId);
    }

    /**
     * Wraps text to one character fewer than the number of CHAR_WIDTH cells across the screen,
     * then switches nextScreen to 16. Example: a screen width of 240 with a CHAR_WIDTH of 8 gives
     * 29 characters.
     */
    private static void openTextBox(String text) {
        SoundPlayer.textBox = SoundPlayer.createTextBox(text, GameScreen.screenWidth / GameListener.CHAR_WIDTH - 1);
        GameState.nextScreen = 16;
    }

    /**
     * Applies the spawn stored by startScene once and then clears spawnPending, so later calls do
     * nothing until the next startScene.
     */
    public static void resetScriptState() {
        if (spawnPending) {
            Unit hero = GameState.entities[0];
            hero.posX = spawnX << 8;
            hero.posY = spawnY << 8;
            // When the stored facing differs, flags[0] is flipped together with velX, accelX and
            // walkSpeed, and the facing and hit box are then refreshed from the new values.
            if (hero.flags[0] != spawnFlip) {
                hero.flags[0] = spawnFlip;
                hero.velX = -hero.velX;
                hero.accelX = -hero.accelX;
                hero.walkSpeed = -hero.walkSpeed;
                hero.refreshFacing(false);
                hero.getHitBox(false);
            }
            // The layout locks onto entities[levelIndex], which may be an entity other than the
            // hero.
            ScreenLayout.lockOn(GameState.entities[GameState.levelIndex], true);
            spawnPending = false;
        }
    }

    /**
     * Records a scene change instead of performing it: spawn data for resetScriptState, the new
     * currentStage, a zeroed combo count, GameFlags.pendingStart and nextScreen 2. On stage 104
     * with the menu enabled and SaveStore not ready it sets menu state 0 and changes nothing else.
     */
    public static void startScene(int sceneId, int x, int y, int flip) {
        if (GameState.currentStage == 104 && GameMenu.enabled && !SaveStore.ready) {
            GameMenu.setState(0);
        } else {
            spawnX = x;
            spawnY = y;
            // Any non-zero flip counts as flipped.
            if (flip == 0) {
                spawnFlip = false;
            } else {
                spawnFlip = true;
            }
            spawnPending = true;
            GameState.currentStage = sceneId;
            GameState.comboCount = 0;
            GameFlags.pendingStart = true;
            GameState.nextScreen = 2;
        }
    }

    public static void stopPlayback() {
        GameScreen.musicPlayer.stop();
    }

    /**
     * Starts a move or animation for actor actId and ties it to route. A non-zero state calls
     * setType(state, type) and, while soundOn, presses key type; a state of 0 calls setType(0,
     * type) for the hero but setAnim(type, true) for other actors. stop true calls
     * setStopped(false). A null entity leaves everything unchanged.
     */
    public static void moveActorTo(int actId, int type, boolean stop, int state, int route) {
        if (GameState.entities[actId] != null) {
            if (state != 0) {
                GameState.entities[actId].setType(state, type);
                if (soundOn) {
                    SkillManager.pressKey(type);
                }
            } else if (actId == 0) {
                GameState.entities[actId].setType(state, type);
            } else {
                GameState.entities[actId].setAnim(type, true);
            }
            if (stop) {
                GameState.entities[actId].setStopped(false);
            }
            GameState.entities[actId].route = route;
        }
    }

    /**
     * Puts the hero on setType(0, 2); opcodes 7, 62 and 66 call this for the hero in place of
     * their animation step.
     */
    private static void resetHero() {
        Unit hero = GameState.entities[0];
        hero.setType(0, 2);
    }

    /**
     * Uses the first reward entry as the stage number for the data file path, then resets the
     * camera to the map's top-left corner and lifts the zone.
     */
    public static void loadChapter(int chapterId) {
        int stageId = ShortTables.getStageRewards(chapterId)[0];
        // The stage number becomes text in the path: stage 12 gives /m_date/p12.DAT.
        String stageStr = new StringBuffer().append(stageId).toString();
        GameFlags.loadDateFile(new StringBuffer("/m_date/p").append(stageStr).append(".DAT").toString());
        GameState.cameraLeft = 0;
        GameState.cameraTop = 0;
        ScreenLayout.clearLayout();
    }

    /**
     * Builds GameState.actorRecords by concatenating fixed actor blocks and per-stage loaded blocks,
     * and records where each block starts and ends. Each range is in actor units, which is the
     * short offset divided by 11, one actor record being 11 shorts.
     */
    public static void loadStageData(int stageId) {
        // Actor records are 11 shorts each
        short[] mainScript = {
                0, 0, 12, 0, 0, 0, 0, 48, 240, 0, 100,
                1, 0, 20, 0, 0, 0, 0, 48, 576, 0, 101,
                5, 0, 20, 0, 0, 0, 0, 0, 0, 0, 101};
        short[] levelEntry;
        // Stage ids below 100 start with a single record and ids of 100 and above with the three
        // records of mainScript, so every offset below starts at 11 or at 33 shorts.
        levelEntry = stageId < 100 ? new short[]{12, 2, 12, 0, 0, 0, 0, 48, 240, 0, 100} : mainScript;
        // The fixed blocks that follow hold 6, 14, 19, 24, 8 and 32 records, which is 66, 154,
        // 209, 264, 88 and 352 shorts.
        short[] basicBattle = {
                5, 0, 20, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 20, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 20, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 20, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 20, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 20, 0, 0, 0, 0, 0, 0, 0, 101};
        short[] advanced = {
                4, 0, 20, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 20, 0, 0, 0, 0, 0, 0, 0, 101,
                6, 0, 20, 0, 0, 0, 0, 0, 0, 0, 101,
                8, 0, 20, 0, 0, 0, 0, 0, 0, 0, 101,
                10, 0, 20, 0, 0, 0, 0, 0, 0, 0, 101,
                2, 0, 20, 0, 0, 0, 0, 0, 0, 0, 101,
                3, 0, 20, 0, 0, 0, 0, 0, 0, 0, 101,
                23, 0, 20, 0, 0, 0, 0, 0, 0, 0, 101,
                24, 0, 20, 0, 0, 0, 0, 0, 0, 0, 101,
                16, 0, 20, 0, 0, 0, 0, 0, 0, 0, 101,
                17, 0, 20, 0, 0, 0, 0, 0, 0, 0, 101,
                15, 0, 20, 0, 0, 0, 0, 0, 0, 0, 101,
                27, 0, 20, 0, 0, 0, 0, 0, 0, 0, 101,
                62, 0, 20, 0, 0, 0, 0, 0, 0, 0, 101};
        short[] camThang = {
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101};
        short[] camAoThu = {
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101};
        short[] aoTu = {
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 101};
        short[] aoTuFull = {
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100,
                5, 0, 84, 0, 0, 0, 0, 0, 0, 0, 100};
        // Both files are keyed by the stage's second reward entry; a null result leaves its length
        // at 0, and that block is left out.
        short[] bScript = ImageLoader.loadShorts(new StringBuffer("/s_date/b_script").append(ShortTables.getStageRewards(stageId)[1]).append(".bin").toString());
        short[] mScript = ImageLoader.loadShorts(new StringBuffer("/m_s_date/m_script").append(ShortTables.getStageRewards(stageId)[1]).append(".bin").toString());
        int aLen = 0;
        int bLen = 0;
        int cLen = 0;
        int dLen = 0;
        int extraLen = 0;
        int bossLen = 0;
        int mainLen = 0;
        int basicLen = 0;
        int advancedLen = 0;
        int levelLen = 0;
        int scriptLen = 0;
        // mLen to mLen7 are the fixed block lengths in shorts; basicLen, advancedLen, levelLen and
        // scriptLen are the loaded ones, and stay 0 when their source is null.
        int mLen = levelEntry.length;
        int mLen2 = basicBattle.length;
        int mLen3 = advanced.length;
        int mLen4 = camThang.length;
        int mLen5 = camAoThu.length;
        int mLen6 = aoTu.length;
        int mLen7 = aoTuFull.length;
        if (bScript != null) {
            basicLen = bScript.length;
        }
        // The ShortTables table and row use the same key as the files and add their lengths only
        // when not null.
        if (ShortTables.getTable(ShortTables.getStageRewards(stageId)[1]) != null) {
            advancedLen = ShortTables.getTable(ShortTables.getStageRewards(stageId)[1]).length;
        }
        if (mScript != null) {
            levelLen = mScript.length;
        }
        ShortTables.getStageRewards(stageId);
        if (ShortTables.getRow(ShortTables.getStageRewards(stageId)[1]) != null) {
            scriptLen = ShortTables.getRow(ShortTables.getStageRewards(stageId)[1]).length;
        }
        // Each start equals the previous end. For stage ids of 100 or more, with 33 leading
        // shorts: A = [3, 9), B = [9, 23), C = [23, 42), D = [42, 66), E = [74, 106), and F starts
        // at 106. Entities 0 to 2 and 66 to 73 fall in no range.
        rangeStartA = mLen / 11;
        rangeEndA = (mLen + mLen2) / 11;
        rangeStartB = (mLen + mLen2) / 11;
        rangeEndB = (mLen + mLen2 + mLen3) / 11;
        rangeStartC = (mLen + mLen2 + mLen3) / 11;
        rangeEndC = (mLen + mLen2 + mLen3 + mLen4) / 11;
        rangeStartD = (mLen + mLen2 + mLen3 + mLen4) / 11;
        rangeEndD = (mLen + mLen2 + mLen3 + mLen4 + mLen5) / 11;
        rangeStartE = (mLen + mLen2 + mLen3 + mLen4 + mLen5 + mLen6) / 11;
        rangeEndE = (mLen + mLen2 + mLen3 + mLen4 + mLen5 + mLen6 + mLen7) / 11;
        // F, G and H cover the loaded blocks; if a loaded length is not a multiple of 11, integer
        // division rounds these bounds down.
        rangeStartF = (mLen + mLen2 + mLen3 + mLen4 + mLen5 + mLen6 + mLen7) / 11;
        rangeEndF = (mLen + mLen2 + mLen3 + mLen4 + mLen5 + mLen6 + mLen7 + basicLen + advancedLen) / 11;
        rangeStartG = (mLen + mLen2 + mLen3 + mLen4 + mLen5 + mLen6 + mLen7 + basicLen + advancedLen) / 11;
        rangeEndG = (mLen + mLen2 + mLen3 + mLen4 + mLen5 + mLen6 + mLen7 + basicLen + advancedLen + levelLen) / 11;
        rangeStartH = (mLen + mLen2 + mLen3 + mLen4 + mLen5 + mLen6 + mLen7 + basicLen + advancedLen + levelLen) / 11;
        rangeEndH = (mLen + mLen2 + mLen3 + mLen4 + mLen5 + mLen6 + mLen7 + basicLen + advancedLen + levelLen + scriptLen) / 11;
        // stageCountA is 2 for stage ids of 100 or more and 0 below 100.
        stageCountA = (short) (levelEntry.length / 11 - 1);
        stageCountB = (short) (camThang.length / 11);
        // These zone ends divide by GameState.recordSize, not by 11, so they are only in actor units
        // when recordSize is 11.
        zoneEndA = (levelEntry.length + mLen2) / GameState.recordSize;
        zoneEndB = (levelEntry.length + mLen2 + mLen3) / GameState.recordSize;
        specialCount = aoTu.length / 11;
        stageCountC = (short) (camAoThu.length / 11);
        totalStages = stageCountA + stageCountB + stageCountC;
        allCount = totalStages + specialCount;
        bonusCount = aoTuFull.length / 11;
        // zoneEndC and zoneEndD mark the ends of ranges F and G in the same recordSize units as
        // zoneEndA and zoneEndB.
        zoneEndC = (levelEntry.length + mLen2 + mLen3 + mLen4 + mLen5 + mLen6 + mLen7 + basicLen + advancedLen) / GameState.recordSize;
        zoneEndD = (levelEntry.length + mLen2 + mLen3 + mLen4 + mLen5 + mLen6 + mLen7 + basicLen + advancedLen + levelLen) / GameState.recordSize;
        // The size is the sum of all eleven block lengths; the copies below fill it in the same
        // order as the ranges above, each at the running sum of the earlier lengths.
        GameState.actorRecords = new short[levelEntry.length + mLen2 + mLen3 + mLen4 + mLen5 + mLen6 + mLen7 + basicLen + advancedLen + levelLen + scriptLen];
        System.arraycopy(levelEntry, 0, GameState.actorRecords, 0, levelEntry.length);
        if (mLen2 > 0) {
            System.arraycopy(basicBattle, 0, GameState.actorRecords, levelEntry.length, mLen2);
        }
        if (mLen3 > 0) {
            System.arraycopy(advanced, 0, GameState.actorRecords, levelEntry.length + mLen2, mLen3);
        }
        if (mLen4 > 0) {
            System.arraycopy(camThang, 0, GameState.actorRecords, levelEntry.length + mLen2 + mLen3, mLen4);
        }
        if (mLen5 > 0) {
            System.arraycopy(camAoThu, 0, GameState.actorRecords, levelEntry.length + mLen2 + mLen3 + mLen4, mLen5);
        }
        if (mLen6 > 0) {
            System.arraycopy(aoTu, 0, GameState.actorRecords, levelEntry.length + mLen2 + mLen3 + mLen4 + mLen5, mLen6);
        }
        if (mLen7 > 0) {
            System.arraycopy(aoTuFull, 0, GameState.actorRecords, levelEntry.length + mLen2 + mLen3 + mLen4 + mLen5 + mLen6, mLen7);
        }
        if (basicLen > 0) {
            System.arraycopy(bScript, 0, GameState.actorRecords, levelEntry.length + mLen2 + mLen3 + mLen4 + mLen5 + mLen6 + mLen7, basicLen);
        }
        if (advancedLen > 0) {
            // The table is fetched again here, and its length must still equal advancedLen for the
            // copy to fit.
            System.arraycopy(ShortTables.getTable(ShortTables.getStageRewards(stageId)[1]), 0, GameState.actorRecords,
                    levelEntry.length + mLen2 + mLen3 + mLen4 + mLen5 + mLen6 + mLen7 + basicLen, advancedLen);
        }
        if (levelLen > 0) {
            System.arraycopy(mScript, 0, GameState.actorRecords,
                    levelEntry.length + mLen2 + mLen3 + mLen4 + mLen5 + mLen6 + mLen7 + basicLen + advancedLen, levelLen);
        }
        if (scriptLen > 0) {
            System.arraycopy(ShortTables.getRow(ShortTables.getStageRewards(stageId)[1]), 0, GameState.actorRecords,
                    levelEntry.length + mLen2 + mLen3 + mLen4 + mLen5 + mLen6 + mLen7 + basicLen + advancedLen + levelLen, scriptLen);
        }
        // The layer size is the full length in shorts, not in records.
        ScreenLayout.setLayerSize(GameState.actorRecords.length);
    }
}
