package main;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Timer;
import unnamed.SoundPlayer;
import unnamed.Menu;
import unnamed.ImageLoader;
import unnamed.PanelRenderer;
import unnamed.FrameBuffer;
import unnamed.EffectRenderer;
import unnamed.GameFlags;
import unnamed.GameListener;
import unnamed.DrawUtil;
import unnamed.Credits;
import unnamed.SkillManager;

// Main screen: runs the game loop and draws whichever screen is current.
public final class GameScreen extends GameState implements GameListener {
    public static boolean[] keyStates;
    public static int screenWidth;
    public static int screenHeight;
    private static RankingScreen rankingScreen;
    public static PurchaseDialog purchaseDialog;
    public static Menu menu;
    public static ScreenLayout layout;
    public static Popup choiceBox;
    static Vector pendingEvents;
    static Image[] iconImages;
    static Image[] attackFlashImages;
    private static Image[] animFrames;
    private static Image splashImage;
    private static Image coverImage;
    private static Image tempImage;
    static int menuState3;
    static boolean autoFire;
    public static int currentLevel;
    public static int unlockedLevel;
    private HeadAnimator dialogBox;
    private int failCounter;
    static int subScreen;
    static int selectedColumn;
    private int lastSelection;
    private static String[][] levelNames;
    static int selectedRow;
    static int scrollRow;
    static int pageIndex;
    static boolean hintVisible;
    public static int[][] stageData;
    static boolean closing;
    private boolean categoryOpen;
    private boolean tradeConfirm;
    private boolean tradeStarted;
    static int selectedGroup;
    static boolean[] npcUnlocked;
    public static OverlayRenderer overlayRenderer;
    static int optionIndex;
    static int cursorIndex;
    static int menuFocus;
    public static int[] itemIds;
    private int selectedOption;
    static int currentIndex;
    private boolean exitRequested;
    public static boolean optionChanged;
    public static boolean promptShown;
    public static int helpMode;
    private int introStep;
    private int loadPercent;
    private boolean openedFromGame;
    private byte optionPage;
    public static boolean fadeActive;
    public static int fadeMode;
    public static boolean scriptPending;
    public static int pendingScript;
    public static boolean textBoxShown;
    public static boolean confirmShown;
    public static String confirmText;
    public static int confirmResult;
    public static boolean specialScene;
    public static boolean updateWhileFading;
    static boolean skillLockedShown;
    static int lockedSkill;
    static int gaugeOffset;
    private static int gaugeWidth;
    private static int gaugeHeight;
    static boolean gaugeActive;
    static int gaugeSteps;
    public static boolean headVisible;
    private int bannerTimer;
    private int bannerWidth;
    private int bannerHeight2;
    public static int offsetX;
    private String[] menuLabels;
    private boolean[] menuEnabled;
    private int animFrame2;
    private int selectionX;
    private int selectionY;
    private Image previewImage;
    public static boolean beamActive;
    private static byte beamPhase;
    private static int beamRadius;
    private static int beamLength;
    private static int beamRise;
    private static boolean pulseDown;
    public static boolean grabActive;
    public static int skillEffectPhase;
    private static int phaseTimer;
    private static int pulseOffset;
    private static boolean glowDown;
    private static int pulseOffset2;
    private static boolean shakeDown;
    private static int ringPulse;
    private static boolean ringPulseUp;
    private static int ringRadius;
    private static int targetRingRadius;
    static boolean grabHit;
    private static int targetIndex;
    public static boolean levelUpAnim;
    private static byte flashWidth;
    private static byte levelUpStep;
    private static int textRise;

    /**
     * Runs the frame loop until the game exits. Each pass updates timers and the clock, then waits
     * so frames are at least 80 ms apart; drawing itself happens in paintScreen.
     */
    final public void gameLoop() {
        Thread.yield();
        // When starting on screen 1, the intro is loaded and then the two splash images. If either
        // image fails, the intro is loaded a second time and the images already assigned stay as
        // they are; the paint code checks each image for null before drawing it.
        if (nextScreen == 1) {
            Intro.load();
            try {
                splashImage = Image.createImage("/box.png");
                tempImage = Image.createImage("/king86.png");
            } catch (Exception err) {
                Intro.load();
            }
        }
        // The loop runs until nextScreen becomes 0; only then are playback stopped and the MIDlet
        // destroyed, so setting nextScreen to 0 anywhere is the exit path.
        while (nextScreen != 0) {
            Thread.yield();
            // While paused, the loop spins on Thread.yield without ticking timers or the clock, so
            // game time does not advance during a pause.
            if (paused) {
                continue;
            }
            // tickCounter counts down by one per frame and stops at zero; it never goes negative
            // here.
            if (tickCounter > 0) {
                tickCounter--;
            }
            startTime = System.currentTimeMillis();
            rankingScreen.checkTimeout();
            GameClock.tick();
            // While loadingFlag is set, the frame is counted and the clock ticks, but the 80 ms
            // wait is skipped, so loading frames run as fast as the thread is scheduled.
            if (loadingFlag) {
                continue;
            }
            // keep each frame at least 80 ms long
            long elapsed;
            do {
                Thread.yield();
            } while ((elapsed = System.currentTimeMillis() - startTime) < 80L && elapsed > 0L);
        }
        ScriptRunner.stopPlayback();
        cMIDlet.instance.destroyApp(true);
    }

    /**
     * Paints one frame for the current nextScreen and handles that screen's input. Many cases
     * change nextScreen, so the next frame draws a different screen. screenGraphics is only valid
     * during this call and is cleared on every normal exit.
     */
    final public void paintScreen(Graphics graphics) {
        GameScreen view = this;
        screenGraphics = graphics;
        DrawUtil.setClip(graphics, 0, 0, screenWidth, screenHeight);
        screenGraphics.setFont(GameListener.FONT);

        try {
            // While paused, only the pause notice is drawn. Any held key clears pointerX2, and
            // heldKeys is always reset, so a key press seen here is not passed on to the game
            // after it resumes.
            if (paused) {
                DrawUtil.clear(screenGraphics, 0);
                // The box width is the hint's character count times CHAR_WIDTH plus a 40 px
                // margin, then centred. For example, a 32-character hint with a 6 px CHAR_WIDTH
                // gives 232 px, which on a 240 px screen starts at x = 4.
                int hintBoxW = "b\u1ea5m ph\u00edm b\u1ea5t k\u1ef3 \u0111\u1ec3 ti\u1ebfp t\u1ee5c".length() * GameListener.CHAR_WIDTH + 40;
                int hintBoxX = screenWidth - hintBoxW >> 1;
                screenGraphics.setColor(16777215);
                screenGraphics.drawLine(hintBoxX, screenHeight >> 1, hintBoxX + hintBoxW, screenHeight >> 1);
                SoundPlayer.drawOutlinedText(screenGraphics, "t\u1ea1m ng\u1eebng ", -1, (screenHeight >> 1) - GameListener.FONT_HEIGHT - 2, 16777215, 12189714, 20);
                SoundPlayer.drawOutlinedText(screenGraphics, "b\u1ea5m ph\u00edm b\u1ea5t k\u1ef3 \u0111\u1ec3 ti\u1ebfp t\u1ee5c", -1, (screenHeight >> 1) + 2, 16777215, 12189714, 20);
                if (heldKeys != 0) {
                    pointerX2 = 0;
                }

                heldKeys = 0;
                screenGraphics = null;
                return;
            }

            // While the purchase dialog or the ranking screen is up, nothing is drawn and key
            // state is cleared as in the pause branch, so input meant for that overlay does not
            // reach the screen underneath.
            if (PurchaseDialog.isShowing() || rankingScreen.isActive()) {
                if (heldKeys != 0) {
                    pointerX2 = 0;
                }

                heldKeys = 0;
                screenGraphics = null;
                return;
            }

            // The label lets loading case 100 leave the whole switch with "break screens",
            // skipping the loading bar and the DrawUtil.endFrame call for that frame.
            screens:
            switch (nextScreen) {
                case 0:
                case 3:
                default:
                    break;
                case 1:
                    // connectionMode selects the splash sequence. Each branch counts frames in
                    // comboCount, using thresholds of 20, 40 and 60 frames, and resets comboCount
                    // and menuState3 when it moves to the next screen.
                    switch (connectionMode) {
                        case 0:
                            // comboCount is used as a frame counter here, and it must be 0 when
                            // this screen is entered. Both exits reset it to 0.
                            ++comboCount;
                            if (comboCount < 20) {
                                screenGraphics.setColor(16748544);
                                screenGraphics.fillRect(0, 0, screenWidth, screenHeight);
                                if (splashImage != null) {
                                    screenGraphics.drawImage(splashImage, screenWidth >> 1, screenHeight >> 1, 3);
                                }
                            } else if (comboCount < 40) {
                                screenGraphics.setColor(16748544);
                                screenGraphics.fillRect(0, 0, screenWidth, screenHeight);
                            } else if (comboCount < 60) {
                                screenGraphics.setColor(16777215);
                                screenGraphics.fillRect(0, 0, screenWidth, screenHeight);
                            } else {
                                nextScreen = 8;
                                comboCount = 0;
                                menuState3 = 0;
                            }
                            break;
                        case 1:
                            // introStep 0 asks whether to turn music on and stays on this step
                            // until one of the two pointerY2 bits is set. Step 1 plays the logo
                            // animation. Any other value runs the closing white fade.
                            switch (view.introStep) {
                                case 0:
                                    screenGraphics.setColor(0);
                                    screenGraphics.fillRect(0, 0, screenWidth, screenHeight);
                                    if (Intro.backgroundImage != null) {
                                        screenGraphics.drawImage(Intro.backgroundImage, screenWidth >> 1, screenHeight >> 1, 3);
                                    }

                                    // The question and its soft keys are only drawn, and only
                                    // read, once buttonImage has loaded; without it this step
                                    // shows just the background and can never advance.
                                    if (Intro.buttonImage != null) {
                                        screenGraphics.drawImage(Intro.buttonImage, screenWidth >> 1, screenHeight / 2, 33);
                                        if (Intro.logoImage != null) {
                                            screenGraphics.drawImage(Intro.logoImage, screenWidth >> 1, screenHeight / 2 + 8, 17);
                                        }

                                        SoundPlayer.drawOutlinedText(screenGraphics, "t\u1eaft \u00e2m nh\u1ea1c tr\u00f2 ch\u01a1i c\u00e0ng th\u00eam l\u01b0u lo\u00e1t ", -1, screenHeight - (GameListener.FONT_HEIGHT + 2) * 3, 16770143, 0, 20);
                                        SoundPlayer.drawOutlinedText(screenGraphics, "b\u1ea1n mu\u1ed1n b\u1eadt  \u00e2m nh\u1ea1c ? ", -1, screenHeight - (GameListener.FONT_HEIGHT + 2 << 1), 16770143, 0, 20);
                                        SoundPlayer.drawSoftKeys(screenGraphics, "c\u00f3", "kh\u00f4ng ");
                                        // Choosing the first option starts the logo track before
                                        // soundEnabled is set to true. The second option only
                                        // clears soundEnabled. Both options move on to introStep
                                        // 1.
                                        if ((pointerY2 & 0x8000) != 0) {
                                            GameScreen.playTrack("gjlogo/gj", false, 1);
                                            soundEnabled = true;
                                            view.introStep = 1;
                                        } else if ((pointerY2 & 65536) != 0) {
                                            soundEnabled = false;
                                            view.introStep = 1;
                                        }
                                    }
                                    break;
                                case 1:
                                    Intro.drawLogoAnimation();
                                    break;
                                // The steps past 1 are only reached once the logo animation has
                                // set introStep past 1. After 40 frames the intro resources are
                                // unloaded and the screen moves to 6, the loading screen.
                                default:
                                    ++comboCount;
                                    if (comboCount < 20) {
                                        screenGraphics.setColor(16777215);
                                        screenGraphics.fillRect(0, 0, screenWidth, screenHeight);
                                        if (splashImage != null) {
                                            screenGraphics.drawImage(splashImage, screenWidth >> 1, screenHeight >> 1, 3);
                                        }
                                    } else if (comboCount < 40) {
                                        screenGraphics.setColor(16777215);
                                        screenGraphics.fillRect(0, 0, screenWidth, screenHeight);
                                    } else {
                                        Intro.unload();
                                        nextScreen = 6;
                                        comboCount = 0;
                                        menuState3 = 0;
                                    }
                                    break;
                            }
                            break;
                        // In modes 2 and 3 the splash is followed by the second image on white for
                        // frames 20 to 39, and then the screen moves to 8.
                        case 2:
                        case 3:
                            ++comboCount;
                            if (comboCount < 20) {
                                screenGraphics.setColor(16748544);
                                screenGraphics.fillRect(0, 0, screenWidth, screenHeight);
                                if (splashImage != null) {
                                    screenGraphics.drawImage(splashImage, screenWidth >> 1, screenHeight >> 1, 3);
                                }
                            } else if (comboCount < 40) {
                                screenGraphics.setColor(16777215);
                                screenGraphics.fillRect(0, 0, screenWidth, screenHeight);
                                if (tempImage != null) {
                                    screenGraphics.drawImage(tempImage, screenWidth >> 1, screenHeight >> 1, 3);
                                }
                            } else {
                                nextScreen = 8;
                                comboCount = 0;
                                menuState3 = 0;
                            }
                            break;
                        default:
                            break;
                    }

                    // The frame buffer is refreshed for every connectionMode, including the frames
                    // that switch to the next screen.
                    FrameBuffer.refresh();
                    break;
                case 2:
                    // A pending script is started and the frame returns at once. This skips
                    // DrawUtil.endFrame and leaves screenGraphics set until the next call.
                    if (scriptPending) {
                        scriptPending = false;
                        ScriptRunner.playSound(pendingScript);
                        return;
                    }
                    view.updateStartScreen();
                    break;
                case 4:
                    Credits.draw(screenGraphics);
                    break;
                case 5:
                    // menu entries available in each distribution
                    switch (connectionMode) {
                        case 0:
                            view.menuEnabled[0] = true;
                            view.menuEnabled[1] = false;
                            view.menuEnabled[2] = true;
                            view.menuEnabled[3] = true;
                            view.menuEnabled[4] = true;
                            view.menuEnabled[5] = false;
                            view.menuEnabled[6] = false;
                            view.menuEnabled[7] = false;
                            view.menuEnabled[8] = false;
                            view.menuEnabled[9] = true;
                            break;
                        case 1:
                            view.menuEnabled[0] = true;
                            view.menuEnabled[1] = true;
                            view.menuEnabled[2] = true;
                            view.menuEnabled[3] = true;
                            view.menuEnabled[4] = true;
                            view.menuEnabled[5] = false;
                            view.menuEnabled[6] = false;
                            view.menuEnabled[7] = false;
                            view.menuEnabled[8] = false;
                            view.menuEnabled[9] = true;
                            break;
                        case 2:
                            view.menuEnabled[0] = true;
                            view.menuEnabled[1] = true;
                            view.menuEnabled[2] = true;
                            view.menuEnabled[3] = true;
                            view.menuEnabled[4] = false;
                            view.menuEnabled[5] = true;
                            view.menuEnabled[6] = true;
                            view.menuEnabled[7] = true;
                            view.menuEnabled[8] = false;
                            view.menuEnabled[9] = true;
                            break;
                        case 3:
                            view.menuEnabled[0] = true;
                            view.menuEnabled[1] = true;
                            view.menuEnabled[2] = true;
                            view.menuEnabled[3] = true;
                            view.menuEnabled[4] = true;
                            view.menuEnabled[5] = false;
                            view.menuEnabled[6] = false;
                            view.menuEnabled[7] = false;
                            view.menuEnabled[8] = false;
                            view.menuEnabled[9] = true;
                            break;
                        default:
                            break;
                    }

                    // Entries 5 and 6 are turned off whenever ranking is disabled, whatever the
                    // mode allowed.
                    if (!RankingScreen.enabled) {
                        view.menuEnabled[5] = false;
                        view.menuEnabled[6] = false;
                    }

                    DrawUtil.clear(screenGraphics, 0);
                    DrawUtil.setClip(screenGraphics, 0, 0, screenWidth, screenHeight);
                    drawSplash();
                    DrawUtil.setClip(screenGraphics, 0, 0, screenWidth, screenHeight);
                    // Every y value in this block is measured from the same baseline, screenHeight
                    // - 25 + ((26 - FONT_HEIGHT) >> 1) - 50. For example, with a 320 px screen and
                    // a 16 px font this is 320 - 25 + 5 - 50 = 250, so the translucent bar starts
                    // at 260 and is 26 px tall.
                    DrawUtil.fillAlphaRect(screenGraphics, 0, screenHeight - 25 + (26 - GameListener.FONT_HEIGHT >> 1) - 50 + 10, screenWidth, GameListener.FONT_HEIGHT + 10, 2130706432);
                    screenGraphics.setColor(4624363);
                    screenGraphics.drawLine(0, screenHeight - 25 + (26 - GameListener.FONT_HEIGHT >> 1) - 50 + 10, screenWidth, screenHeight - 25 + (26 - GameListener.FONT_HEIGHT >> 1) - 50 + 10);
                    screenGraphics.drawLine(0, screenHeight - 25 + (26 - GameListener.FONT_HEIGHT >> 1) - 50 + GameListener.FONT_HEIGHT + 10 + 10, screenWidth, screenHeight - 25 + (26 - GameListener.FONT_HEIGHT >> 1) - 50 + GameListener.FONT_HEIGHT + 10 + 10);
                    // animFrames[3] is a strip of labels, each 18 px tall; the label for the
                    // current item starts at (difficulty - 1) * 18. For example, difficulty 3
                    // starts at y = 36 in the strip.
                    DrawUtil.drawRegion(screenGraphics, animFrames[3], screenWidth - animFrames[3].getWidth() >> 1, screenHeight - 25 + (26 - GameListener.FONT_HEIGHT >> 1) - 45 + 10, animFrames[3].getWidth(), 18, 0, (difficulty - 1) * 18);
                    // The arrows on each side shift outward by animFrame2 / 3 % 3, which is 0, 1
                    // or 2 px. animFrame2 wraps at 12, so each offset lasts three frames.
                    DrawUtil.drawImage(screenGraphics, animFrames[4], screenWidth / 2 - (animFrames[3].getWidth() >> 1) - animFrames[4].getWidth() - view.animFrame2 / 3 % 3, screenHeight - 25 + (26 - GameListener.FONT_HEIGHT >> 1) - 45 + 10);
                    DrawUtil.drawSpriteFlip(screenGraphics, animFrames[4], screenWidth / 2 + (animFrames[3].getWidth() >> 1) + view.animFrame2 / 3 % 3, screenHeight - 25 + (26 - GameListener.FONT_HEIGHT >> 1) - 45 + 10, 12, 17, 0, 0);
                    ++view.animFrame2;
                    view.animFrame2 %= 12;
                    FrameBuffer.render();
                    // selectionX and selectionY are moved here but are not read anywhere in this
                    // method; the highlighted entry is chosen by difficulty.
                    if (upPressed(false)) {
                        --view.selectionY;
                    } else if (downPressed(false)) {
                        ++view.selectionY;
                    } else if (leftPressed(false)) {
                        --view.selectionX;
                    } else if (rightPressed(false)) {
                        ++view.selectionX;
                    }

                    // Activates the highlighted entry. comboCount and menuState3 are reset
                    // afterwards for every entry, including those that do not change screen.
                    if (isKeyHeld(49184)) {
                        requestExit = false;
                        switch (difficulty) {
                            case 1:
                                // Every save slot is loaded in turn before the save screen, 18, is
                                // opened.
                                for (int slot = 0; slot < SaveStore.slots.length; slot++) {
                                    SaveStore.loadSlot(slot);
                                }
                                view.exitRequested = true;
                                nextScreen = 18;
                                break;
                            case 2:
                                requestExit = true;
                                rankingScreen.startNew();
                                break;
                            case 3:
                                rankingScreen.open();
                                break;
                            case 4:
                                PurchaseDialog.show();
                                break;
                            case 5:
                                nextScreen = 21;
                                break;
                            case 6:
                            case 7:
                            // Entries 6, 7 and 8 open the options screen with optionPage =
                            // difficulty - 4, which gives pages 2, 3 and 4. Screen 11 reads those
                            // page numbers.
                            case 8: {
                                int page = difficulty - 2;
                                comboCount = 0;
                                view.optionPage = (byte) (page - 1 - 1);
                                nextScreen = 11;
                                break;
                            }
                            case 9:
                                SoundPlayer.setActive(false);
                                nextScreen = 86;
                                break;
                            case 10:
                                switch (connectionMode) {
                                    case 0:
                                    case 2:
                                    case 3:
                                        purchaseDialog.open();
                                        break;
                                    case 1:
                                        nextScreen = 22;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }

                        comboCount = 0;
                        menuState3 = 0;
                    }

                    // Moves the cursor up, wrapping from 1 to menuLabels.length, and then skips
                    // disabled entries. At least one entry must be enabled, or this loop never
                    // ends. Every connectionMode above enables entries 0 and 9.
                    if (isKeyHeld(5140)) {
                        --difficulty;
                        if (difficulty < 1) {
                            difficulty = view.menuLabels.length;
                        }

                        while (true) {
                            if (view.menuEnabled[difficulty - 1]) {
                                break;
                            }

                            --difficulty;
                            if (difficulty < 1) {
                                difficulty = view.menuLabels.length;
                            }
                        }
                    } else if (isKeyHeld(10560)) {
                        ++difficulty;
                        if (difficulty > view.menuLabels.length) {
                            difficulty = 1;
                        }

                        while (true) {
                            if (view.menuEnabled[difficulty - 1]) {
                                break;
                            }

                            ++difficulty;
                            if (difficulty > view.menuLabels.length) {
                                difficulty = 1;
                            }
                        }
                    }
                    break;
                case 6: {
                    DrawUtil.clear(screenGraphics, 0);
                    // loading proceeds one step per frame, 10% at a time
                    switch (view.loadPercent) {
                        case 0:
                            view.loadSprites();
                            // The splash images are released once sprites are loaded so their
                            // memory can be reclaimed by the gc call that follows.
                            coverImage = null;
                            splashImage = null;
                            tempImage = null;
                            System.gc();
                            SaveStore.loadSettings();
                            SaveStore.loadProgress();
                            SaveStore.loadRecords();
                            break;
                        case 50:
                            // Only slots that are still null are loaded. The file names start at
                            // 1, so slot 0 loads attflash1.png.
                            for (int frame = 0; frame < attackFlashImages.length; ++frame) {
                                if (attackFlashImages[frame] == null) {
                                    attackFlashImages[frame] = ImageLoader.load(new StringBuffer("/UI/attflash").append(frame + 1).append(".png").toString());
                                }
                            }
                            break;
                        case 80:
                            ScriptRunner.loadStage(bestScore);
                            GameFlags.init();
                            break;
                        case 90:
                            GameTexts.load();
                            break;
                        // At 100, loadPercent is reset to 0 before the main menu opens, so
                        // entering this screen again loads from the start.
                        case 100:
                            view.loadPercent = 0;
                            comboCount = 1;
                            view.openMainMenu();
                            break screens;
                        default:
                            break;
                    }

                    drawSplash();
                    FrameBuffer.render();
                    SoundPlayer.drawOutlinedText(screenGraphics, new StringBuffer("\u0111ang t\u1ea3i").append(view.loadPercent).append("%").toString(), -1, screenHeight - 20, 15597476, 6362880, 20);
                    // For example, on a 240 px screen at 30%, the white part of the bar is 72 px
                    // wide.
                    int barWidth = screenWidth * view.loadPercent / 100;
                    screenGraphics.setColor(16711680);
                    screenGraphics.drawLine(0, screenHeight - 1, screenWidth, screenHeight - 1);
                    screenGraphics.setColor(16777215);
                    screenGraphics.drawLine(0, screenHeight - 1, barWidth, screenHeight - 1);
                    view.loadPercent += 10;
                    break;
                }
                // The game screen handles its states in a fixed order of priority: a network wait,
                // a pending script, a confirm box, a fade, a dialog, a text box, closing, a
                // category list, autoFire and a locked skill. Only the first one that is set is
                // handled, and each one ends the frame, so normal game updates wait until every
                // overlay has closed.
                case 7: {
                    // Pending events are cleared every frame, before any branch runs.
                    pendingEvents.removeAllElements();
                    if (networkBusy) {
                        // The next level is unlocked only when the level just played is the
                        // highest one unlocked, so replaying an earlier level never unlocks
                        // anything.
                        if (currentLevel == unlockedLevel) {
                            ++unlockedLevel;
                            SaveStore.save();
                        }

                        view.openMainMenu();
                        break;
                    }
                    if (scriptPending) {
                        if (DrawUtil.drawFade(screenGraphics, true, 2, 1)) {
                            scriptPending = false;
                            ScriptRunner.playSound(pendingScript);
                        }

                        drawTransition();
                        break;
                    }
                    if (confirmShown) {
                        GameFlags.drawMap(cameraX, cameraY, screenGraphics);
                        layout.draw();
                        // ask returns 0 while no answer has been given. Its answer is kept in
                        // confirmResult for the script to read after the box closes.
                        if ((confirmResult = choiceBox.ask(confirmText, "c\u00f3", "kh\u00f4ng ")) != 0) {
                            confirmShown = false;
                        }
                        break;
                    }
                    if (fadeActive) {
                        // fadeMode 0 and 1 run the fade in opposite directions. When a fade
                        // finishes, the script is moved on by one step. Any other fadeMode leaves
                        // fadeActive set forever.
                        switch (fadeMode) {
                            case 0:
                                if (DrawUtil.drawFade(screenGraphics, true, 2, 1)) {
                                    fadeActive = false;
                                    ScriptRunner.update();
                                }
                                break;
                            case 1:
                                if (DrawUtil.drawFade(screenGraphics, false, 0, 1)) {
                                    fadeActive = false;
                                    ScriptRunner.update();
                                }
                                break;
                            default:
                                break;
                        }

                        drawTransition();
                        if (updateWhileFading) {
                            choiceBox.update();
                            choiceBox.draw();
                            choiceBox.drawEffects();
                            // selectedItem of -1 means no entity is highlighted during the fade.
                            if (selectedItem != -1) {
                                entities[selectedItem].drawAt(cameraX, cameraY);
                            }
                        }
                        break;
                    }
                    if (dialogOpen) {
                        GameFlags.drawMap(cameraX, cameraY, screenGraphics);
                        layout.draw();
                        DrawUtil.drawOverlay(screenGraphics);
                        drawTransition();
                        view.drawDialog();
                        break;
                    }
                    if (textBoxShown) {
                        GameFlags.drawMap(cameraX, cameraY, screenGraphics);
                        layout.draw();
                        DrawUtil.drawOverlay(screenGraphics);
                        drawTransition();
                        if (SoundPlayer.drawTextBox(screenGraphics, " ", 5, screenHeight / 2 - 64, screenWidth - 10, 128, 0, 16777215)) {
                            textBoxShown = false;
                        }
                        break;
                    }
                    if (closing) {
                        if (specialScene) {
                            view.drawSpecialScene();
                        } else {
                            GameFlags.drawMap(cameraX, cameraY, screenGraphics);
                        }

                        layout.draw();
                        DrawUtil.drawOverlay(screenGraphics);
                        drawTransition();
                        showMessages();
                        break;
                    }
                    if (view.categoryOpen) {
                        GameFlags.drawMap(cameraX, cameraY, screenGraphics);
                        layout.draw();
                        DrawUtil.drawOverlay(screenGraphics);
                        drawTransition();
                        view.drawCategoryList();
                        break;
                    }
                    if (autoFire) {
                        GameFlags.drawMap(cameraX, cameraY, screenGraphics);
                        layout.draw();
                        DrawUtil.drawOverlay(screenGraphics);
                        drawTransition();
                        view.updateDigits();
                        break;
                    }
                    // Shown when the chosen skill is still locked. The confirm key jumps to the
                    // menu page for that skill once a save is ready. The back key closes the
                    // notice.
                    if (skillLockedShown) {
                        // the chosen skill is not unlocked yet
                        screenGraphics.setClip(0, 0, screenWidth, screenHeight);
                        int dialogY = screenHeight - 60 >> 1;
                        DrawUtil.drawPanel(screenGraphics, 0, dialogY, screenWidth, 60, 1778207, 14416364);
                        DrawUtil.drawPanel(screenGraphics, 4, dialogY + 4, screenWidth - 8, 52, 14416364, 7581604);
                        String lockedText = "k\u1ef9 n\u0103ng kh\u00f4ng m\u1edf ra , xin m\u1eddi \u1edf menu m\u1edf ra n\u00e0y k\u1ef9 n\u0103ng . ";
                        SoundPlayer.drawOutlinedText(screenGraphics, lockedText, screenWidth - Timer.textWidth(lockedText) >> 1, dialogY + 4 + 5, 15597476, 6362880, 0);
                        SoundPlayer.drawSoftKeysAt(screenGraphics, "x\u00e1c nh\u1eadn ", "tr\u1edf v\u1ec1 ", 7, dialogY + 4 + 60 - 8 - GameListener.FONT_HEIGHT, 1 + screenWidth - 8 - Timer.textWidth("tr\u1edf v\u1ec1 "), dialogY + 4 + 60 - 8 - GameListener.FONT_HEIGHT);
                        if (isKeyHeld(32768)) {
                            // Each skill number maps to a menu state and to a focus and cursor
                            // position in that menu. Skill numbers that are not listed do nothing.
                            // In stages 601 and 602 the menu state is left unchanged, but the
                            // focus is still moved.
                            switch (lockedSkill) {
                                case 0:
                                    if (SaveStore.ready) {
                                        if (bestScore != 601 && bestScore != 602) {
                                            GameMenu.setState(7);
                                        }

                                        menuFocus = 0;
                                        cursorIndex = 0;
                                    }
                                    break;
                                case 1:
                                    if (SaveStore.ready) {
                                        if (bestScore != 601 && bestScore != 602) {
                                            GameMenu.setState(8);
                                        }

                                        menuFocus = 1;
                                        cursorIndex = 0;
                                    }
                                    break;
                                case 3:
                                    if (SaveStore.ready) {
                                        if (bestScore != 601 && bestScore != 602) {
                                            GameMenu.setState(9);
                                        }

                                        menuFocus = 2;
                                        cursorIndex = 0;
                                    }
                                    break;
                                case 7:
                                    if (SaveStore.ready) {
                                        if (bestScore != 601 && bestScore != 602) {
                                            GameMenu.setState(10);
                                        }

                                        menuFocus = 2;
                                        cursorIndex = 1;
                                    }
                                    break;
                                case 9:
                                    if (SaveStore.ready) {
                                        if (bestScore != 601 && bestScore != 602) {
                                            GameMenu.setState(11);
                                        }

                                        menuFocus = 2;
                                        cursorIndex = 2;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else if (isKeyHeld(65536)) {
                            skillLockedShown = false;
                            lockedSkill = -1;
                        }
                        break;
                    }

                    // Normal play updates skills, the script and the layout before anything is
                    // drawn, so the map and sprites show this frame's positions.
                    SkillManager.update();
                    ScriptRunner.update();
                    layout.update(true);
                    GameFlags.drawMap(cameraX, cameraY, screenGraphics);
                    choiceBox.update();
                    choiceBox.draw();
                    choiceBox.drawEffects();
                    EffectRenderer.draw(screenGraphics);
                    // The script update above may have changed nextScreen; if so, the rest of the
                    // game drawing is skipped for this frame.
                    if (nextScreen == 7) {
                        if (specialScene) {
                            view.drawSpecialScene();
                            layout.draw();
                            // The gauge shrinks by 74 / gaugeSteps each frame and closes once it
                            // has shrunk by gaugeWidth - 8. gaugeSteps must stay above zero, which
                            // the condition checks. For example, with gaugeSteps = 2 it shrinks by
                            // 37 per frame.
                            if (gaugeActive && gaugeSteps > 0) {
                                DrawUtil.fillBox(screenGraphics, screenWidth - gaugeWidth >> 1, screenHeight - 50, gaugeWidth, gaugeHeight, 4993914);
                                DrawUtil.fillBox(screenGraphics, (screenWidth - gaugeWidth >> 1) + 2, screenHeight - 50 + 2, gaugeWidth - 4, gaugeHeight - 4, 4488959);
                                DrawUtil.fillBox(screenGraphics, (screenWidth - gaugeWidth >> 1) + 3, screenHeight - 50 + 3, gaugeWidth - 6 + gaugeOffset, gaugeHeight - 6, 16051229);
                                if (Math.abs(gaugeOffset -= 74 / gaugeSteps) >= gaugeWidth - 8) {
                                    gaugeActive = false;
                                    gaugeOffset = 0;
                                }
                            }

                            // Positions are stored in 1/256 px (>> 8), and the hand is 25 px ahead
                            // of the hero in the direction it faces.
                            if (grabActive) {
                                // the hero reaches out, pulls the nearest enemy in and squeezes it
                                Unit hero = entities[0];
                                int heroX = (hero.posX >> 8) - cameraX;
                                int heroY = (hero.getY() >> 8) - cameraY;
                                int reach = hero.flags[0] ? -25 : 25;
                                int handY = heroY;
                                int handX = heroX + reach;
                                Unit target = null;
                                // targetIndex is -1 until phase 1 picks a target. Phases 2 to 4
                                // use target, so they depend on findTarget returning a valid
                                // index.
                                if (targetIndex != -1) {
                                    target = entities[targetIndex];
                                }

                                switch (skillEffectPhase) {
                                    // The ring grows by 10 each frame until it reaches 40, which
                                    // takes four frames from 0.
                                    case 0:
                                        ringRadius += 10;
                                        drawBubble(handX, handY, ringRadius);
                                        if (ringRadius >= 40) {
                                            ++skillEffectPhase;
                                        }
                                        break;
                                    case 1:
                                        // pulseOffset2 moves by 3 each frame between below 0 and
                                        // above 6, making the ring wobble for the 20 frames of
                                        // this phase.
                                        if (shakeDown) {
                                            if ((pulseOffset2 += 3) > 6) {
                                                shakeDown = false;
                                            }
                                        } else if ((pulseOffset2 -= 3) < 0) {
                                            shakeDown = true;
                                        }

                                        drawBubble(handX, handY, ringRadius + pulseOffset2);
                                        if (++phaseTimer >= 20) {
                                            phaseTimer = 0;
                                            ++skillEffectPhase;
                                            targetIndex = hero.findTarget(hero.index, 2, 0);
                                            ScreenLayout.focusOn(entities[heroIndex].posX >> 8, entities[heroIndex].getY() >> 8, false);
                                        }
                                        break;
                                    case 2: {
                                        // Each frame the target is pulled toward the hero by the
                                        // step that stepToward returns for a length of 25600,
                                        // which is 100 px in 1/256 units. This phase ends only
                                        // when something else sets grabHit.
                                        int[] step = PanelRenderer.stepToward(entities[heroIndex].posX, entities[heroIndex].getPosY(), target.posX, target.getPosY(), 25600);
                                        int targetX = (target.posX >> 8) - cameraX;
                                        int targetY = (target.getY() >> 8) - cameraY;
                                        target.posX += step[0];
                                        target.posY += step[1];
                                        drawAnimatedBands(targetX - 15, targetY, handX + 30, handY, handX, handY);
                                        if (grabHit) {
                                            ++skillEffectPhase;
                                            grabHit = false;
                                            targetRingRadius = 80;
                                            Popup.shake(30, 2);
                                        }
                                        break;
                                    }
                                    case 3: {
                                        int targetX = (target.posX >> 8) - cameraX;
                                        int targetY = (target.getY() >> 8) - cameraY;
                                        // This drops the target ring from 80 to 70, so 70 >= 60
                                        // holds and the phase moves on after a single frame.
                                        targetRingRadius -= 10;
                                        drawAnimatedBands(targetX - 15, targetY, handX + 30, handY, handX, handY);
                                        drawBubble(targetX, targetY, targetRingRadius + ringPulse);
                                        if (targetRingRadius >= 60) {
                                            ++skillEffectPhase;
                                        }
                                        break;
                                    }
                                    case 4: {
                                        int targetX = (target.posX >> 8) - cameraX;
                                        int targetY = (target.getY() >> 8) - cameraY;
                                        if (ringPulseUp) {
                                            if ((ringPulse += 10) > 20) {
                                                ringPulseUp = false;
                                            }
                                        } else if ((ringPulse -= 10) < 0) {
                                            ringPulseUp = true;
                                        }

                                        drawAnimatedBands(targetX - 15, targetY, handX + 30, handY, handX, handY);
                                        drawBubble(targetX, targetY, targetRingRadius + ringPulse);
                                        // After 24 frames every grab field is reset to its
                                        // starting value, including targetIndex = -1, so the next
                                        // grab starts from phase 0.
                                        if (++phaseTimer >= 24) {
                                            grabActive = false;
                                            target.flags[3] = false;
                                            phaseTimer = 0;
                                            pulseOffset = 0;
                                            glowDown = false;
                                            pulseOffset2 = 0;
                                            shakeDown = false;
                                            ringPulse = 0;
                                            ringPulseUp = false;
                                            ringRadius = 0;
                                            targetRingRadius = 0;
                                            grabHit = false;
                                            targetIndex = -1;
                                            skillEffectPhase = 0;
                                            entities[0].setType(1, 29);
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }

                            ScriptRunner.draw();
                            HudRenderer.draw();
                            overlayRenderer.draw();
                            drawCounterDigits(screenWidth, 120);
                            drawStatusBar(screenWidth, 0);
                            break;
                        }

                        layout.draw();
                        if (levelUpAnim) {
                            // light pillar over the hero, then the rising level-up text
                            Unit hero = entities[0];
                            // Step 0 waits one frame. Steps 1 and 2 draw a narrowing light column
                            // from the top of the screen to just below the hero. Step 3 lets the
                            // text keep rising until it leaves the screen, and then everything is
                            // reset with flashWidth back at 50.
                            if (levelUpStep == 0) {
                                ++levelUpStep;
                            } else if (levelUpStep == 1) {
                                screenGraphics.setClip(0, 0, screenWidth, screenHeight);
                                screenGraphics.setColor(16306264);
                                screenGraphics.fillRect((hero.posX >> 8) - cameraX - flashWidth / 2 - 4, 0, flashWidth + 8, (hero.getY() >> 8) - cameraY + 10);
                                screenGraphics.setColor(16316664);
                                screenGraphics.fillRect((hero.posX >> 8) - cameraX - flashWidth / 2, 0, flashWidth, (hero.getY() >> 8) - cameraY + 10);
                                ++levelUpStep;
                                // flashWidth is a byte. It starts at 50 and loses 10 per frame, so
                                // step 2 ends once it reaches 0 or less and it is then set back to
                                // 50.
                                flashWidth -= 10;
                            } else if (levelUpStep == 2) {
                                screenGraphics.setClip(0, 0, screenWidth, screenHeight);
                                screenGraphics.setColor(16306264);
                                screenGraphics.fillRect((hero.posX >> 8) - cameraX - flashWidth / 2 - 4, 0, flashWidth + 8, (hero.getY() >> 8) - cameraY + 10);
                                screenGraphics.setColor(16316664);
                                screenGraphics.fillRect((hero.posX >> 8) - cameraX - flashWidth / 2, 0, flashWidth, (hero.getY() >> 8) - cameraY + 10);
                                screenGraphics.setColor(255, 0, 0);
                                screenGraphics.setFont(GameListener.FONT);
                                screenGraphics.drawString("th\u0103ng c\u1ea5p ", (hero.posX >> 8) - cameraX, (hero.headY >> 8) - cameraY - 9 - 33 - textRise, 17);
                                textRise += 10;
                                if ((flashWidth -= 10) <= 0) {
                                    ++levelUpStep;
                                    flashWidth = 50;
                                }
                            } else {
                                screenGraphics.setColor(255, 0, 0);
                                screenGraphics.drawString("th\u0103ng c\u1ea5p ", (hero.posX >> 8) - cameraX, (hero.headY >> 8) - cameraY - 9 - 33 - textRise, 17);
                                if ((textRise += 10) >= screenHeight) {
                                    levelUpAnim = false;
                                    flashWidth = 50;
                                    levelUpStep = 0;
                                    textRise = 0;
                                }
                            }
                        }

                        view.drawParticles(screenGraphics);
                        if (beamActive) {
                            Unit hero = entities[0];
                            // Offsets are mirrored when hero.flags[0] is set, so the beam and
                            // pulse appear on the side the hero faces.
                            int pulseX = hero.flags[0] ? -beamRadius - 5 : 36;
                            int beamShift = hero.flags[0] ? -30 - beamLength - 7 : 37;
                            int beamX = (hero.posX >> 8) + beamShift - cameraX;
                            int beamY = (hero.getY() >> 8) - (beamRise + 10 - 5) - cameraY;
                            switch (beamPhase) {
                                case 0:
                                    drawPulse((hero.posX >> 8) + pulseX - cameraX, (hero.getY() >> 8) - (beamRadius + 2 - 10) - cameraY, beamRadius);
                                    beamPhase = 1;
                                    break;
                                case 1: {
                                    int beamEndX = beamX + beamLength;
                                    if (glowDown) {
                                        if ((pulseOffset += 3) > 6) {
                                            glowDown = false;
                                        }
                                    } else if ((pulseOffset -= 3) < 0) {
                                        glowDown = true;
                                    }

                                    drawThickLine(beamX, beamY, beamEndX, beamY, 20 - pulseOffset, 3184888);
                                    drawThickLine(beamX, beamY, beamEndX, beamY, 16 - pulseOffset, 4763896);
                                    drawThickLine(beamX, beamY, beamEndX, beamY, 13 - pulseOffset, 7915768);
                                    drawThickLine(beamX, beamY, beamEndX, beamY, 10 - pulseOffset, 16777215);
                                    drawPulse((hero.posX >> 8) + pulseX - cameraX, (hero.getY() >> 8) - (beamRadius + 2 - 10) - cameraY, beamRadius);
                                    // Adding a full screen width means the beam reaches full
                                    // length on its first frame and is then held at screenWidth.
                                    if ((beamLength += screenWidth) >= screenWidth) {
                                        beamLength = screenWidth;
                                    }

                                    if (pulseDown) {
                                        if ((pulseOffset2 += 3) >= 3) {
                                            pulseDown = false;
                                        }
                                    } else if ((pulseOffset2 -= 3) <= 0) {
                                        pulseDown = true;
                                    }

                                    // The beam stays in phase 1 for 36 frames and then moves to
                                    // phase 2, which draws nothing.
                                    if (++phaseTimer >= 36) {
                                        phaseTimer = 0;
                                        beamPhase = 2;
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }

                        view.drawUnits();
                        drawBullets();
                        drawDamageNumbers();
                        DrawUtil.drawOverlay(screenGraphics);
                        overlayRenderer.draw();
                        drawCounterDigits(screenWidth, 120);
                        // stage name banner shown when a stage starts
                        if (!minimapVisible && view.bannerTimer > 0) {
                            // bestScore holds the stage as chapter * 100 + stage number, starting
                            // at 1. For example, 203 is shown as "2-3" and uses levelNames[2][2].
                            String stageName = levelNames[bestScore / 100][bestScore % 100 - 1];
                            String stageNumber = new StringBuffer(String.valueOf(bestScore / 100)).append("-").append(bestScore % 100).toString();
                            int targetWidth = 30 + (DrawUtil.stringWidth(stageName) > DrawUtil.stringWidth(stageNumber) ? DrawUtil.stringWidth(stageName) : DrawUtil.stringWidth(stageNumber));
                            if (view.bannerWidth < targetWidth) {
                                view.bannerWidth += 6;
                                if (view.bannerWidth > targetWidth) {
                                    view.bannerWidth = targetWidth;
                                }
                            } else if (view.bannerHeight2 < GameListener.FONT_HEIGHT + 1) {
                                view.bannerHeight2 += 2;
                                if (view.bannerHeight2 > GameListener.FONT_HEIGHT + 1) {
                                    view.bannerHeight2 = GameListener.FONT_HEIGHT + 1;
                                }
                            } else {
                                --view.bannerTimer;
                            }

                            screenGraphics.setClip(0, (screenHeight >> 1) - view.bannerHeight2, screenWidth, view.bannerHeight2);
                            screenGraphics.setColor(16777215);
                            screenGraphics.drawString(stageName, screenWidth / 2, (screenHeight >> 1) + GameListener.FONT_HEIGHT - view.bannerHeight2, 33);
                            screenGraphics.setClip(screenWidth / 2 - view.bannerWidth / 2, screenHeight >> 1, view.bannerWidth, 2);
                            screenGraphics.setColor(16711680);
                            screenGraphics.fillRect(screenWidth / 2 - view.bannerWidth / 2, screenHeight >> 1, view.bannerWidth, 1);
                            // The stage number line is drawn only when bestScore is above 100.
                            if (bestScore > 100) {
                                screenGraphics.setClip(0, screenHeight >> 1, screenWidth, view.bannerHeight2);
                                screenGraphics.setColor(16777215);
                                screenGraphics.drawString(stageNumber, screenWidth / 2, (screenHeight >> 1) - GameListener.FONT_HEIGHT + view.bannerHeight2, 17);
                            }
                        }

                        drawMessageBanner(offsetX);
                        drawTransition();
                        view.updateDigits();
                        drawNotices();
                        drawHint(0, 50);
                        if (headVisible) {
                            // The head animator is created the first time it is needed and reused
                            // after that.
                            if (view.dialogBox == null) {
                                view.dialogBox = new HeadAnimator();
                                view.dialogBox.init(24, 0);
                            }

                            HeadAnimator head = view.dialogBox;
                            head.animData.draw(screenWidth, screenHeight / 3, head.mirror[0], head.mirror[1], head.frameIndex);
                            head.advanceFrame(false);
                        }

                        view.drawSoftKeyBar();
                        ScriptRunner.draw();
                        HudRenderer.draw();
                    }
                    break;
                }
                case 8:
                    switch (view.introStep) {
                        case 0:
                            view.loadSprites();
                            view.introStep = 1;
                            break;
                        case 1:
                            DrawUtil.clear(screenGraphics, 0);
                            drawSplash();
                            SoundPlayer.drawOutlinedText(screenGraphics, "b\u1ea1n mu\u1ed1n b\u1eadt  \u00e2m nh\u1ea1c ? ", -1, screenHeight - 53 + (26 - GameListener.FONT_HEIGHT >> 1), 16770143, 0, 20);
                            SoundPlayer.drawSoftKeys(screenGraphics, "c\u00f3", "kh\u00f4ng ");
                            FrameBuffer.render();
                            // Both answers go on to loading, screen 6, and reset introStep, so the
                            // loading screen's shared introStep starts from 0.
                            if ((pointerY2 & 0x8000) != 0) {
                                nextScreen = 6;
                                playStageMusic(5);
                                soundEnabled = true;
                                view.introStep = 0;
                            } else if ((pointerY2 & 65536) != 0) {
                                nextScreen = 6;
                                soundEnabled = false;
                                view.introStep = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 9:
                    view.drawLevelMap();
                    break;
                case 11:
                    // Back returns to the main menu, or to pause page 6 if the options were opened
                    // during play.
                    if ((pointerY2 & 65536) != 0) {
                        if (!view.openedFromGame) {
                            nextScreen = 5;
                        } else {
                            comboCount = 0;
                            view.openPauseMenu(6);
                            nextScreen = 17;
                        }
                        SoundPlayer.closeText();
                    } else if (view.optionPage == 2) {
                        DrawUtil.clear(screenGraphics, 0);
                        SoundPlayer.drawOutlinedText(screenGraphics, "thi\u1ebft l\u1eadp ", -1, 30 - GameListener.FONT_HEIGHT >> 1, 15597476, 6895442, 20);
                        String optionStatus = soundEnabled ? "\u00e2m nh\u1ea1c \uff1a m\u1edf " : "\u00e2m nh\u1ea1c \uff1a t\u1eaft ";
                        SoundPlayer.drawOutlinedText(screenGraphics, optionStatus, screenWidth - DrawUtil.stringWidth(optionStatus) >> 1, screenHeight >> 1, 0, 16777215, 20);
                        SoundPlayer.drawSoftKeys(screenGraphics, "s\u1eeda \u0111\u1ed5i ", "tr\u1edf v\u1ec1 ");
                        if (isKeyHeld(49184)) {
                            soundEnabled = !soundEnabled;
                            playStageMusic(5);
                        }
                    } else if (view.optionPage == 4) {
                        SoundPlayer.drawScrollText(screenGraphics, GameTexts.relatedGames, screenWidth / 2, 39, screenHeight, null, null);
                        SoundPlayer.drawOutlinedText(screenGraphics, "tr\u00f2 ch\u01a1i li\u00ean quan t\u1edbi ", -1, 30 - GameListener.FONT_HEIGHT >> 1, 15597476, 6895442, 20);
                        if (isKeyHeld(5140)) {
                            SoundPlayer.scrollUp();
                        }

                        if (isKeyHeld(10560)) {
                            SoundPlayer.scrollDown();
                        }
                    } else if (view.optionPage == 3) {
                        SoundPlayer.drawScrollText(screenGraphics, GameTexts.helpText, screenWidth / 2, 39, screenHeight, null, null);
                        SoundPlayer.drawOutlinedText(screenGraphics, "tr\u1ee3 gi\u00fap ", -1, 30 - GameListener.FONT_HEIGHT >> 1, 15597476, 6895442, 20);
                        if (isKeyHeld(5140)) {
                            SoundPlayer.scrollUp();
                        }

                        if (isKeyHeld(10560)) {
                            SoundPlayer.scrollDown();
                        }
                    }
                    break;
                case 14:
                    switch (subScreen) {
                        case 1: {
                            String[] tabs = {"mua ", "b\u00e1n ra "};
                            view.drawShopTabs(view.selectedOption, 2);
                            view.tradeStarted = false;
                            // While a trade is being confirmed, the tab keys are ignored, but
                            // updateShop still runs. tradeStarted is true only on the frame the
                            // trade begins.
                            if (!view.tradeConfirm) {
                                if (isKeyHeld(65536)) {
                                    nextScreen = 7;
                                    view.closeShop();
                                    view.selectedOption = 0;
                                    view.lastSelection = 0;
                                    subScreen = 0;
                                    SoundPlayer.setActive(false);
                                    setMenuMode(false);
                                    restoreStage(bestScore);
                                } else if (isKeyHeld(49184)) {
                                    view.tradeConfirm = true;
                                    view.tradeStarted = true;
                                } else if (isKeyHeld(4112)) {
                                    view.selectedOption--;
                                    if (view.selectedOption < 0) {
                                        view.selectedOption = tabs.length - 1;
                                    }
                                    view.animFrame2 = 0;
                                    view.lastSelection = view.selectedOption;
                                } else if (isKeyHeld(8256)) {
                                    view.selectedOption++;
                                    if (view.selectedOption > tabs.length - 1) {
                                        view.selectedOption = 0;
                                    }
                                    view.animFrame2 = 0;
                                    view.lastSelection = view.selectedOption;
                                }
                            }
                            view.updateShop();
                            break;
                        }
                        case 7:
                            // Sprites that were released are reloaded first, and the inventory is
                            // drawn from the following frame.
                            if (animFrames[1] == null) {
                                view.loadSprites();
                            } else {
                                view.drawInventory();
                            }

                            if (isKeyHeld(65536)) {
                                nextScreen = 7;
                                view.closeShop();
                                view.selectedOption = 0;
                                SoundPlayer.setActive(false);
                                setMenuMode(false);
                                restoreStage(bestScore);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 16:
                    DrawUtil.clear(screenGraphics, 0);
                    if (SoundPlayer.drawMessage(screenGraphics)) {
                        // mapWidth holds the screen to return to after the message. The value 5 is
                        // sent through openMainMenu so the menu is set up properly.
                        if (mapWidth == 5) {
                            view.openMainMenu();
                        } else {
                            nextScreen = mapWidth;
                        }
                    } else if (isKeyHeld(65536)) {
                        SoundPlayer.skipMessage();
                    }
                    break;
                case 17:
                    GameFlags.drawMap(cameraX, cameraY, screenGraphics);
                    layout.draw();
                    switch (subScreen) {
                        case 0:
                            view.drawStatusPage();
                            break;
                        case 1:
                            view.drawItemPage();
                            break;
                        case 2:
                            view.drawSkillPage();
                            break;
                        case 3:
                            view.drawEquipPage();
                            break;
                        case 4:
                            view.drawQuestPage();
                            break;
                        case 5:
                            view.drawMapPage();
                            break;
                        case 6:
                            view.drawPauseMenu();
                            break;
                        default:
                            break;
                    }
                    break;
                case 18:
                    view.drawInventory();
                    break;
                case 19:
                    view.drawRecords();
                    break;
                case 21:
                    drawAbout();
                    break;
                case 22:
                    view.drawMoreGames();
                    break;
                case 23:
                    DrawUtil.clear(screenGraphics, 0);
                    DrawUtil.setClip(screenGraphics, 0, 0, screenWidth, screenHeight);
                    SoundPlayer.drawOutlinedText(screenGraphics, "x\u00e1c nh\u1eadn tr\u1edf v\u1ec1 menu ch\u00ednh? ", -1, screenHeight >> 1, 16777215, 0, 0);
                    SoundPlayer.drawSoftKeys(screenGraphics, "c\u00f3", "kh\u00f4ng ");
                    // Both answers drop previewImage and request garbage collection before
                    // leaving.
                    if (isKeyHeld(32768)) {
                        view.openMainMenu();
                        view.previewImage = null;
                        System.gc();
                    } else if (isKeyHeld(65536)) {
                        comboCount = 0;
                        view.openPauseMenu(6);
                        nextScreen = 17;
                        view.previewImage = null;
                        System.gc();
                    }
                    break;
                case 24:
                    rankingScreen.draw();
                    break;
                case 25: {
                    GameFlags.drawMap(cameraX, cameraY, screenGraphics);
                    layout.draw();
                    // outlined "game over" text
                    Graphics outline = screenGraphics;
                    int textY = screenHeight >> 1;
                    String failText = "tr\u00f2 ch\u01a1i th\u1ea5t b\u1ea1i ";
                    int textX = (screenWidth - DrawUtil.stringWidth(failText)) / 2;
                    outline.setFont(GameListener.FONT);
                    outline.setClip(0, 0, screenWidth, screenHeight);
                    outline.setColor(16777215);
                    DrawUtil.drawString(outline, failText, textX + 1, textY, 20);
                    DrawUtil.drawString(outline, failText, textX - 1, textY, 20);
                    DrawUtil.drawString(outline, failText, textX, textY + 1, 20);
                    DrawUtil.drawString(outline, failText, textX, textY - 1, 20);
                    outline.setColor(0);
                    DrawUtil.drawString(outline, failText, textX, textY, 20);
                    view.drawSoftKeyBar();
                    SoundPlayer.drawSoftKeys(screenGraphics, "tho\u00e1t ra ", "ti\u1ebfp t\u1ee5c tr\u00f2 ch\u01a1i ");
                    // Continuing reloads the saved slot when there is one. Otherwise it starts
                    // fresh with the hero's HP and MP at their maximum. Both paths go to screen 2.
                    if (isKeyHeld(65536)) {
                        view.failCounter = 0;
                        if (SaveStore.loadSlot(currentIndex)) {
                            view.resetGame(false);
                            SaveStore.restoreSlot(currentIndex);
                            nextScreen = 2;
                        } else {
                            view.resetGame(true);
                            SkillManager.setHp(0, SkillManager.getMaxHp(0));
                            SkillManager.setMp(0, SkillManager.getMaxMp(0));
                            nextScreen = 2;
                        }
                    } else if (isKeyHeld(32768)) {
                        view.openMainMenu();
                    }
                    break;
                }
                case 26:
                    view.drawStory();
                    break;
                case 27:
                    DrawUtil.clear(screenGraphics, 0);
                    SoundPlayer.drawOutlinedText(screenGraphics, "b\u1ea1n mu\u1ed1n \u0111\u01b0\u1ee3c h\u01b0\u1edbng d\u1eabn ? ", -1, screenHeight - GameListener.FONT_HEIGHT >> 1, 15597476, 6362880, 0);
                    SoundPlayer.drawSoftKeys(screenGraphics, "c\u00f3", "kh\u00f4ng ");
                    if (isKeyHeld(32768)) {
                        helpMode = 1;
                        view.startGame();
                        DrawUtil.flushFrame();
                    } else if (isKeyHeld(65536)) {
                        helpMode = 2;
                        view.startGame();
                        DrawUtil.flushFrame();
                    }
                    break;
                case 28: {
                    Unit hero;
                    // If the hero is in one of these animations, its timer is finished and it is
                    // set back to its idle type before the skill menu opens.
                    if ((hero = entities[0]).type == 0 && (hero.animIndex == 1 || hero.animIndex == 26 || hero.animIndex == 30)) {
                        hero.timerElapsed(0);
                        hero.setType(0, 0);
                    }

                    resetHeroState();
                    view.prepareSkillMenu();
                    view.openPauseMenu(0);
                    nextScreen = 17;
                    view.selectedOption = 4;
                    break;
                }
                case 29:
                    view.drawSaveScreen();
                    break;
                case 30:
                    view.startGame();
                    break;
                case 86:
                    purchaseDialog.draw();
                    break;
            }

            // Reached by every case that breaks normally. The early returns and "break screens"
            // skip it.
            DrawUtil.endFrame(screenGraphics);
            screenGraphics = null;
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
