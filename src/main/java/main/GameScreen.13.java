package main;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import unnamed.DrawUtil;
import unnamed.GameListener;
import unnamed.ImageLoader;
import unnamed.InventoryData;
import unnamed.ItemCatalog;
import unnamed.Menu;
import unnamed.SkillManager;
import unnamed.SoundPlayer;

public final class GameScreen extends GameState implements GameListener
{
    public static boolean[] pressedKeys;
    /** Cached screen width. */
    public static int screenWidth;
    /** Cached screen height. */
    public static int screenHeight;
    private static RankingScreen menuController;
    public static Menu menu;
    /** Dialog box used for the save menu prompts. */
    public static DialogBox choiceBox;
    private static Image[] bannerImages;
    /** Current save menu state. */
    static int menuState3;
    /** Current difficulty level index. */
    public static int difficultyLevel;
    /** Default difficulty for the new-game selector. */
    public static int defaultDifficulty;
    static int animFrame3;
    /** Cached item ids, sorted ascending. */
    private static int[] recordIds;
    /** Total count of the cached items. */
    static int killCount;

    private int elapsedFrames;
    /** Currently highlighted save slot. */
    static int currentIndex;
    private boolean exitRequested;
    public static boolean active;
    public static boolean refreshPending;
    public static int helpMode;
    private byte menuOption;
    /** Height the transition bars grow to. */
    private static int dialogHeight;
    /** Current height of the transition bars. */
    private static int hitCounter;
    /** True while the transition bars close in, false while they open. */
    private static boolean sceneReady;
    /** Whether the transition bars have finished moving. */
    private static boolean musicStarted;
    public static boolean pauseRequested;
    public static int frameCounter;
    public static boolean loaded;
    public static int dialogPhase;
    public static boolean hintShown;
    public static String inputText;
    public static int inputResult;
    static boolean notifyPending;
    /** Background image loaded from /m_image/ch_bk.png. */
    private static Image backgroundImage;
    static int flashCounter;
    static boolean flashing;
    static int cooldown;

    // =====================================================================
    //  MENU HELPERS
    // =====================================================================

    /**
     * Draws the 3-slot save/load menu and handles sub-navigation.
     * Each sub-state presents a 3-option DialogBox or 2-option choice.
     *
     * State flow:
     *   0 — browse slots
     *   1 — 2-option dialog (save / load)
     *   2 — 3-option dialog (confirm load)
     *   3 — 3-option dialog (confirm delete)
     *   4 — 3-option dialog (confirm overwrite)
     *   5 — 2-option dialog (load / delete)
     *   6 — 3-option dialog (confirm new game)
     *   7 — 3-option dialog (confirm save)
     *   8 — 3-option dialog (select difficulty)
     *   9 — difficulty unlock hint
     */
    private void renderSaveMenu()
    {
        // The splash is drawn before the slots so the slot overlays and their text sit on top of
        // it.
        DrawUtil.a(screenGraphics, 0);
        drawSplash();
        SoundPlayer.a(screenGraphics, "x\u00e1c \u0111\u1ecbnh ", "tr\u1edf v\u1ec1 ");

        // Draw three save-slot rectangles
        for (int i = 0; i < 3; i++)
        {
            // Each slot takes a quarter of the screen height, and slot i's top is slotY / 2 + i *
            // screenHeight / 4. With a height of 320 this gives slotY 80, boxH 70, and tops at 40,
            // 120 and 200, leaving a 10-pixel gap between slots.
            int slotY = screenHeight / 4;
            screenGraphics.setColor(0);
            // The slot width is fixed at 176 and centred with (screenWidth - boxW) >> 1. With a
            // width of 240 the left edge is at 32.
            int boxW = 176;
            int boxH = slotY - 10;

            if (i != currentIndex)
            {
                // Unselected slot — translucent black overlay
                DrawUtil.c(screenGraphics,
                    (screenWidth - boxW) >> 1,
                    slotY / 2 + i * screenHeight / 4,
                    boxW,
                    boxH,
                    0x7F000000);
            }
            else
            {
                // Selected slot — semi-transparent white overlay
                DrawUtil.c(screenGraphics,
                    (screenWidth - boxW) >> 1,
                    slotY / 2 + i * screenHeight / 4,
                    boxW,
                    boxH,
                    0x7FFFFFFF);
            }

            // The slot text indexes this array with SaveStore.difficulties[i], so stored
            // difficulty values must stay within 0..2.
            String[] diffNames = {"b\u00ecnh th\u01b0\u1eddng ", "\u0111\u1ecba ng\u1ee5c ", "Thi\u00ean t\u00f4n "};

            if (currentIndex == i)
            {
                // Selected slot: white border
                screenGraphics.setColor(0xFFFFFF);
                screenGraphics.drawRect(
                    (screenWidth - boxW) >> 1,
                    slotY / 2 + i * screenHeight / 4,
                    boxW,
                    boxH);

                // A saved slot shows the value in slotKeys[i][0] with the difficulty name, and on
                // a second row, GameListener.b << 1 pixels lower, the save time.
                if (SaveStore.slotSaved[i])
                {
                    SoundPlayer.b(screenGraphics,
                        String.valueOf(SaveStore.slotKeys[i][0]) + "c\u1ea5p " + "(" + diffNames[SaveStore.difficulties[i]] + ")",
                        ((screenWidth - boxW) >> 1) + 2,
                        slotY / 2 + 2 + i * screenHeight / 4 + 0,
                        0, 0xBCBCBC, 20);
                    // Minutes below 10 get a leading zero, so hour 9 and minute 5 read "9:05".
                    SoundPlayer.b(screenGraphics,
                        String.valueOf(SaveStore.slotHour[i]) + ":"
                            + ((SaveStore.slotMinute[i] < 10) ? "0" : "")
                            + SaveStore.slotMinute[i],
                        ((screenWidth - boxW) >> 1) + 2,
                        slotY / 2 + 2 + i * screenHeight / 4 + (GameListener.b << 1),
                        0, 0xBCBCBC, 20);
                }
                else
                {
                    // Empty slot text
                    SoundPlayer.b(screenGraphics,
                        "kh\u00f4ng c\u00f3 l\u01b0u tr\u0169 ",
                        -1,
                        slotY / 2 + (boxH - GameListener.b >> 1) + i * screenHeight / 4,
                        0, 0xBCBCBC, 20);
                }
            }
            else
            {
                // Unselected slot: black border
                screenGraphics.setColor(0);
                screenGraphics.drawRect(
                    (screenWidth - boxW) >> 1,
                    slotY / 2 + i * screenHeight / 4,
                    boxW,
                    boxH);

                if (SaveStore.slotSaved[i])
                {
                    SoundPlayer.b(screenGraphics,
                        String.valueOf(SaveStore.slotKeys[i][0]) + "c\u1ea5p " + "(" + diffNames[SaveStore.difficulties[i]] + ")",
                        ((screenWidth - boxW) >> 1) + 2,
                        slotY / 2 + 2 + i * screenHeight / 4 + 0,
                        0xEDFFA4, 0x734200, 20);
                    SoundPlayer.b(screenGraphics,
                        String.valueOf(SaveStore.slotHour[i]) + ":"
                            + ((SaveStore.slotMinute[i] < 10) ? "0" : "")
                            + SaveStore.slotMinute[i],
                        ((screenWidth - boxW) >> 1) + 2,
                        slotY / 2 + 2 + i * screenHeight / 4 + (GameListener.b << 1),
                        0xEDFFA4, 0x734200, 20);
                }
                else
                {
                    // Empty slot text
                    SoundPlayer.b(screenGraphics,
                        "kh\u00f4ng c\u00f3 l\u01b0u tr\u0169 ",
                        -1,
                        slotY / 2 + (boxH - GameListener.b >> 1) + i * screenHeight / 4,
                        0xEDFFA4, 0x734200, 20);
                }
            }
        }

        SoundPlayer.a(screenGraphics, "x\u00e1c \u0111\u1ecbnh ", "tr\u1edf v\u1ec1 ");

        // Sub-state machine
        switch (menuState3)
        {
        // Sub-state 0 browses the slots. Confirm opens a dialog that depends on whether the slot
        // holds data and whether exitRequested is set.
        case 0:
        {
            // With exitRequested set, the menu offers loading or deleting and, for an empty slot,
            // a new game. Without it, the menu offers saving.
            if (isKeyHeld(49184))
            {
                if (SaveStore.slotSaved[currentIndex])
                {
                    SoundPlayer.a(false);
                    active = true;
                    if (exitRequested)
                    {
                        menuState3 = 5; // load / delete
                    }
                    else
                    {
                        menuState3 = 1; // save / load
                    }
                }
                else
                {
                    if (exitRequested)
                    {
                        menuState3 = 6; // new game confirm
                    }
                    else
                    {
                        menuState3 = 7; // save confirm
                    }
                }
            }
            else if (isKeyHeld(65536))
            {
                // Only when the next screen is 18 does back either leave to screen 5 (if
                // exitRequested is set) or drop bannerImages[1]. In every case it resets
                // animFrame3 except the path that leaves to screen 5.
                if (GameState.nextScreen == 18)
                {
                    if (exitRequested)
                    {
                        GameState.nextScreen = 5;
                    }
                    else
                    {
                        bannerImages[1] = null;
                        SoundPlayer.a(false);
                        animFrame3 = 0;
                    }
                }
                else
                {
                    animFrame3 = 0;
                }
                // Back always clears exitRequested, so the next visit starts in save mode unless
                // it is set again.
                exitRequested = false;
            }
            if (isKeyHeld(5140))
            {
                // Up and down wrap the highlight within slots 0..2.
                if (--currentIndex < 0)
                {
                    currentIndex = 2;
                }
            }
            else if (isKeyHeld(10560) && ++currentIndex > 2)
            {
                currentIndex = 0;
            }
            break;
        }
        case 1: // save / load
        {
            // The two-option dialog returns 1 for the first label and 2 for the second. Any other
            // value leaves the state unchanged for this frame.
            int choice1 = choiceBox.drawTwoOptionDialog("l\u01b0u tr\u1eef ", "t\u1ea3i d\u1eef li\u1ec7u");
            if (choice1 == 2)
            {
                SoundPlayer.a(false);
                menuState3 = 2; // confirm load
            }
            else if (choice1 == 1)
            {
                SoundPlayer.a(false);
                menuState3 = 4; // confirm overwrite
            }
            // Back is checked after the dialog in every sub-state, so it returns to browsing even
            // if a choice was made in the same frame.
            if (isKeyHeld(65536))
            {
                SoundPlayer.a(false);
                menuState3 = 0;
            }
            break;
        }
        case 2: // confirm load
        {
            int choice2 = choiceBox.drawThreeOptionDialog("v\u00e0o ch\u01a1i ch\u1ee9 ? ", "x\u00e1c \u0111\u1ecbnh ", "h\u1ee7y b\u1ecf ");
            if (choice2 == 1)
            {
                if (GameState.nextScreen == 17)
                {
                    animFrame3 = 0;
                    elapsedFrames = 0;
                }
                // The game is reset before the slot is loaded, so the loaded values are not wiped
                // by the reset.
                resetGame(false);
                SaveStore.loadSlot(currentIndex);
                SoundPlayer.a(false);
                // After a load the game goes to screen 2. Clearing menuState3 and exitRequested
                // makes the next visit open on slot browsing in save mode.
                GameState.nextScreen = 2;
                menuState3 = 0;
                exitRequested = false;
            }
            else if (choice2 == 2)
            {
                menuState3 = 0;
                SoundPlayer.a(false);
            }
            if (isKeyHeld(65536))
            {
                SoundPlayer.a(false);
                menuState3 = 0;
            }
            break;
        }
        case 3: // confirm delete
        {
            int choice3 = choiceBox.drawThreeOptionDialog("x\u00f3a l\u01b0u tr\u0169 ? ", "x\u00e1c \u0111\u1ecbnh ", "h\u1ee7y b\u1ecf ");
            if (choice3 == 1)
            {
                try
                {
                    // Each slot lives in its own record store named storePrefix followed by the
                    // slot index, for example prefix + "1" for slot 1.
                    RecordStore.deleteRecordStore(
                        String.valueOf(SaveStore.storePrefix) + String.valueOf(currentIndex));
                }
                catch (RecordStoreException ex)
                {
                }
                // The slot is marked empty even when the store deletion throws, because the
                // exception is swallowed above.
                SaveStore.slotSaved[currentIndex] = false;
                // active is set after a delete, as it is on the confirm path from state 0.
                active = true;
                SoundPlayer.a(false);
                menuState3 = 0;
            }
            else if (choice3 == 2)
            {
                menuState3 = 0;
                SoundPlayer.a(false);
            }
            if (isKeyHeld(65536))
            {
                SoundPlayer.a(false);
                menuState3 = 0;
            }
            break;
        }
        case 4: // confirm overwrite
        {
            int choice3 = choiceBox.drawThreeOptionDialog("l\u01b0u tr\u1eef \u0111\u00e8 ? ", "x\u00e1c \u0111\u1ecbnh ", "h\u1ee7y b\u1ecf ");
            if (choice3 == 1)
            {
                SoundPlayer.a(false);
                // Overwrite and first save both go through SaveStore.saveSlot for the highlighted
                // slot.
                SaveStore.saveSlot(currentIndex);
                menuState3 = 0;
            }
            else if (choice3 == 2)
            {
                menuState3 = 0;
                SoundPlayer.a(false);
            }
            if (isKeyHeld(65536))
            {
                SoundPlayer.a(false);
                menuState3 = 0;
            }
            break;
        }
        case 5: // load / delete
        {
            int choice4 = choiceBox.drawTwoOptionDialog("t\u1ea3i d\u1eef li\u1ec7u", "x\u00f3a ");
            if (choice4 == 1)
            {
                SoundPlayer.a(false);
                menuState3 = 2; // confirm load
            }
            else if (choice4 == 2)
            {
                SoundPlayer.a(false);
                menuState3 = 3; // confirm delete
            }
            if (isKeyHeld(65536))
            {
                SoundPlayer.a(false);
                menuState3 = 0;
            }
            break;
        }
        case 6: // confirm new game
        {
            int choice5 = choiceBox.drawThreeOptionDialog("b\u1eaft \u0111\u1ea7u tr\u00f2 ch\u01a1i m\u1edbi ? ", "x\u00e1c \u0111\u1ecbnh ", "h\u1ee7y b\u1ecf ");
            if (choice5 == 1)
            {
                menuState3 = 8; // select difficulty
                // The purchase state for the slot is reset as soon as a new game is confirmed,
                // before a difficulty is picked. Backing out of state 8 does not undo it.
                GameMenu.resetPurchase(currentIndex);
            }
            else if (choice5 == 2)
            {
                menuState3 = 0;
                SoundPlayer.a(false);
            }
            if (isKeyHeld(65536))
            {
                SoundPlayer.a(false);
                menuState3 = 0;
            }
            break;
        }
        case 7: // confirm save
        {
            int choice5 = choiceBox.drawThreeOptionDialog("l\u01b0u tr\u0169 ? ", "x\u00e1c \u0111\u1ecbnh ", "h\u1ee7y b\u1ecf ");
            if (choice5 == 1)
            {
                SoundPlayer.a(false);
                SaveStore.saveSlot(currentIndex);
                menuState3 = 0;
            }
            else if (choice5 == 2)
            {
                menuState3 = 0;
                SoundPlayer.a(false);
            }
            if (isKeyHeld(65536))
            {
                SoundPlayer.a(false);
                menuState3 = 0;
            }
            break;
        }
        case 8: // select difficulty
        {
            // The dialog returns 1..3 for a pick, and defaultDifficulty sets which entry starts
            // highlighted. difficultyLevel is always the pick minus one, so it runs from 0 to 2.
            int children = choiceBox.drawOptionDialogWithSelection(
                "\u0111\u1ed9 kh\u00f3 l\u1ef1a ch\u1ecdn ",
                "b\u00ecnh th\u01b0\u1eddng ",
                "\u0111\u1ecba ng\u1ee5c ",
                defaultDifficulty);
            if (children == 1)
            {
                // Picks 1 and 2 store difficulty 0 or 1 for the slot, persist it, and leave
                // through exitToMenu to screen 27.
                difficultyLevel = children - 1;
                SaveStore.difficulties[currentIndex] = 0;
                SaveStore.saveDifficulty();
                resetRefresh();
                exitToMenu();
            }
            else if (children == 2)
            {
                difficultyLevel = children - 1;
                SaveStore.difficulties[currentIndex] = 1;
                SaveStore.saveDifficulty();
                resetRefresh();
                exitToMenu();
            }
            else if (children == 3)
            {
                // Pick 3 sets difficultyLevel to 2 but writes nothing to SaveStore.difficulties.
                // It starts play at once through startGame.
                difficultyLevel = children - 1;
                resetRefresh();
                startGame();
            }
            if (isKeyHeld(65536))
            {
                SoundPlayer.a(false);
                menuState3 = 0;
            }
            break;
        }
        case 9: // difficulty unlock hint
        {
            String pt = "ch\u01a1i xong m\u1ee9c \u0111\u1ed9 b\u00ecnh th\u01b0\u1eddng s\u1ebd m\u1edf ra m\u1ee9c \u0111\u1ed9 \u0111\u1ecba ng\u1ee5c . ";
            DialogBox.drawTitleBar(pt, 176, 40, screenHeight - 40 >> 1);
            // Any of the keys in mask 114720 dismisses the hint and returns to difficulty
            // selection rather than to slot browsing.
            if (isKeyHeld(114720))
            {
                SoundPlayer.a(false);
                menuState3 = 8; // back to difficulty selection
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * Sets refreshPending and clears helpMode.
     */
    private static void resetRefresh()
    {
        refreshPending = true;
        helpMode = 0;
    }

    /**
     * Starts the game (called from difficulty selection).
     */
    private void startGame()
    {
        // Screen 17 restarts its intro counters, so entering play from that screen begins from
        // frame zero.
        if (GameState.nextScreen == 17)
        {
            animFrame3 = 0;
            elapsedFrames = 0;
        }
        SoundPlayer.a(false);
        // resetGame(true) is the new-game reset, while loading a slot uses resetGame(false).
        resetGame(true);
        GameState.nextScreen = 2;
        menuState3 = 0;
        exitRequested = false;
    }

    /**
     * Leaves the save menu for screen 27.
     */
    private void exitToMenu()
    {
        SoundPlayer.a(false);
        GameState.nextScreen = 27;
        menuState3 = 0;
        exitRequested = false;
    }

    /**
     * Switches to screen 25.
     */
    public static void openSaveMenu()
    {
        GameState.nextScreen = 25;
        // The dialog is closed so it does not stay over the save menu on screen 25.
        closeDialog(false);
    }

    /**
     * Draws the in-game options menu and handles its selection.
     */
    private void updateOptionsMenu()
    {
        String[] section;
        (section = new String[]{"m\u1edf ra b\u1ea3o r\u01b0\u01a1ng ", "ti\u1ebfp t\u1ee5c tr\u00f2 ch\u01a1i ", "x\u00e3 h\u1ed9i QQ", "\u00e2m nh\u1ea1c", "tr\u1ee3 gi\u00fap ", "tr\u1edf v\u1ec1 menu ch\u00ednh "})[3] = GameState.soundEnabled ? "\u00e2m nh\u1ea1c \uff1a m\u1edf" : "\u00e2m nh\u1ea1c \uff1a t\u1eaft";
        boolean[] enabled = new boolean[]{true, true, true, true, true, true};

        // Entry 2 shows only while RankingScreen.enabled is set, and entry 0 only during the
        // intro.
        if (!RankingScreen.enabled)
        {
            enabled[2] = false;
        }
        if (!GameState.inIntro)
        {
            enabled[0] = false;
        }

        int count = 0;
        for (int i = 0; i < enabled.length; i++)
        {
            if (enabled[i])
            {
                ++count;
            }
        }

        // The drawn list holds only the enabled entries, in their original order.
        String[] indexMap = new String[count];
        int idx = 0;
        for (int i = 0; i < section.length; i++)
        {
            if (enabled[i])
            {
                indexMap[idx] = section[i];
                ++idx;
            }
        }

        // GameState.difficulty holds the index into the full six-entry list. This converts it to
        // the position in the compacted list by subtracting the disabled entries before it. With
        // entry 0 hidden, full index 3 is drawn as row 2.
        int divisor = GameState.difficulty;
        for (int i = 0; i < GameState.difficulty; i++)
        {
            if (!enabled[i])
            {
                --divisor;
            }
        }

        drawMenuItems(indexMap, divisor);

        if (isUpPressed(true))
        {
            // Moving past a hidden entry keeps stepping with wraparound. The loop always ends
            // because entries 1, 3, 4 and 5 are never disabled.
            if (--GameState.difficulty < 0)
            {
                GameState.difficulty = section.length - 1;
            }
            while (!enabled[GameState.difficulty])
            {
                if (--GameState.difficulty < 0)
                {
                    GameState.difficulty = section.length - 1;
                }
            }
        }

        if (isRightPressed(true))
        {
            if (++GameState.difficulty > section.length - 1)
            {
                GameState.difficulty = 0;
            }
            while (!enabled[GameState.difficulty])
            {
                if (++GameState.difficulty > section.length - 1)
                {
                    GameState.difficulty = 0;
                }
            }
        }

        if (isKeyHeld(49184))
        {
            release();
            // The cases use the full-list index, not the drawn row, so entry numbers keep their
            // meaning when entries are hidden.
            switch (GameState.difficulty)
            {
            case 0:
                GameMenu.setDialogOpen(true);
                // This returns at once after opening the chest, so nothing else runs this frame.
                return;
            case 1:
                release();
                GameState.nextScreen = 7;
                GameState.comboCount = 0;
                closeDialog(false);
                applyBestScore(GameState.bestScore);
                playStageMusic(1);
                return;
            case 2:
                menuController.returnToGame();
                return;
            // Toggling sound keeps the menu open, so the relabelled entry is visible on the next
            // frame.
            case 3:
                GameState.soundEnabled = !GameState.soundEnabled;
                return;
            case 4:
                GameState.nextScreen = 11;
                // menuOption 3 is stored before switching to the help screen at 11.
                this.menuOption = 3;
                return;
            case 5:
                GameState.nextScreen = 23;
                return;
            }
        }
        else if (isKeyHeld(65536))
        {
            release();
            GameState.nextScreen = 7;
            GameState.comboCount = 0;
            closeDialog(false);
            applyBestScore(GameState.bestScore);
            // Back also calls b() on every entry of GameState.animations before resuming at screen
            // 7, which the "continue" entry does not do.
            for (int ii = 0; ii < GameState.animations.length; ii++)
            {
                GameState.animations[ii].b();
            }
            playStageMusic(1);
        }
    }

    // =====================================================================
    //  ITEMS
    // =====================================================================

    /**
     * Reloads the cached item list: totals the item counts into killCount
     * and sorts the item ids ascending.
     */
    public static void loadRecords()
    {
        recordIds = null;
        if (null == null)
        {
            // InventoryData.b(18, 1) gives raw ids. killCount sums l() over each id, and each
            // entry is then replaced by k() of that id, so the cached array holds k-values.
            recordIds = InventoryData.b(18, 1);
            if (recordIds != null)
            {
                for (int i = 0; i < recordIds.length; i++)
                {
                    killCount = 0;
                }
                for (int i = 0; i < recordIds.length; i++)
                {
                    killCount += InventoryData.l(recordIds[i]);
                    recordIds[i] = InventoryData.k(recordIds[i]);
                }
                // Sort ascending by value
                for (int i = 1; i < recordIds.length; i++)
                {
                    for (int j = 0; j < i; j++)
                    {
                        if (recordIds[j] > recordIds[i])
                        {
                            int tmp = recordIds[i];
                            recordIds[i] = recordIds[j];
                            recordIds[j] = tmp;
                        }
                    }
                }
            }
            else
            {
                // With no list, the total is zero so callers never see a stale count.
                killCount = 0;
            }
        }
    }

    /**
     * Attempts to use a healing item.
     *
     * @param full  If true, heal whenever HP is below maximum and report
     *              when it is already full.
     *              If false, only heal when HP is below half.
     */
    private static boolean tryUseLife(boolean full)
    {
        // A player at 0 HP or below never uses an item.
        if (SkillManager.clampHp(0) <= 0)
        {
            return false;
        }
        if (full)
        {
            if (SkillManager.clampHp(0) < SkillManager.getMaxHp(0))
            {
                if (recordIds != null)
                {
                    int healIdx = 0;
                    // This scans for the first cached id whose h() is not 1. Entries with h()
                    // equal to 1 are skipped and start an 8-frame flash, once per flash.
                    for (healIdx = 0; healIdx < recordIds.length; healIdx++)
                    {
                        if (InventoryData.h(recordIds[healIdx]) == 1)
                        {
                            if (flashing == false)
                            {
                                flashing = true;
                                flashCounter = 8;
                            }
                            continue;
                        }
                        break;
                    }
                    // If every entry is skipped, no item is used and the method returns false.
                    if (healIdx == recordIds.length)
                    {
                        return false;
                    }
                    else
                    {
                        // The chosen entry's name goes into a floating text, shown with colour
                        // 65322.
                        String usedLib = "s\u1eed d\u1ee5ng " + ItemCatalog.getName(recordIds[healIdx]);
                        addFloatingText(usedLib, 65322);
                        // The cache is reloaded so the used item is reflected in recordIds and
                        // killCount.
                        loadRecords();
                        // A cooldown of 30 is set and script jump 99 is queued on every successful
                        // use.
                        cooldown = 30;
                        ScriptRunner.queueJump(99, true);
                        return true;
                    }
                }
            }
            else
            {
                // full is always true here, so the "already full" message shows whenever HP is at
                // its maximum.
                if (full)
                {
                    addMessageEntry("sinh m\u1ea1ng \u0111\u00e3 \u0111\u1ea7y ", 1, 9);
                }
            }
            return false;
        }
        // Integer halving sets the threshold: with a maximum of 99, HP must be 48 or less.
        if (SkillManager.clampHp(0) < SkillManager.getMaxHp(0) / 2)
        {
            if (recordIds != null)
            {
                int healIdx = 0;
                for (healIdx = 0; healIdx < recordIds.length; healIdx++)
                {
                    if (InventoryData.h(recordIds[healIdx]) == 1)
                    {
                        if (flashing == false)
                        {
                            flashing = true;
                            flashCounter = 8;
                        }
                        continue;
                    }
                    break;
                }
                if (healIdx == recordIds.length)
                {
                    return false;
                }
                else
                {
                    String usedLib = "s\u1eed d\u1ee5ng " + ItemCatalog.getName(recordIds[healIdx]);
                    addFloatingText(usedLib, 65322);
                    recordIds = null;
                    if (null == null)
                    {
                        loadRecords();
                    }
                    cooldown = 30;
                    ScriptRunner.queueJump(99, true);
                    return true;
                }
            }
        }
        return false;
    }

    // =====================================================================
    //  SCENE TRANSITIONS
    // =====================================================================

    /**
     * Starts an animated curtain transition.
     *
     * @param sceneOn  If true: the curtain closes.
     *                 If false: the curtain opens.
     */
    public static void startTransition(boolean sceneOn)
    {
        // Reversing direction mid-move mirrors the bar height so coverage continues from where it
        // was. With dialogHeight 60 and hitCounter 20 while closing, switching to open sets it to
        // 40, which again draws 20-pixel bars.
        boolean prev = sceneReady;
        sceneReady = sceneOn;
        musicStarted = false;
        if (hitCounter < dialogHeight)
        {
            if (sceneReady)
            {
                if (!prev)
                {
                    hitCounter = dialogHeight - hitCounter;
                }
            }
            else
            {
                if (prev)
                {
                    hitCounter = dialogHeight - hitCounter;
                }
            }
        }
        else
        {
            // A finished transition restarts from zero in the new direction.
            hitCounter = 0;
        }
    }

    /**
     * Renders the curtain transition overlay and advances it.
     */
    private static void drawTransition()
    {
        // The clip and fills extend 20 pixels past each side, so the bars cover the screen edges
        // even when the drawing is offset.
        screenGraphics.setClip(-20, 0, screenWidth + 40, screenHeight);
        screenGraphics.setColor(0);
        if (sceneReady)
        {
            screenGraphics.fillRect(-20, 0, screenWidth + 40, hitCounter);
            screenGraphics.fillRect(-20, screenHeight - hitCounter, screenWidth + 40, hitCounter);
        }
        else
        {
            screenGraphics.fillRect(-20, 0, screenWidth + 20, dialogHeight - hitCounter);
            screenGraphics.fillRect(-20, screenHeight - (dialogHeight - hitCounter), screenWidth + 40, dialogHeight - hitCounter);
        }
        if (!musicStarted)
        {
            // The bars advance 5 pixels per frame and are clamped at dialogHeight. With a height
            // of 60, a full move takes 12 frames.
            hitCounter += 5;
            if (hitCounter > dialogHeight)
            {
                musicStarted = true;
                hitCounter = dialogHeight;
            }
        }
        // SkillManager.render runs over the bars only while a script sound or music flag is set.
        if (ScriptRunner.soundOn || ScriptRunner.musicOn)
        {
            SkillManager.render();
        }
    }

    /**
     * Clears the input state.
     */
    public static void resetInput()
    {
        hintShown = false;
        inputResult = 0;
        // SoundPlayer.a(true) is called here, while the menu paths call it with false.
        SoundPlayer.a(true);
        inputText = null;
    }

    // =====================================================================
    //  BACKGROUND LOADING
    // =====================================================================

    /**
     * Loads "/m_image/ch_bk.png" on first use; always returns true.
     */
    public static boolean loadBackground()
    {
        // The image is loaded once and cached. The method returns true even if loading produced
        // null, and it retries on the next call.
        if (backgroundImage == null)
        {
            backgroundImage = ImageLoader.c("/m_image/ch_bk.png");
        }
        return true;
    }

}
