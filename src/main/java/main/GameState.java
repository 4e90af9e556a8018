package main;

import javax.microedition.lcdui.Graphics;

/**
 * Process-wide state shared by all screens through static fields; nothing here is per instance
 * except startTime.
 */
public class GameState {
    public static int pointerX = 0;
    public static int keysPressed = 0;
    public static int keysHeld = 0;
    public static int scrollOffset = 0;
    public static int tickCounter = 0;

    public static Graphics screenGraphics;
    long startTime;
    public static boolean paused = false;
    /** Set by GameScreen.pauseGame (the host paused or hid the game) until resetPlayState. */
    static boolean hostPaused = false;
    /**
     * Screen id the main loop switches to next; RankingScreen sets 24 for the ranking list and 5
     * when leaving it.
     */
    public static int nextScreen = 1;
    /** The screen a script's text box (op 1) goes back to when its message ends. */
    static int returnScreen;
    static int levelIndex = 0;
    static boolean dirtyFlag = false;
    static boolean gameOver = false;
    public static int lives = 0;
    /**
     * -1 means no item is selected or hovered.
     */
    public static int selectedItem = -1;
    /** Slot of the unit script op 34 spawned last. */
    public static int spawnedIndex = -1;
    static int difficulty = 1;

    static int comboCount = 0;
    /**
     * The stage or scene in play as chapter * 100 + stage number (203 is stage 2-3); below 100 the
     * world map.
     */
    public static int currentStage;
    static boolean soundEnabled = true;
    static boolean eventActive = false;
    /** Set when the hero's stage-end move has played; screen 7 then unlocks the next level. */
    static boolean stageCleared;
    static short[] actorRecords;

    /** Shorts in one record of actorRecords. */
    public static byte recordSize = 11;
    /** The camera's top-left corner in map pixels, as ScreenLayout scrolls it. */
    static int cameraLeft = 0;
    static int cameraTop = 0;
    static Unit[] stageObjects;
    static short[]  mapTiles;

    static boolean[]  tileFlags;

    public static Unit[] entities;
    static Unit playerSprite = new Unit();
    /** Unit slots of the stage loaded (ScreenLayout.setLayerSize). */
    public static int unitCount;
    /**
     * Shared animation sets indexed by set id; HeadAnimator.startAnimation loads an entry's image
     * when it is still null.
     */
    public static AnimationData[] animations;
    static AnimationData defaultAnimation = new AnimationData();
    static int[] tileOffsets;
    static int[][] tileGrid;
    static int cameraX;
    static int cameraY;
    static int cameraScale;

    public static boolean storyRunning = false;
    public static short[][] levelData;
    /** First row of the group of the story script that runs now (ScriptRunner.runScript). */
    static int scriptRow;
    static boolean inMenu = false;
    static boolean inIntro = false;
    /**
     * beginUpload only opens the upload flow when this equals 2.
     */
    public static byte connectionMode = 2;
    /**
     * Request flags raised by screens for the main loop to act on; RankingScreen sets requestExit
     * before leaving for the community page.
     */
    public static boolean requestExit = false;
    public static boolean requestRestart = false;
    public static boolean requestSave = false;
    public static boolean requestRanking = false;

}
