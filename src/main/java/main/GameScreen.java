package main;

import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import unnamed.Credits;
import unnamed.DrawUtil;
import unnamed.GameFlags;
import unnamed.GameListener;
import unnamed.ImageLoader;
import unnamed.InventoryData;
import unnamed.ItemCatalog;
import unnamed.ItemData;
import unnamed.MusicPlayer;
import unnamed.PanelRenderer;
import unnamed.Pointer;
import unnamed.ShortTables;
import unnamed.SkillManager;
import unnamed.SoundPlayer;
import unnamed.Startup;

/**
 * Main screen: runs the game loop and draws whichever screen is current.
 *
 * Inventory screen canvas; item list, page and row selection are static, so every instance shares
 * them and drawing rewrites shownItems.
 */
public final class GameScreen extends GameState implements GameListener {

    public static boolean[] classUnlocked;
    /** Cached screen width. */
    public static int screenWidth;
    /** Cached screen height. */
    public static int screenHeight;
    private static RankingScreen rankingScreen;
    public static Player player;
    public static EffectManager effectManager;
    public static MusicPlayer musicPlayer;
    public static ScreenLayout layout;
    /** Dialog box used for the save menu prompts. */
    public static DialogBox choiceBox;
    private static Image frameImage;
    static Vector pendingEvents;
    public static Image[] iconImages;
    static Image[] icons;
    private static Image[] backdropImages;
    private static Image splashImage;
    private static Image tempImage;
    private static Image kingSplashImage;
    private static Image actorImage;
    private static Image[] bannerImages;
    static int pendingCount;
    static boolean autoFire;
    static boolean debugName;
    /** Default difficulty for the new-game selector. */
    public static int defaultDifficulty;
    public static int scriptFrames;
    public static int tickCount;
    public static int maxHp;
    public static boolean ready;
    private HeadAnimator dialogBox;
    private boolean sceneStarted = false;
    private int dialogResult;
    private int loadingTip = 0;
    private static int bgIndex;
    private static Vector floatingTexts;
    private static Vector popupItems;
    private static int[][] effectRows;
    private boolean cursorMoved;
    private int[][] cardBounds;
    private int[] cardOrder;
    public static int selectedIndex;
    private boolean animating;
    private int scrollY;
    static int nodeY;
    static int frameTick;
    private int lastSelection;
    private Image[] cardImages;
    private int selectedCount;
    private int quantity;
    // level ranges, stored as pairs
    private static int[] levelRanges;
    private static String[][] levelNames;
    private static String[] chapterNames;
    static int viewX;
    static int viewY;
    static int viewOffsetX;
    static int viewOffsetY;
    static boolean nodeTipShown;
    private static Image[] bgImages;
    private static int nodeTipWidth;
    private static boolean creditsShown;
    private static int[][] messageDurations;
    private static int messageIndex;
    private static int messageX;
    private static int messageY;
    private static int messageOffset;
    private static int messageBaseY;
    private static int bannerHeight;
    private static int scrollPos;
    private static int messageCols;
    public static int[][] boardData;
    static boolean notifyPending;
    static boolean selectionLocked;
    private static String[] messageQueue;
    private boolean categoryActive;
    private boolean secondListVisible;
    private int panelX;
    private boolean confirmFlag;
    private boolean itemSelected;
    private static int holdCount;
    private static int[] effectFrames;
    static int selectionIndex;
    private static int selCol;
    private static int selRow;
    private static int[] amounts;
    private static int[] lastAmounts;
    private int categoryIndex;
    private static String[] unitNames;
    private static String[] rewardTexts;
    private static boolean confirmMode;
    private static int pageIndex;
    private static int category;
    private static int pageSize;
    private boolean blinkDirection;
    private static int itemCount;
    private int animFrame;
    private int panelWidth;
    private int panelHeight;
    private int blinkOffset;
    private boolean dragging;
    private int dragX;
    private int[][] slotBounds;
    private static int[] rewardIds;
    static int cursorX;
    private int boxWidth;
    private int boxHeight;
    private int popupWidth;
    private int dragY;
    private boolean buyPending;
    private int buyIndex;
    private int buyCount;
    private boolean buyOk;
    public static PurchaseDialog purchaseDialog;
    static int stageId;
    static int stageTimer;
    static int stageScore;
    private static int lifeCount;
    private static int slotCount;
    public static int[] slotOrder;
    private static int slotIndex;
    private HeadAnimator headAnimator;
    private int equipIndex;
    private int[] equipSlots;
    private int[][] equipPartImages;
    private int[][] equipPartImages2;
    private Image[] equipImages;
    private int scrollHeight;
    private int rowSpacing;
    private int equipPage;
    public static int currentLevelIdx;
    private boolean exitRequested;
    public static boolean exitPrompted;
    public static boolean bonusActive;
    public static int chapterBarIndex;
    private int frameStamp;
    private static boolean selectionDone;
    private int lastFrameStamp;
    private boolean selectedIsEquip;
    /** Height the transition bars grow to. */
    private static int curtainFullHeight;
    /** Current height of the transition bars. */
    private static int curtainHeight;
    private static boolean showHud;
    private static boolean gameFinished;
    public static boolean loaded;
    public static int dialogState;
    public static boolean autoPlay;
    public static int effectTimer;
    public static boolean levelUpAnim;
    public static boolean systemSettingsVisible;
    public static String inputText;
    public static int inputValue;
    public static boolean bonusReady;
    public static boolean exitConfirmed;
    static boolean counterStarted;
    static int cursorTarget;
    /** Background image loaded from /m_image/ch_bk.png. */
    private static Image backgroundImage;
    private static int sparkleX;
    private static int sparkleY;
    static int counterLevel;
    private static int barWidth;
    private static int barHeight;
    static boolean counterReset;
    // Cooldown timer
    static int cooldown;
    private static Unit statusEntry;
    private static int effectId;
    public static int currentLevel;
    private static int eventId;
    static boolean effectHit;
    private static String tipText;
    private static int tipX;
    private static Image skillImage;
    private static int effectOffsetX;
    private static int effectOffsetY;
    private static int pulseOffset;
    private static int pulseOffset2;
    private static long counterStart;
    public static int counter;
    static int waveIndex;
    static boolean waveStarted;
    static boolean waveCleared;
    private static boolean particlesActive;
    public static boolean bossAppear;
    private static HeadAnimator titleSprite;
    private static HeadAnimator countSprite;
    private static HeadAnimator hundredsSprite;
    private static HeadAnimator tensSprite;
    private static HeadAnimator onesSprite;
    private int lastDrawX;
    private int lastDrawY;
    private int drawIndex;
    private static int particleX;
    private static int particleY;
    private static int particleColor;
    public static int bossLevel;
    private int frameIndex;
    private static int[] digits;
    private static int digitCount;
    static boolean cooldownActive;
    public static int skillEffectPhase;
    private long lastFireTime;
    private long currentTime;
    private static int rewardCount;
    private int selectionX;
    private int selectionY;
    static int bonusTimer;
    static boolean bonusShown;
    static int bonusLevel;
    private static boolean particlesActive2;
    private static boolean creditsShown2;
    private String[] menuLabels;
    private boolean[] menuEnabled;
    private int menuIndex;
    private int menuTop;
    private int menuScroll;
    private int menuTimer;
    private Image logoImage;
    private Image menuBgImage;
    private Image cursorImage;
    private Image[] menuItemImages;
    private Image[] menuIconImages;
    private static int iconWidth;
    private static int iconHeight;
    private static int pulseStep;
    private static String[] helpTexts;
    private HeadAnimator menuSprite;
    private HeadAnimator logoSprite;
    private HeadAnimator cursorSprite;
    private boolean initialized;
    private String speaker;
    private String message;
    private byte layoutMode;
    private static int originX;
    private static int originY;
    private int[][] particles;
    private static boolean shaking;
    private static int shakeOffset;
    public static boolean bossWarning;
    private static byte effectType;
    private static boolean effectVisible;
    public static int effectFrame;
    private static boolean touchActive;
    public static boolean touchEnabled;
    /** Total count of the cached items. */
    public static int healItemCount;
    private static int touchX;
    private static int touchY;
    private static boolean touchMoved;
    private static int touchTimer;
    private static boolean dragActive;
    private static int dragDistance;
    private static boolean longPress;
    private static int pressX;
    private static int pressY;
    static boolean holdActive;
    private static int hoverIndex;
    private static int hoverSpeed;
    public static int scrollDir;
    public static boolean musicEnabled;
    private static byte flashAlpha;
    private static byte fadeLevel;
    private static int textRise;
    private static Image[] animFrames = new Image[5];
    private static Image coverImage;
    /** Current save menu state. */
    static int menuState3;
    public static int unlockedLevel;
    private int failCounter;
    static int menuPage;
    static int selectedColumn;
    static int selectedRow;
    static int scrollRow;
    static boolean hintVisible;
    public static int[][] stageData;
    static boolean closing;
    static int selectedGroup;
    static boolean[] npcUnlocked;
    static int optionIndex;
    static int cursorIndex;
    static int menuFocus;
    public static int[] itemIds;
    private int menuCursor;
    /** Currently highlighted save slot. */
    static int currentIndex;
    public static boolean optionChanged;
    public static boolean promptShown;
    public static int helpMode;
    private int introStep;
    private int loadPercent;
    private byte optionPage;
    public static boolean transitionActive;
    public static int fadeDirection;
    public static boolean scriptPending;
    public static int pendingScript;
    public static boolean tipBoxShown;
    public static boolean hintShown;
    public static int inputResult;
    public static boolean specialScene;
    static int gaugeOffset;
    private static int gaugeWidth;
    private static int gaugeHeight;
    static boolean gaugeActive;
    static int gaugeSteps;
    public static boolean headVisible;
    private int bannerTimer;
    private int bannerWidth;
    private int stageBannerHeight;
    public static int offsetX;
    private int animFrame2;
    private Image previewImage;
    public static boolean beamActive;
    private static byte beamPhase;
    private static int beamRadius;
    private static int beamLength;
    private static int beamRise;
    private static boolean pulseDown;
    public static boolean grabActive;
    private static int phaseTimer;
    private static boolean glowDown;
    private static boolean shakeDown;
    private static int ringPulse;
    private static boolean ringPulseUp;
    private static int ringRadius;
    private static int targetRingRadius;
    static boolean grabHit;
    private static int targetIndex;
    private static byte flashWidth;
    private static byte levelUpStep;
    private Image[] images;
    private static boolean eventPending;
    public static int sceneCounter;
    public static boolean sceneLocked;
    private int loadState;
    private int tipIndex = 0;
    static int areaIndex;
    private static Image[] loadingImages;
    static int potionCount;
    private boolean firstFrame;
    private static boolean hudDirty;
    private static boolean mapDirty;
    public static boolean hudVisible;
    static int dialogStep;
    public static boolean eventRunning;
    private static HeadAnimator heroAnimator;
    private static HeadAnimator allyAnimator;
    private static HeadAnimator enemyAnimator;
    private static HeadAnimator npcAnimator;
    private static HeadAnimator bossAnimator;
    private int introDelay;
    private int introFrame;
    private static int selectedSlot;
    static int nodeX;
    static boolean lockedNoticeShown;
    public static boolean statusFlag;
    static int coinCount;
    private Image[] extraImages;
    private int blinkTimer;
    static int nodeStage;
    static int nodeState;
    private static boolean scrolling;
    private static String[] messages2;
    static boolean dialogOpen;
    static int flashTimer;
    private static int shopTextScrollY;
    private static boolean showTooltip;
    static boolean[] enabledFlags;
    private static int[] equipList;
    private int[] itemIndexes;
    static int menuOffsetY;
    private static int shopSlot;
    private static int listScroll;
    // 0 = choosing amounts, 1 = not-enough-money dialog, 2 = purchase confirmed
    private static int shopState;
  private int[][] items;
  private int state2;
  private int cursorOffset;
  private int timer;
  static int x;
  static int y;
    private static int[] shownItems;
    static int skillActiveFrame;
    private boolean isPlayerTurn;
    private static int cursorPage;
    private static int currentPage;
    private static int shopTabIndex;
    private int eState;
    private int shopGridCols;
    private int shopGridRows;
    private int iconAnimFrame;
    private boolean iconAnimDir;
    private static int[] currentIronItems;
    private static int descScrollY;
    private int nWidth;
    private int hHeight;
    private boolean descMeasured;
    private int borderY;
    private int borderX;
    static int selectedSkillRow;
    private int skillFrameCount;
    public static Unit actor;
    static int cursorY;
    private int listWidth;
    private int menuHeight;
    private static int listScrollPos;
    private int shownWidth;
    private int shownHeight;
    private int popupHeight;
    private boolean popupMeasured;
    private int listCursor;
    private int shownRowHeight;
    private boolean confirmed;
    static int listTop;
    private static int visibleCount;
    public static int[] comboIds = {0, 1, 2, 3, 4};
    private static int unlockState;
    private static int listMargin;
    public static boolean active;
    private Image buttonImage;
    private Image buttonSelectedImage;
    private Image[] spriteSetA;
    private Image[] menuIcons;
    // Image ids of the pause-menu steps, by the role each page reads at that index (see loadImages).
    private int[][] uiIdsA = {{0, 27, 26, 2}, {0, 1, 28, 7, 17, 5, 14, 6, 2},
            {0, 13, 24, 14, 18, 7, 16, -1, 15, 12, 11, 25, 10, -1, 5, 14, 6, -1, 2, 1}, {0, 1, 13, 7, -1, 12, 5, 14, 6, 2},
            {0, 1, 34, 33, 7, 35, 5, -1, 6, 30, 31, 32, 2}, {0, 1, 13, 24, 14, 18, 7, 16, 15, 12, 11, 25, 10, -1, 5, 14, 6, 36, 2, 37},
            {0, 1, 7, 5, 6, 2, 28, 29}};
    private int[][] uiIdsB = {{}, {}, {}, {}, {}, {}, {}};
    private Player subMenu;
    /** Current difficulty level index. */
    public static int difficultyLevel;
    /** Cached item ids, sorted ascending. */
    private static int[] recordIds;
    public static boolean refreshPending;
    /** True while the transition bars close in, false while they open. */
    private static boolean curtainClosing;
    /** Whether the transition bars have finished moving. */
    private static boolean curtainDone;
    public static boolean pauseRequested;
    public static int dialogPhase;
    static int flashCounter;
    static boolean flashing;
    // ========== State flags ==========
    private static boolean inputActive;
    public static boolean menuActive;
    private static int panelLeft;
    private static int panelRight;
    static boolean flashActive;
    private static int statusTimer;
    static int statusId;
    private static int statusBlink;
    static boolean statusVisible;
    private static String statusText;
    private static int menuWidth;
    private static int sparkleDx;
    private static int sparkleDy;
    private static boolean digitsChanged;
    private static HeadAnimator spriteA;
    private static HeadAnimator spriteD;
    private static int effectPhase;
    private int animTick;
    static boolean manualMode;
    private static boolean hintToggle;
    private static boolean dialogShown;
    static int currentSlot;
    // ---- floating messages ----
    private static int[][] itemTable;
    private static String[] risingMessages;
    private static int lastMessageSlot;
    private static int eventTimer;
    private static String[] eventLines;// dialogue lines of the current event
    private static int eventType;
    private int exitStep;
    private Image exitBackground;
    private static final int LAYOUT_LEFT = 0;
    private static final int LAYOUT_BOTTOM = 2;
    private static final int LAYOUT_TOP = 3;
    private HeadAnimator primarySprite;
    private HeadAnimator secondarySprite;
    public static boolean effectActive;
    private static boolean effectFlag;
    private static int spacing;

    /**
     * Frames a story trigger waits (ScriptRunner op 7 sets it, op 6 fires once scriptFrames has
     * reached it).
     */
    public static int waitFrames;
    /**
     * Set by script op 55: true when the op's value is 0.
     */
    public static boolean gameOver2;
    /**
     * Player's key-consumed flag; Player.update clears it at the end of a normal update.
     */
    public static boolean keyConsumed;
    /**
     * Entity slot of the hero, the anchor of the grab skill. The hero is always entities[0], so
     * this stays 0.
     */
    private static int heroIndex;

    static {
        // Only the first of the three classes starts out unlocked.
        classUnlocked = new boolean[3];
        classUnlocked[0] = true;
        // The logical screen size used for layout is 640 by 360.
        screenWidth = 640;
        screenHeight = 360;
        pendingEvents = new Vector();
        iconImages = new Image[3];
        icons = new Image[1];
        backdropImages = new Image[5];
        autoFire = false;
        debugName = false;
        defaultDifficulty = 0;
        scriptFrames = 0;
        tickCount = 0;
        maxHp = 0;
        ready = false;
        scrollOffset = 0;
        bgIndex = 0;
        floatingTexts = new Vector(1, 1);
        popupItems = new Vector(1, 1);
        selectedIndex = 0;
        // Level ranges kept as pairs of start and end values; pair k sits at indices 2k and 2k+1,
        // so there are 40 pairs. For example, pair 2 is 44 to 46.
        levelRanges = new int[] {
                0, 1, 1, 2, 44, 46, 6, 7, 42, 43,
                23, 26, 22, 23, 10, 12, 12, 13, 7, 8,
                52, 54, 7, 8, 26, 28, 33, 36, 36, 38,
                38, 40, 38, 40, 41, 42, 46, 48, 30, 32,
                5, 6, 20, 22, 16, 20, 55, 57, 13, 15,
                28, 30, 48, 50, 99, 99, 62, 63, 65, 66,
                68, 70, 58, 60, 60, 61, 2, 3, 3, 4,
                4, 5, 72, 74, 75, 80, 0, 1, 0, 1 };
        // Each row holds the display names for one chapter's sub-levels, and the row length is the
        // number of sub-levels in that chapter. The first row has a single entry.
        levelNames = new String[][] { { "b\u1ea3n \u0111\u1ed3 " },
                { "lang v\u01b0\u01a1ng s\u01a1n ", "lang v\u01b0\u01a1ng s\u01a1n ", "lang v\u01b0\u01a1ng s\u01a1n ",
                        "lang v\u01b0\u01a1ng s\u01a1n " },
                { "lang v\u01b0\u01a1ng ph\u00eda sau n\u00fai s\u01a1n ",
                        "lang v\u01b0\u01a1ng ph\u00eda sau n\u00fai s\u01a1n ",
                        "lang v\u01b0\u01a1ng ph\u00eda sau n\u00fai s\u01a1n ",
                        "lang v\u01b0\u01a1ng ph\u00eda sau n\u00fai s\u01a1n " },
                { "phong c\u00f9ng \u0111\u1ea1o quan ", "phong c\u00f9ng \u0111\u1ea1o quan ",
                        "phong c\u00f9ng \u0111\u1ea1o quan ", "phong c\u00f9ng \u0111\u1ea1o quan ",
                        "phong c\u00f9ng \u0111\u1ea1o quan " },
                { "ph\u00e1i Nga Mi ", "ph\u00e1i Nga Mi ", "ph\u00e1i Nga Mi ", "ph\u00e1i Nga Mi ",
                        "ph\u00e1i Nga Mi ", "ph\u00e1i Nga Mi " },
                { "Kim v\u01b0\u01a1ng ph\u1ee7 ", "Kim v\u01b0\u01a1ng ph\u1ee7 ", "Kim v\u01b0\u01a1ng ph\u1ee7 ",
                        "Kim v\u01b0\u01a1ng ph\u1ee7 ", "Kim v\u01b0\u01a1ng ph\u1ee7 " },
                { "tr\u01b0\u1eddng h\u1ecdc m\u1ed9t ", "tr\u01b0\u1eddng h\u1ecdc hai " },
                { "\u0111\u1ea1i h\u1ed9i v\u00f5 l\u00e2m ", "\u0111\u1ea1i h\u1ed9i v\u00f5 l\u00e2m ",
                        "\u0111\u1ea1i h\u1ed9i v\u00f5 l\u00e2m ", "\u0111\u1ea1i h\u1ed9i v\u00f5 l\u00e2m ",
                        "\u0111\u1ea1i h\u1ed9i v\u00f5 l\u00e2m " } };
        // Chapter titles in order. There are six titles against eight rows of sub-level names.
        chapterNames = new String[] { "nam Thi\u1ebfu L\u00e2m - tu\u1ec7 thi\u1ec7n t\u1ef1 b\u00ean ngo\u00e0i ",
                "ch\u01b0\u01a1ng th\u1ee9 nh\u1ea5t \uff1a lang v\u01b0\u01a1ng ",
                "ch\u01b0\u01a1ng th\u1ee9 hai \uff1a n\u1eefa d\u00f2 lang v\u01b0\u01a1ng s\u01a1n ",
                "ch\u01b0\u01a1ng th\u1ee9 ba \uff1a th\u00e2n th\u1ebf ",
                "ch\u01b0\u01a1ng th\u1ee9 t\u01b0 \uff1a Nga Mi quy\u1ebft chi\u1ebfn ",
                "ch\u01b0\u01a1ng th\u1ee9 n\u0103m \uff1a Kim v\u01b0\u01a1ng gia " };
        viewX = 0;
        viewY = 0;
        viewOffsetX = 0;
        viewOffsetY = 0;
        nodeTipShown = false;
        nodeTipWidth = 30;
        creditsShown = false;
        messageIndex = 0;
        messageX = 0;
        messageY = 0;
        messageOffset = 0;
        messageBaseY = 0;
        bannerHeight = 0;
        scrollPos = 0;
        messageCols = 2;
        notifyPending = false;
        selectionLocked = false;
        messageQueue = new String[10];
        holdCount = 0;
        effectFrames = null;
        selectionIndex = 0;
        selCol = 0;
        selRow = 0;
        amounts = new int[3];
        lastAmounts = new int[3];
        unitNames = new String[] { "kim ch\u1ebf thu\u1ed1c ", "ng\u1ecdc th\u1eadt t\u00e1n ",
                "h\u1eafc ng\u1ecdc \u0111o\u1ea1n t\u1ee5c cao" };
        rewardTexts = new String[6];
        confirmMode = false;
        pageIndex = 0;
        category = 0;
        pageSize = 0;
        itemCount = 0;
        // Eight rows of eight values. Within each row the index-4 slot is always 2, and the
        // index-1 slot steps through 0, 1, 2, 3 and then repeats.
        effectFrames = new int[] {
                0, 0, 0, 0, 2, 0, 0, 0,
                0, 1, 0, 0, 2, 0, 0, 0,
                0, 2, 0, 0, 2, 0, 0, 0,
                0, 3, 0, 0, 2, 0, 0, 0,
                0, 0, 0, 0, 2, 0, 0, 0,
                0, 1, 0, 0, 2, 0, 0, 0,
                0, 2, 0, 0, 2, 0, 0, 0,
                0, 3, 0, 0, 2, 0, 0, 0 };
        enabledFlags = new boolean[3];
        cursorX = 0;
        stageTimer = 0;
        stageScore = 0;
        lifeCount = 3;
        slotCount = 5;
        // Starts as the identity order across the five slots given by slotCount.
        slotOrder = new int[] { 0, 1, 2, 3, 4 };
        slotIndex = 0;
        currentLevelIdx = 0;
        exitPrompted = false;
        bonusActive = false;
        chapterBarIndex = 0;
        curtainFullHeight = 60;
        curtainHeight = 0;
        showHud = true;
        gameFinished = false;
        loaded = false;
        dialogState = 0;
        autoPlay = false;
        effectTimer = 0;
        levelUpAnim = false;
        systemSettingsVisible = false;
        inputValue = 0;
        bonusReady = false;
        exitConfirmed = false;
        counterStarted = false;
        // -1 means no cursor target is set.
        cursorTarget = -1;
        // Starts at a negative x, so the sparkle begins off screen to the left.
        sparkleX = -100;
        sparkleY = 140;
        counterLevel = 0;
        barWidth = 80;
        barHeight = 10;
        counterReset = false;
        cooldown = 0;
        effectId = 0;
        currentLevel = 0;
        eventId = 0;
        effectHit = false;
        tipText = "";
        tipX = 360;
        effectOffsetX = 0;
        effectOffsetY = 0;
        pulseOffset = 0;
        pulseOffset2 = 0;
        waveIndex = 0;
        waveStarted = false;
        waveCleared = false;
        particlesActive = false;
        bossAppear = false;
        particleX = 0;
        particleY = 0;
        particleColor = 0;
        bossLevel = 0;
        digits = null;
        digitCount = 0;
        cooldownActive = false;
        skillEffectPhase = 0;
        itemTable = new int[10][3];
        risingMessages = new String[10];
        bonusTimer = 0;
        bonusShown = false;
        bonusLevel = 0;
        particlesActive2 = false;
        creditsShown2 = false;
        originX = 120;
        originY = 160;
        shaking = false;
        shakeOffset = 0;
        bossWarning = false;
        effectType = 0;
        effectVisible = false;
        effectFrame = 0;
        iconWidth = 32;
        pulseStep = 1;
        iconHeight = 20;
        touchActive = false;
        touchEnabled = false;
        healItemCount = 0;
        touchX = 0;
        touchY = 0;
        touchMoved = false;
        touchTimer = 0;
        dragActive = false;
        dragDistance = 0;
        longPress = false;
        pressX = 0;
        pressY = 0;
        holdActive = false;
        hoverIndex = -1;
        hoverSpeed = 2;
        scrollDir = 0;
        musicEnabled = true;
        flashAlpha = 50;
        fadeLevel = 0;
        textRise = 0;
        String[] tabTitles = { "t\u00e0ng b\u1ea3o c\u00e1c ", "k\u1ef9 n\u0103ng ", "trang b\u1ecb ", "tr\u1ee3 gi\u00fap ",
                "h\u1ec7 th\u1ed1ng " };
        int[] tabWidths = { 240, 240, 240, 240, 240 };
    }

    /**
     * Moves the cursor off screen to the left and stops sound playback. The argument is not used.
     */
    public static void lockInput(int n) {
        cursorX = -50;
        SoundPlayer.playCursorByState(false);
    }

    /**
     * Each step of i moves the scroll by 20 pixels; for example, i = 3 gives an offset of 60.
     */
    public static void setScrollOffset(int i) {
        scrollOffset = i * 20;
    }

    /**
     * Builds the shared game objects and stores them in static fields, so creating a second
     * GameScreen replaces the instances every other class sees through these fields. It also
     * resets the player and starts the looping menu music.
     */
    public GameScreen() {
        byte[] levelSteps = { 1, 2, 3, 5, 5, 6, 7, 8 };
        cursorMoved = false;
        cardBounds = null;
        cardOrder = new int[] { 0, 1, 2 };
        animating = false;
        scrollY = 0;
        lastSelection = 0;
        selectedCount = 0;
        quantity = 1;
        categoryActive = false;
        secondListVisible = false;
        confirmFlag = false;
        itemSelected = false;
        categoryIndex = 0;
        blinkDirection = false;
        animFrame = 0;
        panelWidth = 0;
        panelHeight = 0;
        blinkOffset = 0;
        dragging = false;
        dragX = 0;
        boxWidth = 0;
        boxHeight = 0;
        popupWidth = 0;
        dragY = 0;
        buyPending = false;
        buyIndex = 0;
        buyCount = 0;
        buyOk = true;
        equipIndex = 0;
        // One row of part indices per equipment group, seven rows in all; equipPartImages2 below
        // has the same seven rows, and only its second row is non-empty.
        equipPartImages = new int[][] { { 2, 3, 4, 27 }, { 0, 6, 9, 11, 19, 20, 21, 22, 27 },
                { 0, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 27, 6 },
                { 0, 6, 7, 11, 14, 15, 20, 21, 22, 27 }, { 0, 6, 3, 4, 11, 13, 20, 21, 22, 24, 25, 26, 27 },
                { 0, 6, 7, 8, 9, 10, 11, 12, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 27, 30 },
                { 0, 6, 11, 20, 22, 27, 28, 29 } };
        equipPartImages2 = new int[][] { {}, { 0, 11 }, {}, {}, {}, {}, {} };
        scrollHeight = 0;
        rowSpacing = 0;
        equipPage = 0;
        exitRequested = false;
        frameStamp = 0;
        lastDrawX = 0;
        lastDrawY = 0;
        drawIndex = 0;
        frameIndex = 0;
        lastFireTime = 0L;
        currentTime = 0L;
        selectionX = 0;
        selectionY = 0;
        menuLabels = new String[] { "b\u1eaft \u0111\u1ea7u tr\u00f2 ch\u01a1i ", "nhi\u1ec1u h\u01a1n tr\u00f2 ch\u01a1i ",
                "thi\u1ebft l\u1eadp ", "tr\u1ee3 gi\u00fap ", "tr\u00f2 ch\u01a1i li\u00ean quan t\u1edbi ",
                "x\u00e3 h\u1ed9i QQ", "b\u1ea3ng danh s\u00e1ch ", "QQ trong tr\u00f2 ch\u01a1i t\u00e2m ",
                "tinh ph\u1ea9m tr\u00f2 ch\u01a1i", "tho\u00e1t ra" };
        menuEnabled = new boolean[] { true, true, true, true, true, true, true, true, true, true };
        menuIndex = 0;
        menuTop = 0;
        menuScroll = 0;
        menuTimer = 0;
        initialized = false;
        layoutMode = 0;
        // 21 particle records, each holding 7 ints.
        particles = new int[][] { new int[7], new int[7], new int[7], new int[7], new int[7], new int[7], new int[7],
                new int[7], new int[7], new int[7], new int[7], new int[7], new int[7], new int[7], new int[7],
                new int[7], new int[7], new int[7], new int[7], new int[7], new int[7] };
        rankingScreen = new RankingScreen();
        player = new Player();
        purchaseDialog = new PurchaseDialog();
        musicPlayer = new MusicPlayer();
        layout = new ScreenLayout();
        choiceBox = new DialogBox();
        // All shared managers are created before Player.reset() and before the music starts, so
        // those calls can rely on the static fields already being set.
        effectManager = new EffectManager();
        player.reset();
        musicPlayer.play("menu.mid", true, 1);
    }

    /**
     * Loads the in-game UI images and the map for the given level, then makes sure every animation
     * referenced by the tile data is loaded.
     */
    public static void loadGameImages(int level) {
        // Each soul image is loaded only if its slot is still empty, so images kept from an
        // earlier load are reused.
        for (int i = 0; i < Pointer.soulImages.length; i++) {
            if (Pointer.soulImages[i] == null) {
                Pointer.soulImages[i] = ImageLoader.loadImage((new StringBuffer("/UI/soul")).append(i).append(".png").toString());
            }
        }
        // A fresh 14-slot array is allocated on every call, so the null check below always passes
        // and all banner images are reloaded each time.
        bannerImages = new Image[14];
        for (int i = 0; i < bannerImages.length; i++) {
            if (bannerImages[i] == null) {
                bannerImages[i] = ImageLoader.loadImage((new StringBuffer("/UI/GameUI/ui")).append(i).append(".png").toString());
            }
        }
        // Unlike the other images here, this one is reloaded on every call without a null check.
        frameImage = ImageLoader.loadImage("/UI/moneynum.png");
        if (actorImage == null) {
            actorImage = ImageLoader.loadImage("/m_s_image/Actor5.png");
        }
        if (iconImages[0] == null) {
            iconImages[0] = ImageLoader.loadImage("/UI/hitnum1.png");
        }
        if (iconImages[1] == null) {
            iconImages[1] = ImageLoader.loadImage("/UI/hitnum2.png");
        }
        if (iconImages[2] == null) {
            iconImages[2] = ImageLoader.loadImage("/UI/hitnum3.png");
        }
        if (icons[0] == null) {
            icons[0] = ImageLoader.loadImage("/UI/hitkuang.png");
        }
        if (skillImage == null) {
            skillImage = ImageLoader.loadImage("/UI/GameUI/skill.png");
        }
        // The map images are chosen by the first stage reward value divided by 100; for example, a
        // value of 305 selects "/m_image/m3_1.png" and "/m_image/m3_2.png". The third image is
        // requested only when GameState.currentStage is above 100, otherwise null is passed.
        GameFlags.loadMap("/m_image/m" + (ShortTables.getStageRewards(level)[0] / 100) + "_1.png", "/m_image/m" + (ShortTables.getStageRewards(level)[0] / 100) + "_2.png", GameState.currentStage > 100 ? "/m_image/m" + (ShortTables.getStageRewards(level)[0] / 100) + "_bk.png" : null, true);

        // Runs after the map is loaded so the animations used by the current tiles have their
        // frames before the scene draws.
        refreshSprites();
    }

    private static void refreshSprites() {
        // Walks actorRecords in strides of GameState.recordSize, so only the first entry of each record
        // is read as an animation index; the array length is expected to be a multiple of that
        // stride.
        for (int i = 0; i < GameState.actorRecords.length; i += GameState.recordSize) {
            // Loads an animation only when its frames are null, so repeated calls leave already
            // loaded animations untouched.
            if (GameState.animations[GameState.actorRecords[i]].frames == null) {
                GameState.animations[GameState.actorRecords[i]].load();
            }
        }
    }

    /**
     * Drops the in-game images so they can be garbage collected. When b is false every animation
     * in GameState.animations is released; when b is true they are kept and only the ScreenLayout
     * cache is cleared. The default animation and the map are released in both cases.
     */
    public static void releaseAll(boolean b) {
        frameImage = null;
        // Setting the array to null means the next loadGameImages call must rebuild it; code that
        // draws banners between these calls would meet a null array.
        bannerImages = null;
        // The icon and backdrop arrays are emptied in place rather than replaced, because other
        // code keeps using the same array objects and iconImages is public.
        for (int i = 0; i < iconImages.length; i++) {
            iconImages[i] = null;
        }

        for (int i = 0; i < backdropImages.length; i++) {
            backdropImages[i] = null;
        }
        backdropImages[1] = null;

        actorImage = null;

        if (!b) {
            for (int i = 0; i < GameState.animations.length; i++) {
                GameState.animations[i].release();
            }
        } else {
            ScreenLayout.clearCache();
        }
        GameState.defaultAnimation.release();
        GameFlags.releaseMap();
        // Asks for a collection right away so the memory from the released images is reclaimed
        // before the next load.
        System.gc();
    }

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
            // While hostPaused is set, the frame is counted and the clock ticks, but the 80 ms
            // wait is skipped, so such frames run as fast as the thread is scheduled.
            if (hostPaused) {
                continue;
            }
            // keep each frame at least 80 ms long
            long elapsed;
            do {
                Thread.yield();
            } while ((elapsed = System.currentTimeMillis() - startTime) < 80L && elapsed >= 0L);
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
            // While paused, only the pause notice is drawn. Any held key clears pointerX, and
            // the held-key mask keysHeld is always reset, so a key press seen here is not passed on to the game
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
                if (keysHeld != 0) {
                    pointerX = 0;
                }

                keysHeld = 0;
                screenGraphics = null;
                return;
            }

            // While the purchase dialog or the ranking screen is up, nothing is drawn and key
            // state is cleared as in the pause branch, so input meant for that overlay does not
            // reach the screen underneath.
            if (PurchaseDialog.updatePurchase() || rankingScreen.runUploadFlow()) {
                if (keysHeld != 0) {
                    pointerX = 0;
                }

                keysHeld = 0;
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
                            // until one of the two keysPressed bits is set. Step 1 plays the logo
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
                                        if ((keysPressed & 0x8000) != 0) {
                                            musicPlayer.play("gjlogo/gj", false, 1);
                                            soundEnabled = true;
                                            view.introStep = 1;
                                        } else if ((keysPressed & 65536) != 0) {
                                            soundEnabled = false;
                                            view.introStep = 1;
                                        }
                                    }
                                    break;
                                case 1:
                                    if (Intro.drawLogoAnimation()) {
                                        view.introStep = 2;
                                    }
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
                    DrawUtil.setClip(screenGraphics, 0, 0, screenWidth, screenHeight);
                    break;
                case 2:
                    // A pending script is started and the frame returns at once. This skips
                    // DrawUtil.endFrame and leaves screenGraphics set until the next call.
                    if (scriptPending) {
                        scriptPending = false;
                        ScriptRunner.playSound(pendingScript);
                        return;
                    }
                    view.updateLoadState();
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
                    DrawUtil.drawRegionTransformed(screenGraphics, animFrames[4], screenWidth / 2 + (animFrames[3].getWidth() >> 1) + view.animFrame2 / 3 % 3, screenHeight - 25 + (26 - GameListener.FONT_HEIGHT >> 1) - 45 + 10, 0, 0, 12, 17, 1, 20);
                    ++view.animFrame2;
                    view.animFrame2 %= 12;
                    DrawUtil.setClip(screenGraphics, 0, 0, screenWidth, screenHeight);
                    // selectionX and selectionY are moved here but are not read anywhere in this
                    // method; the highlighted entry is chosen by difficulty.
                    if (isUpPressed(false)) {
                        --view.selectionY;
                    } else if (isDownPressed(false)) {
                        ++view.selectionY;
                    } else if (isLeftPressed(false)) {
                        --view.selectionX;
                    } else if (isRightPressed(false)) {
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
                                for (int slot = 0; slot < SaveStore.slotSaved.length; slot++) {
                                    SaveStore.loadSlotStats(slot);
                                }
                                view.exitRequested = true;
                                nextScreen = 18;
                                break;
                            case 2:
                                requestExit = true;
                                rankingScreen.returnToGame();
                                break;
                            case 3:
                                rankingScreen.openUploadPage();
                                break;
                            case 4:
                                GameMenu.setDialogOpen(true);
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
                                SoundPlayer.playCursorByState(false);
                                nextScreen = 86;
                                break;
                            case 10:
                                switch (connectionMode) {
                                    case 0:
                                    case 2:
                                    case 3:
                                        purchaseDialog.loadImages();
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
                            SaveStore.loadConfig();
                            SaveStore.loadDifficulty();
                            SaveStore.loadOccupationFlags();
                            break;
                        case 50:
                            // Only slots that are still null are loaded. The file names start at
                            // 1, so slot 0 loads attflash1.png.
                            for (int frame = 0; frame < backdropImages.length; ++frame) {
                                if (backdropImages[frame] == null) {
                                    backdropImages[frame] = ImageLoader.loadImage(new StringBuffer("/UI/attflash").append(frame + 1).append(".png").toString());
                                }
                            }
                            break;
                        case 80:
                            ScriptRunner.loadStageData(currentStage);
                            GameFlags.init();
                            break;
                        case 90:
                            GameTexts.loadTexts();
                            break;
                        // At 100, loadPercent is reset to 0 before the main menu opens, so
                        // entering this screen again loads from the start.
                        case 100:
                            view.loadPercent = 0;
                            comboCount = 1;
                            view.initGame();
                            break screens;
                        default:
                            break;
                    }

                    drawSplash();
                    DrawUtil.setClip(screenGraphics, 0, 0, screenWidth, screenHeight);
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
                    if (stageCleared) {
                        // The next level is unlocked only when the level just played is the
                        // highest one unlocked, so replaying an earlier level never unlocks
                        // anything.
                        if (currentLevel == unlockedLevel) {
                            ++unlockedLevel;
                            SaveStore.saveSlot(currentIndex);
                        }

                        view.initGame();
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
                    if (hintShown) {
                        GameFlags.drawMap(cameraX, cameraY, screenGraphics);
                        layout.draw();
                        // drawThreeOptionDialog returns 0 while no answer has been given. Its answer is kept in
                        // inputResult for the script to read after the box closes.
                        if ((inputResult = choiceBox.drawThreeOptionDialog(inputText, "c\u00f3", "kh\u00f4ng ")) != 0) {
                            hintShown = false;
                        }
                        break;
                    }
                    if (transitionActive) {
                        // fadeDirection 0 and 1 run the fade in opposite directions. When a fade
                        // finishes, the script is moved on by one step. Any other fadeDirection leaves
                        // transitionActive set forever.
                        switch (fadeDirection) {
                            case 0:
                                if (DrawUtil.drawFade(screenGraphics, true, 2, 1)) {
                                    transitionActive = false;
                                    ScriptRunner.runScript();
                                }
                                break;
                            case 1:
                                if (DrawUtil.drawFade(screenGraphics, false, 0, 1)) {
                                    transitionActive = false;
                                    ScriptRunner.runScript();
                                }
                                break;
                            default:
                                break;
                        }

                        drawTransition();
                        if (bonusActive) {
                            choiceBox.drawShakeFrame();
                            choiceBox.drawFlash();
                            choiceBox.drawBorderFade();
                            // selectedItem of -1 means no entity is highlighted during the fade.
                            if (selectedItem != -1) {
                                entities[selectedItem].drawAt(cameraX, cameraY);
                            }
                        }
                        break;
                    }
                    if (eventActive) {
                        GameFlags.drawMap(cameraX, cameraY, screenGraphics);
                        layout.draw();
                        DrawUtil.drawOverlay(screenGraphics);
                        drawTransition();
                        view.drawDialog();
                        break;
                    }
                    if (tipBoxShown) {
                        GameFlags.drawMap(cameraX, cameraY, screenGraphics);
                        layout.draw();
                        DrawUtil.drawOverlay(screenGraphics);
                        drawTransition();
                        if (SoundPlayer.drawMessageBox(screenGraphics, " ", 5, screenHeight / 2 - 64, screenWidth - 10, 128, 0, 16777215)) {
                            tipBoxShown = false;
                            // the box of script op 20 ends its row, as op 30's message does
                            if (storyRunning) {
                                levelData[currentLevelIdx][7] = 99;
                            }
                        }
                        break;
                    }
                    if (closing) {
                        if (specialScene) {
                            view.renderScroll();
                        } else {
                            GameFlags.drawMap(cameraX, cameraY, screenGraphics);
                        }

                        layout.draw();
                        DrawUtil.drawOverlay(screenGraphics);
                        drawTransition();
                        showMessages();
                        break;
                    }
                    if (view.categoryActive) {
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
                    if (notifyPending) {
                        // the chosen skill is not unlocked yet
                        screenGraphics.setClip(0, 0, screenWidth, screenHeight);
                        int dialogY = screenHeight - 60 >> 1;
                        DrawUtil.drawGradientBox(screenGraphics, 0, dialogY, screenWidth, 60, 1778207, 14416364);
                        DrawUtil.drawGradientBox(screenGraphics, 4, dialogY + 4, screenWidth - 8, 52, 14416364, 7581604);
                        String lockedText = "k\u1ef9 n\u0103ng kh\u00f4ng m\u1edf ra , xin m\u1eddi \u1edf menu m\u1edf ra n\u00e0y k\u1ef9 n\u0103ng . ";
                        SoundPlayer.drawOutlinedText(screenGraphics, lockedText, screenWidth - DrawUtil.stringWidth(lockedText) >> 1, dialogY + 4 + 5, 15597476, 6362880, 0);
                        SoundPlayer.drawSoftKeysAt(screenGraphics, "x\u00e1c nh\u1eadn ", "tr\u1edf v\u1ec1 ", 7, dialogY + 4 + 60 - 8 - GameListener.FONT_HEIGHT, 1 + screenWidth - 8 - DrawUtil.stringWidth("tr\u1edf v\u1ec1 "), dialogY + 4 + 60 - 8 - GameListener.FONT_HEIGHT);
                        if (isKeyHeld(32768)) {
                            // Each skill number maps to a menu state and to a focus and cursor
                            // position in that menu. Skill numbers that are not listed do nothing.
                            // In stages 601 and 602 the menu state is left unchanged, but the
                            // focus is still moved.
                            switch (cursorX) {
                                case 0:
                                    if (SaveStore.ready) {
                                        if (currentStage != 601 && currentStage != 602) {
                                            GameMenu.setState(7);
                                        }

                                        menuFocus = 0;
                                        listTop = 0;
                                    }
                                    break;
                                case 1:
                                    if (SaveStore.ready) {
                                        if (currentStage != 601 && currentStage != 602) {
                                            GameMenu.setState(8);
                                        }

                                        menuFocus = 1;
                                        listTop = 0;
                                    }
                                    break;
                                case 3:
                                    if (SaveStore.ready) {
                                        if (currentStage != 601 && currentStage != 602) {
                                            GameMenu.setState(9);
                                        }

                                        menuFocus = 2;
                                        listTop = 0;
                                    }
                                    break;
                                case 7:
                                    if (SaveStore.ready) {
                                        if (currentStage != 601 && currentStage != 602) {
                                            GameMenu.setState(10);
                                        }

                                        menuFocus = 2;
                                        listTop = 1;
                                    }
                                    break;
                                case 9:
                                    if (SaveStore.ready) {
                                        if (currentStage != 601 && currentStage != 602) {
                                            GameMenu.setState(11);
                                        }

                                        menuFocus = 2;
                                        listTop = 2;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else if (isKeyHeld(65536)) {
                            notifyPending = false;
                            cursorX = -1;
                        }
                        break;
                    }

                    // Normal play updates skills, the script and the layout before anything is
                    // drawn, so the map and sprites show this frame's positions.
                    ++scriptFrames;
                    SkillManager.tickEffects();
                    ScriptRunner.runScript();
                    layout.update(true);
                    GameFlags.drawMap(cameraX, cameraY, screenGraphics);
                    choiceBox.drawShakeFrame();
                    choiceBox.drawFlash();
                    choiceBox.drawBorderFade();
                    Pointer.draw(screenGraphics);
                    // The script update above may have changed nextScreen; if so, the rest of the
                    // game drawing is skipped for this frame.
                    if (nextScreen == 7) {
                        if (specialScene) {
                            view.renderScroll();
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
                                        int[] step = PanelRenderer.stepToward(entities[heroIndex].posX, entities[heroIndex].getPosition(), target.posX, target.getPosition(), 25600);
                                        int targetX = (target.posX >> 8) - cameraX;
                                        int targetY = (target.getY() >> 8) - cameraY;
                                        target.posX += step[0];
                                        target.posY += step[1];
                                        drawAnimatedBands(targetX - 15, targetY, handX + 30, handY, handX, handY);
                                        if (grabHit) {
                                            ++skillEffectPhase;
                                            grabHit = false;
                                            targetRingRadius = 80;
                                            DialogBox.advanceScroll(30, 2);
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

                            ScriptRunner.stepScript();
                            SkillManager.render();
                            effectManager.updateEffects();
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
                                screenGraphics.drawString("th\u0103ng c\u1ea5p ", (hero.posX >> 8) - cameraX, (hero.getY() >> 8) - cameraY - 9 - 33 - textRise, 17);
                                textRise += 10;
                                if ((flashWidth -= 10) <= 0) {
                                    ++levelUpStep;
                                    flashWidth = 50;
                                }
                            } else {
                                screenGraphics.setColor(255, 0, 0);
                                screenGraphics.drawString("th\u0103ng c\u1ea5p ", (hero.posX >> 8) - cameraX, (hero.getY() >> 8) - cameraY - 9 - 33 - textRise, 17);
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
                        updatePopupTexts();
                        updateEffectRows();
                        DrawUtil.drawOverlay(screenGraphics);
                        effectManager.updateEffects();
                        drawCounterDigits(screenWidth, 120);
                        // stage name banner shown when a stage starts
                        if (!storyRunning && view.bannerTimer > 0) {
                            // currentStage holds the stage as chapter * 100 + stage number, starting
                            // at 1. For example, 203 is shown as "2-3" and uses levelNames[2][2].
                            String stageName = levelNames[currentStage / 100][currentStage % 100 - 1];
                            String stageNumber = new StringBuffer(String.valueOf(currentStage / 100)).append("-").append(currentStage % 100).toString();
                            int targetWidth = 30 + (DrawUtil.stringWidth(stageName) > DrawUtil.stringWidth(stageNumber) ? DrawUtil.stringWidth(stageName) : DrawUtil.stringWidth(stageNumber));
                            if (view.bannerWidth < targetWidth) {
                                view.bannerWidth += 6;
                                if (view.bannerWidth > targetWidth) {
                                    view.bannerWidth = targetWidth;
                                }
                            } else if (view.stageBannerHeight < GameListener.FONT_HEIGHT + 1) {
                                view.stageBannerHeight += 2;
                                if (view.stageBannerHeight > GameListener.FONT_HEIGHT + 1) {
                                    view.stageBannerHeight = GameListener.FONT_HEIGHT + 1;
                                }
                            } else {
                                --view.bannerTimer;
                            }

                            screenGraphics.setClip(0, (screenHeight >> 1) - view.stageBannerHeight, screenWidth, view.stageBannerHeight);
                            screenGraphics.setColor(16777215);
                            screenGraphics.drawString(stageName, screenWidth / 2, (screenHeight >> 1) + GameListener.FONT_HEIGHT - view.stageBannerHeight, 33);
                            screenGraphics.setClip(screenWidth / 2 - view.bannerWidth / 2, screenHeight >> 1, view.bannerWidth, 2);
                            screenGraphics.setColor(16711680);
                            screenGraphics.fillRect(screenWidth / 2 - view.bannerWidth / 2, screenHeight >> 1, view.bannerWidth, 1);
                            // The stage number line is drawn only when currentStage is above 100.
                            if (currentStage > 100) {
                                screenGraphics.setClip(0, screenHeight >> 1, screenWidth, view.stageBannerHeight);
                                screenGraphics.setColor(16777215);
                                screenGraphics.drawString(stageNumber, screenWidth / 2, (screenHeight >> 1) - GameListener.FONT_HEIGHT + view.stageBannerHeight, 17);
                            }
                        }

                        // the chapter bar of script op 61, driven here as on the world map
                        updateMessageBar(chapterBarIndex);
                        drawMessageBanner(0, cameraY >= ScreenLayout.scrollLimitY ? 25 : screenHeight - 50);
                        drawTransition();
                        view.updateDigits();
                        updateFloatingTexts();
                        drawMessages();
                        if (headVisible) {
                            // The head animator is created the first time it is needed and reused
                            // after that.
                            if (view.dialogBox == null) {
                                view.dialogBox = new HeadAnimator();
                                view.dialogBox.startAnimation(24, 0);
                            }

                            HeadAnimator head = view.dialogBox;
                            head.animData.draw(screenWidth, screenHeight / 3, head.mirror[0], head.mirror[1], head.frameIndex);
                            head.advanceFrame(false);
                        }

                        view.drawHud();
                        ScriptRunner.stepScript();
                        SkillManager.render();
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
                            DrawUtil.setClip(screenGraphics, 0, 0, screenWidth, screenHeight);
                            // Both answers go on to loading, screen 6, and reset introStep, so the
                            // loading screen's shared introStep starts from 0.
                            if ((keysPressed & 0x8000) != 0) {
                                nextScreen = 6;
                                playStageMusic(5);
                                soundEnabled = true;
                                view.introStep = 0;
                            } else if ((keysPressed & 65536) != 0) {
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
                    loadMenuImages();
                    break;
                case 11:
                    // Back returns to the main menu, or to pause page 6 if the options were opened
                    // during play.
                    if ((keysPressed & 65536) != 0) {
                        if (!view.firstFrame) {
                            nextScreen = 5;
                        } else {
                            comboCount = 0;
                            view.loadImages(6);
                            nextScreen = 17;
                        }
                        SoundPlayer.playCursorByState(false);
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
                        SoundPlayer.drawScrollText(screenGraphics, GameTexts.storyText, screenWidth / 2, 39, screenHeight, null, null);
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
                    switch (menuPage) {
                        case 1: {
                            String[] tabs = {"mua ", "b\u00e1n ra "};
                            view.drawShopTabs(view.menuCursor, 2);
                            view.confirmFlag = false;
                            // While a trade is being confirmed, the tab keys are ignored, but
                            // drawInventoryMenu still runs. confirmFlag is true only on the frame the
                            // trade begins.
                            if (!view.itemSelected) {
                                if (isKeyHeld(65536)) {
                                    nextScreen = 7;
                                    view.closeShop();
                                    view.menuCursor = 0;
                                    view.lastSelection = 0;
                                    menuPage = 0;
                                    SoundPlayer.playCursorByState(false);
                                    releaseAll(false);
                                    loadGameImages(currentStage);
                                } else if (isKeyHeld(49184)) {
                                    view.itemSelected = true;
                                    view.confirmFlag = true;
                                } else if (isKeyHeld(4112)) {
                                    view.menuCursor--;
                                    if (view.menuCursor < 0) {
                                        view.menuCursor = tabs.length - 1;
                                    }
                                    view.animFrame2 = 0;
                                    view.lastSelection = view.menuCursor;
                                } else if (isKeyHeld(8256)) {
                                    view.menuCursor++;
                                    if (view.menuCursor > tabs.length - 1) {
                                        view.menuCursor = 0;
                                    }
                                    view.animFrame2 = 0;
                                    view.lastSelection = view.menuCursor;
                                }
                            }
                            view.drawInventoryMenu();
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
                                view.menuCursor = 0;
                                SoundPlayer.playCursorByState(false);
                                releaseAll(false);
                                loadGameImages(currentStage);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 16:
                    DrawUtil.clear(screenGraphics, 0);
                    if (SoundPlayer.drawMessage(screenGraphics)) {
                        // returnScreen holds the screen to return to after the message. The value 5 is
                        // sent through initGame so the menu is set up properly.
                        if (returnScreen == 5) {
                            view.initGame();
                        } else {
                            nextScreen = returnScreen;
                        }
                    } else if (isKeyHeld(65536)) {
                        SoundPlayer.skipMessage();
                    }
                    break;
                case 17:
                    GameFlags.drawMap(cameraX, cameraY, screenGraphics);
                    layout.draw();
                    switch (menuPage) {
                        case 0:
                            view.updateMenu();
                            break;
                        case 1:
                            view.drawItemShop();
                            break;
                        case 2:
                            view.drawItemList();
                            break;
                        case 3:
                            view.drawPanel();
                            break;
                        case 4:
                            view.drawPotionShop();
                            break;
                        case 5:
                            view.drawEquipmentPage();
                            break;
                        case 6:
                            view.drawOptionsMenu();
                            break;
                        default:
                            break;
                    }
                    break;
                case 18:
                    view.renderSaveMenu();
                    break;
                case 19:
                    view.renderScreen();
                    break;
                case 21:
                    drawAbout();
                    break;
                case 22:
                    view.updateExitDialog();
                    break;
                case 23:
                    DrawUtil.clear(screenGraphics, 0);
                    DrawUtil.setClip(screenGraphics, 0, 0, screenWidth, screenHeight);
                    SoundPlayer.drawOutlinedText(screenGraphics, "x\u00e1c nh\u1eadn tr\u1edf v\u1ec1 menu ch\u00ednh? ", -1, screenHeight >> 1, 16777215, 0, 0);
                    SoundPlayer.drawSoftKeys(screenGraphics, "c\u00f3", "kh\u00f4ng ");
                    // Both answers drop previewImage and request garbage collection before
                    // leaving.
                    if (isKeyHeld(32768)) {
                        view.initGame();
                        view.previewImage = null;
                        System.gc();
                    } else if (isKeyHeld(65536)) {
                        comboCount = 0;
                        view.loadImages(6);
                        nextScreen = 17;
                        view.previewImage = null;
                        System.gc();
                    }
                    break;
                case 24:
                    rankingScreen.drawRanking();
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
                    view.drawHud();
                    SoundPlayer.drawSoftKeys(screenGraphics, "tho\u00e1t ra ", "ti\u1ebfp t\u1ee5c tr\u00f2 ch\u01a1i ");
                    // Continuing reloads the saved slot when there is one. Otherwise it starts
                    // fresh with the hero's HP and MP at their maximum. Both paths go to screen 2.
                    if (isKeyHeld(65536)) {
                        view.failCounter = 0;
                        if (SaveStore.loadSlotStats(currentIndex)) {
                            view.resetGame(false);
                            SaveStore.loadSlot(currentIndex);
                            nextScreen = 2;
                        } else {
                            view.resetGame(true);
                            SkillManager.setHp(0, SkillManager.getMaxHp(0));
                            SkillManager.setMp(0, SkillManager.getMaxMp(0));
                            nextScreen = 2;
                        }
                    } else if (isKeyHeld(32768)) {
                        view.initGame();
                    }
                    break;
                }
                case 26:
                    view.drawHelpPrompt();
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

                    releaseSplash();
                    view.clearImages();
                    view.loadImages(0);
                    nextScreen = 17;
                    view.menuCursor = 4;
                    break;
                }
                case 29:
                    view.paintSkillScreen();
                    break;
                case 30:
                    view.startGame();
                    break;
                case 86:
                    purchaseDialog.drawDownloadPanel();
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

    // Steps through level loading, one state per frame.
    private void updateLoadState() {
        // Loading is spread over frames so each frame draws and the transition can animate; state
        // 7 is never used, so state 6 goes straight to 8.
        if (this.loadState == 0) {
            DrawUtil.startTransitionOut();
            // The cache is cleared while the screen fades out, before any new stage data is loaded
            // in state 4.
            ShortTables.clear();
            this.loadState = 1;
        } else if (this.loadState == 1) {
            // Waits for the fade out to finish so nothing is reset while it is still on screen.
            if (DrawUtil.isTransitionDone(1)) {
                this.loadState = 2;
            }
        } else if (this.loadState == 2) {
            loadRecords();
            SaveStore.busy = false;
            GameMenu.setDialogOpen(false);
            for (int itemIndex = 0; itemIndex < itemTable.length; itemIndex++) {
                itemTable[itemIndex][0] = 0;
            }
            for (int statIndex = 0; statIndex < risingMessages.length; statIndex++) {
                risingMessages[statIndex] = null;
            }
            effectRows = null;
            ScreenLayout.clearLayout();
            ScreenLayout.resetLayout();
            clearStatus();
            introDelay = 30;
            introStep = 0;
            introFrame = 0;
            selectedSlot = -1;
            firstFrame = true;
            transitionActive = false;
            GameFlags.active = false;
            eventPending = false;
            setDigits(-1, -1);
            SoundPlayer.playCursorByState(false);
            DialogBox.advanceScroll(0, 0);
            sceneCounter = 0;
            ScreenLayout.resetCamera();
            sceneLocked = false;
            heroAnimator = null;
            allyAnimator = null;
            enemyAnimator = null;
            npcAnimator = null;
            bossAnimator = null;
            headAnimator = null;
            eventRunning = false;
            touchActive = false;
            SkillManager.resetBattle();
            SkillManager.clearSelection();
            this.loadState = 3;
        } else if (this.loadState == 3) {
            DrawUtil.clear(screenGraphics, 0);
            if (!GameScreen.loaded) {
                // Centers the 90-pixel tip panel in the screen height less 45 pixels kept for the
                // loading line at the bottom; for example height 320 gives (320 - 135) / 2 = 92.
                int tipBoxY = screenHeight - 45 - 90 >> 1;
                DrawUtil.drawGradientBox(screenGraphics, 0, tipBoxY, screenWidth, 90, 1778207, 14416364);
                DrawUtil.drawGradientBox(screenGraphics, 1, tipBoxY + 1, screenWidth - 2, 88, 14416364, 7581604);
                SoundPlayer.drawOutlinedText(screenGraphics, "mẹo nhỏ ： ", -1, tipBoxY + 5, 15597476, 6362880, 20);
                // The wrap width is the number of characters that fit across the screen, less one.
                String[] lines = SoundPlayer.createTextBox(GameTexts.getTips()[this.tipIndex], screenWidth / GameListener.CHAR_WIDTH - 1);
                for (int line = 0; line < lines.length; line++) {
                    SoundPlayer.drawOutlinedText(screenGraphics, lines[line], -1, tipBoxY + 25 + (line * 20), 15259487, 4600143, 20);
                }
                SoundPlayer.drawOutlinedText(screenGraphics, "đang tải ...... ", -1, screenHeight - 20, 16777215, 0, 20);
                this.tipIndex++;
                // Wraps the tip index so the tips cycle in order across loads.
                this.tipIndex %= GameTexts.getTips().length;
            }
            // The tip screen is drawn in a frame of its own, so it shows while the heavy loading
            // in state 4 runs in the next frame.
            this.loadState = 4;
        } else if (this.loadState == 4) {
            ItemData.load();
            releaseAll(true);
            ScriptRunner.loadStageData(GameState.currentStage);
            ScriptRunner.loadChapter(GameState.currentStage);
            loadGameImages(GameState.currentStage);
            layout.reload();
            fadeDirection = 0;
            mapDirty = true;
            hudDirty = true;
            // A pending save slot restores the saved position, limits and zone after the stage has
            // loaded, then the slot is cleared so later loads start fresh.
            if (SaveStore.currentSlot != -1) {
                SaveStore.loadActor(SaveStore.currentSlot);
                ScreenLayout.shownX = ScreenLayout.layoutX;
                ScreenLayout.shownY = ScreenLayout.layoutY;
                ScreenLayout.shownW = ScreenLayout.layoutW;
                ScreenLayout.shownH = ScreenLayout.layoutH;
                ScreenLayout.shownFlag = ScreenLayout.layoutFlag;
                SaveStore.currentSlot = -1;
            }
            this.loadState = 5;
        } else if (this.loadState == 5) {
            // A quick load skips the stage script and the tip screen.
            if (!GameScreen.loaded) {
                ScriptRunner.loadScript(GameState.currentStage, true);
                ScriptRunner.doneIds = null;
                ScriptRunner.runScript();
            }
            clearMessages();
            this.loadState = 6;
        } else if (this.loadState == 6) {
            // While this flag is set the state stays at 6 and the dialog is drawn every frame.
            if (GameState.eventActive) {
                drawDialog();
            } else {
                DrawUtil.startTransitionIn();
                this.loadState = 8;
            }
        } else if (this.loadState == 8) {
            GameFlags.drawMap(GameState.cameraX, GameState.cameraY, screenGraphics);
            layout.update(false);
            // Stages of 100 and above go into play with music; lower ones load menu images instead
            // and loading starts over at state 0.
            if (GameState.currentStage >= 100) {
                drawHud();
            }
            if (DrawUtil.isTransitionDone(1)) {
                this.loadState = 9;
            }
        } else if (this.loadState == 9) {
            this.loadState = 0;
            if (GameState.currentStage < 100) {
                loadMenuImages();
            } else {
                loadingImages = null;
                playStageMusic(0);
                GameState.nextScreen = 7;
            }
        }
    }

    private static void playStageMusic(int level) {
        if (GameState.soundEnabled) {
            switch (level) {
                case 0:
                    musicPlayer.play(GameTexts.musicFiles[0], true, 1);
                    return;
                case 1:
                    // The hundreds digit of the stage picks the track, for example 350 gives 3.
                    if (GameState.currentStage / 100 == 2 || GameState.currentStage / 100 == 8) {
                        musicPlayer.play(GameTexts.musicFiles[1], true, 1);
                        return;
                    } else if (GameState.currentStage / 100 == 3) {
                        musicPlayer.play(GameTexts.musicFiles[3], true, 1);
                        return;
                    } else {
                        musicPlayer.play(GameTexts.musicFiles[2], true, 1);
                        return;
                    }
                case 2:
                    musicPlayer.play(GameTexts.musicFiles[4], true, 1);
                    return;
                case 3:
                    musicPlayer.play(GameTexts.musicFiles[5], false, 1);
                    return;
                case 4:
                    musicPlayer.play(GameTexts.musicFiles[6], false, 1);
                    return;
                case 5:
                    musicPlayer.play(GameTexts.musicFiles[1], true, 1);
                    return;
                case 6:
                    musicPlayer.play(GameTexts.musicFiles[2], true, 1);
                    return;
                default:
                    return;
            }
        }
        // Music stops when sound is off, whatever the requested level.
        musicPlayer.stop();
    }

    public static void pauseGame() {
        // No pause while a pointer is down, a message box is showing, screen 24 is active or exit
        // was requested.
        if (!Pointer.pressed && !MessageBox.showing && GameState.nextScreen != 24 && !GameState.requestExit) {
            musicPlayer.stop();
            GameState.paused = true;
            GameState.hostPaused = true;
        }
    }

    public static void resetPlayState() {
        clearKeyState(0);
        InputState.allowLeft = true;
        InputState.allowRight = true;
        InputState.allowUp = true;
        InputState.allowDown = true;
        InputState.allowFire = true;
        GameState.hostPaused = false;
    }

    public static void clearKeyState(int type) {
        GameState.tickCounter = 0;
        GameState.keysHeld = 0;
        GameState.keysPressed = 0;
        GameState.pointerX = 0;
    }

    // Maps a key code to its input bit mask; the first key after a pause only resumes the game.
    public static int keyToMask(int keyCode) {
        // The key that ends a pause is swallowed by returning 0 and only restarts the current
        // track.
        if (GameState.paused) {
            GameState.paused = false;
            if (GameState.soundEnabled) {
                musicPlayer.play(musicPlayer.currentTrack, musicPlayer.looping, 1);
            }
            return 0;
        }
        // Each d-pad or soft key maps to the bit of a digit key, plus a high bit of its own for
        // the direction keys, for example -1 gives 1024 | 4, so a direction key and its digit key
        // satisfy the same test.
        switch (keyCode) {
            case -22:
                return 0x10000;
            case -21:
                return 0x8000;
            case -7:
                return 0x10000;
            case -6:
                return 0x8000;
            case -5:
                return 0x4020;
            case -4:
                return 8256;
            case -3:
                return 4112;
            case -2:
                return 2304;
            case -1:
                return 1028;
            case 48:
                return 1;
            case 49:
                return 2;
            case 50:
                return 4;
            case 51:
                return 8;
            case 52:
                return 16;
            case 53:
                return 32;
            case 54:
                return 64;
            case 55:
                return 128;
            case 56:
                return 256;
            case 57:
                return 512;
            case 35:
                return 524288;
            case 42:
                return 262144;
            default:
                return 0;
        }
    }

    public static boolean isKeyHeld(int mask) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        return (GameState.keysPressed & mask) != 0;
    }

    static boolean isLeftPressed(boolean allow) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        // The argument picks which input field is tested; mask 16416 is 16384 | 32, the bits that
        // keycode -5 and the digit 5 set.
        return (!GameState.eventActive && !GameState.dirtyFlag && !isKeyBlocked(allow ? GameState.keysPressed : GameState.keysHeld)) && ((allow ? GameState.keysPressed : GameState.keysHeld) & 16416) != 0;
    }

    static boolean isRightPressed(boolean allow) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        return (!GameState.eventActive && !GameState.dirtyFlag && !isKeyBlocked(allow ? GameState.keysPressed : GameState.keysHeld)) && ((allow ? GameState.keysPressed : GameState.keysHeld) & 2304) != 0;
    }

    static boolean isUpPressed(boolean allow) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        return (!GameState.eventActive && !GameState.dirtyFlag && !isKeyBlocked(allow ? GameState.keysPressed : GameState.keysHeld)) && ((allow ? GameState.keysPressed : GameState.keysHeld) & 1028) != 0;
    }

    static boolean isDownPressed(boolean allow) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        return (!GameState.eventActive && !GameState.dirtyFlag && !isKeyBlocked(allow ? GameState.keysPressed : GameState.keysHeld)) && ((allow ? GameState.keysPressed : GameState.keysHeld) & 4112) != 0;
    }

    static boolean isFirePressed(boolean allow) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        return (!GameState.eventActive && !GameState.dirtyFlag && !isKeyBlocked(allow ? GameState.keysPressed : GameState.keysHeld)) && ((allow ? GameState.keysPressed : GameState.keysHeld) & 8256) != 0;
    }

    static boolean isSoftLeftPressed(boolean allow) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        return (!GameState.eventActive && !GameState.dirtyFlag && !isKeyBlocked(GameState.keysPressed)) && (GameState.keysPressed & 2) != 0;
    }

    static boolean isSoftRightPressed(boolean allow) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        return (!GameState.eventActive && !GameState.dirtyFlag && !isKeyBlocked(GameState.keysPressed)) && (GameState.keysPressed & 8) != 0;
    }

    static boolean isOkPressed(boolean allow) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        return (!GameState.eventActive && !GameState.dirtyFlag && !isKeyBlocked(GameState.keysPressed)) && (GameState.keysPressed & 0x80) != 0;
    }

    static boolean isCancelPressed(boolean allow) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        return (!GameState.eventActive && !GameState.dirtyFlag && !isKeyBlocked(GameState.keysPressed)) && (GameState.keysPressed & 512) != 0;
    }

    static boolean isNumberPressed(boolean allow) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        return (!GameState.eventActive && !GameState.dirtyFlag && !isKeyBlocked(GameState.keysPressed)) && (GameState.keysPressed & 1) != 0;
    }

    static boolean isStarPressed(boolean allow) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        return (!GameState.eventActive && !GameState.dirtyFlag && !isKeyBlocked(GameState.keysPressed)) && (GameState.keysPressed & 262144) != 0;
    }

    static boolean isHashPressed(boolean allow) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        return (!GameState.eventActive && !GameState.dirtyFlag && !isKeyBlocked(GameState.keysPressed)) && (GameState.keysPressed & 524288) != 0;
    }

    private static boolean isKeyBlocked(int mask) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        // Both paths return false, so no key is ever blocked here.
        return false;
    }

    private static boolean isInputLocked() {
        // Input stays locked while the entity at ScriptRunner.selectedIndex exists but is not
        // active; -1 means none.
        return ScriptRunner.selectedIndex != -1 && !GameState.entities[ScriptRunner.selectedIndex].active;
    }

    public static void addFloatingText(String text, int color) {
        FloatingText item = new FloatingText(cMIDlet.instance, text, color);
        floatingTexts.addElement(item);
    }

    private static int getFloatingTextY(int index) {
        return ((FloatingText) floatingTexts.elementAt(index)).offsetY;
    }

    private static void setFloatingTextY(int index, int y) {
        ((FloatingText) floatingTexts.elementAt(index)).offsetY = y;
    }

    private static int getFloatingTextAge(int index) {
        return ((FloatingText) floatingTexts.elementAt(index)).age;
    }

    private static void updateFloatingTexts() {
        DrawUtil.setClip(screenGraphics, 0, 0, screenWidth, screenHeight);
        int count = floatingTexts.size();
        if (count > 0) {
            Unit player = GameState.entities[0];
            for (int i = 0; i < count; i++) {
                // Every text is drawn above the player, 30 pixels higher plus its own rising
                // offset, and so it follows the player on screen.
                SoundPlayer.drawOutlinedText(screenGraphics, ((FloatingText) floatingTexts.elementAt(i)).text, (player.getFixedX() >> 8) - GameState.cameraX, (player.getY() >> 8) - GameState.cameraY + getFloatingTextY(i) - 30, ((FloatingText) floatingTexts.elementAt(i)).color, 0, 33);
                switch (((FloatingText) floatingTexts.elementAt(i)).phase) {
                    case 0:
                        if (getFloatingTextY(i) > -15) {
                            setFloatingTextY(i, getFloatingTextY(i) - 5);
                        } else {
                            ((FloatingText) floatingTexts.elementAt(i)).phase = 1;
                        }
                        break;
                    case 1:
                        // In phase 1 each older text keeps rising until it sits 25 pixels above
                        // the next newer one, so the stack never overlaps; the newest stops at
                        // -15.
                        if (getFloatingTextY(i) > -15 - ((count - 1 - i) * 25)) {
                            setFloatingTextY(i, getFloatingTextY(i) - 5);
                        }
                        ((FloatingText) floatingTexts.elementAt(i)).age++;
                        // A text is removed after it has spent about 6 frames in phase 1; the
                        // index steps back and the count is read again so the shifted text is not
                        // skipped.
                        if (getFloatingTextAge(i) > 5) {
                            floatingTexts.removeElementAt(i);
                            i--;
                            count = floatingTexts.size();
                            break;
                        } else {
                            break;
                        }
                }
            }
        }
    }

    public static void addPopupText(int value, int x, int y, int param1, int param2, int param3, int param4) {
        PopupItem item = new PopupItem(cMIDlet.instance, value, x, y, param1, param2, param3, param4);
        popupItems.addElement(item);
    }

    private static void setPopupTextY(int index, int y) {
        ((PopupItem) popupItems.elementAt(index)).y = y;
    }

    private static int getPopupX(int index) {
        return ((PopupItem) popupItems.elementAt(index)).x;
    }

    private static int getPopupY(int index) {
        return ((PopupItem) popupItems.elementAt(index)).y;
    }

    private static int getPopupItemId(int index) {
        return ((PopupItem) popupItems.elementAt(index)).itemId;
    }

    private static int getPopupCount(int index) {
        return ((PopupItem) popupItems.elementAt(index)).count;
    }

    private static int getPopupQuality(int index) {
        return ((PopupItem) popupItems.elementAt(index)).quality;
    }

    private static void setPopupPhase(int index, int value) {
        ((PopupItem) popupItems.elementAt(index)).phase = value;
    }

    private static void setPopupTimer(int index, int value) {
        ((PopupItem) popupItems.elementAt(index)).timer = value;
    }

    private static int getPopupTimer(int index) {
        return ((PopupItem) popupItems.elementAt(index)).timer;
    }

    // Rises, waits, then flies to the top-left corner where the item is added to the inventory.
    private static void updatePopupTexts() {
        screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        // The size is read on every pass because arrived items are removed inside the loop.
        for (int i = 0; i < popupItems.size(); i++) {
            String text = "";
            // The count suffix is shown only when more than one is granted.
            if (getPopupCount(i) > 1) {
                text = "X" + getPopupCount(i);
            }
            SoundPlayer.drawOutlinedText(screenGraphics, ItemCatalog.getName(getPopupItemId(i)) + text, getPopupX(i), getPopupY(i), ItemCatalog.getColor(getPopupQuality(i)), 0, 33);
            switch (((PopupItem) popupItems.elementAt(i)).phase) {
                case 0:
                    setPopupTextY(i, getPopupY(i) - 10);
                    // Phase 0 rises 10 pixels a frame until y passes the value stored in the timer
                    // field, then that field is reset and reused as the wait counter.
                    if (getPopupY(i) < getPopupTimer(i)) {
                        setPopupPhase(i, 1);
                        setPopupTimer(i, 0);
                        break;
                    } else {
                        break;
                    }
                case 1:
                    setPopupTimer(i, getPopupTimer(i) + 1);
                    // The item waits about 10 frames before it starts flying.
                    if (getPopupTimer(i) > 10) {
                        setPopupPhase(i, 2);
                        break;
                    } else {
                        break;
                    }
                case 2:
                    if (getPopupX(i) > 20) {
                        ((PopupItem) popupItems.elementAt(i)).x -= 10;
                    }
                    if (getPopupY(i) > 30) {
                        setPopupTextY(i, getPopupY(i) - 10);
                        break;
                    } else {
                        break;
                    }
            }
            // The item is granted and removed as soon as it is at or left of x 20 and at or above
            // y 30, whatever its phase.
            if (getPopupX(i) <= 20 && getPopupY(i) <= 30) {
                InventoryData.addItem(getPopupItemId(i), ((PopupItem) popupItems.elementAt(i)).level, 0, getPopupCount(i), getPopupQuality(i), ((PopupItem) popupItems.elementAt(i)).bonusId);
                // A potion picked up counts at once for the HUD and the potion keys.
                loadRecords();
                popupItems.removeElementAt(i);
                // Steps back so the item that shifted into this slot is not skipped; when the
                // first item is removed the rest wait until the next frame.
                i--;
                if (i < 0) {
                    return;
                }
            }
        }
    }

    // Row layout: type, amount, x, y, phase, target y or wait counter.
    public static void addEffectRow(int type, int param, int x, int y) {
        if (effectRows == null) {
            // The first row creates the array; an empty list is kept as null rather than a
            // zero-length array, and removeEffectRow turns a one-row list back into null.
            effectRows = new int[1][6];
            effectRows[0][0] = type;
            effectRows[0][1] = param;
            effectRows[0][2] = x;
            effectRows[0][3] = y;
            effectRows[0][4] = 0;
            // Column 5 starts as the target height, 20 pixels above the spawn point, for example y
            // 200 rises to 180; once the row stops rising the same column is reused as the wait
            // counter.
            effectRows[0][5] = y - 20;
            return;
        }
        // The array grows by one row per call and the old row arrays are shared, not copied, so
        // earlier rows keep their contents.
        int[][] effects = new int[effectRows.length + 1][6];
        for (int i = 0; i < effectRows.length; i++) {
            effects[i] = effectRows[i];
        }
        effects[effectRows.length][0] = type;
        effects[effectRows.length][1] = param;
        effects[effectRows.length][2] = x;
        effects[effectRows.length][3] = y;
        effects[effectRows.length][4] = 0;
        effects[effectRows.length][5] = y - 20;
        effectRows = effects;
    }

    private static void removeEffectRow(int index) {
        // Removing the last remaining row sets the list to null, which updateEffectRows treats as
        // empty.
        if (effectRows.length <= 1) {
            effectRows = null;
            return;
        }
        // Each slot is then filled with an existing six-column row from the old array, so the
        // short row size given here is never what the later loops index.
        int[][] effects = new int[effectRows.length - 1][4];
        for (int i = 0; i < index; i++) {
            effects[i] = effectRows[i];
        }
        for (int i2 = index; i2 < effects.length; i2++) {
            effects[i2] = effectRows[i2 + 1];
        }
        effectRows = effects;
    }

    private void updateEffectRows() {
        if (effectRows != null) {
            screenGraphics.setClip(0, 0, screenWidth, screenHeight);
            // Types 0, 1 and 2 share the same rise, wait and fly motion and differ only in what
            // they grant on arrival; any other type is never moved or removed.
            for (int i = 0; i < effectRows.length; i++) {
                switch (effectRows[i][0]) {
                    case 0:
                        switch (effectRows[i][4]) {
                            case 0:
                                effectRows[i][3] -= 10;
                                if (effectRows[i][3] < effectRows[i][5]) {
                                    effectRows[i][4] = 1;
                                    effectRows[i][5] = 0;
                                    break;
                                } else {
                                    break;
                                }
                            case 1:
                                effectRows[i][5]++;
                                if (effectRows[i][5] > 10) {
                                    effectRows[i][4] = 2;
                                    break;
                                } else {
                                    // Removing a row shifts the later rows down one place, so the
                                    // index steps back to revisit the row that moved into this
                                    // slot; when the first row is removed the method stops for
                                    // this frame and the rest move on the next frame.
                                    break;
                                }
                            case 2:
                                // The row moves left 10 pixels per frame only while x is past a
                                // point just right of half the Timer width plus 6, for example
                                // width 40 gives 23 + 5 + 1 = 29.
                                if (effectRows[i][2] > (((GameListener.CHAR_WIDTH + 6) / 2) + 5) + 1) {
                                    effectRows[i][2] -= 10;
                                }
                                if (effectRows[i][3] > 31) {
                                    effectRows[i][3] -= 10;
                                    break;
                                } else {
                                    break;
                                }
                        }
                        // A row counts as arrived once x is at most 40 and y at most 80, which can
                        // happen before the motion phases end, because it is checked after every
                        // step.
                        if (effectRows[i][2] <= 40 && effectRows[i][3] <= 80) {
                            // Gold is scaled by the multiplier plus one, so a multiplier of 0
                            // grants the plain amount and 1 grants double.
                            InventoryData.addGold((GameMenu.goldMultiplier + 1) * effectRows[i][1]);
                            removeEffectRow(i);
                            i--;
                            if (i < 0) {
                                return;
                            }
                        }
                        break;
                    case 1:
                        switch (effectRows[i][4]) {
                            case 0:
                                effectRows[i][3] -= 10;
                                if (effectRows[i][3] < effectRows[i][5]) {
                                    effectRows[i][4] = 1;
                                    effectRows[i][5] = 0;
                                    break;
                                } else {
                                    break;
                                }
                            case 1:
                                effectRows[i][5]++;
                                if (effectRows[i][5] > 10) {
                                    effectRows[i][4] = 2;
                                    break;
                                } else {
                                    break;
                                }
                            case 2:
                                if (effectRows[i][2] > (((GameListener.CHAR_WIDTH + 6) / 2) + 5) + 1) {
                                    effectRows[i][2] -= 10;
                                }
                                if (effectRows[i][3] > 31) {
                                    effectRows[i][3] -= 10;
                                    break;
                                } else {
                                    break;
                                }
                        }
                        if (effectRows[i][2] <= 40 && effectRows[i][3] <= 80) {
                            // Rows of type 1 and type 2 both add to the potion count and show the
                            // same message, but grant different consumable ids.
                            InventoryData.addItem(26, 1, 0, effectRows[i][1]);
                            addRisingMessage("đạt được kim sang thuốc X+ " + effectRows[i][1], 65298);
                            potionCount += effectRows[i][1];
                            removeEffectRow(i);
                            i--;
                            if (i < 0) {
                                return;
                            }
                        }
                        break;
                    case 2:
                        switch (effectRows[i][4]) {
                            case 0:
                                effectRows[i][3] -= 10;
                                if (effectRows[i][3] < effectRows[i][5]) {
                                    effectRows[i][4] = 1;
                                    effectRows[i][5] = 0;
                                    break;
                                } else {
                                    break;
                                }
                            case 1:
                                effectRows[i][5]++;
                                if (effectRows[i][5] > 10) {
                                    effectRows[i][4] = 2;
                                    break;
                                } else {
                                    break;
                                }
                            case 2:
                                if (effectRows[i][2] > (((GameListener.CHAR_WIDTH + 6) / 2) + 5) + 1) {
                                    effectRows[i][2] -= 10;
                                }
                                if (effectRows[i][3] > 31) {
                                    effectRows[i][3] -= 10;
                                    break;
                                } else {
                                    break;
                                }
                        }
                        if (effectRows[i][2] <= 40 && effectRows[i][3] <= 80) {
                            InventoryData.addItem(43, 1, 0, effectRows[i][1]);
                            addRisingMessage("đạt được kim sang thuốc X+ " + effectRows[i][1], 65298);
                            potionCount += effectRows[i][1];
                            removeEffectRow(i);
                            i--;
                            if (i < 0) {
                                return;
                            }
                        } else {
                            continue;
                        }
                        break;
                }
            }
        }
    }

    private void paintSkillScreen() {
        int ignoredX = 0;
        int ignoredY = 0;
        int boxWidth;
        int boxHeight;
        // The box is capped at 176x208 only when the screen exceeds that size on both axes.
        // Otherwise the box fills the whole screen, so every offset below must still fit in a
        // small screen.
        if (screenWidth > 176 && screenHeight > 208) {
            boxWidth = 176;
            boxHeight = 208;
        } else {
            boxWidth = screenWidth;
            boxHeight = screenHeight;
        }

        // The shift binds more loosely than the subtraction, so this halves the leftover width to
        // centre the box. For example, a 240-wide screen gives (240 - 176) >> 1 = 32.
        int boxX = screenWidth - boxWidth >> 1;
        int boxY = screenHeight - boxHeight >> 1;
        // Target slots for the three cards: centre, left, right; entries 4 and 5 hold the per-frame step.
        int[][] targets = new int[][]{
            {boxX + boxWidth / 2 - 30, boxY, 60, 60, 0, 0},
            {boxX + boxWidth / 2 - 25 - 44, boxY - 25, 44, 44, 0, 0},
            {boxX + boxWidth / 2 + 25, boxY - 25, 44, 44, 0, 0}
        };
        // Card positions are seeded from this frame's slots only once. Later frames keep the
        // stored positions and move them toward slots that are recomputed every frame, so a change
        // in screen size does not snap the cards.
        if (this.cardBounds == null) {
            this.cardBounds = targets;
        }

        GameState.screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        GameState.screenGraphics.setColor(0);
        GameState.screenGraphics.fillRect(0, 0, screenWidth, screenHeight);
        PanelRenderer.drawPanel(GameState.screenGraphics, (Image) null, boxX, boxY + 30, boxWidth, boxHeight - 30);
        int idx;
        // This exchange sort orders cards by ascending y, so cards drawn first sit higher. The
        // side slots are 25 px above the centre slot, so the centre card is painted last and
        // overlaps its neighbours.
        for (int i = 1; i < this.cardOrder.length; ++i) {
            int unusedSwap = 0;

            for (idx = 0; idx < i; ++idx) {
                if (this.cardBounds[this.cardOrder[i]][1] < this.cardBounds[this.cardOrder[idx]][1]) {
                    int tmp = this.cardOrder[i];
                    this.cardOrder[i] = this.cardOrder[idx];
                    this.cardOrder[idx] = tmp;
                }
            }
        }

        for (idx = 0; idx < this.cardOrder.length; ++idx) {
            // Card c belongs in slot (selectedIndex + c) % 3, and slot 0 is the centre. For
            // example, with selectedIndex 1, card 2 goes to the centre, card 0 to slot 1 and card
            // 1 to slot 2.
            if (this.cardBounds[this.cardOrder[idx]][0] < targets[(selectedIndex + this.cardOrder[idx]) % 3][0]) {
                // The step moves the card toward the slot and is clamped below so it never
                // overshoots. The step holds a fifth of the distance measured when the key was
                // pressed, so a move takes about five frames.
                this.cardBounds[this.cardOrder[idx]][0] += this.cardBounds[this.cardOrder[idx]][4];
                if (this.cardBounds[this.cardOrder[idx]][0] >= targets[(selectedIndex + this.cardOrder[idx]) % 3][0]) {
                    this.cardBounds[this.cardOrder[idx]][0] = targets[(selectedIndex + this.cardOrder[idx]) % 3][0];
                    // Any card reaching its target on any axis ends the animating state for the
                    // whole carousel. That state only decides which icon variant is drawn.
                    this.animating = false;
                }
            } else if (this.cardBounds[this.cardOrder[idx]][0] > targets[(selectedIndex + this.cardOrder[idx]) % 3][0]) {
                this.cardBounds[this.cardOrder[idx]][0] -= this.cardBounds[this.cardOrder[idx]][4];
                if (this.cardBounds[this.cardOrder[idx]][0] <= targets[(selectedIndex + this.cardOrder[idx]) % 3][0]) {
                    this.cardBounds[this.cardOrder[idx]][0] = targets[(selectedIndex + this.cardOrder[idx]) % 3][0];
                    this.animating = false;
                }
            }

            // The vertical axis is handled the same way as the horizontal one, using step entry 5.
            if (this.cardBounds[this.cardOrder[idx]][1] < targets[(selectedIndex + this.cardOrder[idx]) % 3][1]) {
                this.cardBounds[this.cardOrder[idx]][1] += this.cardBounds[this.cardOrder[idx]][5];
                if (this.cardBounds[this.cardOrder[idx]][1] >= targets[(selectedIndex + this.cardOrder[idx]) % 3][1]) {
                    this.cardBounds[this.cardOrder[idx]][1] = targets[(selectedIndex + this.cardOrder[idx]) % 3][1];
                    this.animating = false;
                }
            } else if (this.cardBounds[this.cardOrder[idx]][1] > targets[(selectedIndex + this.cardOrder[idx]) % 3][1]) {
                this.cardBounds[this.cardOrder[idx]][1] -= this.cardBounds[this.cardOrder[idx]][5];
                if (this.cardBounds[this.cardOrder[idx]][1] <= targets[(selectedIndex + this.cardOrder[idx]) % 3][1]) {
                    this.cardBounds[this.cardOrder[idx]][1] = targets[(selectedIndex + this.cardOrder[idx]) % 3][1];
                    this.animating = false;
                }
            }

            // Card size follows height rather than the slot table: 60 px at the centre y,
            // shrinking by half the rise above it. A side card 25 px higher gets 60 - 25 / 2 = 48
            // px, so the 44 stored in the side slots is overwritten here.
            this.cardBounds[this.cardOrder[idx]][2] = 60 - (targets[0][1] - this.cardBounds[this.cardOrder[idx]][1]) / 2;
            this.cardBounds[this.cardOrder[idx]][3] = 60 - (targets[0][1] - this.cardBounds[this.cardOrder[idx]][1]) / 2;
            PanelRenderer.drawPanel(GameState.screenGraphics, (Image) null, this.cardBounds[this.cardOrder[idx]][0], this.cardBounds[this.cardOrder[idx]][1], this.cardBounds[this.cardOrder[idx]][2], this.cardBounds[this.cardOrder[idx]][3]);
            // The plain icon, offset 7 px, is used while cards move and for cards off centre. The
            // settled centre card also gets an underlay, and its icon is offset (6, 4) instead.
            if (this.animating || (selectedIndex + this.cardOrder[idx]) % 3 != 0) {
                // The icon strip is split into three equal frames, and card c uses frame c.
                DrawUtil.drawRegion(GameState.screenGraphics, (Image) null, this.cardBounds[this.cardOrder[idx]][0] + 7, this.cardBounds[this.cardOrder[idx]][1] + 7, ((Image) null).getWidth() / 3, ((Image) null).getHeight(), this.cardOrder[idx] * ((Image) null).getWidth() / 3, 0);
            } else {
                DrawUtil.drawRegion(GameState.screenGraphics, (Image) null, targets[0][0] + 6, targets[0][1] + 5, ((Image) null).getWidth(), ((Image) null).getHeight(), 0, 0);
                DrawUtil.drawRegion(GameState.screenGraphics, (Image) null, this.cardBounds[this.cardOrder[idx]][0] + 6, this.cardBounds[this.cardOrder[idx]][1] + 4, ((Image) null).getWidth() / 3, ((Image) null).getHeight(), this.cardOrder[idx] * ((Image) null).getWidth() / 3, 0);
            }
        }

        // These two half-width images are placed 35 px either side of the box centre. They use the
        // left and right halves of the same strip.
        DrawUtil.drawRegion(GameState.screenGraphics, (Image) null, boxX + boxWidth / 2 - 35 - ((Image) null).getWidth() / 2, boxY + 10, ((Image) null).getWidth() / 2, ((Image) null).getHeight(), 0, 0);
        DrawUtil.drawRegion(GameState.screenGraphics, (Image) null, boxX + boxWidth / 2 + 35, boxY + 10, ((Image) null).getWidth() / 2, ((Image) null).getHeight(), ((Image) null).getWidth() / 2, 0);
        String[][] classLines = new String[][]{{"< th\u00e1nh l\u1ef1c khu ma khi\u1ebfn cho > ", "kh\u00f4ng m\u1edf ra "},
                {"< th\u00e1nh l\u1ef1c khu ma khi\u1ebfn cho > ",
                "nguy\u00ean l\u1ef1c \uff1a th\u0103ng c\u1ea5p +25 sinh m\u1ea1ng ",
                "kim c\u01b0\u01a1ng \uff1a th\u0103ng c\u1ea5p +1 ch\u1ed1ng c\u1ef1 ",
                "th\u00e1nh l\u00e1 ch\u1eafn \uff1a m\u1ed7i gi\u00e2y kh\u00f4i ph\u1ee5c 1% ma l\u1ef1c ",
                "tuy\u1ec7t \u0111\u1ecba gi\u00f3 l\u1ed1c : b\u1ecb c\u00f4ng k\u00edch l\u00fac c\u00f3 13% t\u1ef7 l\u1ec7 kh\u00f4ng b\u1ecb th\u01b0\u01a1ng t\u1ed5n c\u0169ng d\u00f9ng khu ma ch\u01b0\u1edfng ph\u1ea3n k\u00edch \u0111\u1ecbch nh\u00e2n . ",
                "\u0111\u00e1nh gi\u00e1 \uff1a t\u1ed5ng h\u1ee3p t\u01b0 ch\u1ea5t kh\u00e1 cao \u0111\u00edch chi\u1ebfn s\u0129 lo\u1ea1i khu ma khi\u1ebfn cho , \u0111\u1eb7c \u0111i\u1ec3m l\u00e0 sinh m\u1ec7nh kh\u00e1 cao . "},
                {"< linh n\u0103ng tr\u1eeb y\u00eau s\u01b0 > ",
                "linh n\u0103ng \uff1a th\u0103ng c\u1ea5p +15 sinh m\u1ea1ng ",
                "d\u01b0 th\u1eeba \uff1a m\u1ed7i gi\u00e2y kh\u00f4i ph\u1ee5c 2% ma l\u1ef1c ",
                "t\u00ea d\u1ea1i \uff1a t\u1ea5t c\u1ea3 t\u1ed5n th\u01b0\u01a1ng c\u00f3 3% \u0111\u00edch t\u1ef7 l\u1ec7 \u0111\u1ec3 cho \u0111\u1ecbch nh\u00e2n ng\u1ea5t x\u1ec9u . ",
                "\u0111\u00e1nh gi\u00e1 \uff1a m\u1eb7c d\u00f9 sinh m\u1ea1ng h\u01a1i th\u1ea5p , nh\u01b0ng cu\u1ed3n cu\u1ed9n kh\u00f4ng ng\u1eebng ma l\u1ef1c l\u00e0 bu\u00f4ng th\u1ea3 \u0111\u1ea1i l\u01b0\u1ee3ng k\u1ef9 n\u0103ng \u0111\u00edch tr\u1ee5 c\u1ed9t , c\u1ee5 c\u00f3 c\u01b0\u1eddng \u0111\u1ea1i kh\u1ed1ng ch\u1ebf l\u1ef1c \u0111\u00edch ngh\u1ec1 nghi\u1ec7p . ",
                "s\u1eed d\u1ee5ng nhu c\u1ea7u \uff1a c\u1ea7n th\u00e1nh l\u1ef1c khu ma khi\u1ebfn cho 40 c\u1ea5p sau l\u00e0 \u0111\u01b0\u1ee3c m\u1edf ra . "},
                {"< linh n\u0103ng tr\u1eeb y\u00eau s\u01b0 > ",
                "linh n\u0103ng \uff1a th\u0103ng c\u1ea5p +15 sinh m\u1ea1ng ",
                "d\u01b0 th\u1eeba \uff1a m\u1ed7i gi\u00e2y kh\u00f4i ph\u1ee5c 2% ma l\u1ef1c ",
                "t\u00ea d\u1ea1i \uff1a t\u1ea5t c\u1ea3 t\u1ed5n th\u01b0\u01a1ng c\u00f3 3% \u0111\u00edch t\u1ef7 l\u1ec7 \u0111\u1ec3 cho \u0111\u1ecbch nh\u00e2n ng\u1ea5t x\u1ec9u . ",
                "\u0111\u00e1nh gi\u00e1 \uff1a m\u1eb7c d\u00f9 sinh m\u1ea1ng h\u01a1i th\u1ea5p , nh\u01b0ng cu\u1ed3n cu\u1ed9n kh\u00f4ng ng\u1eebng ma l\u1ef1c l\u00e0 bu\u00f4ng th\u1ea3 \u0111\u1ea1i l\u01b0\u1ee3ng k\u1ef9 n\u0103ng \u0111\u00edch tr\u1ee5 c\u1ed9t , c\u1ee5 c\u00f3 c\u01b0\u1eddng \u0111\u1ea1i kh\u1ed1ng ch\u1ebf l\u1ef1c \u0111\u00edch ngh\u1ec1 nghi\u1ec7p . "},
                {"< gi\u00f3 l\u1ed1c \u00e2m d\u01b0\u01a1ng s\u01b0 > ",
                "sinh m\u1ea1ng \uff1a th\u0103ng c\u1ea5p +22 \u0111i\u1ec3m sinh m\u1ea1ng ",
                "ph\u00e1t huy \uff1a th\u0103ng c\u1ea5p +1 may m\u1eafn ",
                "th\u00e1nh l\u00e1 ch\u1eafn \uff1a m\u1ed7i gi\u00e2y kh\u00f4i ph\u1ee5c 1% ma l\u1ef1c . ",
                "gi\u00f3 l\u1ed1c s\u1ee9 gi\u1ea3 \uff1a t\u1ea5t c\u1ea3 k\u1ef9 n\u0103ng kh\u00f4ng c\u00f3 l\u00e3nh l\u1ea1i th\u1eddi gian . ",
                "\u0111\u00e1nh gi\u00e1 \uff1a gi\u00f3 l\u1ed1c khu ma s\u01b0 l\u00e0 th\u1ea7n b\u00ed ngh\u1ec1 nghi\u1ec7p , b\u1edfi v\u00ec c\u1ef1c \u00edt c\u00f3 ng\u01b0\u1eddi n\u1eafm gi\u1eef b\u1ecdn h\u1ecd . ",
                "s\u1eed d\u1ee5ng nhu c\u1ea7u \uff1a c\u1ea7n tr\u00f2 ch\u01a1i th\u00f4ng quan l\u00e0 \u0111\u01b0\u1ee3c m\u1edf ra . "},
                {"< gi\u00f3 l\u1ed1c \u00e2m d\u01b0\u01a1ng s\u01b0 > ",
                "sinh m\u1ea1ng \uff1a th\u0103ng c\u1ea5p +22 \u0111i\u1ec3m sinh m\u1ea1ng ",
                "ph\u00e1t huy \uff1a th\u0103ng c\u1ea5p +1 may m\u1eafn ",
                "th\u00e1nh l\u00e1 ch\u1eafn \uff1a m\u1ed7i gi\u00e2y kh\u00f4i ph\u1ee5c 1% ma l\u1ef1c . ",
                "gi\u00f3 l\u1ed1c s\u1ee9 gi\u1ea3 \uff1a t\u1ea5t c\u1ea3 k\u1ef9 n\u0103ng kh\u00f4ng c\u00f3 l\u00e3nh l\u1ea1i th\u1eddi gian . ",
                "\u0111\u00e1nh gi\u00e1 \uff1a gi\u00f3 l\u1ed1c khu ma s\u01b0 l\u00e0 th\u1ea7n b\u00ed ngh\u1ec1 nghi\u1ec7p , b\u1edfi v\u00ec c\u1ef1c \u00edt c\u00f3 ng\u01b0\u1eddi n\u1eafm gi\u1eef b\u1ecdn h\u1ecd . "}};
        String[] classDescriptions = new String[]{"0x0000ff< th\u00e1nh l\u1ef1c khu ma khi\u1ebfn cho >^\n0xFF0000 kh\u00f4ng m\u1edf ra ^\n nguy\u00ean l\u1ef1c \uff1a th\u0103ng c\u1ea5p +25 sinh m\u1ea1ng \n kim c\u01b0\u01a1ng \uff1a th\u0103ng c\u1ea5p +1 ch\u1ed1ng c\u1ef1 \n th\u00e1nh l\u00e1 ch\u1eafn \uff1a m\u1ed7i gi\u00e2y kh\u00f4i ph\u1ee5c 1% ma l\u1ef1c \n0xff0000 tuy\u1ec7t \u0111\u1ecba gi\u00f3 l\u1ed1c \uff1a b\u1ecb c\u00f4ng k\u00edch l\u00fac 13% t\u1ef7 l\u1ec7 kh\u00f4ng b\u1ecb th\u01b0\u01a1ng t\u1ed5n c\u0169ng d\u00f9ng khu ma ch\u01b0\u1edfng ph\u1ea3n k\u00edch \u0111\u1ecbch nh\u00e2n . ^\n \u0111\u00e1nh gi\u00e1 \uff1a t\u1ed5ng h\u1ee3p t\u01b0 ch\u1ea5t kh\u00e1 cao \u0111\u00edch chi\u1ebfn s\u0129 lo\u1ea1i khu ma khi\u1ebfn cho , \u0111\u1eb7c \u0111i\u1ec3m l\u00e0 sinh m\u1ec7nh kh\u00e1 cao . ",
                "0x0000ff< th\u00e1nh l\u1ef1c khu ma khi\u1ebfn cho >^\n nguy\u00ean l\u1ef1c \uff1a th\u0103ng c\u1ea5p +25 sinh m\u1ea1ng \n kim c\u01b0\u01a1ng \uff1a th\u0103ng c\u1ea5p +1 ch\u1ed1ng c\u1ef1 \n th\u00e1nh l\u00e1 ch\u1eafn \uff1a m\u1ed7i gi\u00e2y kh\u00f4i ph\u1ee5c 1% ma l\u1ef1c \n0xff0000 tuy\u1ec7t \u0111\u1ecba gi\u00f3 l\u1ed1c \uff1a b\u1ecb c\u00f4ng k\u00edch l\u00fac 13% t\u1ef7 l\u1ec7 kh\u00f4ng b\u1ecb th\u01b0\u01a1ng t\u1ed5n c\u0169ng d\u00f9ng khu ma ch\u01b0\u1edfng ph\u1ea3n k\u00edch \u0111\u1ecbch nh\u00e2n . ^\n \u0111\u00e1nh gi\u00e1 \uff1a t\u1ed5ng h\u1ee3p t\u01b0 ch\u1ea5t kh\u00e1 cao \u0111\u00edch chi\u1ebfn s\u0129 lo\u1ea1i khu ma khi\u1ebfn cho , \u0111\u1eb7c \u0111i\u1ec3m l\u00e0 sinh m\u1ec7nh kh\u00e1 cao . ",
                "0x0000ff< linh n\u0103ng tr\u1eeb y\u00eau s\u01b0 >^\n0xFF0000 kh\u00f4ng m\u1edf ra ^\n linh n\u0103ng \uff1a th\u0103ng c\u1ea5p +15 sinh m\u1ea1ng \n d\u01b0 th\u1eeba \uff1a m\u1ed7i gi\u00e2y kh\u00f4i ph\u1ee5c 2% ma l\u1ef1c \n0xff0000 t\u00ea d\u1ea1i \uff1a t\u1ea5t c\u1ea3 t\u1ed5n th\u01b0\u01a1ng \u0111\u1ec1u c\u00f3 3% \u0111\u00edch t\u1ef7 l\u1ec7 \u0111\u1ec3 cho \u0111\u1ecbch nh\u00e2n ng\u1ea5t x\u1ec9u . ^\n \u0111\u00e1nh gi\u00e1 \uff1a m\u1eb7c d\u00f9 sinh m\u1ea1ng h\u01a1i th\u1ea5p , nh\u01b0ng cu\u1ed3n cu\u1ed9n kh\u00f4ng ng\u1eebng ma l\u1ef1c l\u00e0 bu\u00f4ng th\u1ea3 \u0111\u1ea1i l\u01b0\u1ee3ng k\u1ef9 n\u0103ng \u0111\u00edch tr\u1ee5 c\u1ed9t , c\u1ee5 c\u00f3 c\u01b0\u1eddng \u0111\u1ea1i kh\u1ed1ng ch\u1ebf l\u1ef1c \u0111\u00edch ngh\u1ec1 nghi\u1ec7p . \n s\u1eed d\u1ee5ng nhu c\u1ea7u \uff1a c\u1ea7n th\u00e1nh l\u1ef1c khu ma khi\u1ebfn cho 40 c\u1ea5p sau l\u00e0 \u0111\u01b0\u1ee3c m\u1edf ra . ",
                "0x0000ff< linh n\u0103ng tr\u1eeb y\u00eau s\u01b0 >^\n linh n\u0103ng \uff1a th\u0103ng c\u1ea5p +15 sinh m\u1ea1ng \n d\u01b0 th\u1eeba \uff1a m\u1ed7i gi\u00e2y kh\u00f4i ph\u1ee5c 2% ma l\u1ef1c \n0xff0000 t\u00ea d\u1ea1i \uff1a t\u1ea5t c\u1ea3 t\u1ed5n th\u01b0\u01a1ng \u0111\u1ec1u c\u00f3 3% \u0111\u00edch t\u1ef7 l\u1ec7 \u0111\u1ec3 cho \u0111\u1ecbch nh\u00e2n ng\u1ea5t x\u1ec9u . ^\n \u0111\u00e1nh gi\u00e1 \uff1a m\u1eb7c d\u00f9 sinh m\u1ea1ng h\u01a1i th\u1ea5p , nh\u01b0ng cu\u1ed3n cu\u1ed9n kh\u00f4ng ng\u1eebng ma l\u1ef1c l\u00e0 bu\u00f4ng th\u1ea3 \u0111\u1ea1i l\u01b0\u1ee3ng k\u1ef9 n\u0103ng \u0111\u00edch tr\u1ee5 c\u1ed9t , c\u1ee5 c\u00f3 c\u01b0\u1eddng \u0111\u1ea1i kh\u1ed1ng ch\u1ebf l\u1ef1c \u0111\u00edch ngh\u1ec1 nghi\u1ec7p . ",
                "0x0000ff< gi\u00f3 l\u1ed1c \u00e2m d\u01b0\u01a1ng s\u01b0 >^\n0xFF0000 kh\u00f4ng m\u1edf ra ^\n sinh m\u1ea1ng \uff1a th\u0103ng c\u1ea5p +22 \u0111i\u1ec3m sinh m\u1ea1ng \n ph\u00e1t huy \uff1a th\u0103ng c\u1ea5p +1 may m\u1eafn \n th\u00e1nh l\u00e1 ch\u1eafn \uff1a m\u1ed7i gi\u00e2y kh\u00f4i ph\u1ee5c 1% ma l\u1ef1c . \n0xff0000 gi\u00f3 l\u1ed1c s\u1ee9 gi\u1ea3 \uff1a t\u1ea5t c\u1ea3 k\u1ef9 n\u0103ng kh\u00f4ng c\u00f3 l\u00e3nh l\u1ea1i th\u1eddi gian . ^\n \u0111\u00e1nh gi\u00e1 \uff1a gi\u00f3 l\u1ed1c khu ma s\u01b0 l\u00e0 th\u1ea7n b\u00ed ngh\u1ec1 nghi\u1ec7p , b\u1edfi v\u00ec c\u1ef1c \u00edt c\u00f3 ng\u01b0\u1eddi n\u1eafm gi\u1eef b\u1ecdn h\u1ecd . \n s\u1eed d\u1ee5ng nhu c\u1ea7u \uff1a c\u1ea7n tr\u00f2 ch\u01a1i th\u00f4ng quan l\u00e0 \u0111\u01b0\u1ee3c m\u1edf ra . ",
                "0x0000ff< gi\u00f3 l\u1ed1c \u00e2m d\u01b0\u01a1ng s\u01b0 >^\n sinh m\u1ea1ng \uff1a th\u0103ng c\u1ea5p +22 \u0111i\u1ec3m sinh m\u1ea1ng \n ph\u00e1t huy \uff1a th\u0103ng c\u1ea5p +1 may m\u1eafn \n th\u00e1nh l\u00e1 ch\u1eafn \uff1a m\u1ed7i gi\u00e2y kh\u00f4i ph\u1ee5c 1% ma l\u1ef1c . \n0xff0000 gi\u00f3 l\u1ed1c s\u1ee9 gi\u1ea3 \uff1a t\u1ea5t c\u1ea3 k\u1ef9 n\u0103ng kh\u00f4ng c\u00f3 l\u00e3nh l\u1ea1i th\u1eddi gian . ^\n \u0111\u00e1nh gi\u00e1 \uff1a gi\u00f3 l\u1ed1c khu ma s\u01b0 l\u00e0 th\u1ea7n b\u00ed ngh\u1ec1 nghi\u1ec7p , b\u1edfi v\u00ec c\u1ef1c \u00edt c\u00f3 ng\u01b0\u1eddi n\u1eafm gi\u1eef b\u1ecdn h\u1ecd ."};
        int unlockedOffset;
        // classUnlocked is read here per class as an unlocked flag. Descriptions come in pairs:
        // index selectedIndex * 2 is the locked text and index selectedIndex * 2 + 1 is the
        // unlocked text. For example, class 2 unlocked uses entry 5.
        if (classUnlocked[selectedIndex]) {
            unlockedOffset = 1;
        } else {
            unlockedOffset = 0;
        }

        idx = 0;
        // Text is clipped to the area between the 70 px card header and the 30 px bottom option
        // bar.
        GameState.screenGraphics.setClip(boxX + 10, boxY + 70, boxWidth, boxHeight - 70 - 30);
        // The height limit passed here is 300 px taller than the visible area, so long text lays
        // out fully and is then scrolled under the clip. textSize[1] is read as the laid-out
        // height.
        int[] textSize = SoundPlayer.drawWrappedText(GameState.screenGraphics, classDescriptions[(selectedIndex << 1) + unlockedOffset], 9383480, boxX + 20, boxY + 70 + this.scrollY, boxWidth - 20 - 20, boxHeight + 300 - 70 - 30);
        SoundPlayer.drawSoftKeys(GameState.screenGraphics, "x\u00e1c \u0111\u1ecbnh ", "tr\u1edf v\u1ec1 ");
        // Scrolling starts only when the text is taller than the visible area minus 20 px. It then
        // scrolls up 1 px per frame, and once the text has scrolled past its own height it
        // restarts from the bottom edge of the area.
        if ((idx = textSize[1]) >= boxHeight - 70 - 30 - 20) {
            --this.scrollY;
            if (this.scrollY < -idx) {
                this.scrollY = boxHeight - 70 - 30;
            }
        }

        // While the locked notice is shown, the carousel ignores navigation. Only the keys in this
        // mask dismiss the notice, and no other input is handled that frame.
        if (lockedNoticeShown) {
            DrawUtil.drawGradientBox(GameState.screenGraphics, boxX + boxWidth / 2 - 64, boxY + boxHeight / 2 - 20, 128, 40, 1778207, 14416364);
            DrawUtil.drawGradientBox(GameState.screenGraphics, boxX + boxWidth / 2 - 64 + 3, boxY + boxHeight / 2 - 20 + 3, 122, 34, 14416364, 7581604);
            GameState.screenGraphics.setColor(0);
            // The same string is drawn in black 1 px down and right, then in white, which gives a
            // drop shadow.
            DrawUtil.drawString(GameState.screenGraphics, "kh\u00f4ng m\u1edf ra ", boxX + boxWidth / 2 + 1, boxY + boxHeight / 2 + 1 + 10, 33);
            GameState.screenGraphics.setColor(16777215);
            DrawUtil.drawString(GameState.screenGraphics, "kh\u00f4ng m\u1edf ra ", boxX + boxWidth / 2, boxY + boxHeight / 2 + 10, 33);
            if (isKeyHeld(114720)) {
                lockedNoticeShown = false;
            }

        } else {
            // Key codes are bit masks, so each test accepts any of several keys. Moving left wraps
            // from 0 to 2, and moving right wraps from 2 to 0.
            if (isKeyHeld(4112)) {
                --selectedIndex;
                this.animating = true;
                // The scroll is reset so the new class text starts 20 px below the area top,
                // instead of continuing the previous scroll.
                this.scrollY = 20;
                if (selectedIndex < 0) {
                    selectedIndex = 2;
                }

                for (int j = 0; j < this.cardOrder.length; ++j) {
                    // Steps are computed after selectedIndex changes, so they aim at the new
                    // slots. The + 3 keeps the modulo non-negative. Dividing by 5 truncates, so a
                    // distance under 5 gives a step of 0.
                    this.cardBounds[this.cardOrder[j]][4] = Math.abs((targets[(selectedIndex + this.cardOrder[j] + 3) % 3][0] - this.cardBounds[this.cardOrder[j]][0]) / 5);
                    this.cardBounds[this.cardOrder[j]][5] = Math.abs((targets[(selectedIndex + this.cardOrder[j] + 3) % 3][1] - this.cardBounds[this.cardOrder[j]][1]) / 5);
                }

                SoundPlayer.playCursorByState(true);
            } else if (isKeyHeld(8256)) {
                this.animating = true;
                this.scrollY = 20;
                ++selectedIndex;
                if (selectedIndex > 2) {
                    selectedIndex = 0;
                }

                for (int j = 0; j < this.cardOrder.length; ++j) {
                    this.cardBounds[this.cardOrder[j]][4] = Math.abs((targets[(selectedIndex + this.cardOrder[j] + 3) % 3][0] - this.cardBounds[this.cardOrder[j]][0]) / 5);
                    this.cardBounds[this.cardOrder[j]][5] = Math.abs((targets[(selectedIndex + this.cardOrder[j] + 3) % 3][1] - this.cardBounds[this.cardOrder[j]][1]) / 5);
                }

                SoundPlayer.playCursorByState(true);
            } else if (isKeyHeld(49184)) {
                // Confirming a locked class opens the notice instead of selecting it, and plays no
                // sound.
                if (classUnlocked[selectedIndex]) {
                    exitToMenu();
                    SoundPlayer.playCursorByState(true);
                } else {
                    lockedNoticeShown = true;
                }
            } else if (isKeyHeld(65536)) {
                SoundPlayer.playCursorByState(true);

                // Stats are reloaded for every save slot before leaving, so the next screen (18)
                // sees stored values rather than anything changed here.
                for (int j = 0; j < SaveStore.slotSaved.length; ++j) {
                    SaveStore.loadSlotStats(j);
                }

                this.exitRequested = true;
                GameState.nextScreen = 18;
            }

        }
    }

    private void drawInventoryMenu() {
        if (this.extraImages == null) {
            this.extraImages = new Image[8];
        }
        boolean loaded = true;
        if (this.extraImages[0] == null) {
            this.extraImages[0] = ImageLoader.loadImage("/UI/GameMenuUI/ui8.png");
            loaded = false;
        }
        if (this.extraImages[1] == null) {
            this.extraImages[1] = ImageLoader.loadImage("/UI/GameMenuUI/ui9.png");
            loaded = false;
        }
        if (this.extraImages[2] == null) {
            this.extraImages[2] = ImageLoader.loadImage("/UI/GameMenuUI/ui14.png");
            loaded = false;
        }
        if (this.extraImages[3] == null) {
            this.extraImages[3] = ImageLoader.loadImage("/UI/GameMenuUI/ui17.png");
            loaded = false;
        }
        if (this.extraImages[4] == null) {
            this.extraImages[4] = ImageLoader.loadImage("/UI/GameMenuUI/ui19.png");
            loaded = false;
        }
        if (this.extraImages[5] == null) {
            this.extraImages[5] = ImageLoader.loadImage("/UI/GameMenuUI/ui21.png");
            loaded = false;
        }
        if (this.extraImages[6] == null) {
            this.extraImages[6] = ImageLoader.loadImage("/UI/GameMenuUI/ui22.png");
            loaded = false;
        }
        if (this.extraImages[7] == null) {
            this.extraImages[7] = ImageLoader.loadImage("/UI/GameMenuUI/ui23.png");
            loaded = false;
        }
        // Each missing image is loaded on this call and the menu is drawn from the next frame on,
        // so a frame never paints with half the set.
        if (!loaded) {
            return;
        }
        int panelWidth;
        int panelHeight;
        // The panel is capped at 176x208 and centred; on smaller screens it fills the whole screen
        // and left and top become 0.
        if (screenWidth > 176 && screenHeight > 208) {
            panelWidth = 176;
            panelHeight = 208;
        } else {
            panelWidth = screenWidth;
            panelHeight = screenHeight;
        }
        // Centring offset, e.g. a 240x320 screen gives left = (240-176)/2 = 32 and top =
        // (320-208)/2 = 56.
        int left = screenWidth - panelWidth >> 1;
        int top = screenHeight - panelHeight >> 1;
        int[] shop = ItemData.getShop(coinCount);
        int[] shopItems = ItemData.getItemList(shop[2]);
        // Rows needed for the owned items, four per row rounded up: 9 items give 9/4 + 1 = 3 rows.
        int rowCount = InventoryData.getCount() / 4 + (InventoryData.getCount() % 4 == 0 ? 0 : 1);
        int scrollRow = selRow + pageIndex;
        // Flat index of the highlighted cell; pageIndex counts scrolled rows, so each step moves
        // four items. Row 1, column 2 on page 1 gives 4 + 2 + 4 = 10.
        int selected = (selRow << 2) + selCol + (pageIndex << 2);
        PanelRenderer.drawPanel(GameState.screenGraphics, this.extraImages[2], left + 18, top + 25, 143, 96);
        PanelRenderer.drawPanel(GameState.screenGraphics, this.extraImages[2], left + 18, top + 125, 143, 50);
        // The 4x4 grid of empty slots is always drawn, even when there are fewer than 16 items.
        for (int col = 0; col < 4; ++col) {
            for (int row = 0; row < 4; ++row) {
                DrawUtil.drawImage(GameState.screenGraphics, this.extraImages[0], left + 31 + col * 28, top + 30 + row * 23);
            }
        }
        if (this.itemSelected) {
            DrawUtil.drawImage(GameState.screenGraphics, this.extraImages[1], left + 31 + selCol * 28, top + 30 + selRow * 23);
        }
        // mode 0 lists the shop's goods, otherwise the player's own items
        for (int i = 0; i < 16; ++i) {
            if (this.lastSelection == 0) {
                // Slots past the end of the shop list stay empty.
                if (ItemData.getItemCount(shop[2]) <= i + (pageIndex << 2)) continue;
                int col = i % 4;
                int row = i / 4;
                int itemId = shopItems[(pageIndex << 2) + i];
                int icon = ItemCatalog.getCategory(itemId);
                // The icon sheet holds five 12x12 icons per row, so icon 7 is cut from (7%5*12,
                // 7/5*12) = (24, 12).
                DrawUtil.drawRegion(GameState.screenGraphics, this.extraImages[4], left + 31 + col * 28 + 3, top + 30 + row * 23 + 3, 12, 12, icon % 5 * 12, icon / 5 * 12);
                continue;
            }
            if (InventoryData.getCount() <= i + (pageIndex << 2)) continue;
            int col = i % 4;
            int row = i / 4;
            short item = InventoryData.getItemId((pageIndex << 2) + i);
            int icon = ItemCatalog.getCategory(item);
            DrawUtil.drawRegion(GameState.screenGraphics, this.extraImages[4], left + 31 + col * 28 + 3, top + 30 + row * 23 + 3, 12, 12, icon % 5 * 12, icon / 5 * 12);
            // A count is only drawn on stacks larger than one.
            if (InventoryData.itemCount((pageIndex << 2) + i) <= 1) continue;
            DrawUtil.drawNumber(GameState.screenGraphics, this.extraImages[6], InventoryData.itemCount((pageIndex << 2) + i), left + 31 + col * 28 + 3 + 17, top + 30 + row * 23 + 3 + 8, this.extraImages[6].getWidth() / 11, this.extraImages[6].getHeight(), 1);
        }
        if (this.lastSelection == 0) {
            SoundPlayer.drawWrappedText(GameState.screenGraphics, ItemCatalog.describeItem(ItemData.getItemId(shop[2], selected), 1, true, true), 9383480, left + 18 + 10, top + 125 + 2, 123, 46);
            // In shop mode the scroll bar counts the shop's rows, not the inventory's.
            rowCount = ItemData.getItemCount(shop[2]) / 4 + (ItemData.getItemCount(shop[2]) % 4 == 0 ? 0 : 1);
            drawTiledPanel(GameState.screenGraphics, this.extraImages[3], left + 141, top + 27, 90, rowCount, 4, selRow, scrollRow);
        } else {
            SoundPlayer.drawWrappedText(GameState.screenGraphics, ItemCatalog.describeItem(InventoryData.getItemId(selected), InventoryData.getItemLevel(selected), true, true), 9383480, left + 18 + 10, top + 125 + 2, 123, 46);
            drawTiledPanel(GameState.screenGraphics, this.extraImages[3], left + 141, top + 27, 90, rowCount, 4, selRow, scrollRow);
        }
        // While the description overflows its box, it advances one step every 30 frames and stops
        // once its end is reached.
        if (!SoundPlayer.isBusy() && SoundPlayer.isScrollable()) {
            ++this.blinkTimer;
            if (this.blinkTimer >= 30) {
                if (!SoundPlayer.isTextAtEnd()) {
                    SoundPlayer.scrollDown();
                }
                this.blinkTimer = 0;
            }
        }
        // Input is only handled while no confirm flag is set and a slot has been chosen.
        if (!this.confirmFlag) {
            if (this.itemSelected) {
                String prompt;
                // In confirm mode the prompt is rebuilt every frame from the current selection and
                // quantity, so it always matches what the accept key will do.
                if (this.confirmMode) {
                    prompt = "";
                    switch (this.lastSelection) {
                        case 1: {
                            if (InventoryData.hasItem(selected)) {
                                if (ItemCatalog.isSellable(InventoryData.getItemId(selected))) {
                                    prompt = new StringBuffer("b\u1ea1n mu\u1ed1n b\u00e1n ra \n\uff02 ").append(ItemCatalog.getName(InventoryData.getItemId(selected))).append("\uff02x").append(this.quantity).append(",\n\u5171").append(ItemCatalog.getSellPrice(InventoryData.getItemId(selected)) * this.quantity).append("kim ").toString();
                                    break;
                                }
                                prompt = "v\u1eadt n\u00e0y ph\u1ea9m kh\u00f4ng th\u1ec3 b\u00e1n ra ";
                                break;
                            }
                            prompt = "kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m b\u00e1n ra ";
                            break;
                        }
                        case 0: {
                            // Buying checks the item and the price against the goods of the shop
                            // whose grid is drawn above.
                            if (ItemData.hasItem(shop[2], selected)) {
                                if (InventoryData.hasGold(ItemCatalog.getTotalPrice(ItemData.getItemList(shop[2])[selected], this.quantity))) {
                                    prompt = new StringBuffer("b\u1ea1n mu\u1ed1n mua \n\uff02 ").append(ItemCatalog.getName(ItemData.getItemList(shop[2])[selected])).append("\uff02x").append(this.quantity).append(",\n\u5171").append(ItemCatalog.getTotalPrice(ItemData.getItemList(shop[2])[selected], this.quantity)).append("kim ").toString();
                                    break;
                                }
                                prompt = "kim ti\u1ec1n ch\u01b0a \u0111\u1ee7 ";
                                break;
                            }
                            prompt = "kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m nh\u01b0ng mua ";
                            break;
                        }
                    }
                    drawConfirmDialog(this.extraImages[5], this.extraImages[2], this.extraImages[7], prompt, left, top, panelWidth, panelHeight);
                    // Accepting carries out the sale or purchase of the chosen quantity and leaves
                    // confirm mode.
                    if (GameScreen.isKeyHeld(32768)) {
                        this.buyOk = true;
                        switch (this.lastSelection) {
                            case 1: {
                                if (this.buyOk) {
                                    InventoryData.sellItem(selected, this.quantity);
                                }
                                break;
                            }
                            case 0: {
                                if (this.buyOk) {
                                    ItemData.buyItem(shop[2], selected, this.quantity);
                                }
                                break;
                            }
                        }
                        this.confirmMode = false;
                        this.buyOk = true;
                        SoundPlayer.playCursorByState(false);
                        return;
                    }
                    // Cancelling leaves confirm mode without changing the inventory.
                    if (GameScreen.isKeyHeld(65536)) {
                        this.buyOk = false;
                        this.confirmMode = false;
                        this.buyOk = true;
                        SoundPlayer.playCursorByState(false);
                        return;
                    }
                } else {
                    // Moving up past the top row scrolls the page up by one row, stopping at page
                    // 0.
                    if (GameScreen.isKeyHeld(1028)) {
                        if (--selRow < 0) {
                            selRow = 0;
                            if (--pageIndex < 0) {
                                pageIndex = 0;
                            }
                        }
                        SoundPlayer.playCursorByState(false);
                        return;
                    }
                    if (GameScreen.isKeyHeld(2304)) {
                        // Moving down past row 3 scrolls by one row, but never past rowCount - 4.
                        // With fewer than four rows that value is negative, so it is clamped to 0.
                        if (++selRow >= 4) {
                            selRow = 3;
                            if (++pageIndex >= rowCount - 4) {
                                pageIndex = rowCount - 4;
                            }
                            if (pageIndex < 0) {
                                pageIndex = 0;
                            }
                        }
                        SoundPlayer.playCursorByState(false);
                        return;
                    }
                    if (GameScreen.isKeyHeld(4112)) {
                        // Left and right wrap around within the four columns and never change the
                        // page.
                        if (--selCol < 0) {
                            selCol = 3;
                        }
                        SoundPlayer.playCursorByState(false);
                        return;
                    }
                    if (GameScreen.isKeyHeld(8256)) {
                        if (++selCol >= 4) {
                            selCol = 0;
                        }
                        SoundPlayer.playCursorByState(false);
                        return;
                    }
                    // Backing out clears the cursor and the page so the next selection starts at
                    // the top left.
                    if (GameScreen.isKeyHeld(65536)) {
                        SoundPlayer.playCursorByState(false);
                        selCol = 0;
                        selRow = 0;
                        pageIndex = 0;
                        this.itemSelected = false;
                        return;
                    }
                    // This key combination opens the confirm prompt for the highlighted slot.
                    if (GameScreen.isKeyHeld(49184)) {
                        this.confirmMode = true;
                        SoundPlayer.playCursorByState(false);
                    }
                }
            }
        }
    }

    /**
     * Switches the canvas to screen 19 and loads the tooltip frame used by renderScreen.
     */
    private static void loadMenuImages() {
        Pointer.enabled = false;
        GameState.nextScreen = 19;
        bgImages = new Image[1];
        GameScreen.bgImages[0] = ImageLoader.loadImage("/UI/GameMenuUI/ui0.png");
        GameScreen.playStageMusic(6);
    }

    /**
     * Adds a banner message at the default scroll speed of 3 pixels per frame.
     */
    public static void addMessage(String text, int repeats) {
        GameScreen.addMessageEntry(text, repeats, 3);
    }

    // each entry holds the remaining repeats (-1 keeps it forever) and the scroll speed
    private static void addMessageEntry(String text, int repeats, int speed) {
        int i;
        int j;
        String[] newMessages;
        // Duplicates are found by reference (==), not by text, so an equal string held in a
        // different object is added again.
        if (messages2 != null) {
            i = 0;
            while (i < messages2.length) {
                if (messages2[i] == text) {
                    return;
                }
                ++i;
            }
        }
        // messages2 and messageDurations grow together, one slot per call, so index i in one
        // always matches index i in the other.
        if (messages2 != null) {
            newMessages = new String[messages2.length + 1];
            for (j = 0; j < messages2.length; ++j) {
                newMessages[j] = messages2[j];
            }
            messages2 = null;
            newMessages[newMessages.length - 1] = text;
            messages2 = newMessages;
        } else {
            newMessages = new String[1];
            newMessages[0] = text;
            messages2 = newMessages;
        }
        if (messageDurations == null) {
            // Each durations row has messageCols columns; the code writes columns 0 and 1, so
            // messageCols must be at least 2.
            int[][] durations = new int[1][messageCols];
            durations[0][0] = repeats;
            durations[0][1] = speed;
            messageDurations = durations;
            return;
        }
        int[][] durations = new int[messageDurations.length + 1][messageCols];
        for (i = 0; i < messageDurations.length; ++i) {
            for (j = 0; j < messageDurations[i].length; ++j) {
                durations[i][j] = messageDurations[i][j];
            }
        }
        messageDurations = null;
        durations[durations.length - 1][0] = repeats;
        durations[durations.length - 1][1] = speed;
        messageDurations = durations;
    }

    public static void clearMessages() {
        messages2 = null;
        messageDurations = null;
        messageIndex = 0;
    }

    /**
     * Removes the entry at index from both parallel arrays and restarts the rotation at the first
     * message.
     */
    public static void removeMessage(int index) {
        int j;
        int i;
        // Removing the last remaining entry nulls both arrays rather than leaving them empty,
        // because other code treats null as "no messages".
        if (messages2.length == 1) {
            messages2 = null;
            messageDurations = null;
            messageIndex = 0;
            return;
        }
        String[] newMessages = new String[messages2.length - 1];
        for (i = 0; i < index && i < messages2.length; ++i) {
            newMessages[i] = messages2[i];
        }
        for (i = index; i < newMessages.length; ++i) {
            newMessages[i] = messages2[i + 1];
        }
        messages2 = newMessages;
        int[][] durations = new int[messageDurations.length - 1][messageCols];
        for (i = 0; i < index && i < messageDurations.length; ++i) {
            for (j = 0; j < messageDurations[i].length; ++j) {
                durations[i][j] = messageDurations[i][j];
            }
        }
        for (i = index; i < durations.length; ++i) {
            for (j = 0; j < messageDurations[i].length; ++j) {
                durations[i][j] = messageDurations[i + 1][j];
            }
        }
        messageDurations = durations;
        messageIndex = 0;
    }

    /**
     * Banner state machine: it grows 2 px per frame to full height, scrolls the current text from
     * the right edge until the text has fully left, then shrinks and moves to the next entry.
     */
    private static void drawMessageBanner(int x, int y) {
        int fullHeight = GameListener.FONT_HEIGHT + 8;
        int width = screenWidth;
        // Moving the banner to a different y stops the current scroll, so it collapses and reopens
        // at the new position.
        if (messageOffset != 0 || messageBaseY != y) {
            scrolling = false;
        }
        messageY = messageBaseY + (fullHeight - bannerHeight) / 2;
        messageX = messageOffset;
        if (scrolling) {
            if (messages2 == null) {
                scrollPos = 0;
                messageIndex = 0;
                scrolling = false;
            } else if (bannerHeight < fullHeight) {
                bannerHeight += 2;
                if (bannerHeight > fullHeight) {
                    bannerHeight = fullHeight;
                }
            } else {
                if (messageIndex > messages2.length - 1) {
                    messageIndex = messages2.length - 1;
                }
                // A message has finished once it has moved the screen width plus its own width,
                // e.g. 240 + 60 = 300 px, or 100 frames at speed 3.
                if ((scrollPos += messageDurations[messageIndex][1]) > width + DrawUtil.stringWidth(messages2[messageIndex])) {
                    if (messageDurations != null) {
                        if (messageIndex > messageDurations.length - 1) {
                            messageIndex = messageDurations.length - 1;
                        }
                        // A count of -1 repeats the message forever; 0 removes it after this pass;
                        // a positive count is decremented and the rotation moves on.
                        if (messageDurations[messageIndex][0] == -1) {
                            ++messageIndex;
                        } else if (messageDurations[messageIndex][0] == 0) {
                            GameScreen.removeMessage(messageIndex);
                        } else if (messageDurations[messageIndex][0] > 0) {
                            messageDurations[messageIndex][0]--;
                            ++messageIndex;
                        }
                    }
                    scrollPos = 0;
                    // Wraps back to the first message at the end of the list, or when the last one
                    // was removed.
                    if (messages2 == null || messageIndex >= messages2.length) {
                        messageIndex = 0;
                    }
                    scrolling = false;
                }
            }
        } else if (bannerHeight > 0) {
            scrollPos += 3;
            bannerHeight -= 2;
            if (bannerHeight < 0) {
                bannerHeight = 0;
            }
        } else {
            messageOffset = 0;
            messageBaseY = y;
            if (messages2 != null) {
                scrolling = true;
                scrollPos = 0;
            }
        }
        // The clip limits the text to the banner's current height, so the text appears and
        // disappears with the opening and closing animation.
        GameState.screenGraphics.setClip(messageX, messageY, width, bannerHeight);
        GameState.screenGraphics.setColor(40191);
        GameState.screenGraphics.fillRect(messageX, messageY, width, bannerHeight);
        GameState.screenGraphics.setColor(0);
        GameState.screenGraphics.fillRect(messageX, messageY + 1, width, bannerHeight - 2);
        GameState.screenGraphics.setColor(16777215);
        if (messages2 != null) {
            DrawUtil.drawString(GameState.screenGraphics, messages2[messageIndex], messageOffset + width - scrollPos, messageBaseY + 4, 20);
        }
    }

    /**
     * Appends a record of (level, unit index, value); renderScreen applies the records to unit
     * data and then removes them.
     */
    public static void addRecord(int level, int unitIndex, int value) {
        int j;
        int i;
        if (boardData == null) {
            boardData = new int[1][3];
            GameScreen.boardData[0][0] = level;
            GameScreen.boardData[0][1] = unitIndex;
            GameScreen.boardData[0][2] = value;
            return;
        }
        int[][] records = new int[boardData.length + 1][];
        for (i = 0; i < boardData.length; ++i) {
            records[i] = new int[boardData[i].length];
            for (j = 0; j < boardData[i].length; ++j) {
                records[i][j] = boardData[i][j];
            }
        }
        records[boardData.length] = new int[3];
        records[boardData.length][0] = level;
        records[boardData.length][1] = unitIndex;
        records[boardData.length][2] = value;
        boardData = null;
        GameScreen.boardData = records;
    }

    private static void removeRecord(int index) {
        int j;
        int i;
        if (boardData == null) {
            return;
        }
        // Indexes past the end are ignored, as is an empty list.
        if (index >= boardData.length) {
            return;
        }
        if (boardData.length == 1) {
            boardData = null;
            return;
        }
        int[][] records = new int[boardData.length - 1][];
        for (i = 0; i < index; ++i) {
            records[i] = new int[boardData[i].length];
            for (j = 0; j < boardData[i].length; ++j) {
                records[i][j] = boardData[i][j];
            }
        }
        for (i = index; i < records.length; ++i) {
            records[i] = new int[boardData[i + 1].length];
            for (j = 0; j < boardData[i].length; ++j) {
                records[i][j] = boardData[i + 1][j];
            }
        }
        boardData = records;
    }

    /**
     * Per-frame draw. The first state that matches (scene locked, closing, question shown,
     * game-over box, transition) draws only its own layer and returns before game logic runs.
     */
    private void renderScreen() {
        if (GameState.eventActive) {
            GameFlags.drawMap(GameState.cameraX, GameState.cameraY, GameState.screenGraphics);
            layout.draw();
            DrawUtil.drawOverlay(GameState.screenGraphics);
            GameScreen.drawTransition();
            this.drawDialog();
            return;
        }
        if (closing) {
            GameScreen.showMessages();
            return;
        }
        if (hintShown) {
            // The yes/no answer is stored in inputResult; the question stays up while the dialog returns
            // 0.
            if ((inputResult = choiceBox.drawThreeOptionDialog(inputText, "c\u00f3", "kh\u00f4ng ")) != 0) {
                hintShown = false;
            }
            return;
        }
        if (tipBoxShown) {
            GameFlags.drawMap(GameState.cameraX, GameState.cameraY, GameState.screenGraphics);
            layout.draw();
            DrawUtil.drawOverlay(GameState.screenGraphics);
            GameScreen.drawTransition();
            if (SoundPlayer.drawMessageBox(GameState.screenGraphics, " ", 5, screenHeight / 2 - 64, screenWidth - 10, 128, 0, 16777215)) {
                tipBoxShown = false;
                // the box of script op 20 ends its row, as op 30's message does
                if (GameState.storyRunning) {
                    GameState.levelData[currentLevelIdx][7] = 99;
                }
            }
            return;
        }
        if (transitionActive) {
            switch (fadeDirection) {
                case 0: {
                    if (DrawUtil.drawFade(GameState.screenGraphics, true, 2, 1)) {
                        transitionActive = false;
                        ScriptRunner.runScript();
                    }
                    break;
                }
                case 1: {
                    if (DrawUtil.drawFade(GameState.screenGraphics, false, 0, 1)) {
                        transitionActive = false;
                        ScriptRunner.runScript();
                    }
                    break;
                }
            }
            GameScreen.drawTransition();
            if (bonusActive) {
                choiceBox.drawShakeFrame();
                choiceBox.drawFlash();
                choiceBox.drawBorderFade();
                if (GameState.selectedItem != -1) {
                    GameState.entities[GameState.selectedItem].drawAt(GameState.cameraX, GameState.cameraY);
                }
            }
            return;
        }
        nodeTipShown = false;
        SkillManager.tickEffects();
        ScriptRunner.runScript();
        GameFlags.drawMap(GameState.cameraX, GameState.cameraY, GameState.screenGraphics);
        choiceBox.drawShakeFrame();
        choiceBox.drawFlash();
        choiceBox.drawBorderFade();
        if (boardData != null) {
            int n;
            for (n = 0; n < boardData.length; ++n) {
                // Records for levels below 100 always apply; records for levels 100 and up apply
                // only on their own level.
                if (boardData[n][0] != GameScreen.currentLevel && boardData[n][0] >= 100) continue;
                // Each unit takes 11 shorts in the cached table. Field 9 stores the value, and
                // field 1 keeps its multiple of 3 while its remainder is set to the value, e.g. 13
                // with value 2 becomes 14.
                ShortTables.cache[ShortTables.getStageRewards(GameScreen.currentLevel)[1]][boardData[n][1] * 11 + 9] = (short)boardData[n][2];
                switch (boardData[n][2]) {
                    case 0: {
                        ShortTables.cache[ShortTables.getStageRewards(GameScreen.currentLevel)[1]][boardData[n][1] * 11 + 1] = (short)(ShortTables.cache[ShortTables.getStageRewards(GameScreen.currentLevel)[1]][boardData[n][1] * 11 + 1] / 3 * 3);
                        break;
                    }
                    case 1: {
                        ShortTables.cache[ShortTables.getStageRewards(GameScreen.currentLevel)[1]][boardData[n][1] * 11 + 1] = (short)(ShortTables.cache[ShortTables.getStageRewards(GameScreen.currentLevel)[1]][boardData[n][1] * 11 + 1] / 3 * 3 + 1);
                        break;
                    }
                    case 2: {
                        ShortTables.cache[ShortTables.getStageRewards(GameScreen.currentLevel)[1]][boardData[n][1] * 11 + 1] = (short)(ShortTables.cache[ShortTables.getStageRewards(GameScreen.currentLevel)[1]][boardData[n][1] * 11 + 1] / 3 * 3 + 2);
                    }
                }
                GameState.entities[boardData[n][1] + ScriptRunner.rangeStartH].nodeState = boardData[n][2];
            }
            n = 0;
            // Applied records are removed; after each removal the scan restarts from the start (n
            // = -1, then ++n) because the array has shifted.
            while (n < boardData.length) {
                if (GameScreen.currentLevel < 100) {
                    if (boardData[n][0] < 100) {
                        GameScreen.removeRecord(n);
                        if (boardData == null) break;
                        n = -1;
                    }
                } else if (boardData[n][0] == GameScreen.currentLevel) {
                    GameScreen.removeRecord(n);
                    if (boardData == null) break;
                    n = -1;
                }
                ++n;
            }
        }
        // Only the first unit of type 63 in the range takes the dialog-open flag.
        for (int n = ScriptRunner.rangeStartF; n < ScriptRunner.rangeEndF; ++n) {
            Unit unit = GameState.entities[n];
            if (unit.type != 63) continue;
            unit.flags[3] = dialogOpen;
            break;
        }
        layout.draw();
        if (!GameState.eventActive && !closing) {
            SoundPlayer.drawSoftKeys(GameState.screenGraphics, "th\u01b0\u01a1ng th\u00e0nh ", "menu");
        }
        GameScreen.drawTransition();
        layout.update(true);
        DrawUtil.drawOverlay(GameState.screenGraphics);
        int bannerY = screenHeight - 50;
        // When the view is scrolled to its lower limit, the banner moves to the top so it does not
        // cover the bottom.
        if (GameState.cameraY >= ScreenLayout.scrollLimitY) {
            bannerY = 25;
        }
        GameScreen.updateMessageBar(chapterBarIndex);
        GameScreen.drawMessageBanner(0, bannerY);
        int screenX = nodeX - GameState.cameraX;
        int screenY = nodeY - GameState.cameraY;
        int level = nodeStage;
        int state = nodeState;
        int tipY = screenY;
        int tipX = screenX;
        if (nodeTipShown) {
            int opened = 0;
            String status = "kh\u00f4ng m\u1edf ra ";
            // States 1 and 2 both count as opened, which sets the text and its colour.
            if (state == 2 || state == 1) {
                status = "\u0111\u00e3 m\u1edf kh\u1ea3i ";
                opened = 1;
            }
            // A level number is split into a group (level / 100) and a 1-based index within it,
            // e.g. 203 gives levelNames[2][2] and the range entries 4 and 5.
            String title = new StringBuffer(String.valueOf(levelNames[level / 100][level % 100 - 1])).append("(").append(status).append(")").toString();
            String levelHint = new StringBuffer("\u0111\u1ec1 ngh\u1ecb c\u1ea5p b\u1eadc : ").append(levelRanges[level / 100 << 1]).append("-").append(levelRanges[(level / 100 << 1) + 1]).toString();
            int textWidth = DrawUtil.stringWidth(title);
            if (textWidth < DrawUtil.stringWidth(levelHint)) {
                textWidth = DrawUtil.stringWidth(levelHint);
            }
            int targetWidth = textWidth + 40;
            int tipHeight = 10 + (GameListener.FONT_HEIGHT << 1) + 10;
            // the tooltip widens step by step up to the text width
            if (nodeTipWidth < targetWidth) {
                nodeTipWidth += 10;
                if (nodeTipWidth >= targetWidth) {
                    nodeTipWidth = targetWidth;
                }
            }
            int[] colors = new int[]{10987431, 16777215, 65310, 16187136, 16711680};
            // The tooltip goes 90 px above the point, or 20 px below it when the point is within
            // 90 px of the top.
            if (tipY > 90) {
                tipY -= 90;
            } else {
                tipY += 20;
            }
            // Horizontal clamping keeps the whole tooltip on screen at its current width.
            if (tipX < nodeTipWidth / 2) {
                tipX = nodeTipWidth / 2;
            } else if (tipX > screenWidth - nodeTipWidth / 2) {
                tipX = screenWidth - nodeTipWidth / 2;
            }
            PanelRenderer.drawPanel(GameState.screenGraphics, bgImages[0], tipX - nodeTipWidth / 2, tipY, nodeTipWidth, tipHeight, 15588020, 4);
            GameState.screenGraphics.setClip(tipX - nodeTipWidth / 2 + 8, tipY, nodeTipWidth - 16, tipHeight);
            SoundPlayer.drawOutlinedText(GameState.screenGraphics, title, tipX, tipY + (tipHeight - GameListener.FONT_HEIGHT >> 1), opened != 0 ? 5299476 : 16713216, 0, 17);
        } else {
            nodeTipWidth = 30;
        }
        ScriptRunner.stepScript();
        // Key handling is skipped during any overlay or transition, and whenever the canvas is not
        // on screen 19.
        if (GameState.eventActive || closing || transitionActive || GameState.requestSave || GameState.storyRunning || GameState.nextScreen != 19) {
            return;
        }
        if (GameScreen.isKeyHeld(65536)) {
            // Dropping the images here forces them to be reloaded the next time this screen is
            // shown.
            this.images = null;
            GameScreen.bgImages = null;
            SoundPlayer.playCursorByState(false);
            this.startSelected();
            nodeTipWidth = 30;
            return;
        }
        if (GameScreen.isKeyHeld(32768)) {
            GameMenu.setDialogOpen(true);
        }
    }

    // Shows only the first queued message; confirming it once fully shown removes it from the queue.
    private static void showMessages() {
        for (int i = 0; i < messageQueue.length; i++) {
            if (messageQueue[i] != null) {
                int lines = SoundPlayer.wrapText(messageQueue[i], screenWidth - GameListener.textMargin).length;
                // Box height grows by one text line plus a pixel per extra wrapped line; e.g.
                // three lines with fontHeight 12 give 30 + 13 * 2 = 56.
                int h = 30 + (GameListener.FONT_HEIGHT + 1) * (lines - 1);
                int y = screenHeight - h >> 1;
                int w = screenWidth;

                DrawUtil.drawGradientBox(GameState.screenGraphics, screenWidth - w >> 1, y, w, h,
                        1778207, 14416364);
                DrawUtil.drawGradientBox(GameState.screenGraphics, screenWidth - (w - 6) >> 1, y + 3, w - 6, h - 6,
                        14416364, 7581604);

                SoundPlayer.drawWrappedText(GameState.screenGraphics, messageQueue[i], 4600143,
                        screenWidth - (w - 2 - GameListener.textMargin) + 4 >> 1,
                        y + 5 + (20 - GameListener.FONT_HEIGHT >> 1),
                        w - GameListener.textMargin,
                        GameListener.FONT_HEIGHT * ((h - 6) / GameListener.FONT_HEIGHT));

                // Only the first non-null slot is drawn and handled each frame; the unconditional
                // return below keeps later messages waiting until this one is removed.
                if (isKeyHeld(49184)) {
                    // Confirm first finishes the reveal via advanceText; only a confirm on fully
                    // revealed text with no further pages clears the slot.
                    if (SoundPlayer.isTextShown()) {
                        if (SoundPlayer.isTextAtEnd()) {
                            SoundPlayer.playCursorByState(false);
                            messageQueue[i] = null;
                            selectionDone = false;
                            // With the minimap visible, the level entry at index 7 is set to 99
                            // for the current level when a message is dismissed.
                            if (GameState.storyRunning) {
                                GameState.levelData[currentLevelIdx][7] = 99;
                                return;
                            }
                        }
                    } else {
                        SoundPlayer.advanceText();
                    }
                }
                return;
            }
        }
        // Reached only when every slot is null, so the closing flag stays set for as long as any
        // message is queued.
        closing = false;
    }

    /**
     * Stores into the first free slot and sets closing; when every slot is full the message is
     * silently dropped.
     */
    public static void addMessage(String msg) {
        for (int i = 0; i < messageQueue.length; i++) {
            if (messageQueue[i] == null) {
                messageQueue[i] = msg;
                closing = true;
                return;
            }
        }
    }

    /**
     * Always opens with the first block highlighted, because secondListVisible is reset here.
     */
    final void openCategory(int catIndex) {
        secondListVisible = false;
        categoryIndex = catIndex;
        categoryActive = true;
    }

    // Two text blocks; the one not highlighted is drawn outlined, key 3332 switches the highlight.
    private void drawCategoryList() {
        // Each category owns two consecutive entries of extraText, at 2 * catIndex and 2 *
        // catIndex + 1; e.g. category 3 reads entries 6 and 7.
        String[] list1 = SoundPlayer.wrapText(GameTexts.extraText[categoryIndex << 1], screenWidth - 8);
        String[] list2 = SoundPlayer.wrapText(GameTexts.extraText[(categoryIndex << 1) + 1], screenWidth - 8);
        // The extra pixel on h1 separates the two blocks; the highlight fill for either block
        // depends on it.
        int h1 = list1.length * (GameListener.FONT_HEIGHT + 1) + 1;
        int h2 = list2.length * (GameListener.FONT_HEIGHT + 1);
        int h = h1 + h2;
        int y = screenHeight - h >> 1;
        DrawUtil.drawGradientBox(GameState.screenGraphics, 0, y, screenWidth, h, 1778207, 14416364);
        DrawUtil.drawGradientBox(GameState.screenGraphics, 3, y + 3, screenWidth - 6, h - 6, 14416364, 7581604);
        GameState.screenGraphics.setColor(12630930);
        if (!secondListVisible) {
            GameState.screenGraphics.fillRect(5, y + 5, screenWidth - 10, h1 - 2);
            for (int i = 0; i < list1.length; i++) {
                SoundPlayer.drawOutlinedText(GameState.screenGraphics, list1[i], 6,
                        y + 4 + i * (GameListener.FONT_HEIGHT + 1) + 10,
                        15259487, 4600143, 20);
            }
            GameState.screenGraphics.setColor(4600143);
            for (int i = 0; i < list2.length; i++) {
                DrawUtil.drawString(GameState.screenGraphics, list2[i], 6,
                        y + 2 + h1 + i * (GameListener.FONT_HEIGHT + 1) + 10,
                        20);
            }
        } else {
            GameState.screenGraphics.fillRect(5, y + 1 + h1, screenWidth - 10, h2);
            GameState.screenGraphics.setColor(4600143);
            for (int i = 0; i < list1.length; i++) {
                DrawUtil.drawString(GameState.screenGraphics, list1[i], 6,
                        y + 4 + i * (GameListener.FONT_HEIGHT + 1) + 10,
                        20);
            }
            for (int i = 0; i < list2.length; i++) {
                SoundPlayer.drawOutlinedText(GameState.screenGraphics, list2[i], 6,
                        y + 2 + h1 + i * (GameListener.FONT_HEIGHT + 1) + 10,
                        15259487, 4600143, 20);
            }
        }
        // The toggle is checked before confirm, so one frame holding both keys only switches the
        // highlight and does not close.
        if (isKeyHeld(3332)) {
            secondListVisible = !secondListVisible;
        } else if (isKeyHeld(49184)) {
            categoryActive = false;
        }
    }

    private void startSelected() {
        Unit unit = GameState.entities[0];
        // Unit 0 is returned to type 0 first when it is in animation 1, 26 or 30, before the
        // images are swapped.
        if (unit.type == 0 && (unit.animIndex == 1 || unit.animIndex == 26 || unit.animIndex == 30)) {
            unit.timerElapsed(0);
            unit.setType(0, 0);
        }
        // The banner image is dropped and the image set reloaded at index 0 before moving on to
        // screen 17.
        animFrames[1] = null;
        clearImages();
        loadImages(0);
        GameState.nextScreen = 17;
    }

    private void drawHelpPrompt() {
        // Bit 16 of keysPressed (value 65536) acts as the leave signal; firstFrame chooses between
        // screen 7, with combo count reset, and screen 5.
        if ((GameState.keysPressed & 65536) != 0) {
            if (!firstFrame) {
                GameState.nextScreen = 5;
            } else {
                GameState.comboCount = 0;
                GameState.nextScreen = 7;
            }
            // The page is reset on leaving so the help text opens at its first page next time.
            SoundPlayer.playCursorByState(false);
        } else {
            SoundPlayer.drawScrollText(GameState.screenGraphics, GameTexts.storyText, screenWidth / 2, 39, screenHeight, null,
                    null);
            SoundPlayer.drawOutlinedText(GameState.screenGraphics, "tr\u1ee3 gi\u00fap ",
                    -1, 30 - GameListener.FONT_HEIGHT >> 1,
                    15597476, 6895442, 20);
            if (isKeyHeld(5140)) {
                SoundPlayer.scrollUp();
            }
            if (isKeyHeld(10560)) {
                SoundPlayer.scrollDown();
            }
        }
    }

    private void drawOptionsMenu() {
        int fullW = 0;
        int fullH = 0;
        // The menu is capped at 176 x 208 and centred; smaller screens use their full size.
        if (screenWidth > 176 && screenHeight > 208) {
            fullW = 176;
            fullH = 208;
        } else {
            fullW = screenWidth;
            fullH = screenHeight;
        }
        int x = (screenWidth - fullW) >> 1;
        int y = (screenHeight - fullH) >> 1;
        boolean animating = false;
        // The panel grows 60 pixels per frame until it reaches full height; nothing except the
        // panel is drawn until then, so input is ignored during the opening animation.
        if (panelHeight < fullH) {
            panelHeight += 60;
            if (panelHeight > fullH) {
                panelHeight = fullH;
            }
            animating = true;
        }
        PanelRenderer.drawPanel(GameState.screenGraphics, images[0], x, y + 20, fullW, panelHeight - 20, 16577514,
                4);
        if (animating) return;
        drawTiledImage(GameState.screenGraphics, images[1], x + (fullW >> 1) - 60, y, 120);
        DrawUtil.drawRegion(GameState.screenGraphics, images[5],
                x + (fullW >> 1) - (images[5].getWidth() >> 1),
                y + (images[1].getHeight() - (images[5].getHeight() / 6) >> 1),
                images[5].getWidth(), images[5].getHeight() / 6, 0, 5 * images[5].getHeight() / 6);
        GameState.screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        DrawUtil.drawTransformedImage(GameState.screenGraphics, images[3], x, y + fullH, 0, 36);
        DrawUtil.drawTransformedImage(GameState.screenGraphics, images[3], x + fullW, y + fullH, 1, 40);
        DrawUtil.drawImage(GameState.screenGraphics, images[2],
                x + ((fullW - images[2].getWidth()) >> 1),
                y + fullH - 20);
        GameState.screenGraphics.setColor(0);
        GameState.screenGraphics.setColor(0);
        // The gold amount is drawn twice, first in black offset by one pixel as a shadow, then in
        // gold on top.
        DrawUtil.drawString(GameState.screenGraphics,
                new StringBuffer("kim ").append(InventoryData.getGold()).toString(),
                x + (fullW >> 1) + 1, y + fullH - 3 + 1, 33);
        GameState.screenGraphics.setColor(16766976);
        DrawUtil.drawString(GameState.screenGraphics,
                new StringBuffer("kim ").append(InventoryData.getGold()).toString(),
                x + (fullW >> 1), y + fullH - 3, 33);
        DrawUtil.drawRegion(GameState.screenGraphics, images[4],
                x + ((images[3].getWidth() - images[4].getWidth()) >> 1),
                y + fullH - images[3].getHeight()
                        + ((images[3].getHeight() - (images[4].getHeight() / 3)) >> 1),
                images[4].getWidth(), images[4].getHeight() / 3, 0, 0);
        DrawUtil.drawRegion(GameState.screenGraphics, images[4],
                (x + fullW + ((images[3].getWidth() - images[4].getWidth()) >> 1)) - images[3].getWidth(),
                y + fullH - images[3].getHeight()
                        + ((images[3].getHeight() - (images[4].getHeight() / 3)) >> 1),
                images[4].getWidth(), images[4].getHeight() / 3, 0, images[4].getHeight() / 3);
        String[] labels = new String[]{
            "m\u1edf ra b\u1ea3o r\u01b0\u01a1ng ", "ti\u1ebfp t\u1ee5c tr\u00f2 ch\u01a1i ",
            "x\u00e3 h\u1ed9i QQ", "th\u01b0\u1ee3ng truy\u1ec7n ", "\u00e2m nh\u1ea1c",
            "tr\u1ee3 gi\u00fap ", "tr\u1edf v\u1ec1 menu ch\u00ednh "
        };
        labels[4] = GameState.soundEnabled ? "\u00e2m nh\u1ea1c \uff1a m\u1edf" : "\u00e2m nh\u1ea1c \uff1a t\u1eaft";
        // Entry 1 is never visible; entry 0 shows only in the intro, and entries 2 and 3 only when
        // RankingScreen.enabled is set.
        boolean[] enabled = new boolean[]{false, false, true, true, true, true, true};
        if (!RankingScreen.enabled) {
            enabled[2] = false;
            enabled[3] = false;
        }
        if (!GameState.inIntro) {
            enabled[0] = false;
        }
        int enabledCount = 0;
        for (int i = 0; i < enabled.length; i++) {
            if (enabled[i]) {
                enabledCount++;
            }
        }
        String[] active = new String[enabledCount];
        int idx = 0;
        for (int i = 0; i < labels.length; i++) {
            if (enabled[i]) {
                active[idx] = labels[i];
                idx++;
            }
        }
        // Any selection of 0, 1 or 2 is forced to the first entry after the never-visible entry 1
        // that shows: 2, or 4 while the ranking entries are hidden.
        if (GameState.difficulty == 0 || GameState.difficulty == 1 || GameState.difficulty == 2) {
            GameState.difficulty = RankingScreen.enabled ? 2 : 4;
        }
        // Position of the selection among the visible entries only.
        int selected = GameState.difficulty;
        // Subtract every hidden entry before the selection to get its row among the visible ones;
        // e.g. difficulty 4 with entries 0 and 1 hidden gives row 2.
        for (int i = 0; i < GameState.difficulty; i++) {
            if (!enabled[i]) {
                selected--;
            }
        }
        // Widths are created once from the first visible count; if the number of visible entries
        // changes later this array keeps its old length.
        if (itemIndexes == null) {
            itemIndexes = new int[active.length];
            for (int i = 0; i < itemIndexes.length; i++) {
                itemIndexes[i] = 120;
            }
        }
        // The selected row widens by 5 per frame toward fullW - 40 and the others shrink toward
        // fullW - 60, giving a sliding highlight.
        for (int i = 0; i < active.length; i++) {
            if (selected == i) {
                if (itemIndexes[i] < fullW - 40) {
                    itemIndexes[i] += 5;
                }
            } else if (itemIndexes[i] > fullW - 60) {
                itemIndexes[i] -= 5;
            }
            int itemH;
            // Rows are at least 30 pixels high even for small fonts.
            if ((itemH = GameListener.FONT_HEIGHT + 8) < 30) {
                itemH = 30;
            }
            // Rows are spaced evenly in fullH / (count + 2) steps, leaving a gap above the first
            // row and below the last.
            PanelRenderer.drawPanel(GameState.screenGraphics, selected == i ? images[7] : images[6],
                    x + (fullW - itemIndexes[i]) / 2,
                    y + (fullH / (active.length + 2)) * (i + 1) + 10,
                    itemIndexes[i], itemH);
            SoundPlayer.drawOutlinedText(GameState.screenGraphics, active[i],
                    screenWidth >> 1,
                    y + (fullH / (active.length + 2)) * (i + 1) + ((itemH - GameListener.FONT_HEIGHT) >> 1) + 10,
                    selected == i ? 15597476 : 12377147,
                    6362880,
                    17);
        }
        handleMenuInput(labels, enabled);
    }

    /**
     * The selection is stored in GameState.difficulty and indexes the full label list, not the
     * visible one; both moves wrap around and skip disabled entries.
     */
    private void handleMenuInput(String[] labels, boolean[] enabled) {
        if (isUpPressed(true)) {
            if (--GameState.difficulty < 0) {
                GameState.difficulty = labels.length - 1;
            }
            // This loop ends only because some entry is always enabled; entries 4 to 6 always are.
            while (!enabled[GameState.difficulty]) {
                if (--GameState.difficulty < 0) {
                    GameState.difficulty = labels.length - 1;
                }
            }
        }
        if (isRightPressed(true)) {
            if (++GameState.difficulty > labels.length - 1) {
                GameState.difficulty = 0;
            }
            while (!enabled[GameState.difficulty]) {
                if (++GameState.difficulty > labels.length - 1) {
                    GameState.difficulty = 0;
                }
            }
        }
        if (isKeyHeld(49184)) {
            GameState.requestExit = false;
            switch (GameState.difficulty) {
                case 0:
                    GameMenu.setDialogOpen(true);
                    break;
                case 1:
                    release();
                    GameState.nextScreen = 7;
                    GameState.comboCount = 0;
                    releaseAll(false);
                    loadGameImages(GameState.currentStage);
                    playStageMusic(0);
                    break;
                case 2:
                    GameState.requestExit = true;
                    rankingScreen.returnToGame();
                    break;
                case 3:
                    RankingScreen.beginUpload();
                    break;
                case 4:
                    GameState.soundEnabled = !GameState.soundEnabled;
                    playStageMusic(GameState.currentStage > 1 ? 0 : 6);
                    break;
                case 5:
                    GameState.nextScreen = 11;
                    optionPage = 3;
                    break;
                case 6:
                    GameState.nextScreen = 23;
                    break;
            }
        } else if (isKeyHeld(0x10000)) {
            GameState.difficulty = 0;
            reset();
        }
    }

    private void drawPotionShop() {
        int fullW = 0;
        int fullH = 0;
        if (screenWidth > 176 && screenHeight > 208) {
            fullW = 176;
            fullH = 208;
        } else {
            fullW = screenWidth;
            fullH = screenHeight;
        }
        int x = (screenWidth - fullW) >> 1;
        int y = (screenHeight - fullH) >> 1;
        int done = 0;
        // Height grows by 60 and width by 50 per frame; the shop contents appear only after both
        // have reached full size.
        if (panelHeight < fullH) {
            panelHeight += 60;
            if (panelHeight > fullH) {
                panelHeight = fullH;
            }
            done = 1;
        }
        if (panelWidth < fullW) {
            panelWidth += 50;
            if (panelWidth > fullW) {
                panelWidth = fullW;
            }
            done = 1;
        }
        PanelRenderer.drawPanel(GameState.screenGraphics, images[0], x, y + 20, panelWidth, panelHeight - 20);
        if (done != 0) return;
        drawTiledImage(GameState.screenGraphics, images[1], x + (fullW >> 1) - 60, y, 120);
        DrawUtil.drawRegion(GameState.screenGraphics, images[12],
                x + (fullW >> 1) - (images[12].getWidth() >> 1),
                y + (images[1].getHeight() - (images[12].getHeight() / 6) >> 1),
                images[12].getWidth(), images[12].getHeight() / 6, 0, 3 * images[12].getHeight() / 6);

        // Three item rows 35 pixels apart; only the row at shopSlot gets the highlight frame
        // and the arrows, which move one pixel every 3 frames over a 12-frame cycle.
        for (int i = 0; i < 3; i++) {
            DrawUtil.fillBox(GameState.screenGraphics, x + 20, y + 20 + i * 35 + 12, 50, 30, 4481919);
            DrawUtil.drawImage(GameState.screenGraphics, images[3],
                    x + 80 + images[5].getWidth(), y + 22 + i * 35 + 12);
            if (shopSlot == i) {
                DrawUtil.drawImage(GameState.screenGraphics, images[2],
                        x + 80 + images[5].getWidth(), y + 22 + shopSlot * 35 + 12);
                DrawUtil.drawImage(GameState.screenGraphics, images[5],
                        (x + 83 + images[5].getWidth() + images[3].getWidth() - 3) + animFrame2 / 3 % 3,
                        y + 29 + i * 35 + 12);
                DrawUtil.drawTransformedImage(GameState.screenGraphics, images[5],
                        (x + 77) + animFrame2 / 3 % 3,
                        y + 29 + i * 35 + 12, 1, 20);
                animFrame2++;
                animFrame2 %= 12;
            }
            String priceStr = new StringBuffer(String.valueOf(amounts[i])).append("\u0111\u1ed3ng ").toString();
            SoundPlayer.drawOutlinedText(GameState.screenGraphics, priceStr,
                    (x + 80 + images[5].getWidth() + ((images[3].getWidth() - DrawUtil.stringWidth(priceStr)) >> 1)) + 4,
                    y + 22 + i * 35 + ((images[3].getHeight() - GameListener.FONT_HEIGHT) >> 1) + 12,
                    16777165, 0, 0);
        }

        DrawUtil.drawImage(GameState.screenGraphics, images[9],
                x + 20 + ((50 - images[9].getWidth()) >> 1),
                y + 20 + ((30 - images[9].getHeight()) >> 1) + 12);
        DrawUtil.drawImage(GameState.screenGraphics, images[10],
                x + 20 + ((50 - images[10].getWidth()) >> 1),
                y + 60 + ((30 - images[10].getHeight()) >> 1) - 4 + 12);
        DrawUtil.drawImage(GameState.screenGraphics, images[11],
                x + 20 + ((50 - images[11].getWidth()) >> 1),
                y + 100 + ((30 - images[11].getHeight()) >> 1) - 8 + 12);

        // Loaded once and kept in the static field, so later inventory changes are not reflected
        // until it is cleared.
        if (equipList == null) {
            equipList = InventoryData.listByType(0, 1);
        }

        String description;
        int boxY = y + 100 + 20 + 5 + 12;
        DrawUtil.fillBox(GameState.screenGraphics, x + 15, boxY, fullW - 30, 68, 4993914);
        DrawUtil.fillBox(GameState.screenGraphics, x + 15 + 2, boxY + 2, fullW - 30 - 4, 64, 4488959);
        DrawUtil.fillBox(GameState.screenGraphics, x + 15 + 2 + 4, boxY + 2 + 4, fullW - 30 - 4 - 8, 56, 5085098);

        // Shop items are catalog entries 26, 27 and 28, selected by shopSlot.
        description = ItemCatalog.describeItem(26 + shopSlot, 0, true, true);

        // The clip limits the owned count and the scrolling description to the inner box.
        GameState.screenGraphics.setClip(x + 15, y + 100 + 30 + 5 + 12, fullW - 30, 38);
        GameState.screenGraphics.setColor(16711680);

        if (equipList != null) {
            for (int i = 0; i < equipList.length; i++) {
                int slot = i;
                // The row for the selected item type shows how many the player already owns,
                // scrolling together with the description.
                switch (shopSlot) {
                    case 0:
                        if (InventoryData.getItemId(equipList[slot]) == 26
                                && InventoryData.itemCount(equipList[slot]) > 0) {
                            DrawUtil.drawString(GameState.screenGraphics,
                                    new StringBuffer("\u0111\u00e3 c\u00f3 ")
                                    .append(InventoryData.itemCount(equipList[slot]))
                                    .append("\u0111\u1ed3ng ").toString(),
                                    x + 25,
                                    y + 150 + 20 + shopTextScrollY + 10 - GameListener.FONT_HEIGHT - 5 + 12, 0);
                        }
                        break;
                    case 1:
                        if (InventoryData.getItemId(equipList[slot]) == 27
                                && InventoryData.itemCount(equipList[slot]) > 0) {
                            DrawUtil.drawString(GameState.screenGraphics,
                                    new StringBuffer("\u0111\u00e3 c\u00f3 ")
                                    .append(InventoryData.itemCount(equipList[slot]))
                                    .append("\u0111\u1ed3ng ").toString(),
                                    x + 25,
                                    y + 150 + 20 + shopTextScrollY + 10 - GameListener.FONT_HEIGHT - 5 + 12, 0);
                        }
                        break;
                    case 2:
                        if (InventoryData.getItemId(equipList[slot]) == 28
                                && InventoryData.itemCount(equipList[slot]) > 0) {
                            DrawUtil.drawString(GameState.screenGraphics,
                                    new StringBuffer("\u0111\u00e3 c\u00f3 ")
                                    .append(InventoryData.itemCount(equipList[slot]))
                                    .append("\u0111\u1ed3ng ").toString(),
                                    x + 25,
                                    y + 150 + 20 + shopTextScrollY + 10 - GameListener.FONT_HEIGHT - 5 + 12, 0);
                        }
                        break;
                }
            }
        }

        // The description scrolls upward and wraps around once it has left the box.
        SoundPlayer.drawWrappedText(GameState.screenGraphics, description, 6104581,
                x + 25,
                y + 150 + 20 + shopTextScrollY + 10 + 12,
                fullW - 52, fullH - 12);
        // It moves up 2 pixels per frame; below -140 it restarts at fullH - 182, e.g. 26 when
        // fullH is 208.
        shopTextScrollY -= 2;
        if (shopTextScrollY < -140) {
            shopTextScrollY = fullH - 80 - 60 - 30 - 12;
        }
        SoundPlayer.advanceText();

        // The clip is restored before the frame corners and gold text, which lie outside the
        // description box.
        GameState.screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        DrawUtil.drawTransformedImage(GameState.screenGraphics, images[6], x, y + fullH, 0, 36);
        DrawUtil.drawTransformedImage(GameState.screenGraphics, images[6], x + fullW, y + fullH, 1, 40);
        DrawUtil.drawImage(GameState.screenGraphics, images[4],
                x + ((fullW - images[4].getWidth()) >> 1), y + fullH - 20);

        GameState.screenGraphics.setColor(0);
        GameState.screenGraphics.setColor(0);
        DrawUtil.drawString(GameState.screenGraphics,
                new StringBuffer("kim ").append(InventoryData.getGold()).toString(),
                x + (fullW >> 1) + 1, y + fullH - 3 + 1, 33);
        GameState.screenGraphics.setColor(16766976);
        DrawUtil.drawString(GameState.screenGraphics,
                new StringBuffer("kim ").append(InventoryData.getGold()).toString(),
                x + (fullW >> 1), y + fullH - 3, 33);

        DrawUtil.drawRegion(GameState.screenGraphics, images[8],
                x + ((images[6].getWidth() - images[8].getWidth()) >> 1),
                y + fullH - images[6].getHeight()
                        + ((images[6].getHeight() - (images[8].getHeight() / 3)) >> 1),
                images[8].getWidth(), images[8].getHeight() / 3, 0, 0);
        DrawUtil.drawRegion(GameState.screenGraphics, images[8],
                (x + fullW + ((images[6].getWidth() - images[8].getWidth()) >> 1)) - images[6].getWidth(),
                y + fullH - images[6].getHeight()
                        + ((images[6].getHeight() - (images[8].getHeight() / 3)) >> 1),
                images[8].getWidth(), images[8].getHeight() / 3, 0, images[8].getHeight() / 3);

        // Input and selection changes are handled after drawing, so a change appears from the next
        // frame.
        updateMenu(x, y, fullW, fullH, shopSlot);

        if (showTooltip) {
            drawRewards(x, y, fullW, fullH);
        }
    }

    /**
     * Handles shop input: leaving the shop, changing the amount of the
     * selected item, moving the cursor and confirming; also draws the
     * not-enough-money dialog.
     */
    private void updateMenu(int x, int y, int w, int h, int i) {
        switch (shopState) {
            case 0:
                // Leaving the shop clears the cursor, panel size and all amounts, so the next
                // visit starts empty. The images are dropped and then reloaded through
                // loadImages(0).
                if (isKeyHeld(65536) && !showTooltip) {
                    images = null;
                    loadImages(0);
                    // clear shop state for next session
                    menuPage = 0;
                    panelWidth = panelHeight = 0;
                    shopSlot = 0;
                    for (int i3 = 0; i3 < amounts.length; i3++) {
                        amounts[i3] = 0;
                    }
                    SoundPlayer.playCursorByState(false);
                    return;
                } else if (isDownPressed(false) && !ItemData.decreaseBlocked && !showTooltip) {
                    // Key-repeat delay. The first press acts at once and sets holdCount to 1.
                    // Later frames only count up until holdCount reaches 10, so a held key repeats
                    // every frame after a pause of about nine frames. The final else branch resets
                    // holdCount to 0 when no key is held.
                    if (holdCount > 0 && holdCount < 10) {
                        holdCount++;
                        return;
                    }
                    amounts[i]--;
                    if (holdCount < 1) {
                        holdCount = 1;
                    }
                    // Amounts never go below 0. The clamp returns early, so nothing after the
                    // switch runs for a step that hit the floor.
                    if (amounts[i] <= 0) {
                        amounts[i] = 0;
                        return;
                    }
                    break;
                } else if (isFirePressed(false) && !ItemData.increaseBlocked && !showTooltip) {
                    if (holdCount > 0 && holdCount < 10) {
                        holdCount++;
                        return;
                    }
                    amounts[i]++;
                    if (holdCount < 1) {
                        holdCount = 1;
                    }
                    // The total is computed after the increment, so it already includes the unit
                    // just added. For example, with prices 10, 20 and 30 and amounts 2, 1 and 0,
                    // the cost is 2*10 + 1*20 = 40. If that exceeds the gold, the increment is
                    // undone and the not-enough-money dialog opens.
                    int cost = amounts[0] * ItemCatalog.getPrice(26)
                            + amounts[1] * ItemCatalog.getPrice(27)
                            + amounts[2] * ItemCatalog.getPrice(28);
                    if (cost > InventoryData.getGold()) {
                        amounts[i]--;
                        shopState = 1;
                        holdCount = 0;
                    }
                    // The cap of 99 is checked after the gold check. An amount only reaches 100
                    // here if the gold still covered it, and it is then clamped back to 99.
                    if (amounts[i] > 99) {
                        amounts[i] = 99;
                        return;
                    }
                    break;
                } else if (isKeyHeld(1028) && !showTooltip) {
                    shopSlot--;
                    // The cursor wraps around the three shop slots, 0 to 2.
                    if (shopSlot < 0) {
                        shopSlot = 2;
                    }
                    // Both cursor moves reset the list scroll to h - 200. For example, h = 320
                    // gives 120.
                    listScroll = h - 80 - 120;
                    SoundPlayer.playCursorByState(false);
                    return;
                } else if (isKeyHeld(2304) && !showTooltip) {
                    shopSlot++;
                    if (shopSlot > 2) {
                        shopSlot = 0;
                    }
                    listScroll = h - 80 - 120;
                    SoundPlayer.playCursorByState(false);
                    return;
                } else if (isKeyHeld(49184)) { // confirm purchase
                    for (int i4 = 0; i4 < amounts.length; i4++) {
                        if (amounts[i4] > 0) {
                            shopState = 2;
                            SoundPlayer.playCursorByState(false);
                        }
                    }
                    return;
                } else {
                    holdCount = 0;
                    return;
                }
            case 1:
                DrawUtil.drawGradientBox(screenGraphics, (x + w / 2) - 50, (y + h / 2) - 20, 100, 40, 1778207, 14416364);
                screenGraphics.setClip((x + w / 2) - 50, (y + h / 2) - 30, 100, 60);
                screenGraphics.setColor(0);
                // The text is drawn twice: first in black one pixel down and right as a shadow,
                // then in colour on top.
                DrawUtil.drawString(screenGraphics, "kim t\u1ec7 ch\u01b0a \u0111\u1ee7 ", (x + w / 2) + 2 + 1, ((y + h / 2) - (GameListener.FONT_HEIGHT / 2)) + 1, 17);
                screenGraphics.setColor(16711680);
                DrawUtil.drawString(screenGraphics, "kim t\u1ec7 ch\u01b0a \u0111\u1ee7 ", (x + w / 2) + 2, (y + h / 2) - (GameListener.FONT_HEIGHT / 2), 17);
                // Any of the dismiss keys closes the dialog and returns to choosing amounts. The
                // menu state changes only when SaveStore is ready and currentStage is neither 601 nor
                // 602.
                if (isKeyHeld(81952) || isKeyHeld(4112) || isKeyHeld(8256)) {
                    shopState = 0;
                    if (SaveStore.ready && currentStage != 601 && currentStage != 602) {
                        GameMenu.setState(2);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                // Only the first slot with a non-zero amount gets a message here. Setting
                // showTooltip blocks every state-0 action except confirm until drawRewards has
                // cleared all messages.
                for (int i5 = 0; i5 < amounts.length; i5++) {
                    if (amounts[i5] > 0) {
                        StringBuffer temp = new StringBuffer("\u0111\u1ea1t \u0111\u01b0\u1ee3c ");
                        int i6 = i5;
                        rewardTexts[i6] = temp.append(amounts[i6]).append("\u0111\u1ed3ng ").append(unitNames[i6]).toString();
                        int i7 = i5;
                        lastAmounts[i7] = amounts[i7];
                        showTooltip = true;
                        return;
                    }
                    shopState = 0;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Shows the first pending reward message; on confirmation adds the item,
     * pays for it and clears the message. Hides the dialog once none is left.
     */
    private static void drawRewards(int x, int y, int w, int h) {
        // Only the first slot with a pending message is drawn and handled per call. Each confirm
        // settles one slot, so three bought items need three confirms. Once no message is left,
        // showTooltip is cleared and shop input resumes.
        int i = 0;
        while (true) {
            if (i < amounts.length) {
                if (rewardTexts[i] != null) {
                    int i2 = i;
                    // The panel is as wide as the message plus 8 pixels and is centred
                    // horizontally on the area.
                    DrawUtil.drawGradientBox(screenGraphics, (x + w / 2) - (GameListener.FONT.stringWidth(new StringBuffer("\u0111\u1ea1t \u0111\u01b0\u1ee3c ").append(amounts[i2]).append("\u0111\u1ed3ng ").append(unitNames[i2]).toString()) + 8) / 2, (y + h / 2) - 20, GameListener.FONT.stringWidth(new StringBuffer("\u0111\u1ea1t \u0111\u01b0\u1ee3c ").append(amounts[i2]).append("\u0111\u1ed3ng ").append(unitNames[i2]).toString()) + 8, 40, 1778207, 14416364);
                    screenGraphics.setClip((x + w / 2) - (GameListener.FONT.stringWidth(new StringBuffer("\u0111\u1ea1t \u0111\u01b0\u1ee3c ").append(amounts[i2]).append("\u0111\u1ed3ng ").append(unitNames[i2]).toString()) + 8) / 2, (y + h / 2) - 20, GameListener.FONT.stringWidth(new StringBuffer("\u0111\u1ea1t \u0111\u01b0\u1ee3c ").append(amounts[i2]).append("\u0111\u1ed3ng ").append(unitNames[i2]).toString()) + 8, 60);
                    screenGraphics.setColor(0);
                    DrawUtil.drawString(screenGraphics, new StringBuffer("\u0111\u1ea1t \u0111\u01b0\u1ee3c ").append(amounts[i2]).append("\u0111\u1ed3ng ").append(unitNames[i2]).toString(), (x + w / 2) + 2 + 1, ((y + h / 2) - (GameListener.FONT_HEIGHT / 2)) + 1, 17);
                    screenGraphics.setColor(65280);
                    DrawUtil.drawString(screenGraphics, new StringBuffer("\u0111\u1ea1t \u0111\u01b0\u1ee3c ").append(amounts[i2]).append("\u0111\u1ed3ng ").append(unitNames[i2]).toString(), (x + w / 2) + 2, (y + h / 2) - (GameListener.FONT_HEIGHT / 2), 17);
                    if (isKeyHeld(49184)) {
                        healItemCount += amounts[i2];
                        // Shop slots 0 to 2 map to catalog ids 26 to 28, the same ids used for the
                        // prices in the cost check. Gold is spent only here, when the player
                        // acknowledges the message, not when the purchase is confirmed.
                        InventoryData.addItem(i2 + 26, 1, 0, amounts[i2]);
                        InventoryData.spendGold(amounts[i2] * ItemCatalog.getPrice(i2 + 26));
                        rewardTexts[i2] = null;
                        amounts[i2] = 0;
                        loadRecords();
                        SoundPlayer.playCursorByState(false);
                        equipList = null;
                        return;
                    }
                    return;
                }
                i++;
            } else {
                showTooltip = false;
                return;
            }
        }
    }

    /**
     * Draws a horizontal bar from a three-part image: left cap, repeated
     * middle, right cap.
     */
    private static void drawTiledImage(Graphics gfx, Image image, int x, int y,
                                       int length) {
        // The image holds three equal parts: left cap, middle, right cap, each a third of the
        // width. For example, a 30-pixel-wide image and a length of 50 give parts of 10 pixels and
        // 50/10 - 2 + 1 = 4 middle tiles. Each part is cut out by setting a clip one part wide
        // before drawing the whole image.
        for (int i = 0; i < (length / (image.getWidth() / 3) - 2) + 1; i++) {
            gfx.setClip(x + (image.getWidth() / 3) + i * image.getWidth() / 3,
                    y, image.getWidth() / 3, image.getHeight());
            gfx.drawImage(image, x + (image.getWidth() / 3)
                    - image.getWidth() / 3 + i * image.getWidth() / 3, y, 0);
        }
        gfx.setClip(x, y, image.getWidth() / 3, image.getHeight());
        gfx.drawImage(image, x, y, 0);
        // The right cap is taken from the last third of the image by shifting the whole image left
        // by two part widths inside a clip placed at the bar's end.
        gfx.setClip(x + length - image.getWidth() / 3, y, image.getWidth() / 3,
                image.getHeight());
        gfx.drawImage(image, x + length - image.getWidth() / 3
                - (image.getWidth() / 3 << 1), y, 0);
    }

    /**
     * Animates short line segments running around an 18x18 square border.
     * Each record of four ints holds state, side, x offset and y offset.
     */
    private static void drawEffects(Graphics gfx, int x, int y, int width,
                                    int height, int insetX, int color) {
        gfx.setColor(color);
        // The clip limits drawing to the 18x18 square, so segment ends that pass a corner are cut
        // off.
        gfx.setClip(x, y, 18, 18);
        // effectFrames holds records of four ints. The first int is the state: 0 means on its
        // first run along a side, 1 means past the corner, and 2 or more means a free slot. The
        // array length should be a multiple of 4, because any extra ints are ignored.
        for (int i = 0; i < effectFrames.length / 4; i++) {
            if (effectFrames[i << 2] < 2) {
                switch (effectFrames[(i << 2) + 1]) {
                    case 0:
                        effectFrames[(i << 2) + 3]++;
                        // When a state-0 segment passes offset 17 (the corner of the 18-pixel
                        // square), it hands off by starting the first free slot on the next side.
                        // Side 0 leads to 3, 1 to 2, 2 to 0 and 3 to 1. The segment then becomes
                        // state 1, so it hands off only once. It frees itself when its offset
                        // reaches 20. If no slot is free, the run simply ends there.
                        if (effectFrames[(i << 2) + 3] > 17) {
                            if (effectFrames[(i << 2)] == 0) {
                                for (int j = 0; j < effectFrames.length / 4; j++) {
                                    if (effectFrames[j << 2] >= 2) {
                                        effectFrames[j << 2] = 0;
                                        effectFrames[(j << 2) + 1] = 3;
                                        effectFrames[(j << 2) + 2] = 0;
                                        effectFrames[(j << 2) + 3] = 0;
                                        break;
                                    }
                                }
                            }
                            effectFrames[i << 2] = 1;
                            if (effectFrames[(i << 2) + 3] >= 20) {
                                effectFrames[i << 2] = 2;
                            }
                        }
                        // Each segment is drawn as a line 3 pixels long, trailing behind its
                        // direction of travel.
                        gfx.drawLine(x + effectFrames[(i << 2) + 2],
                                y + 17 - effectFrames[(i << 2) + 3],
                                x + effectFrames[(i << 2) + 2],
                                y + 17 - effectFrames[(i << 2) + 3] + 3);
                        break;
                    case 1:
                        effectFrames[(i << 2) + 3]++;
                        if (effectFrames[(i << 2) + 3] > 17) {
                            if (effectFrames[i << 2] == 0) {
                                for (int j = 0; j < effectFrames.length / 4; j++) {
                                    if (effectFrames[j << 2] >= 2) {
                                        effectFrames[j << 2] = 0;
                                        effectFrames[(j << 2) + 1] = 2;
                                        effectFrames[(j << 2) + 2] = 0;
                                        effectFrames[(j << 2) + 3] = 0;
                                        break;
                                    }
                                }
                            }
                            effectFrames[i << 2] = 1;
                            if (effectFrames[(i << 2) + 3] >= 20) {
                                effectFrames[i << 2] = 2;
                            }
                        }
                        gfx.drawLine(x + 17 + effectFrames[(i << 2) + 2],
                                y + effectFrames[(i << 2) + 3],
                                x + 17 + effectFrames[(i << 2) + 2],
                                y + effectFrames[(i << 2) + 3] - 3);
                        break;
                    case 2:
                        effectFrames[(i << 2) + 2]++;
                        if (effectFrames[(i << 2) + 2] > 17) {
                            if (effectFrames[i << 2] == 0) {
                                for (int j = 0; j < effectFrames.length / 4; j++) {
                                    if (effectFrames[j << 2] >= 2) {
                                        effectFrames[j << 2] = 0;
                                        effectFrames[(j << 2) + 1] = 0;
                                        effectFrames[(j << 2) + 2] = 0;
                                        effectFrames[(j << 2) + 3] = 0;
                                        break;
                                    }
                                }
                            }
                            effectFrames[i << 2] = 1;
                            if (effectFrames[(i << 2) + 2] >= 20) {
                                effectFrames[i << 2] = 2;
                            }
                        }
                        gfx.drawLine(
                                x + 17 - effectFrames[(i << 2) + 2],
                                y + 17 + effectFrames[(i << 2) + 3],
                                x + 17 - effectFrames[(i << 2) + 2] + 3,
                                y + 17 + effectFrames[(i << 2) + 3]);
                        break;
                    case 3:
                        effectFrames[(i << 2) + 2]++;
                        if (effectFrames[(i << 2) + 2] > 17) {
                            if (effectFrames[i << 2] == 0) {
                                for (int j = 0; j < effectFrames.length / 4; j++) {
                                    if (effectFrames[j << 2] >= 2) {
                                        effectFrames[j << 2] = 0;
                                        effectFrames[(j << 2) + 1] = 1;
                                        effectFrames[(j << 2) + 2] = 0;
                                        effectFrames[(j << 2) + 3] = 0;
                                        break;
                                    }
                                }
                            }
                            effectFrames[i << 2] = 1;
                            if (effectFrames[(i << 2) + 2] >= 20) {
                                effectFrames[i << 2] = 2;
                            }
                        }
                        gfx.drawLine(x + effectFrames[(i << 2) + 2],
                                y + effectFrames[(i << 2) + 3],
                                x + effectFrames[(i << 2) + 2] - 3,
                                y + effectFrames[(i << 2) + 3]);
                        break;
                    default:
                        break;
                }
            }
        }
    }

  /**
   * Draws the shop screen once per frame and advances its state machine (state2) from the held
   * keys. Shop states are 0, 1, 2, 7, 8, 9 and 10; equipment-list states are 3, 4, 5, 6, 11 and
   * 12.
   */
  private void drawItemShop() {
    int width1;

    int height1;

    // The panel is capped at 176x208 and centred only when both screen sides are larger. If either
    // side is smaller, the panel fills the whole screen and the offsets are zero.
    if (screenWidth > 176 && screenHeight > 208) {
      width1 = 176;

      height1 = 208;
    } else {
      width1 = screenWidth;

      height1 = screenHeight;
    }
    // Halving the spare space centres the panel. For example, a 240x320 screen gives ax =
    // (240-176)>>1 = 32 and y2 = (320-208)>>1 = 56.
    int ax = (screenWidth - width1) >> 1;

    int y2 = (screenHeight - height1) >> 1;

    // The panel grows on each frame until it reaches its full size
    boolean animating = false;

    // Height grows by 60 and width by 50 per frame, each clamped to its target. A 208-high panel
    // therefore opens over four frames (60, 120, 180, 208).
    if (panelHeight < height1) {
      panelHeight += 60;

      if (panelHeight > height1)
        panelHeight = height1;
      animating = true;
    }

    if (panelWidth < width1) {
      panelWidth += 50;

      if (panelWidth > width1) panelWidth = width1;
      animating = true;
    }

    PanelRenderer.drawPanel(GameState.screenGraphics, images[0], ax, 5 + y2, panelWidth, panelHeight - 5);

    // Nothing inside the panel is drawn or handled until both sides reach full size. This also
    // means no keys are read while the panel is opening.
    if (animating) return;

    int pageCount = 0;

    // Cursor index is the row times 6, plus the column, plus pageIndex*6. pageIndex counts
    // scrolled rows of six, not whole 18-slot pages. For example, row 2, column 3 and pageIndex 1
    // give 2*6+3+6 = 21.
    int cursorIndex = selRow * 6 + selCol + pageIndex * 6;

    // enabledFlags[currentIndex] decides whether this shop can be used. When it is false, only the
    // closed banner is drawn, and the confirm or back keys leave the screen.
    if (enabledFlags[currentIndex]) {

      // Stock the shop with random items whose use level is near the player's level
      if (items == null) {
        // The stock is generated only while items is null, so it survives between frames. Clearing
        // items makes a new stock. The count is 18 minus a random value; with randomInt(5) this
        // gives 14 to 18 rows of seven ints.
        items = new int[18 - PanelRenderer.randomInt(5)][7];

        int levelRange = 10;
        int belowCount = 0;

        int aboveCount = 0;
        // The loop checks whether any catalog item with a nonzero use level lies in the window
        // (level-range, level+range/2). If none does, it widens range by 5 and tries again. It
        // only ends once such an item exists, so a catalog without one would loop forever.
        do {
          for (int i1 = 0; i1 < ItemCatalog.getCount(); i1++) {
            if ((ItemCatalog.getUseLevels(i1)[0] < unnamed.SkillManager.getLevel(0)) && (ItemCatalog.getUseLevels(i1)[0] > unnamed.SkillManager.getLevel(0) - levelRange) && (ItemCatalog.getUseLevels(i1)[0] != 0))
              belowCount++;
            if ((ItemCatalog.getUseLevels(i1)[0] > unnamed.SkillManager.getLevel(0)) && (ItemCatalog.getUseLevels(i1)[0] < unnamed.SkillManager.getLevel(0) + levelRange / 2) && (ItemCatalog.getUseLevels(i1)[0] != 0)) {
              aboveCount++;
            }
          }
          // belowCount and aboveCount are never reset, so they keep adding up across the widening
          // passes. Only whether either one is nonzero matters here.
          if (belowCount != 0 || aboveCount != 0) {

            for (int i = 0; i < items.length; i++) {
              int bonusId = -1;
              // Each bonus roll may create or extend one bonus record. The first successful roll
              // sets bonusId, and later rolls pass that id so they add to the same record. The
              // second argument picks the stat kind, and the last is a random magnitude that grows
              // with the player's level.
              if (PanelRenderer.rollPercent(50)) {
                bonusId = unnamed.InventoryData.setBonusValue(-1, 1, PanelRenderer.randomInt(1 + unnamed.SkillManager.getLevel(0) * 100 / 20));
              }
              if (PanelRenderer.rollPercent(70)) {
                int picked = unnamed.InventoryData.setBonusValue(bonusId, 2, PanelRenderer.randomInt(10 + unnamed.SkillManager.getLevel(0) * 100 / 20));
                if (bonusId == -1) {
                  bonusId = picked;
                }
              }
              if (PanelRenderer.rollPercent(30)) {
                int picked = unnamed.InventoryData.setBonusValue(bonusId, 3, PanelRenderer.randomInt(2 + unnamed.SkillManager.getLevel(0) / 6));
                if (bonusId == -1) {
                  bonusId = picked;
                }
              }
              if (PanelRenderer.rollPercent(20)) {
                int picked = unnamed.InventoryData.setBonusValue(bonusId, 6, PanelRenderer.randomInt(2 + unnamed.SkillManager.getLevel(0) / 5));
                if (bonusId == -1) {
                  bonusId = picked;
                }
              }
              if (PanelRenderer.rollPercent(20)) {
                int picked = unnamed.InventoryData.setBonusValue(bonusId, 4, PanelRenderer.randomInt(unnamed.SkillManager.getLevel(0) / 5 + 1));
                if (bonusId == -1) {
                  bonusId = picked;
                }
              }
              // The base item is redrawn until its use level is inside the current window, is
              // nonzero, and has a nonzero attribute 15. The upper bound is randomInt(count-1),
              // which keeps the last catalog index out of reach.
              do {
                items[i][0] = PanelRenderer.randomInt(ItemCatalog.getCount() - 1);

              } while ((ItemCatalog.getUseLevels(items[i][0])[0] <= unnamed.SkillManager.getLevel(0) - levelRange) || (ItemCatalog.getUseLevels(items[i][0])[0] >= unnamed.SkillManager.getLevel(0) + levelRange / 2) || (ItemCatalog.getAllAttributes(items[i][0])[15] == 0) || (ItemCatalog.getUseLevels(items[i][0])[0] == 0));
              if (PanelRenderer.rollPercent(5)) {
                // This roll is sized by the use level of the item just placed in the row.
                int picked = unnamed.InventoryData.setBonusValue(bonusId, 11, PanelRenderer.randomInt(1 + (ItemCatalog.getUseLevels(items[i][0])[0] >= 10 ? 10 : ItemCatalog.getUseLevels(items[i][0])[0])));
                if (bonusId == -1) {
                  bonusId = picked;
                }
              }

              int id = bonusId;
              int color = 0;
              if (id >= 0) {

                // Bonus stats are weighted into one score and divided by the item's use level,
                // which is known to be nonzero from the loop above. For example, a 30 HP bonus and
                // 1 attack at use level 5 give (2+3)/5 = 1.
                int average = (unnamed.InventoryData.getHpPlus(id) / 15 + unnamed.InventoryData.getMpPlus(id) / 10 + unnamed.InventoryData.getAttackPlus(id) * 3 + (unnamed.InventoryData.getDefensePlus(id) << 1) + (unnamed.InventoryData.getCritPlus(id) << 2) + (unnamed.InventoryData.getEvadePlus(id) << 3)) / ItemCatalog.getUseLevels(items[i][0])[0];

                // Score s maps to index 2s+1, which is always odd. Score 0 gives color 1, score 1
                // gives color 2, score 2 gives color 3, and anything higher gives color 4. Cases
                // 0, 2 and 4 are never reached for non-negative scores. An item without a bonus
                // keeps color 0.
                int index = (average << 1) + 1;
                switch (index) {
                  case 0:
                  case 1:
                  case 2: {
                    color = 1;
                    break;
                  }
                  case 3:
                  case 4: {
                    color = 2;
                    break;
                  }
                  case 5: {
                    color = 3;
                    break;
                  }
                  default: {
                    color = 4;
                  }
                }
              }

              // Row layout: [0] catalog id, [1] flag passed to addItem, [2] the value addItem
              // returns, [3] quantity, [4] color grade, [5] bonus id or -1, and [6] total price
              // for the quantity.
              items[i][1] = 1;
              items[i][2] = 0;
              items[i][3] = 1;
              items[i][4] = color;
              items[i][5] = bonusId;
              items[i][6] = ItemCatalog.getTotalPrice(items[i][0], items[i][3]);
            }
            break;
          }
          levelRange += 5;
        }
        while (true);
      }

      // pageCount is the number of six-wide rows, rounded up. For example, 14 items give 2 + 1 = 3
      // rows.
      if (items == null)
        pageCount = 0;
      else
        pageCount = items.length / 6 + (items.length % 6 == 0 ? 0 : 1);

      switch (state2) {

        case 0:
        case 1:
        case 2:
        case 3:
        case 7:
        case 8:
        case 9:
        case 10: {

          PanelRenderer.drawPanel(GameState.screenGraphics, images[3], ax + 13 - 5, y2 + 20 - 5 + 10, 160, 78);

          // Draws the fixed 6x3 grid of empty slots, using a 22px horizontal and 21px vertical
          // pitch, before the items are drawn over it.
          for (int a = 0; a < 6; a++) {
            for (int b = 0; b < 3; b++) {
              GameState.screenGraphics.setClip(ax + 13 + 5 + a * 22, y2 + 23 + b * 21 + 10, images[12].getWidth(), images[12].getHeight());
              GameState.screenGraphics.setColor(0x341E73);
              GameState.screenGraphics.fillRect(ax + 13 + 5 + a * 22, y2 + 23 + b * 21 + 10, images[12].getWidth(), images[12].getHeight());
              DrawUtil.drawImage(GameState.screenGraphics, images[12], ax + 13 + 5 + a * 22, y2 + 23 + b * 21 + 10);
            }
          }

          int gridPages;
          if (items == null) {
            gridPages = 0;
          } else {
            gridPages = items.length / 6 + (items.length % 6 == 0 ? 0 : 1);
          }
          int scrollPos = selRow + pageIndex;

          if (items != null) {
            int filledSlots = 0;
            for (int i = 0; i < items.length; i++) {
              // Items before the first visible row are skipped. At most 18 items, three rows, are
              // drawn. Slot position comes from the count of drawn items, not from i.
              if (i < pageIndex * 6) continue;

              int a = filledSlots % 6;
              int b = filledSlots / 6;

              int index = ItemCatalog.getCategory(items[i][0]);
              int color = ItemCatalog.getColor(items[i][4]);
              GameState.screenGraphics.setColor(color);
              DrawUtil.drawImage(GameState.screenGraphics, images[12], ax + 13 + 5 + a * 22, y2 + 23 + b * 21 + 10);
              // The icon sheet has 11 tiles of 16px per row. For example, category 13 is taken
              // from (32, 16).
              DrawUtil.drawRegion(GameState.screenGraphics, images[10], ax + 13 + 5 + a * 22 + 2, y2 + 23 + b * 21 + 2 + 10, 16, 16, (index % 11) << 4, (index / 11) << 4);

              // A quantity above 1 is shown as a number. The digit strip in images[9] is read as
              // 11 equal-width glyphs.
              if (items[i][3] > 1) {
                DrawUtil.drawNumber(
                        GameState.screenGraphics,
                        images[9],
                        items[i][3],
                        ax + 13 + 5 + a * 22 + 3 + 17,
                        y2 + 23 + b * 21 + 3 + (8) + 10,
                        images[9].getWidth() / 11,
                        images[9].getHeight(),
                        1);
              }

              filledSlots++;
              if (filledSlots >= 18) break;
            }
          }
          drawVerticalScrollbar(GameState.screenGraphics, ax + 13 + 5 + 132 + 5, y2 + 23 + 10, 63, gridPages, 3, selRow, scrollPos);

          PanelRenderer.drawPanel(GameState.screenGraphics, images[15], ax + 13 - 5, y2 + 114 - 5, 160, 85);
          if (items != null) {
            // The info panel is left blank when the cursor is on an empty slot past the end of the
            // stock.
            if (cursorIndex < items.length) {
              GameState.screenGraphics.setColor(0);
              // Each label is drawn twice: first in black, offset by 1px, as a shadow, then in
              // colour on top.
              DrawUtil.drawString(
                      GameState.screenGraphics,
                      ItemCatalog.getName(items[cursorIndex][0]) + ":",
                      ax + 13 - 5 + (12) + 1,
                      y2 + 114 - 5 + (5) + 1 + 10,
                      0);
              GameState.screenGraphics.setColor(0x59BF4A);
              DrawUtil.drawString(
                      GameState.screenGraphics,
                      ItemCatalog.getName(items[cursorIndex][0]) + ":",
                      ax + 13 - 5 + (12),
                      y2 + 114 - 5 + (5) + 10,
                      0);

              int color = 0x59BF4A;
              // The use level turns red when the player's level is too low. The price turns red
              // when the player has too little money.
              if (unnamed.SkillManager.levels[0] < ItemCatalog.getUseLevels(items[cursorIndex][0])[0]) {
                color = 0xff0000;
              }

              GameState.screenGraphics.setColor(0);
              DrawUtil.drawString(
                      GameState.screenGraphics,
                      "s\u1eed d\u1ee5ng c\u1ea5p b\u1eadc : " + ItemCatalog.getUseLevels(items[cursorIndex][0])[0],
                      ax + 13 - 5 + (12) + 1,
                      y2 + 114 - 5 + (FONT_HEIGHT) + (5) + 1 + 10,
                      0);
              GameState.screenGraphics.setColor(color);
              DrawUtil.drawString(
                      GameState.screenGraphics,
                      "s\u1eed d\u1ee5ng c\u1ea5p b\u1eadc : " + ItemCatalog.getUseLevels(items[cursorIndex][0])[0],
                      ax + 13 - 5 + (12),
                      y2 + 114 - 5 + (FONT_HEIGHT) + (5) + 10,
                      0);

              // Giá cả
              GameState.screenGraphics.setColor(0);
              DrawUtil.drawString(
                      GameState.screenGraphics,
                      "gi\u00e1 c\u1ea3 : " + items[cursorIndex][6],
                      ax + 13 - 5 + (12) + 1,
                      y2 + 114 - 5 + (2 * FONT_HEIGHT) + (5) + 1 + 10,
                      0);

              if (items[cursorIndex][6] <= unnamed.InventoryData.getGold()) {
                color = 0x59BF4A;
              } else
                color = 0xff0000;

              GameState.screenGraphics.setColor(color);
              DrawUtil.drawString(
                      GameState.screenGraphics,
                      "gi\u00e1 c\u1ea3 : " + items[cursorIndex][6],
                      ax + 13 - 5 + (12),
                      y2 + 114 - 5 + (2 * FONT_HEIGHT) + (5) + 10,
                      0);
            }
          }

          drawTiledImage(
                  GameState.screenGraphics,
                  images[19],
                  ax + (width1 >> 1) - 60,
                  y2,
                  120);
          DrawUtil.drawRegion(
                  GameState.screenGraphics,
                  images[18],
                  ax + (width1 >> 1) - (images[18].getWidth() >> 1),
                  y2 + ((images[19].getHeight() - images[18].getHeight() / 6) >> 1),
                  images[18].getWidth(),
                  images[18].getHeight() / 6,
                  0,
                  0 * images[18].getHeight() / 6);

          break;
        }
        case 4:
        case 5:
        case 6:
        case 11:
        case 12: {

          drawInventoryPanel(ax, y2, width1, 6, 3, cursorIndex);

          break;
        }
      }
    } else {
      drawTiledImage(GameState.screenGraphics, images[19], ax + (width1 >> 1) - 60, y2, 120);

      DrawUtil.drawRegion(GameState.screenGraphics, images[18], ax + (width1 >> 1) - (images[18].getWidth() >> 1), y2 + ((images[19].getHeight() - images[18].getHeight() / 6) >> 1), images[18].getWidth(), images[18].getHeight() / 6, 0, 0 * images[18].getHeight() / 6);

      DrawUtil.drawGradientBox(GameState.screenGraphics, (ax + (width1 >> 1) - 50), (y2 + (height1 >> 1) - 20), 100, 40, 0x1B221F, 0xDBF9EC);

      GameState.screenGraphics.setClip(ax + (width1 >> 1) - 50, y2 + (height1 >> 1) - 30, 100, 60);

      GameState.screenGraphics.setColor(0);
      DrawUtil.drawString(GameState.screenGraphics, "kh\u00f4ng m\u1edf ra ", ax + (width1 >> 1) + 2 + 1, y2 + (height1 >> 1) - FONT_HEIGHT / 2 + 1, 17);
      GameState.screenGraphics.setColor(0xff0000);
      DrawUtil.drawString(GameState.screenGraphics, "kh\u00f4ng m\u1edf ra ", ax + (width1 >> 1) + 2, y2 + (height1 >> 1) - FONT_HEIGHT / 2, 17);
    }

    GameState.screenGraphics.setClip(0, 0, screenWidth, screenHeight);

    DrawUtil.drawTransformedImage(GameState.screenGraphics, images[14], ax, y2 + height1, 0, 8 + 28);
    DrawUtil.drawTransformedImage(GameState.screenGraphics, images[14], ax + width1, y2 + height1, 1, 8 + 32);

    DrawUtil.drawRegion(GameState.screenGraphics, images[16], ax + ((images[14].getWidth() - images[16].getWidth()) >> 1), y2 + height1 - images[14].getHeight() + (images[14].getHeight() - (images[16].getHeight() / 3) >> 1), images[1].getWidth(), images[16].getHeight() / 3, 0, 0);
    DrawUtil.drawRegion(GameState.screenGraphics, images[16], ax + width1 + ((images[14].getWidth() - images[16].getWidth()) >> 1) - images[14].getWidth(), y2 + height1 - images[14].getHeight() + (images[14].getHeight() - (images[16].getHeight() / 3) >> 1), images[1].getWidth(), images[16].getHeight() / 3, 0, images[16].getHeight() / 3);

    DrawUtil.drawImage(GameState.screenGraphics, images[5], ax + ((width1 - images[5].getWidth()) >> 1), y2 + height1 - 20);

    GameState.screenGraphics.setColor(0);
    DrawUtil.drawString(GameState.screenGraphics, "kim " + unnamed.InventoryData.getGold(), (ax + (width1 >> 1)) + 1, y2 + height1 - (3) + 1, 33);

    GameState.screenGraphics.setColor(0xFFD800);
    DrawUtil.drawString(GameState.screenGraphics, "kim " + unnamed.InventoryData.getGold(), (ax + (width1 >> 1)), y2 + height1 - (3), 33);

    // Escape from the closed shop. Clearing items, images and equipList here makes the next visit
    // start from scratch with a fresh stock and fresh assets.
    if (!enabledFlags[currentIndex]) {
      if (isKeyHeld(65536) || isKeyHeld(16416)) {

        SoundPlayer.playCursorByState(false);
        items = null;
        selCol = 0;
        selRow = 0;
        pageIndex = 0;
        itemSelected = false;
        state2 = 0;
        images = null;
        equipList = null;
        loadImages(0);
        menuPage = 0;
        panelHeight = 0;
        panelWidth = 0;

        return;
      }
    }

    else {
      switch (state2) {
        case 0: {
          drawEffects(GameState.screenGraphics, ((ax + 13 + 5) + selCol * 22) + 1, ((y2 + 23 + 10) + selRow * 21) + 1, 17, 17, 1, 0xFBFF00);
          DrawUtil.drawRegion(GameState.screenGraphics, images[6], ((ax + 13 + 5) + selCol * 22) + 12 + cursorOffset, ((y2 + 23 + 10) + selRow * 21) + 12 + cursorOffset, 8, 8, 0, 0);

          if (isKeyHeld(1028)) {
            selRow--;
            // Moving past the top row scrolls up one row, stopping at 0. Moving past the bottom
            // row scrolls down one row. That scroll is capped at pageCount-3, so the last full row
            // stays at the bottom, and floored at 0 when there are fewer than three rows.
            if (selRow < 0) {
              selRow = 0;
              pageIndex--;
              if (pageIndex < 0) pageIndex = 0;
            }

            SoundPlayer.playCursorByState(false);

          } else if (isKeyHeld(2304)) {
            selRow++;
            if (selRow >= 3) {
              selRow = 2;
              pageIndex++;
              if (pageIndex >= pageCount - 3) {
                pageIndex = pageCount - 3;
              }
              if (pageIndex < 0) pageIndex = 0;
              SoundPlayer.playCursorByState(false);

            } else {
              SoundPlayer.playCursorByState(false);
            }

          } else if (isKeyHeld(4112)) {
            selCol--;
            if (selCol < 0) {
              // Left and right wrap around within the six columns and never change the page.
              selCol = 6 - 1;
            }

            SoundPlayer.playCursorByState(false);

          } else if (isKeyHeld(8256)) {
            selCol++;
            if (selCol >= 6) {
              selCol = 0;
            }

            SoundPlayer.playCursorByState(false);

          } else if (isKeyHeld(65536)) {
            SoundPlayer.playCursorByState(false);

            items = null;
            selCol = 0;
            selRow = 0;
            pageIndex = 0;
            itemSelected = false;
            state2 = 0;
            images = null;
            equipList = null;
            loadImages(0);
            menuPage = 0;
            panelHeight = 0;
            panelWidth = 0;

            // Leaving through the back key also resets the inventory data. The closed-shop exit
            // above does not.
            unnamed.InventoryData.reset();

            return;
          } else if (isKeyHeld(16416) || isKeyHeld(32768)) {
            if (items != null) {
              // Selecting an empty slot does nothing. Only a slot with stock opens the action menu
              // in state 1.
              if (cursorIndex < items.length) {
                equipList = null;
                state2 = 1;
              }
            }
          }

          break;
        }
        case 1: {

          int x1 = ((ax + 13 + 5) + selCol * 22) + 12;

          int y1 = ((y2 + 23 + 10) + selRow * 21) + 12;

          int choice = drawListMenu(images[2], images[4], images[11], 6, new int[]{4, 3, 5}, x1, y1);

          // Menu choice 0 goes to the buy confirmation (state 7), choice 1 goes to the item popup
          // (state 2), and choice 2 cancels.
          if (choice == 0) {
            state2 = 7;
            SoundPlayer.playCursorByState(true);

          } else if (choice == 1) {
            state2 = 2;
            SoundPlayer.playCursorByState(true);

          } else if (choice == 2) {
            state2 = 0;

          }

          if (isKeyHeld(65536)) {
            state2 = 0;

            return;
          }

          break;
        }
        case 2: {

          int x1 = ((ax + 13 + 5) + selCol * 22) + 12;

          int y1 = ((y2 + 23 + 10) + selRow * 21) + 12;

          boolean closed = drawPopup(GameState.screenGraphics, items[cursorIndex][0], x1, y1, 8, 8, items[cursorIndex][0], -1, 0, items[cursorIndex][6]);

          if (closed) {
            state2 = 0;

            return;
          }
          break;
        }
        case 7: {

          int answer = choiceBox.drawThreeOptionDialog("ng\u00e0i l\u00e0 mua hay kh\u00f4ng 0xffffff " + ItemCatalog.getName(items[cursorIndex][0]) + "^", "c\u00f3", "kh\u00f4ng ");

          switch (answer) {
            case 1: {
              SoundPlayer.playCursorByState(true);

              // Money is deducted when the purchase is confirmed. The item itself is added later,
              // when state 9 is dismissed.
              if (unnamed.InventoryData.getGold() >= items[cursorIndex][6]) {
                state2 = 8;

                unnamed.InventoryData.spendGold(items[cursorIndex][6]);

              } else {
                state2 = 10;

              }
              break;
            }
            case 2: {
              SoundPlayer.playCursorByState(true);

              state2 = 0;
              break;
            }
          }
          break;
        }

        case 3: {

          category = ItemCatalog.getSlot(items[cursorIndex][0]);

          // The equipment list holds the player's items for the slot of the bought item. It is
          // rebuilt lazily whenever it is null, so setting it to null forces a refresh after any
          // change.
          if (equipList == null) {

            equipList = unnamed.InventoryData.filterItems(unnamed.InventoryData.listByType(14, category), 0, 2);

          }

          int equipPages = 0;

          if (equipList == null)
            equipPages = 0;
          else
            equipPages = equipList.length / 6 + (equipList.length % 6 == 0 ? 0 : 1);

          int answer = choiceBox.drawThreeOptionDialog("b\u1ea1n mu\u1ed1n v\u00e0o trang b\u1ecb", "c\u00f3", "kh\u00f4ng ");

          switch (answer) {
            case 1: {
              SoundPlayer.playCursorByState(true);

              state2 = 4;
              category = ItemCatalog.getSlot(items[cursorIndex][0]);
              equipList = null;

              if (equipList == null) {

                equipList = unnamed.InventoryData.filterItems(unnamed.InventoryData.listByType(14, category), 0, 2);

              }

              // Put the cursor on the last entry of the equipment list
              pageIndex = 0;
              // The cursor starts on the last entry. For example, 14 entries give selCol = 13%6 =
              // 1 and selRow = 13/6 = 2. This indexing assumes the list is not empty.
              selCol = (equipList.length - 1) % 6;
              selRow = (equipList.length - 1) / 6;

              if (selRow >= 3) {
                pageIndex = selRow - 2;

                selRow = 2;
                // equipPages here comes from the list built before it was cleared and rebuilt
                // above.
                if (pageIndex >= equipPages - 3) {
                  pageIndex = equipPages - 3;
                }

                if (pageIndex < 0) {
                  pageIndex = 0;
                  return;
                }
              }
              break;
            }
            case 2: {
              SoundPlayer.playCursorByState(false);

              // Declining clears the stock, so the shop restocks on the next frame.
              items = null;
              state2 = 0;
              break;
            }
          }

          break;
        }
        case 4: {

          if (equipList == null) {
            equipList = unnamed.InventoryData.filterItems(unnamed.InventoryData.listByType(14, category), 0, 2);

          }
          int equipPages = 0;
          if (equipList == null)
            equipPages = 0;
          else
            equipPages = equipList.length / 6 + (equipList.length % 6 == 0 ? 0 : 1);

          drawEffects(GameState.screenGraphics, ((ax + 13 + 5) + selCol * 22) + 1, ((y2 + 23 + 10) + selRow * 21) + 1, 17, 17, 1, 0xFBFF00);
          DrawUtil.drawRegion(GameState.screenGraphics, images[6], ((ax + 13 + 5) + selCol * 22) + 12 + cursorOffset, ((y2 + 23 + 10) + selRow * 21) + 12 + cursorOffset, 8, 8, 0, 0);

          if (isKeyHeld(1028)) {
            selRow--;
            if (selRow < 0) {
              selRow = 0;
              pageIndex--;
              if (pageIndex < 0) pageIndex = 0;
            }

            SoundPlayer.playCursorByState(false);

          } else if (isKeyHeld(2304)) {
            selRow++;
            if (selRow >= 3) {
              selRow = 2;
              pageIndex++;
              if (pageIndex >= equipPages - 3) {
                pageIndex = equipPages - 3;
              }
              if (pageIndex < 0) pageIndex = 0;
              SoundPlayer.playCursorByState(false);

            } else {
              SoundPlayer.playCursorByState(false);
            }

          } else if (isKeyHeld(4112)) {
            selCol--;
            if (selCol < 0) {
              selCol = 6 - 1;
            }

            SoundPlayer.playCursorByState(false);

          } else if (isKeyHeld(8256)) {
            selCol++;
            if (selCol >= 6) {
              selCol = 0;
            }

            SoundPlayer.playCursorByState(false);

          } else if (isKeyHeld(65536)) {
            SoundPlayer.playCursorByState(false);

            items = null;

            state2 = 0;
            equipList = null;
            selCol = 0;
            selRow = 0;
            pageIndex = 0;

            return;
          } else if ((isKeyHeld(16416) || isKeyHeld(32768)) && equipList != null) {

            // A slot only opens its menu if it holds an entry with a valid catalog id.
            if (cursorIndex < equipList.length && unnamed.InventoryData.getItemId(equipList[cursorIndex]) != -1) {

              state2 = 5;
              equipList = null;

            }
          }
          break;
        }
        case 5: {

          int[] options = new int[3];

          options[1] = 2;

          options[2] = 3;

          int x1 = ((ax + 13 + 5) + selCol * 22) + 12;

          // Unlike the other states, this anchor leaves out the 10px grid offset.
          int y1 = ((y2 + 23) + selRow * 21) + 12;

          int choice = 0;

          if (equipList == null) {
            equipList = unnamed.InventoryData.filterItems(unnamed.InventoryData.listByType(14, category), 0, 2);

          }

          choice = drawListMenu(
                  images[2],
                  images[4],
                  images[11],
                  6,
                  options,
                  x1,
                  y1);

          if (choice == 0) {
            // A result of 0 from tryEquip counts as success and refreshes the list. Any other
            // result shows the level-too-low notice in state 12.
            if (unnamed.InventoryData.equip(equipList[cursorIndex]) == 0) {
              state2 = 4;
              equipList = null;
            } else
              state2 = 12;

            return;

          } else if (choice == 1) {
            state2 = 11;

            SoundPlayer.playCursorByState(true);

            return;

          } else if (choice == 2) {
            state2 = 6;

            return;

          }

          if (isKeyHeld(65536)) {
            dragX = 0;
            dragY = 0;
            state2 = 4;

            return;
          }

          break;
        }
        case 6: {
          if (equipList == null) {
            equipList = unnamed.InventoryData.filterItems(unnamed.InventoryData.listByType(14, category), 0, 2);

          }

          int x1 = ((ax + 13 + 5) + selCol * 22) + 12;

          int y1 = ((y2 + 23 + 10) + selRow * 21) + 12;

          boolean closed = drawPopup(GameState.screenGraphics, equipList[cursorIndex], x1, y1, 8, 8, unnamed.InventoryData.getItemId(equipList[cursorIndex]), unnamed.InventoryData.getItemBonusId(equipList[cursorIndex]), -1, -1);

          if (closed) {

            dragX = 0;
            dragY = 0;

            state2 = 4;

            SoundPlayer.playCursorByState(false);

            equipList = null;
          }
          break;
        }
        case 8: {
          DrawUtil.drawGradientBox(GameState.screenGraphics, (ax + (width1 >> 1) - 50), (y2 + (height1 >> 1) - 30), 100, 60, 0x1B221F, 0xDBF9EC);

          GameState.screenGraphics.setClip(ax + (width1 >> 1) - (images[12].getWidth() >> 1), y2 + (height1 >> 1) - (images[12].getHeight() >> 1) - 15, images[12].getWidth(), images[12].getHeight());

          // The color codes are hex strings and are parsed with base 16. A random color and a
          // random icon each frame make the appraisal flicker.
          int color = Integer.parseInt(ItemCatalog.getColorCodes()[PanelRenderer.randomInt(ItemCatalog.getColorCodes().length)],
                  16);

          GameState.screenGraphics.setColor(color);
          GameState.screenGraphics.fillRect(ax + (width1 >> 1) - (images[12].getWidth() >> 1), y2 + (height1 >> 1) - images[12].getHeight() - 2, images[12].getWidth(), images[12].getHeight());

          DrawUtil.drawImage(GameState.screenGraphics, images[12], ax + (width1 >> 1) - (images[12].getWidth() >> 1), y2 + (height1 >> 1) - images[12].getHeight() - 2);

          int index1 = PanelRenderer.randomInt(22);

          DrawUtil.drawRegion(GameState.screenGraphics, images[10], ax + (width1 >> 1) - (images[12].getWidth() >> 1) + 2, y2 + (height1 >> 1) - images[12].getHeight() + 2 - 2, 16, 16, (index1 % 11) << 4, (index1 / 11) << 4);

          GameState.screenGraphics.setColor(0);
          DrawUtil.drawString(GameState.screenGraphics, "gi\u00e1m \u0111\u1ecbnh trung ... ", ax + (width1 >> 1) - (images[12].getWidth() >> 1) + 2 + 1, (y2 + (height1 >> 1) + 2) + 1, 17);
          GameState.screenGraphics.setColor(color);
          DrawUtil.drawString(GameState.screenGraphics, "gi\u00e1m \u0111\u1ecbnh trung ... ", ax + (width1 >> 1) - (images[12].getWidth() >> 1) + 2, (y2 + (height1 >> 1) + 2), 17);
          timer++;
          // The appraisal animation lasts 50 frames before the result is shown.
          if (timer == 50) {
            state2 = 9;

            timer = 0;

            return;
          }
          break;
        }
        case 9: {

          DrawUtil.drawGradientBox(GameState.screenGraphics, (ax + (width1 >> 1) - 50), (y2 + (height1 >> 1) - 30), 100, 60, 0x1B221F, 0xDBF9EC);

          GameState.screenGraphics.setClip(ax + (width1 >> 1) - (images[12].getWidth() >> 1), y2 + (height1 >> 1) - (images[12].getHeight() >> 1) - 15, images[12].getWidth(), images[12].getHeight());

          GameState.screenGraphics.setColor(ItemCatalog.getColor(items[cursorIndex][4]));

          GameState.screenGraphics.fillRect(ax + (width1 >> 1) - (images[12].getWidth() >> 1), y2 + (height1 >> 1) - images[12].getHeight() - 2, images[12].getWidth(), images[12].getHeight());

          DrawUtil.drawImage(GameState.screenGraphics, images[12], ax + (width1 >> 1) - (images[12].getWidth() >> 1), y2 + (height1 >> 1) - images[12].getHeight() - 2);

          int index1 = ItemCatalog.getCategory(items[cursorIndex][0]);

          DrawUtil.drawRegion(GameState.screenGraphics, images[10], ax + (width1 >> 1) - (images[12].getWidth() >> 1) + 2, y2 + (height1 >> 1) - images[12].getHeight() + 2 - 2, 16, 16, (index1 % 11) << 4, (index1 / 11) << 4);

          GameState.screenGraphics.setColor(0);
          DrawUtil.drawString(GameState.screenGraphics, "gi\u00e1m \u0111\u1ecbnh xong ", ax + (width1 >> 1) - (images[12].getWidth() >> 1) + 2 + 1, (y2 + (height1 >> 1) + 2) + 1, 17);

          GameState.screenGraphics.setColor(ItemCatalog.getColor(items[cursorIndex][4]));
          DrawUtil.drawString(GameState.screenGraphics, "gi\u00e1m \u0111\u1ecbnh xong ", ax + (width1 >> 1) - (images[12].getWidth() >> 1) + 2, (y2 + (height1 >> 1) + 2), 17);

          if (isKeyHeld(114720)) {

            state2 = 3;

            // The item is added only when the result is dismissed, after the money was already
            // deducted in state 7. Then the flow moves on to the equip prompt in state 3.
            items[cursorIndex][2] = unnamed.InventoryData.addItem(items[cursorIndex][0], items[cursorIndex][1], items[cursorIndex][2], items[cursorIndex][3], items[cursorIndex][4], items[cursorIndex][5]);
            equipList = null;

            return;
          }
          break;
        }
        case 10: {

          DrawUtil.drawGradientBox(GameState.screenGraphics, (ax + (width1 >> 1) - 50), (y2 + (height1 >> 1) - 20), 100, 40, 0x1B221F, 0xDBF9EC);
          GameState.screenGraphics.setClip(ax + (width1 >> 1) - 50, y2 + (height1 >> 1) - 30, 100, 60);
          GameState.screenGraphics.setColor(0);
          DrawUtil.drawString(GameState.screenGraphics, "kim t\u1ec7 ch\u01b0a \u0111\u1ee7 ", ax + (width1 >> 1) + 2 + 1, (y2 + (height1 >> 1) - FONT_HEIGHT / 2) + 1, 17);
          GameState.screenGraphics.setColor(0xff0000);
          DrawUtil.drawString(GameState.screenGraphics, "kim t\u1ec7 ch\u01b0a \u0111\u1ee7 ", ax + (width1 >> 1) + 2, (y2 + (height1 >> 1) - FONT_HEIGHT / 2), 17);

          if (isKeyHeld(81952)) {
            state2 = 0;

            // After the not-enough-money notice, the game menu is switched only when the save
            // store is ready.
            if (SaveStore.ready)
              GameMenu.setState(2);
          }

          break;
        }

        case 11: {

          if (equipList == null) {

            equipList = unnamed.InventoryData.filterItems(unnamed.InventoryData.listByType(14, category), 0, 2);

          }

          int answer = choiceBox.drawThreeOptionDialog("b\u00e1n ra nh\u01b0ng \u0111\u1ea1t \u0111\u01b0\u1ee3c " + ItemCatalog.getSellPrice(unnamed.InventoryData.getItemId(equipList[cursorIndex])) + "\u0111\u1ed3ng kim t\u1ec7 ", "c\u00f3", "kh\u00f4ng ");

          switch (answer) {
            case 1: {
              SoundPlayer.playCursorByState(true);

              state2 = 4;

              // The item is sold one at a time, and the list is cleared so the next frame reflects
              // the sale.
              unnamed.InventoryData.sellItem(equipList[cursorIndex], 1);
              equipList = null;
              break;
            }
            case 2: {
              SoundPlayer.playCursorByState(true);

              state2 = 4;
              break;
            }
          }
          break;
        }
        case 12: {

          DrawUtil.drawGradientBox(GameState.screenGraphics, (ax + (width1 >> 1) - 50), (y2 + (height1 >> 1) - 20), 100, 40, 0x1B221F, 0xDBF9EC);

          GameState.screenGraphics.setClip(ax + (width1 >> 1) - 50, y2 + (height1 >> 1) - 30, 100, 60);

          GameState.screenGraphics.setColor(0);
          DrawUtil.drawString(GameState.screenGraphics, "c\u1ea5p b\u1eadc ch\u01b0a \u0111\u1ee7 ", ax + (width1 >> 1) + 2 + 1, (y2 + (height1 >> 1) - FONT_HEIGHT / 2) + 1, 17);

          GameState.screenGraphics.setColor(0xff0000);
          DrawUtil.drawString(GameState.screenGraphics, "c\u1ea5p b\u1eadc ch\u01b0a \u0111\u1ee7 ", ax + (width1 >> 1) + 2, (y2 + (height1 >> 1) - FONT_HEIGHT / 2), 17);

          if (isKeyHeld(81952)) {
            state2 = 4;

          }
        }
      }
    }
  }

        /**
         * Draws a 6x3 item grid, the scroll bar, the stat panel and, when equipIndex falls inside
         * shownItems, the compare arrow and new value for each stat; totalRows and panelHeight go
         * unused.
         */
        private void drawInventoryPanel(int x, int y, int panelWidth, int panelHeight, int totalRows, int equipIndex) {
            // Item grid background
            PanelRenderer.drawPanel(screenGraphics, images[3], x + 13 - 5, y + 20 - 5 + 10, 160, 78);

            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 3; j++) {
                    // The clip stays at the last empty slot after this loop; later drawing relies
                    // on the called helpers to set their own clip.
                    screenGraphics.setClip(x + 13 + 5 + i * 22, y + 23 + j * 21 + 10, images[12].getWidth(), images[12].getHeight());
                    screenGraphics.setColor(3415667);
                    screenGraphics.fillRect(x + 13 + 5 + i * 22, y + 23 + j * 21 + 10, images[12].getWidth(), images[12].getHeight());
                    DrawUtil.drawImage(screenGraphics, images[12], x + 13 + 5 + i * 22, y + 23 + j * 21 + 10);
                }
            }

            // Passed to the scroll bar as the overall position, pageIndex counted in rows plus the
            // row within the page.
            int selIndex = selRow + pageIndex;
            int rows = 0;
            // Rebuilt on every draw, so the grid and the equipIndex check always see the current
            // inventory.
            shownItems = InventoryData.filterItems(InventoryData.listByType(14, category), 0, 2);
            if (shownItems == null) {
                rows = 0;
            }
            else {
                // Ceiling division into rows of six, e.g. 13 items give 2 + 1 = 3 rows and 12 give
                // 2.
                rows = shownItems.length / 6 + (shownItems.length % 6 == 0 ? 0 : 1);
            }

            // Draw the item list
            if (shownItems != null) {
                // Grid slot counter, separate from i because items before the current page are
                // skipped.
                int index = 0;
                for (int i = 0; i < shownItems.length; i++) {
                    // pageIndex counts rows, so the first shown item is at pageIndex * 6, e.g.
                    // pageIndex 2 starts at item 12.
                    if (i >= pageIndex * 6) {
                        int col = index % 6;
                        int row = index / 6;
                        short itemType = InventoryData.getItemId(shownItems[i]);
                        int iconIndex = ItemCatalog.getCategory(itemType);
                        short rarity = InventoryData.getRarity(shownItems[i]);
                        int rarityColor = ItemCatalog.getColor(rarity);

                        screenGraphics.setColor(rarityColor);
                        screenGraphics.fillRect(x + 13 + 5 + col * 22, y + 23 + row * 21 + 10, images[12].getWidth(), images[12].getHeight());
                        DrawUtil.drawImage(screenGraphics, images[12], x + 13 + 5 + col * 22, y + 23 + row * 21 + 10);
                        
                        // Icon sheet is 11 columns of 16x16 cells; shifting by 4 multiplies by 16,
                        // e.g. icon 25 uses cell (3, 2), source (48, 32).
                        DrawUtil.drawRegion(screenGraphics, images[10], x + 13 + 5 + col * 22 + 2, y + 23 + row * 21 + 2 + 10, 16, 16, (iconIndex % 11 << 4), (iconIndex / 11 << 4));
                        
                        // Counts of one are not drawn, so a bare icon means a single item.
                        if (InventoryData.itemCount(shownItems[i]) > 1)
                            DrawUtil.drawNumber(screenGraphics, images[9], InventoryData.itemCount(shownItems[i]), x + 13 + 5 + col * 22 + 3 + 17, y + 23 + row * 21 + 3 + 8, images[9].getWidth() / 11, images[9].getHeight(), 1);
                        
                        index++;
                        // Stop after 18 slots, one full 6x3 page.
                        if (index >= 18) {
                            break;
                        }
                    }
                }
            }

            // Track height 63 equals three slot rows of 21 pixels; 3 is the number of visible
            // rows.
            drawVerticalScrollbar(screenGraphics, x + 13 + 5 + 132 + 5, y + 23 + 10, 63, rows, 3, selRow, selIndex);

            // Draw the player's stats and equipment info
            PanelRenderer.drawPanel(screenGraphics, images[15], x + 13 - 5, y + 114 - 5, 160, 85);
            // Title bar
            drawTiledImage(screenGraphics, images[19], x + panelWidth / 2 - 60, y, 120);
            // Strip holds six frames stacked vertically; this draws the sixth (offset 5/6 of the
            // height), centred on the title bar.
            DrawUtil.drawRegion(screenGraphics, images[18], x + panelWidth / 2 - images[18].getWidth() / 2, y + (images[19].getHeight() - images[18].getHeight() / 6 >> 1), images[18].getWidth(),
                images[18].getHeight() / 6, 0, 5 * images[18].getHeight() / 6);
            screenGraphics.setColor(11314044);
            
            // Labels come from a sheet of 22x11 cells, two per row; the last label is double width
            // (44) and starts at source y 44.
            DrawUtil.drawRegion(screenGraphics, images[1], x + 16, y + 114 + 2, 22, 11, 0, 11);
            // Value sits 2 pixels right of its 22-pixel label; the digit sheet has 11 equal glyphs
            // across its width.
            DrawUtil.drawNumber(screenGraphics, images[9], SkillManager.getAttack(0), x + 16 + 22 + 2, y + 114 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
            
            DrawUtil.drawRegion(screenGraphics, images[1], x + 16 + 70, y + 114 + 2, 22, 11, 22, 11);
            DrawUtil.drawNumber(screenGraphics, images[9], SkillManager.getDefense(0), x + 16 + 70 + 22 + 2, y + 114 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
            
            DrawUtil.drawRegion(screenGraphics, images[1], x + 16, y + 114 + 14 + 2, 22, 11, 0, 22);
            DrawUtil.drawNumber(screenGraphics, images[9], SkillManager.getEvade(0), x + 16 + 22 + 2, y + 114 + 14 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
            
            DrawUtil.drawRegion(screenGraphics, images[1], x + 16 + 70, y + 114 + 14 + 2, 22, 11, 22, 22);
            DrawUtil.drawNumber(screenGraphics, images[9], SkillManager.getCritRate(0), x + 16 + 70 + 22 + 2, y + 114 + 14 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
            
            DrawUtil.drawRegion(screenGraphics, images[1], x + 16, y + 114 + 28 + 2, 22, 11, 0, 33);
            DrawUtil.drawNumber(screenGraphics, images[9], SkillManager.getMaxHp(0), x + 16 + 22 + 2, y + 114 + 28 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
            
            DrawUtil.drawRegion(screenGraphics, images[1], x + 16, y + 114 + 42 + 2, 22, 11, 22, 33);
            DrawUtil.drawNumber(screenGraphics, images[9], SkillManager.getMaxMp(0), x + 16 + 22 + 2, y + 114 + 42 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
            
            DrawUtil.drawRegion(screenGraphics, images[1], x + 16, y + 114 + 56 + 2, 44, 11, 0, 44);
            DrawUtil.drawNumber(screenGraphics, images[9], SkillManager.getTotalPower(), x + 16 + 44 + 2, y + 114 + 56 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);

            // Comparison arrows and values for the selected item
            if (shownItems != null && equipIndex < shownItems.length) {
                // The arrow goes right after the current value's digits, e.g. a 3-digit value with
                // 6-pixel glyphs places it 18 + 1 pixels past the value's start.
                int arrow = compare(SkillManager.getAttack(0), SkillManager.computeAttack(0, shownItems[equipIndex]));
                // Every arrow except direction 1 shifts by blinkOffset % 2, bobbing one pixel
                // between frames while direction 1 stays still.
                drawDigit(images[8], arrow, x + 16 + 22 + 2 + countDigits(SkillManager.getAttack(0)) * images[9].getWidth() / 11 + 1, y + 114 + 3 + 2 + (arrow == 1 ? 0 : blinkOffset % 2));
                // New value sits 8 pixels past the arrow start, leaving room for the arrow image.
                DrawUtil.drawNumber(screenGraphics, images[9], SkillManager.computeAttack(0, shownItems[equipIndex]), x + 16 + 22 + 2 + countDigits(SkillManager.getAttack(0)) * images[9].getWidth() / 11 + 1 + 8, y + 114 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
                
                arrow = compare(SkillManager.getDefense(0), SkillManager.computeDefense(0, shownItems[equipIndex]));
                drawDigit(images[8], arrow, x + 16 + 70 + 22 + 2 + countDigits(SkillManager.getDefense(0)) * images[9].getWidth() / 11 + 1, y + 114 + 3 + 2 + (arrow == 1 ? 0 : blinkOffset % 2));
                DrawUtil.drawNumber(screenGraphics, images[9], SkillManager.computeDefense(0, shownItems[equipIndex]), x + 16 + 70 + 22 + 2 + countDigits(SkillManager.getDefense(0)) * images[9].getWidth() / 11 + 1 + 8, y + 114 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
                
                arrow = compare(SkillManager.getEvade(0), SkillManager.computeEvade(0, shownItems[equipIndex]));
                drawDigit(images[8], arrow, x + 16 + 22 + 2 + countDigits(SkillManager.getEvade(0)) * images[9].getWidth() / 11 + 1, y + 114 + 14 + 3 + 2 + (arrow == 1 ? 0 : blinkOffset % 2));
                DrawUtil.drawNumber(screenGraphics, images[9], SkillManager.computeEvade(0, shownItems[equipIndex]), x + 16 + 22 + 2 + countDigits(SkillManager.getEvade(0)) * images[9].getWidth() / 11 + 1 + 8, y + 114 + 14 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
                
                arrow = compare(SkillManager.getCritRate(0), SkillManager.computeCritRate(0, shownItems[equipIndex]));
                drawDigit(images[8], arrow, x + 16 + 70 + 22 + 2 + countDigits(SkillManager.getCritRate(0)) * images[9].getWidth() / 11 + 1, y + 114 + 14 + 3 + 2 + (arrow == 1 ? 0 : blinkOffset % 2));
                DrawUtil.drawNumber(screenGraphics, images[9], SkillManager.computeCritRate(0, shownItems[equipIndex]), x + 16 + 70 + 22 + 2 + countDigits(SkillManager.getCritRate(0)) * images[9].getWidth() / 11 + 1 + 8, y + 114 + 14 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
                
                arrow = compare(SkillManager.getMaxHp(0), SkillManager.computeMaxHp(0, shownItems[equipIndex]));
                drawDigit(images[8], arrow, x + 16 + 22 + 2 + countDigits(SkillManager.getMaxHp(0)) * images[9].getWidth() / 11 + 1, y + 114 + 28 + 3 + 2 + (arrow == 1 ? 0 : blinkOffset % 2));
                DrawUtil.drawNumber(screenGraphics, images[9], SkillManager.computeMaxHp(0, shownItems[equipIndex]), x + 16 + 22 + 2 + countDigits(SkillManager.getMaxHp(0)) * images[9].getWidth() / 11 + 1 + 8, y + 114 + 28 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
                
                arrow = compare(SkillManager.getMaxMp(0), SkillManager.computeMaxMp(0, shownItems[equipIndex]));
                drawDigit(images[8], arrow, x + 16 + 22 + 2 + countDigits(SkillManager.getMaxMp(0)) * images[9].getWidth() / 11 + 1, y + 114 + 42 + 3 + 2 + (arrow == 1 ? 0 : blinkOffset % 2));
                DrawUtil.drawNumber(screenGraphics, images[9], SkillManager.computeMaxMp(0, shownItems[equipIndex]), x + 16 + 22 + 2 + countDigits(SkillManager.getMaxMp(0)) * images[9].getWidth() / 11 + 1 + 8, y + 114 + 42 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
                
                // Total power is compared against the whole-item result of getPowerWith, without
                // the index 0 used by the other stats.
                arrow = compare(SkillManager.getTotalPower(), SkillManager.getPowerWith(shownItems[equipIndex]));
                drawDigit(images[8], arrow, x + 16 + 44 + 2 + countDigits(SkillManager.getTotalPower()) * images[9].getWidth() / 11 + 1, y + 114 + 56 + 3 + 2 + (arrow == 1 ? 0 : blinkOffset % 2));
                DrawUtil.drawNumber(screenGraphics, images[9], SkillManager.getPowerWith(shownItems[equipIndex]), x + 16 + 44 + 2 + countDigits(SkillManager.getTotalPower()) * images[9].getWidth() / 11 + 1 + 8, y + 114 + 56 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
            }
        }

    // Equipment screen: draws the item grid, the stat panel and the equipped slots, then runs the
    // current sub-state (slot selection, item grid, action menus, sell prompt, level warning, popups).
    private void drawEquipmentPage() {
        int gw = 0;
        int gh = 0;
        // The layout uses fixed pixel offsets for a 176x208 area. Larger screens centre that area,
        // while smaller screens use their own size and may clip.
        if (screenWidth > 176 && screenHeight > 208) {
            gw = 176;
            gh = 208;
        } else {
            gw = screenWidth;
            gh = screenHeight;
        }
        // The shift binds after the subtraction, so this halves the leftover width to centre the
        // panel.
        int sx = screenWidth - gw >> 1;
        int sy = screenHeight - gh >> 1;
        // the panel grows to its full size before anything else is drawn
        boolean runningOver = false;
        // Both panel dimensions grow by a fixed step each frame until they reach the target size.
        // Setting them to 0 restarts the opening animation.
        if (shopGridRows < gh) {
            shopGridRows += 6 * 10;
            if (shopGridRows > gh) shopGridRows = gh;
            runningOver = true;
        }
        if(shopGridCols < gw){
            shopGridCols +=5*10;
            if(shopGridCols > gw) shopGridCols = gw;
            runningOver = true;
        }
        PanelRenderer.drawPanel(screenGraphics, images[0], sx, sy + 20, shopGridCols, shopGridRows - 20);
        // Nothing else is drawn or handled while the panel is still growing, so key presses are
        // ignored during the animation.
        if (runningOver) return;
        // The filtered list is built lazily and cached. Every path that changes the tab, equips,
        // unequips or sells sets it to null so that it is rebuilt on the next frame.
        if (currentIronItems == null)
            currentIronItems = InventoryData.filterItems(
                        InventoryData.listByType(14, shopTabIndex), 0, 2);

        int itemCount = currentIronItems == null ? 0 : currentIronItems.length;
        // The item list is laid out six per row, so this counts rows, rounding up: 14 items give 2
        // + 1 = 3 rows, and 12 items give exactly 2.
        int numPages = itemCount / 6 + (itemCount % 6 == 0 ? 0 : 1);
        // currentPage is a row scroll offset, not a page. It is clamped so the three visible rows
        // stay filled: 40 items give 7 rows and a top row of at most 4.
        if (currentPage >= numPages - 3) {
            currentPage = numPages - 3;
        }
        // This runs after the upper clamp. When there are fewer than three rows, numPages - 3 is
        // negative, so this pulls the offset back to 0.
        if (currentPage < 0) {
            currentPage = 0;
        }
        // This is the row the cursor points at, counting from the top of the list. The scrollbar
        // uses it as the current position.
        int absolutePage = cursorIndex + currentPage;
        // This maps the cursor to an index in currentIronItems. cursorIndex is the visible row
        // (0..2), cursorPage is the column (0..5), and currentPage adds whole scrolled rows. For
        // example, row 1, column 4 and scroll 2 give 6 + 4 + 12 = 22.
        int flatIndex = cursorIndex *6 + cursorPage +currentPage *6;
        PanelRenderer.drawPanel(screenGraphics,images[4],
                        sx + 13 - 5,
                        sy + 20 - 5 +10, 160,
                        3 + 15 + 60);
        // This draws the empty 6x3 slot background. Here r runs across the columns (22 px apart)
        // and c runs down the rows (21 px apart).
        for(int r=0;r<6;r++)
        for(int c=0; c<3; c++) {
            screenGraphics.setClip(sx+13+5+r*22, sy+23+c*21+10, images[12].getWidth(),images[12].getHeight());
            screenGraphics.setColor(3415667);
            screenGraphics.fillRect(sx+13+5+r*22,sy+23+c*21+10,
            images[12].getWidth(),images[12].getHeight());
            DrawUtil.drawImage(screenGraphics,images[12]
            ,sx+13+5+r*22,sy+23+c*21+10);
        }

        if (currentIronItems != null) {
            int drawnCount = 0;
            for(int i=0;i<currentIronItems.length;i++)
            {
                // Only entries from the first visible row onward are drawn. drawnCount then places
                // them left to right, top to bottom, in the grid.
                if(i >= currentPage*6 ){
                    int offset = i;

                    int col = drawnCount%6;
                    int row = drawnCount/6;

                    short itemId = InventoryData.getItemId(currentIronItems[offset]);
                    int itemTypeVal = ItemCatalog.getType(itemId);
                    int rarityColor = ItemCatalog.getColor(
                        InventoryData.getRarity(currentIronItems[offset]));

                    // Items of types 19, 20 and 21 still take up a grid cell, because drawnCount
                    // is incremented below, but they are not drawn.
                    if (itemTypeVal != 19 && itemTypeVal != 20 && itemTypeVal != 21) {
                        screenGraphics.setColor(rarityColor);
                        screenGraphics.fillRect(sx+13+5+col*22, sy+23+row*21+10, 
                        images[12].getWidth(), images[12].getHeight());

                        DrawUtil.drawImage(screenGraphics,images[12],
                            sx+13+5+col*22
                            ,sy+23+row*21+10);

                        DrawUtil.drawRegion(screenGraphics,
                                images[10],
                                sx+13+5+col*22+2
                                ,sy+23+row*21+2+10, 16, 16,
                            (itemTypeVal % 11) << 4, (itemTypeVal / 11) << 4);

                        // A count is shown only for stacks larger than one.
                        if (InventoryData.itemCount(currentIronItems[offset]) > 1) {
                            int qtyVal = InventoryData.itemCount(
                                currentIronItems[offset]);
                            DrawUtil.drawNumber(screenGraphics,
                                        images[9],
                                        qtyVal,
                                        sx+13+5+col*22+3+17
                                        ,sy+23+row*21+3+6+2+10,
                                        images[9].getWidth() / 11, 
                                        images[9].getHeight(), 1);
                        }
                    }

                    drawnCount++;
                    // The loop stops once the 18 visible cells are filled.
                    if (drawnCount >= 6 * 3) {
                        break;
                    }
                }
            }
        }
        drawVerticalScrollbar(screenGraphics, sx + 13 + 5 + 6 * 22 + 5, sy + 23+10, 21 + 21 + 21, numPages, 3, cursorIndex, absolutePage);
        drawTiledImage(screenGraphics,images[1],sx + (gw / 2) - (120/2), sy, 120);
        DrawUtil.drawRegion(screenGraphics, images[18],sx+
        gw/2 - (images[18].getWidth() >> 1), sy + (images[1].getHeight() - images[18].getHeight() / 6 >> 1),
        images[18].getWidth(), images[18].getHeight() / 6, 0, (4) * images[18].getHeight() / 6);
        screenGraphics.setClip(sx, sy, gw, gh);

        int ssy = sy + 89 + 25;
        PanelRenderer.drawPanel(screenGraphics, images[15], sx + 13 - 5, sy + 89 + 25,
            160, 3 + 15 + 57);
        screenGraphics.setColor(11314044);

        DrawUtil.drawRegion(screenGraphics, images[2], sx + 16, ssy + 2,
            22, 11, 0, 11);
        DrawUtil.drawNumber(screenGraphics, images[9], SkillManager.getAttack(0), sx + 16 + 22 + 2, 
        ssy + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);

        DrawUtil.drawRegion(screenGraphics, images[2], sx + 16 + 70, ssy + 2,
            22, 11, 22, 11);
        DrawUtil.drawNumber(screenGraphics, images[9], SkillManager.getDefense(0), sx + 16 + 70 + 22 + 2,
        ssy + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);

        DrawUtil.drawRegion(screenGraphics, images[2], sx + 16, ssy + 14 + 2,
            22, 11, 0, 22);
        DrawUtil.drawNumber(screenGraphics, images[9], SkillManager.getEvade(0), sx + 16 + 22 + 2,
        ssy + 14 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);

        DrawUtil.drawRegion(screenGraphics, images[2], sx + 16 + 70, ssy + 14 + 2,
            22, 11, 22, 22);
        DrawUtil.drawNumber(screenGraphics, images[9], SkillManager.getCritRate(0), sx + 16 + 70 + 22 + 2,
        ssy + 14 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);

        DrawUtil.drawRegion(screenGraphics, images[2], sx + 16, ssy + 28 + 2,
            22, 11, 0, 33);
        DrawUtil.drawNumber(screenGraphics, images[9], SkillManager.getMaxHp(0), sx + 16 + 22 + 2,
        ssy + 28 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);

        DrawUtil.drawRegion(screenGraphics, images[2], sx + 16, ssy + 42 + 2,
            22, 11, 22, 33);
        DrawUtil.drawNumber(screenGraphics, images[9], SkillManager.getMaxMp(0), sx + 16 + 22 + 2,
        ssy + 42 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);

        DrawUtil.drawRegion(screenGraphics, images[2], sx + 16, ssy + 56 + 2,
            44, 11, 0, 44);
        DrawUtil.drawNumber(screenGraphics, images[9], SkillManager.getTotalPower(), sx + 16 + 44 + 2,
        ssy + 56 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);

        int sby = sy + 65 + 25;
        for (int i = 0; i < SkillManager.getEquipSlotCount(); i++) {
            int skillId = SkillManager.getEquippedId(i);

            int typeVal = ItemCatalog.getType(skillId);

            screenGraphics.setColor(3415667);
            screenGraphics.fillRect(sx + 32+i*30+2, sby+2+5,images[17].getHeight()-4, images[17].getHeight()-4);
            if(SkillManager.hasEquipped(i))
            {
                int sc = ItemCatalog.getColor(SkillManager.getEquippedColor(i));
                screenGraphics.setColor(sc);
                screenGraphics.fillRect(sx + 32+i*30+2, sby+2+5,images[17].getHeight()-4, images[17].getHeight()-4);
            }
            DrawUtil.drawRegion(screenGraphics,images[17],
            sx + 32+i*30, sby+5, 24, 22, i * 24, 0);

            DrawUtil.drawRegion(screenGraphics, images[10],sx + 32+i*30+3+1,
            sby+3+5, 16, 16,
                (typeVal % 11) << 4, (typeVal / 11) << 4);
        }
        // The clip is reset to the full screen before the corner buttons are drawn, because they
        // may fall outside the panel area.
        screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        DrawUtil.drawTransformedImage(screenGraphics, images[14], sx, sy + gh ,
                0, 12*3);
        DrawUtil.drawTransformedImage(screenGraphics, images[14], sx + gw, sy + gh,
        (1), 12*3+4);

        DrawUtil.drawImage(screenGraphics,images[6],sx + (gw-images[6].getWidth() >> 1), sy + gh-20);
        // Each label is drawn twice, first in black at a 1 px offset and then in colour, to make a
        // drop shadow.
        screenGraphics.setColor(0);
        screenGraphics.setColor(0);
        DrawUtil.drawString(screenGraphics,new StringBuffer("kim ").append(InventoryData.getGold()).toString(), sx + gw / 2 + 1, sy + gh - 3+1, 33);
        screenGraphics.setColor(16766976);
        DrawUtil.drawString(screenGraphics,new StringBuffer("kim ").append(InventoryData.getGold()).toString(), sx + gw / 2, sy + gh - 3, 33);

        DrawUtil.drawRegion(screenGraphics, images[16], sx + ((images[14].getWidth() - images[16].getWidth()) >> 1), sy + gh - images[14].getHeight() + ((images[14].getHeight() - images[16].getHeight() / 3) >> 1),
                images[16].getWidth(), images[16].getHeight() / 3, 0, 0);

        DrawUtil.drawRegion(screenGraphics, images[16], sx + gw + ((images[14].getWidth() - images[16].getWidth()) >> 1) - images[14].getWidth(), sy + gh - images[14].getHeight() + ((images[14].getHeight() - images[16].getHeight() / 3) >> 1),
                images[16].getWidth(), images[16].getHeight() / 3, 0, images[16].getHeight() / 3);
        // This sets the bounce offset for the cursor arrows. The direction flips when the offset
        // passes 2 or drops to 0, so the value swings back and forth by a few pixels.
        if (iconAnimDir == true) {
            iconAnimFrame++;
            if (iconAnimFrame > 2) {
                iconAnimDir = false;
            }
        } else {
            iconAnimFrame--; if (iconAnimFrame <= 0) {
                iconAnimDir = true;
            }
        }
        // These are the sub-states. 0 picks an equipment slot, 1 browses the item grid, 2 is the
        // slot menu, 3 and 7 are item menus, 4 is the item popup, 5 is the sell prompt, 6 is the
        // level warning and 8 is the equipped item description.
        switch (eState) {
            case 0:
                // This counter runs 0..7, so skillFrameCount / 2 chooses one of four corner
                // markers for two frames each.
                skillFrameCount++;
                if (skillFrameCount >= 8) {
                    skillFrameCount = 0; }
                if (skillFrameCount / 2 == 0) {
                    DrawUtil.drawRegionTransformed(screenGraphics, images[19], sx + (32)+shopTabIndex*30, sby + 5, 0,0,12, 12 , 0 ,0);
                }
                else if ((skillFrameCount / 2) == 1) {
                    DrawUtil.drawRegionTransformed(screenGraphics, images[19], sx + (32)+shopTabIndex*30+ (images[17].getWidth() / 4), sby + 5, 0,0, 12, 12 , 1 ,24);
                }
                else if ((skillFrameCount / 2) == 2) {
                    DrawUtil.drawRegionTransformed(screenGraphics, images[19], sx + (32)+shopTabIndex*30+ (images[17].getWidth() / 4), sby + (images[17].getHeight()) + 5, 0,0, 12, 12 , 3 ,40);
                }
                else {
                    DrawUtil.drawRegionTransformed(screenGraphics, images[19], sx + (32)+shopTabIndex*30,sby + (images[17].getHeight()) + 5, 0,0, 12, 12 , 2,36);
                }
                DrawUtil.drawRegion(screenGraphics, images[7], sx + ((32)+shopTabIndex*30) + (15) + (iconAnimFrame), sby + (15) + (iconAnimFrame)+5,
                        12, 12, 0, 8);
                if (isKeyHeld(4112))
                {
                    // Changing the slot tab changes the item filter, so the cached list is
                    // dropped. Moving left from the first slot wraps to the last.
                    currentIronItems = null;
                    shopTabIndex--;
                    if (shopTabIndex < 0) {
                        shopTabIndex = SkillManager.getEquipSlotCount() - 1;
                    }
                    SoundPlayer.playCursorByState(false);
                } else if (isKeyHeld(8256))
                {
                    currentIronItems = null;
                    shopTabIndex++;
                    if (shopTabIndex >= SkillManager.getEquipSlotCount()) {
                        shopTabIndex = 0;
                    }
                    SoundPlayer.playCursorByState(false);
                } else if (isKeyHeld(65536))
                {
                    // Leaving the screen drops the images and the cached list and resets the grow
                    // animation, so the next time the screen opens it starts from an empty panel.
                    currentIronItems = null;
                    images = null;
                    loadImages(0);
                    menuPage = 0;
                    shopGridRows =0;
                    shopGridCols=0;
                } else if (isKeyHeld(16416) || isKeyHeld(32768))
                {
                    eState = 2;
                }
                break;
            case 1:
                drawEffects(screenGraphics, sx+13+5+cursorPage * 22+1, sy+23+cursorIndex *21+1+10, 16+1, 16+1, 1, 16514816);
                DrawUtil.drawRegion(screenGraphics, images[7], sx+13+5+cursorPage * 22+12 + (iconAnimFrame), sy+23+cursorIndex *21+12 + (iconAnimFrame)+10,
                        8, 8, 0, 0);
                // The stat comparison appears only when the cursor is on an existing entry. Empty
                // cells past the end of the list show no preview.
                if (currentIronItems != null && flatIndex < currentIronItems.length) {
                    int statCompare = compare(SkillManager.getAttack(0), SkillManager.computeAttack(0, currentIronItems[flatIndex]));
                    drawDigit(
                        images[8], statCompare,
                        sx + 16 + 22 + 2 + countDigits(SkillManager.getAttack(0)) * images[9].getWidth() / 11 + 1,
                        ssy + 3 + 2 + (statCompare == 1 ? 0 : iconAnimFrame % 2));
                    DrawUtil.drawNumber(screenGraphics, images[9], SkillManager.computeAttack(0, currentIronItems[flatIndex]), sx + 16 + 22 + 2 + countDigits(SkillManager.getAttack(0)) * images[9].getWidth() / 11 + 1 + 8,
                        ssy + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
                    statCompare = compare(SkillManager.getDefense(0), SkillManager.computeDefense(0, currentIronItems[flatIndex]));
                    drawDigit(images[8], statCompare,
                        sx + 16 + 70 + 22 + 2 + countDigits(SkillManager.getDefense(0)) * images[9].getWidth() / 11 + 1,
                        ssy + 3 + 2 + (statCompare == 1 ? 0 : iconAnimFrame % 2));
                    DrawUtil.drawNumber(
                        screenGraphics,
                        images[9],
                        SkillManager.computeDefense(0, currentIronItems[flatIndex]),
                        sx + 16 + 70 + 22 + 2 + countDigits(SkillManager.getDefense(0)) * images[9].getWidth() / 11 + 1 + 8,
                        ssy + 3 + 2,
                        images[9].getWidth() / 11, images[9].getHeight(), 0);
                    statCompare = compare(SkillManager.getEvade(0), SkillManager.computeEvade(0, currentIronItems[flatIndex]));
                    drawDigit(images[8], statCompare,
                        sx + 16 + 22 + 2 + countDigits(SkillManager.getEvade(0)) * images[9].getWidth() / 11 + 1,
                        ssy + 3 + 14 + 2 + (statCompare == 1 ? 0 : iconAnimFrame % 2));
                    DrawUtil.drawNumber(screenGraphics, images[9], SkillManager.computeEvade(0, currentIronItems[flatIndex]), sx + 16 + 22 + 2 + countDigits(SkillManager.getEvade(0)) * images[9].getWidth() / 11 + 1 + 8,
                        ssy + 3 + 14 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
                    statCompare = compare(SkillManager.getCritRate(0), SkillManager.computeCritRate(0, currentIronItems[flatIndex]));
                    drawDigit(images[8], statCompare,
                        sx + 16 + 70 + 22 + 2 + countDigits(SkillManager.getCritRate(0)) * images[9].getWidth() / 11 + 1,
                        ssy + 3 + 14 + 2 + (statCompare == 1 ? 0 : iconAnimFrame % 2));
                    DrawUtil.drawNumber(
                        screenGraphics,
                        images[9],
                        SkillManager.computeCritRate(0, currentIronItems[flatIndex]),
                        sx + 16 + 70 + 22 + 2 + countDigits(SkillManager.getCritRate(0)) * images[9].getWidth() / 11 + 1 + 8,
                        ssy + 3 + 14 + 2,
                        images[9].getWidth() / 11, images[9].getHeight(), 0);
                    statCompare = compare(SkillManager.getMaxHp(0), SkillManager.computeMaxHp(0, currentIronItems[flatIndex]));
                    drawDigit(images[8], statCompare,
                        sx + 16 + 22 + 2 + countDigits(SkillManager.getMaxHp(0)) * images[9].getWidth() / 11 + 1,
                        ssy + 3 + 28 + 2 + (statCompare == 1 ? 0 : iconAnimFrame % 2));
                    DrawUtil.drawNumber(
                        screenGraphics,
                        images[9],
                        SkillManager.computeMaxHp(0, currentIronItems[flatIndex]),
                        sx + 16 + 22 + 2 + countDigits(SkillManager.getMaxHp(0)) * images[9].getWidth() / 11 + 1 + 8,
                        ssy + 3 + 28 + 2,
                        images[9].getWidth() / 11, images[9].getHeight(), 0);
                    statCompare = compare(SkillManager.getMaxMp(0), SkillManager.computeMaxMp(0, currentIronItems[flatIndex]));
                    drawDigit(images[8], statCompare,
                        sx + 16 + 22 + 2 + countDigits(SkillManager.getMaxMp(0)) * images[9].getWidth() / 11 + 1,
                        ssy + 3 + 42 + 2 + (statCompare == 1 ? 0 : iconAnimFrame % 2));
                    DrawUtil.drawNumber(
                        screenGraphics,
                        images[9],
                        SkillManager.computeMaxMp(0, currentIronItems[flatIndex]),
                        sx + 16 + 22 + 2 + countDigits(SkillManager.getMaxMp(0)) * images[9].getWidth() / 11 + 1 + 8,
                        ssy + 3 + 42 + 2,
                        images[9].getWidth() / 11, images[9].getHeight(), 0);
                    statCompare = compare(SkillManager.getTotalPower(), SkillManager.getPowerWith(currentIronItems[flatIndex]));
                    drawDigit(images[8], statCompare,
                        sx + 16 + 44 + 2 + countDigits(SkillManager.getTotalPower()) * images[9].getWidth() / 11 + 1,
                        ssy + 3 + 56 + 2 + (statCompare == 1 ? 0 : iconAnimFrame % 2));
                    DrawUtil.drawNumber(
                        screenGraphics,
                        images[9],
                        SkillManager.getPowerWith(currentIronItems[flatIndex]),
                        sx + 16 + 44 + 2 + countDigits(SkillManager.getTotalPower()) * images[9].getWidth() / 11 + 1 + 8,
                        ssy + 3 + 56 + 2,
                        images[9].getWidth() / 11, images[9].getHeight(), 0);
                }
                if (isKeyHeld(1028))
                {
                    // Moving the cursor past the top or bottom row scrolls the list by one row
                    // instead. The scroll then uses the same clamps as at the start of the frame.
                    cursorIndex--;
                    if (cursorIndex < 0) {
                        cursorIndex = 0;
                        currentPage--;
                        if (currentPage < 0) {
                            currentPage = 0;
                        }
                    }
                    SoundPlayer.playCursorByState(false);
                } else if (isKeyHeld(2304))
                {
                    cursorIndex++;
                    if (cursorIndex >= 3) {
                        cursorIndex = 2;
                        currentPage++;
                        if (currentPage >= numPages - 3) {
                            currentPage = numPages - 3;
                        }
                        if (currentPage < 0) {
                            currentPage = 0;
                        }
                    }
                    SoundPlayer.playCursorByState(false);
                } else if (isKeyHeld(4112))
                {
                    // Left and right movement wraps around within the six columns and never
                    // scrolls.
                    cursorPage--;
                    if (cursorPage < 0) {
                        cursorPage = 6 - 1;
                    }
                    SoundPlayer.playCursorByState(false);
                } else if (isKeyHeld(8256))
                {
                    cursorPage++;
                    if (cursorPage >= 6) {
                        cursorPage = 0;
                    }
                    SoundPlayer.playCursorByState(false);
                } else if (isKeyHeld(65536))
                {
                    SoundPlayer.playCursorByState(false);
                    // Going back to slot selection resets the cursor and scroll, so the next
                    // browse starts at the top.
                    currentIronItems = null;
                    cursorPage = 0;
                    cursorIndex = 0;
                    currentPage = 0;
                    isPlayerTurn = false;
                    eState = 0;
                } else if ((isKeyHeld(16416) || isKeyHeld(32768))&&currentIronItems!=null && flatIndex < currentIronItems.length) {
                    // Entries with item id -1 cannot be acted on.
                    if (InventoryData.getItemId(currentIronItems[flatIndex]) == -1) {
                        break;
                    }
                    // For these two values the reduced menu in state 7 is used instead of state 3.
                    if (currentStage == 601 || currentStage == 602) {
                        eState = 7;
                        break;
                    }
                    eState = 3;
                }
                break;
            case 2:
                int[] items;
                // An empty slot offers only the first menu entry. A filled slot also offers
                // unequip and the description.
                if (SkillManager.hasEquipped(shopTabIndex)) {
                    items = new int[]{0, 1, 3};
                } else {
                    items = new int[1];
                }
                int choice = 0;
                if ((choice = drawListMenu(images[3], images[5], images[11], 6, items, sx + 32 + shopTabIndex * 30 + 15, sy + 90 + 20)) == 0) {
                    eState = 1;
                    currentIronItems = null;
                } else if (choice == 1) {
                    SkillManager.unequip(shopTabIndex);
                    eState = 0;
                    currentIronItems = null;
                } else if (choice == 2) {
                    eState = 8;
                    currentIronItems = null;
                } else if (isKeyHeld(65536))
                {
                    SoundPlayer.playCursorByState(false);
                    borderY = 0;
                    borderX = 0;
                    cursorPage = 0;
                    cursorIndex=0;
                    currentPage=0;
                    isPlayerTurn = false;
                    eState=0;
                    currentIronItems = null;
                }
                break;
            case 3:
                items = new int[]{0, 2, 3};
                if ((choice = drawListMenu(images[3], images[5], images[11], 6, items, sx+13+5+cursorPage * 22+12, sy+23+cursorIndex *21+12)) == 0) {
                    // If equip returns a non-zero result, the level warning is shown and the list
                    // is kept. Only a successful equip forces a rebuild.
                    if (InventoryData.equip(currentIronItems[flatIndex]) == 0) {
                        eState = 1;
                        currentIronItems = null;
                    } else {
                        eState = 6;
                    }
                } else if (choice == 1) {
                    eState = 5;
                } else if (choice == 2) {
                    eState = 4;
                } 
                else if (isKeyHeld(65536)) {
                    borderY = 0;
                    borderX = 0;
                    eState =1;
                }
                break;
            case 4:
                if (drawPopup(screenGraphics, currentIronItems[flatIndex], sx + 13 + 5 + cursorPage * 22 + 12, sy + 23 + cursorIndex * 21 + 12, 8, 8, InventoryData.getItemId(currentIronItems[flatIndex]), InventoryData.getItemBonusId(currentIronItems[flatIndex]), -1, -1)) {
                    borderY = 0;
                    borderX = 0;
                    eState = 1;
                    SoundPlayer.playCursorByState(false);
                }
                break;
            case 5:
                int nextValue = choiceBox.drawThreeOptionDialog("b\u00E1n ra nh\u01B0ng \u0111\u1EA1t \u0111\u01B0\u1EE3c " + ItemCatalog.getSellPrice(InventoryData.getItemId(currentIronItems[flatIndex])) + "\u0111\u1ED3ng kim t\u1EC7 ",
                        "c\u00f3", "kh\u00f4ng ");
                if (nextValue == 1) {
                    // Selling one unit may remove or change entries, so the list is rebuilt. Both
                    // answers refresh the overlay.
                    InventoryData.sellItem(currentIronItems[flatIndex], 1);
                    currentIronItems = null;
                    SoundPlayer.playCursorByState(true);
                    eState = 1;
                } else if (nextValue == 2) {
                    eState = 1;
                    SoundPlayer.playCursorByState(true);
                }

                break;
            case 6:
                DrawUtil.drawGradientBox(screenGraphics, sx + gw / 2 - 50, sy + gh / 2 - 20, 100, 40, 1778207, 14416364);
                screenGraphics.setClip(sx + gw / 2 - 50, sy + gh / 2 - 30, 100, 60);
                screenGraphics.setColor(0);
                DrawUtil.drawString(screenGraphics,"c\u1EA5p b\u1EADc ch\u01B0a \u0111\u1EE7 ", sx + gw / 2 + 2+1, sy + gh / 2 -GameListener.FONT_HEIGHT/2+1, 1 | 16);
                screenGraphics.setColor(16711680);
                DrawUtil.drawString(screenGraphics,"c\u1EA5p b\u1EADc ch\u01B0a \u0111\u1EE7 ", sx + gw / 2+2, sy + gh / 2-GameListener.FONT_HEIGHT/2, 1 | 16);
                // The warning stays on screen until one of the keys in this mask is held.
                if (isKeyHeld(81952)) {
                    eState = 1;
                }
                break;
            case 7:
                items = new int[]{0, 3};
                if ((choice = drawListMenu(images[3], images[5], images[11], 6, items, sx+13+5+cursorPage * 22+12, sy+23+cursorIndex *21+12)) == 0) {
                    if (InventoryData.equip(currentIronItems[flatIndex]) == 0) {
                        eState = 1;
                        currentIronItems = null;
                    } else {
                        eState = 6;
                    }
                } else if (choice == 1) {
                    eState = 4;
                } 
                else if (isKeyHeld(65536)) {
                    borderY = 0;
                    borderX = 0;
                    eState =1;
                }
                break;
            case 8:
                int x = sx + 13 + 5 + cursorPage * 22 + 12;
                int y = sy + 23 + cursorIndex * 21 + 12;
                String text = ItemCatalog.buildDescription(SkillManager.getEquippedId(shopTabIndex), 1, true, true, SkillManager.getEquippedBonusId(shopTabIndex), SkillManager.getEquippedColor(shopTabIndex), -1, true);
                // the description size is measured once per opening with an empty clip, then reused
                if (!descMeasured) {
                    screenGraphics.setClip(0,0,0,0);
                    int size[] = SoundPlayer.drawWrappedText(screenGraphics,
                            text,
                            0x00ffffff, x + 5, y + 5 - descScrollY, screenWidth / 2 - 12, -1);
                    descMeasured = true;
                    nWidth = size[0] + 12;
                    hHeight = size[1] + 12;

                    // The popup is limited to about half the screen in each direction.
                    if (nWidth > screenWidth / 2) {
                        nWidth = screenWidth / 2 - 8;
                    }
                    if (hHeight > screenHeight / 2) {
                        hHeight = screenHeight / 2 - 8;
                    }
                }
                int anchor = 0;
                // The popup flips to the other side of the cursor when it would run off the
                // screen. Bit 1 marks a horizontal flip and bit 2 a vertical one.
                if (x + nWidth > screenWidth) {
                    x -= nWidth + 8;
                    anchor = anchor + 1;
                }

                if ((y + hHeight) > screenHeight) {
                    y -= hHeight + 8;
                    anchor = anchor+2;
                }
                if (drawScrollableBox(screenGraphics, text, x, y, nWidth, hHeight, anchor)) {
                    borderY = 0;
                    borderX = 0;
                    descMeasured = false;
                    eState = 0;
                    SoundPlayer.playCursorByState(false);
                }
                break;
            default:
                break;
        }
    }

    // 2 if the first value is greater, 0 if smaller, 1 if equal
    private static int compare(int value, int other)
    {
        byte result = 0;
        if (value > other)
        {
            result = 2;
        }
        else
        {
            if (value < other) return 0;
            result = 1;
        }
        return result;
    }

    private static int countDigits(int number)
    {
        return new StringBuffer().append(number).toString().length();
    }

    // Draws one 7x6 glyph from a vertical strip of digits
    private static void drawDigit(Image image, int digit, int x, int y)
    {
        DrawUtil.drawRegion(screenGraphics, image, x, y, 7, 6, 0, digit * 6);
    }

    private boolean drawPopup(Graphics g, int itemId, int popupX, int popupY, int borderSize, int arrowSize,
                              int itemType, int bonusId, int style, int sellPrice)
    {
        String text = style == -1 ? ItemCatalog.describeItemForSlot(itemType, 1, true, true, bonusId, itemId)
                : ItemCatalog.buildDescription(itemType, 1, true, true, bonusId, style, sellPrice, false);
        if (!popupMeasured)
        {
            // Measure the text once with an empty clip
            g.setClip(0, 0, 0, 0);
            int[] descSize = SoundPlayer.drawWrappedText(g, text, 16777215, popupX + 5, popupY + 5 - listScrollPos, screenWidth / 2 - 12, -1);

            popupMeasured = true;
            popupWidth = descSize[0] + 12;
            popupHeight = descSize[1] + 12;
            // The popup is capped at half the screen in each direction; the border and arrow sizes
            // are taken off so the flipped popup still fits beside its anchor point.
            if (popupWidth > screenWidth / 2)
            {
                popupWidth = screenWidth / 2 - borderSize;
            }
            if (popupHeight > screenHeight / 2)
            {
                popupHeight = screenHeight / 2 - arrowSize;
            }
        }

        // Bit 0: flipped left, bit 1: flipped up
        int anchor = 0;
        if (popupX + popupWidth > screenWidth)
        {
            popupX -= popupWidth + borderSize;
            anchor++;
        }
        if (popupY + popupHeight > screenHeight)
        {
            popupY -= popupHeight + arrowSize;
            anchor += 2;
        }

        return drawScrollableBox(g, text, popupX, popupY, popupWidth, popupHeight, anchor);
    }

    private boolean drawScrollableBox(Graphics g, String text, int x, int y, int boxWidth, int boxHeight, int direction)
    {
        int drawX = x;
        int drawY = y;
        // The shown size grows by a fixed step each frame until it reaches the target, giving an
        // opening animation; e.g. a 200 px box takes three frames at 90 px per step.
        if (shownWidth < boxWidth)
        {
            shownWidth += 90;
            if (shownWidth > boxWidth)
            {
                shownWidth = boxWidth;
            }
        }
        if (shownHeight < boxHeight)
        {
            shownHeight += 110;
            if (shownHeight > boxHeight)
            {
                shownHeight = boxHeight;
            }
        }
        // Grow the box from the corner given by the anchor
        switch (direction)
        {
            case 0:
                drawX = x;
                drawY = y;
                break;
            case 1:
                drawX = x + boxWidth - shownWidth;
                drawY = y;
                break;
            case 2:
                drawX = x;
                drawY = y + boxHeight - shownHeight;
                break;
            case 3:
                drawX = x + boxWidth - shownWidth;
                drawY = y + boxHeight - shownHeight;
                break;
            default:
                break;
        }
        g.setClip(drawX, drawY, shownWidth, shownHeight);
        g.setColor(11316396);
        g.fillRect(drawX, drawY, shownWidth, shownHeight);
        g.setColor(0);
        g.fillRect(drawX + 1, drawY + 1, shownWidth - 2, shownHeight - 2);
        // The inner clip leaves 5 px on the left and top and room on the right for the one-pixel
        // scrollbar, so text never draws over the frame.
        g.setClip(drawX + 5, drawY + 5, shownWidth - 12, shownHeight - 10);
        int[] size = SoundPlayer.drawWrappedText(g, text, 16777215, drawX + 5, drawY + 5 - listScrollPos, boxWidth - 12, -1);
        SoundPlayer.advanceText();
        int scrollX = drawX + shownWidth - 3;
        int trackHeight = shownHeight - 10;
        // size[2] is the full wrapped text height; the thumb is the track scaled by track/total,
        // e.g. a 90 px track over 300 px of text gives a 27 px thumb. A zero total would divide by
        // zero here.
        int scrollTotal = size[2];
        int thumbHeight = trackHeight * trackHeight / scrollTotal;
        // When all the text fits in the track there is nothing to scroll, so the thumb is hidden
        // rather than drawn at full or oversized length.
        if (trackHeight >= scrollTotal)
        {
            thumbHeight = 0;
        }
        // Thumb offset maps the scroll position into the track with the same ratio, so scrolling
        // 100 of 300 px in a 90 px track moves the thumb 30 px down.
        int thumbOffset = listScrollPos * trackHeight / scrollTotal;
        g.setColor(16711680);
        g.setClip(scrollX, drawY + 5 + thumbOffset, 1, thumbHeight);
        g.fillRect(scrollX, drawY + 5 + thumbOffset, 1, thumbHeight);
        if (isKeyHeld(1028))
        {
            if ((listScrollPos -= 5) < 0)
            {
                listScrollPos = 0;
            }
        }
        else if (isKeyHeld(2304))
        {
            // Scrolling down is only allowed when the text is taller than the inner area, and
            // stops at text height minus the inner height so the last line sits at the bottom
            // edge.
            if (size[2] > boxHeight - 10 && (listScrollPos += 5) > size[2] - (boxHeight - 10))
            {
                listScrollPos = size[2] - (boxHeight - 10);
            }
        }
        else if (isKeyHeld(16416) || isKeyHeld(65536))
        {
            listScrollPos = 0;
            shownWidth = 0;
            shownHeight = 0;
            popupWidth = 0;
            popupHeight = 0;
            popupMeasured = false;
            SoundPlayer.playCursorByState(false);
            return true;
        }
        return false;
    }

    // Returns the chosen row on confirm, otherwise -1
    private int drawListMenu(Image checkedIcon, Image selectedIcon, Image uncheckedIcon, int _unused, int[] options, int x, int y)
    {
        // The menu flips left or up when it would run off the screen, by one menu width or one
        // full list height.
        if (x + uncheckedIcon.getWidth() + 20 > screenWidth)
        {
            x -= uncheckedIcon.getWidth() + 20;
        }
        // Rows are spaced by the row bar's full height; the label for option n is frame n of the
        // six stacked frames of the unchecked sheet.
        if (y + options.length * checkedIcon.getHeight() > screenHeight)
        {
            y -= options.length * checkedIcon.getHeight();
        }
        int rowHeight = checkedIcon.getHeight();
        // Rows slide open 10 px per frame; until the full height is reached the rows overlap.
        if (shownRowHeight < rowHeight)
        {
            shownRowHeight += 10;
            if (shownRowHeight > rowHeight)
            {
                shownRowHeight = rowHeight;
            }
        }
        for (int i = 0; i < options.length; i++)
        {
            drawTiledImage(
                    screenGraphics,
                    (i == listCursor) ? checkedIcon : selectedIcon,
                    x,
                    y + i * shownRowHeight,
                    uncheckedIcon.getWidth() + 20);
            DrawUtil.drawRegion(
                    screenGraphics,
                    uncheckedIcon,
                    x + 10,
                    y + 6 + i * shownRowHeight,
                    uncheckedIcon.getWidth(),
                    uncheckedIcon.getHeight() / 6,
                    0,
                    options[i] * uncheckedIcon.getHeight() / 6);
        }

        // Up and down wrap around the list ends; confirm returns the row and resets the selection
        // and animation for the next opening.
        if (isKeyHeld(1028))
        {
            listCursor--;
            if (listCursor < 0)
            {
                listCursor = options.length - 1;
            }
        }
        else if (isKeyHeld(2304))
        {
            listCursor++;
            if (listCursor >= options.length)
            {
                listCursor = 0;
            }
        }
        else if (isKeyHeld(49184))
        {
            int selected = listCursor;
            listCursor = 0;
            shownRowHeight = 0;
            return selected;
        }
        return -1;
    }

    private boolean drawConfirmDialog(Image topBarImg, Image bottomBarImg, Image buttonImg, String message, int x, int y, int width, int height)
    {
        // The dialog only draws; it returns the confirmed field, which nothing here sets, so input
        // for it is handled elsewhere.
        String[] labels = new String[]{ "x\u00e1c \u0111\u1ecbnh ", "tr\u1edf v\u1ec1 " };
        String[] lines = SoundPlayer.wrapText(message, width - 30 - 10);
        int msgHeight = lines.length * (GameListener.FONT_HEIGHT + 2) + 20;
        PanelRenderer.drawPanel(
                screenGraphics,
                topBarImg,
                x,
                y + height / 2 - msgHeight / 2,
                width,
                msgHeight);
        PanelRenderer.drawPanel(
                screenGraphics,
                bottomBarImg,
                x + 15,
                y + height / 2 - msgHeight / 2 + 8,
                width - 30,
                msgHeight - 16);
        for (int i = 0; i < lines.length; i++)
        {
            screenGraphics.setColor(9383480);
            DrawUtil.drawString(
                    screenGraphics,
                    lines[i],
                    x + 15 + 5,
                    y + height / 2 - msgHeight / 2 + 10 + i * (GameListener.FONT_HEIGHT + 2),
                    0);
        }
        // Both buttons use the width of the second label, so they come out the same size whatever
        // the first label's length.
        int buttonY = y + height / 2 + msgHeight / 2 - (GameListener.FONT_HEIGHT + 8) / 2;
        PanelRenderer.drawPanel(
                screenGraphics,
                buttonImg,
                x,
                buttonY,
                DrawUtil.stringWidth(labels[1]) + 20,
                GameListener.FONT_HEIGHT + 8);
        PanelRenderer.drawPanel(
                screenGraphics,
                buttonImg,
                x + width - (DrawUtil.stringWidth(labels[1]) + 20),
                buttonY,
                DrawUtil.stringWidth(labels[1]) + 20,
                GameListener.FONT_HEIGHT + 8);
        SoundPlayer.drawOutlinedText(
                screenGraphics,
                labels[0],
                x + 10,
                buttonY + 4,
                16777215,
                0,
                20);
        SoundPlayer.drawOutlinedText(
                screenGraphics,
                labels[1],
                x + width - (DrawUtil.stringWidth(labels[1]) + 10),
                buttonY + 4,
                16777215,
                0,
                20);
        return confirmed;
    }

    private static void drawVerticalScrollbar(Graphics g, int x, int y, int height, int maxSteps, int currentPos, int stepHeight, int rangeStart)
    {
        g.setClip(x, y, 5, 63);
        g.setColor(2296579);
        g.fillRect(x, y, 5, 63);
        g.setColor(7088903);
        g.fillRect(x + 1, y + 1, 3, 61);
        // The slider height is the 61 px track divided by the number of positions, with a minimum
        // of 1 px; e.g. 5 steps at position 3 gives 3 positions and a 20 px slider.
        int sliderHeight = 61 / (maxSteps - currentPos <= 0 ? 1 : maxSteps - currentPos + 1) >= 1 ? 61 / (maxSteps - currentPos <= 0 ? 1 : maxSteps - currentPos + 1) : 1;
        // The slider index is how far the range start is past the step height, never below 0.
        int sliderPos = rangeStart - stepHeight <= 0 ? 0 : rangeStart - stepHeight;
        g.setColor(1863255);
        g.setClip(x + 1, y + sliderPos * sliderHeight + 1, 3, sliderHeight);
        g.fillRect(x + 1, y + sliderPos * sliderHeight + 1, 3, sliderHeight);
        g.setColor(3990501);
        g.setClip(x + 2, y + sliderPos * sliderHeight + 1 + 1, 1, sliderHeight - 2);
        g.fillRect(x + 2, y + sliderPos * sliderHeight + 1 + 1, 1, sliderHeight - 2);
    }

    private static void drawTiledPanel(Graphics g, Image patternImg, int x, int y, int height, int maxSteps, int currentPos, int stepHeight, int rangeStart)
    {
        // The pattern image holds three equal frames stacked vertically; only the top frame is
        // used here, as caps at both ends and as repeated middle tiles.
        g.setClip(x, y, patternImg.getWidth(), patternImg.getHeight() / 3);
        g.drawImage(patternImg, x, y, 0);
        // Tiles are laid from both ends toward the middle so any odd remainder of the height is
        // covered by overlap instead of a gap.
        for (int i = 0; i < (height / 2 - patternImg.getHeight() / 3) / (patternImg.getHeight() / 3) + 1; i++)
        {
            g.setClip(x, y + (i + 1) * (patternImg.getHeight() / 3), patternImg.getWidth(), patternImg.getHeight() / 3);
            g.drawImage(patternImg, x, y - patternImg.getHeight() / 3 + (i + 1) * (patternImg.getHeight() / 3), 0);

            g.setClip(x, y + height - (i + 2) * (patternImg.getHeight() / 3), patternImg.getWidth(), patternImg.getHeight() / 3);
            g.drawImage(patternImg, x, y + height - patternImg.getHeight() / 3 - (i + 2) * (patternImg.getHeight() / 3), 0);
        }

        g.setClip(x, y + height - patternImg.getHeight() / 3, patternImg.getWidth(), patternImg.getHeight() / 3);
        g.drawImage(patternImg, x, y + height - patternImg.getHeight() / 3, 0);

        // The track is the height minus the two caps, split into the remaining positions with a 1
        // px minimum, as in the plain scrollbar.
        int sliderHeight = (height - (patternImg.getHeight() / 3 << 1)) / (maxSteps - currentPos <= 0 ? 1 : (maxSteps - currentPos + 1)) >= 1 ? (height - (patternImg.getHeight() / 3 << 1)) / (maxSteps - currentPos <= 0 ? 1 : (maxSteps - currentPos + 1)) : 1;
        int sliderPos = rangeStart - stepHeight <= 0 ? 0 : rangeStart - stepHeight;
        g.setColor(1350028);
        g.setClip(x, y + patternImg.getHeight() / 3 + sliderPos * sliderHeight, patternImg.getWidth(), sliderHeight);
        g.fillRect(x, y + patternImg.getHeight() / 3 + sliderPos * sliderHeight, patternImg.getWidth(), sliderHeight);
    }

    private void drawItemList()
    {
        int frameWidth;
        int frameHeight;
        // The menu keeps a fixed 176x208 frame on larger screens and is centred; smaller screens
        // use the full screen.
        if (screenWidth > 176 && screenHeight > 208)
        {
            frameWidth = 176;
            frameHeight = 208;
        }
        else
        {
            frameWidth = screenWidth;
            frameHeight = screenHeight;
        }
        int startX = screenWidth - frameWidth >> 1;
        int startY = screenHeight - frameHeight >> 1;
        boolean isAnimating = false;
        // While the panel is still growing only the background is drawn, and the frame returns
        // before any list content or input is handled.
        if (menuHeight < frameHeight)
        {
            menuHeight += 60;
            if (menuHeight > frameHeight)
            {
                menuHeight = frameHeight;
            }
            isAnimating = true;
        }
        if (listWidth < frameWidth)
        {
            listWidth += 50;
            if (listWidth > frameWidth)
            {
                listWidth = frameWidth;
            }
            isAnimating = true;
        }

        PanelRenderer.drawPanel(
                screenGraphics,
                images[0],
                startX,
                startY + 20,
                listWidth,
                menuHeight - 20);
        if (isAnimating)
        {
            return;
        }
        int contentX = startX + 15;
        int contentY = startY + 30;
        int rowWidth = frameWidth - listMargin - images[4].getWidth() - 5;
        // The rows listed are listTop up to but not including listTop plus visibleCount; positions
        // are shifted by listTop so the first visible row sits at the top.
        for (int row = 0 + listTop; row < visibleCount + listTop; row++)
        {
            PanelRenderer.drawPanel(
                    screenGraphics,
                    images[2],
                    contentX + 5,
                    contentY + row * 26 - listTop * 26,
                    rowWidth + 5,
                    26);
            if (menuFocus + listTop == row)
            {
                DrawUtil.fillBox(
                        screenGraphics,
                        contentX + 3,
                        contentY + row * 26 + 3 - listTop * 26,
                        rowWidth - 4 + 5,
                        20,
                        1188899);
            }
            // The suffix is compared by reference to the same literal below, which works because
            // both uses name the same interned constant.
            String checkBtnStr = "(\u672a\u5f00\u542f)";
            if (SkillManager.isIdle(comboIds[row]))
            {
                checkBtnStr = "";
            }
            DrawUtil.drawRegion(
                    screenGraphics,
                    bannerImages[4],
                    contentX - 5,
                    contentY + row * 26 - listTop * 26,
                    bannerImages[4].getWidth() / 5,
                    bannerImages[4].getHeight(),
                    comboIds[row] * bannerImages[4].getWidth() / 5,
                    0);
            SoundPlayer.drawOutlinedText(
                    screenGraphics,
                    new StringBuffer(String.valueOf(SkillManager.getComboName(comboIds[row]))).append(checkBtnStr).toString(),
                    contentX + 5 + (rowWidth + 10 - SkillManager.getComboName(comboIds[row]).length() * GameListener.CHAR_WIDTH
                    - (checkBtnStr == "(\u672a\u5f00\u542f)" ? 3 * GameListener.CHAR_WIDTH : 0) >> 1),
                    contentY + row * 26 + 3 - listTop * 26 + (26 - GameListener.FONT_HEIGHT >> 1),
                    (menuFocus + listTop == row ? 16711680 : 16777215),
                    0,
                    0);
        }
        drawTiledPanel(
                screenGraphics,
                images[4],
                contentX + 12 + rowWidth,
                contentY + 5,
                70,
                5,
                3,
                menuFocus,
                menuFocus + listTop);
        PanelRenderer.drawPanel(
                screenGraphics,
                images[6],
                contentX,
                contentY + 78,
                frameWidth - 30,
                frameHeight - 78 - 30 - 10);
        drawTiledImage(
                screenGraphics,
                images[1],
                startX + frameWidth / 2 - 60,
                startY,
                120);
        DrawUtil.drawRegion(
                screenGraphics,
                images[8],
                startX + frameWidth / 2 - images[8].getWidth() / 2,
                startY + (images[1].getHeight() - images[8].getHeight() / 6 >> 1),
                images[8].getWidth(),
                images[8].getHeight() / 6,
                0,
                1 * images[8].getHeight() / 6);
        DrawUtil.drawTransformedImage(
                screenGraphics,
                images[5],
                startX,
                startY + frameHeight,
                0,
                36);
        DrawUtil.drawTransformedImage(
                screenGraphics,
                images[5],
                startX + frameWidth,
                startY + frameHeight,
                1,
                40);
        DrawUtil.drawRegion(
                screenGraphics,
                images[7],
                startX + (images[5].getWidth() - images[7].getWidth() >> 1),
                startY + frameHeight - images[5].getHeight()
                + (images[5].getHeight() - images[7].getHeight() / 3 >> 1),
                images[7].getWidth(),
                images[7].getHeight() / 3,
                0,
                0);
        DrawUtil.drawRegion(
                screenGraphics,
                images[7],
                startX + frameWidth
                + (images[5].getWidth() - images[7].getWidth() >> 1)
                - images[5].getWidth(),
                startY + frameHeight - images[5].getHeight()
                + (images[5].getHeight() - images[7].getHeight() / 3 >> 1),
                images[7].getWidth(),
                images[7].getHeight() / 3,
                0,
                images[7].getHeight() / 3);
        DrawUtil.drawImage(
                screenGraphics,
                images[3],
                startX + (frameWidth - images[3].getWidth() >> 1),
                startY + frameHeight - 20);
        screenGraphics.setColor(0);
        DrawUtil.drawString(
                screenGraphics,
                new StringBuffer("kim ").append(InventoryData.getGold()).toString(),
                startX + frameWidth / 2 + 1,
                startY + frameHeight - 3 + 1,
                33);
        screenGraphics.setColor(16766976);
        DrawUtil.drawString(
                screenGraphics,
                new StringBuffer("kim ").append(InventoryData.getGold()).toString(),
                startX + frameWidth / 2,
                startY + frameHeight - 3,
                33);
        String comboDescription = SkillManager.getComboDescription(comboIds[listTop + menuFocus]);
        if (unlockState == 0)
        {
            SoundPlayer.drawWrappedText(
                    screenGraphics,
                    comboDescription,
                    0,
                    contentX + 12,
                    contentY + 78 + 12,
                    frameWidth - 30 - 20,
                    frameHeight - 78 - 30 - 30);
            if (SoundPlayer.isScrollable() && SoundPlayer.isTextShown() && !SoundPlayer.isBusy() && PanelRenderer.isKeyHeld(13))
            {
                SoundPlayer.playCursorByState(false);
            }
            if (isKeyHeld(65536))
            {
                reset();
                return;
            }
            if (isKeyHeld(1028))
            {
                // Moving above the first visible row scrolls the list up instead, and listTop
                // stops at 0.
                if (--menuFocus < 0)
                {
                    menuFocus = 0;
                    if (--listTop <= 0)
                    {
                        listTop = 0;
                    }
                }
                SoundPlayer.playCursorByState(false);
                return;
            }
            if (isKeyHeld(2304))
            {
                // Moving past the last visible row scrolls down; listTop is capped at itemCount
                // minus visibleCount, and at 0 when the list is shorter than the window.
                if (++menuFocus >= visibleCount)
                {
                    menuFocus = visibleCount - 1;
                    if (++listTop >= itemCount - visibleCount)
                    {
                        listTop = itemCount - visibleCount;
                    }
                    if (listTop < 0)
                    {
                        listTop = 0;
                    }
                }
                SoundPlayer.playCursorByState(false);
                return;
            }
            // Confirm only acts on rows that are not idle; the state change also waits until the
            // save store is ready.
            if (isKeyHeld(49184) && !SkillManager.isIdle(comboIds[listTop + menuFocus]))
            {
                if (SaveStore.ready)
                {
                    GameMenu.setState(7 + comboIds[listTop + menuFocus]);
                }
                SoundPlayer.playCursorByState(false);
                return;
            }
        }
        else if (unlockState == 1)
        {
            DrawUtil.drawGradientBox(
                    screenGraphics,
                    startX + frameWidth / 2 - 50,
                    contentY + frameHeight / 2 - 20,
                    100,
                    40,
                    1778207,
                    14416364);
            screenGraphics.setClip(startX + frameWidth / 2 - 50, contentY + frameHeight / 2 - 30, 100, 60);
            screenGraphics.setColor(0);
            DrawUtil.drawString(
                    screenGraphics,
                    "kim t\u1ec7 ch\u01b0a \u0111\u1ee7 ",
                    startX + frameWidth / 2 + 2 + 1,
                    contentY + frameHeight / 2 - GameListener.FONT_HEIGHT / 2 + 1,
                    17);
            screenGraphics.setColor(16711680);
            DrawUtil.drawString(
                    screenGraphics,
                    "kim t\u1ec7 ch\u01b0a \u0111\u1ee7 ",
                    startX + frameWidth / 2 + 2,
                    contentY + frameHeight / 2 - GameListener.FONT_HEIGHT / 2,
                    17);
            if (isKeyHeld(49184))
            {
                unlockState = 0;
                if (SaveStore.ready)
                {
                    GameMenu.setState(2);
                    return;
                }
            }
        }
        else if (unlockState == 2)
        {
            int answer;
            // Answer 1 is yes and answer 2 is no; any other value keeps the question showing in
            // the next frame.
            if ((answer = choiceBox.drawThreeOptionDialog(
                    new StringBuffer("m\u1edf ra c\u1ea7n ").append(SkillManager.getGrade(comboIds[listTop + menuFocus])).append("kim t\u1ec7 ").toString(),
                    "c\u00f3",
                    "kh\u00f4ng ")) == 1)
            {
                // Gold is checked before anything changes, so a short purse only switches to the
                // not-enough message and the skill and gold stay as they were.
                if (InventoryData.hasGold(SkillManager.getGrade(comboIds[listTop + menuFocus])))
                {
                    // The skill is set first and the threshold is then taken from gold; both use
                    // the same threshold lookup.
                    SkillManager.setSkillLocked(comboIds[listTop + menuFocus], true);
                    InventoryData.spendGold(SkillManager.getGrade(comboIds[listTop + menuFocus]));
                    unlockState = 3;
                }
                else
                {
                    unlockState = 1;
                }
                SoundPlayer.playCursorByState(false);
                return;
            }
            if (answer == 2)
            {
                unlockState = 0;
                SoundPlayer.playCursorByState(false);
                return;
            }
        }
        else if (unlockState == 3)
        {
            DrawUtil.drawGradientBox(
                    screenGraphics,
                    startX + frameWidth / 2 - 50,
                    contentY + frameHeight / 2 - 20,
                    100,
                    40,
                    1778207,
                    14416364);
            // This clip is 140 px wide, wider than the 100 px box, so a long name plus suffix is
            // not cut at the box edge.
            screenGraphics.setClip(startX + frameWidth / 2 - 50, contentY + frameHeight / 2 - 30, 140, 60);
            screenGraphics.setColor(0);
            DrawUtil.drawString(
                    screenGraphics,
                    new StringBuffer(String.valueOf(SkillManager.getComboName(comboIds[listTop + menuFocus]))).append("m\u1edf ra ").toString(),
                    startX + frameWidth / 2 + 2 + 1,
                    contentY + frameHeight / 2 - GameListener.FONT_HEIGHT / 2 + 1,
                    17);
            screenGraphics.setColor(65535);
            DrawUtil.drawString(
                    screenGraphics,
                    new StringBuffer(String.valueOf(SkillManager.getComboName(comboIds[listTop + menuFocus]))).append("m\u1edf ra ").toString(),
                    startX + frameWidth / 2 + 2,
                    contentY + frameHeight / 2 - GameListener.FONT_HEIGHT / 2,
                    17);
            if (isKeyHeld(49184))
            {
                unlockState = 0;
            }
        }
    }

    private void reset()
    {
        // Dropping the image array before loading again makes the next draw use freshly loaded
        // images; the list position goes back to the top.
        images = null;
        menuPage = 0;
        loadImages(0);
        SoundPlayer.playCursorByState(false);
        listTop = 0;
        menuFocus = 0;
    }

    private void drawPanel() {
        int targetPanelWidth;
        int targetPanelHeight;
        // The panel is capped at 176x208 only when the screen is larger in both directions;
        // otherwise it fills the whole screen, so centerX and centerY become 0.
        if (screenWidth > 176 && screenHeight > 208) {
            targetPanelWidth = 176;
            targetPanelHeight = 208;
        } else {
            targetPanelWidth = screenWidth;
            targetPanelHeight = screenHeight;
        }
        // The shift binds after the subtraction, so this is (screenWidth - targetPanelWidth) / 2;
        // a 240-wide screen gives centerX = 32.
        int centerX = screenWidth - targetPanelWidth >> 1;
        int centerY = screenHeight - targetPanelHeight >> 1;
        // The panel grows each frame; its content is drawn only once it is fully open
        boolean isAnimatingPanel = false;
        if (panelHeight < targetPanelHeight) {
            panelHeight += 60;
            if (panelHeight > targetPanelHeight)
                panelHeight = targetPanelHeight;
            isAnimatingPanel = true;
        }
        if (panelWidth < targetPanelWidth) {
            panelWidth += 50;
            if (panelWidth > targetPanelWidth)
                panelWidth = targetPanelWidth;
            // Width grows by 50 and height by 60 per frame, each clamped to the target. Content is
            // skipped until both reach the target, so opening a 176x208 panel from zero takes four
            // frames (height 60,120,180,208).
            isAnimatingPanel = true;
        }
        // The frame is drawn 20 pixels lower and 20 shorter than the panel size, which leaves the
        // top band free for the title strip drawn at centerY.
        PanelRenderer.drawPanel(screenGraphics, images[0], centerX, centerY + 20, panelWidth, panelHeight - 20);
        if (isAnimatingPanel) {
            return;
        }
        drawTiledImage(screenGraphics, images[1], centerX + targetPanelWidth / 2 - 60, centerY, 120);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[9], centerX + targetPanelWidth / 2 - (images[9].getWidth() >> 1),
                centerY + (images[1].getHeight() - images[9].getHeight() / 6 >> 1), images[9].getWidth(),
                images[9].getHeight() / 6, 0, 2 * images[9].getHeight() / 6);
        subMenu.animSet.draw(centerX + targetPanelWidth / 2, centerY + 80, subMenu.flags[0], subMenu.flags[1],
                subMenu.frame);
        subMenu.tickFrame(false);
        // The digit strip holds 11 equal cells: digits 0-9 followed by a separator glyph at cell
        // 10, which is drawn between current and maximum values.
        int digitWidth = images[5].getWidth() / 11;
        PanelRenderer.drawPanel(screenGraphics, images[7], centerX + 10, centerY + 85, 156, 115);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[2], centerX + 21, centerY + 90, 22, 11, 0, 0);
        unnamed.DrawUtil.drawNumber(screenGraphics, images[5], unnamed.SkillManager.getLevel(0), centerX + 21 + 22 + 2, centerY + 90 + 3,
                digitWidth, images[5].getHeight(), 0);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[2], centerX + 21, centerY + 90 + 14, 22, 11, 22, 0);
        unnamed.DrawUtil.drawNumber(screenGraphics, images[5], unnamed.SkillManager.getExpAmount(0), centerX + 21 + 22 + 2,
                centerY + 90 + 14 + 3, digitWidth, images[5].getHeight(), 0);
        // The separator starts one pixel after the last digit of the current value, and the
        // maximum starts one pixel after the separator. A 3-digit value with 6-pixel digits puts
        // the separator 19 pixels after the number start.
        unnamed.DrawUtil.drawRegion(screenGraphics, images[5],
                centerX + 21 + 22 + 2 + countDigits(unnamed.SkillManager.getExpAmount(0)) * digitWidth + 1, centerY + 90 + 14 + 3,
                digitWidth, images[5].getHeight(), digitWidth * 10, 0);
        unnamed.DrawUtil.drawNumber(screenGraphics, images[5], unnamed.SkillManager.expForNextLevel(),
                centerX + 21 + 22 + 2 + countDigits(unnamed.SkillManager.getExpAmount(0)) * digitWidth + 1 + digitWidth + 1,
                centerY + 90 + 14 + 3, digitWidth, images[5].getHeight(), 0);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[2], centerX + 21, centerY + 90 + 28, 22, 11, 0, 11);
        unnamed.DrawUtil.drawNumber(screenGraphics, images[5], unnamed.SkillManager.getAttack(0), centerX + 21 + 22 + 2,
                centerY + 90 + 28 + 3, digitWidth, images[5].getHeight(), 0);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[2], centerX + 21 + 70, centerY + 90 + 28, 22, 11, 22, 11);
        unnamed.DrawUtil.drawNumber(screenGraphics, images[5], unnamed.SkillManager.getDefense(0), centerX + 21 + 70 + 22 + 2,
                centerY + 90 + 28 + 3, digitWidth, images[5].getHeight(), 0);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[2], centerX + 21, centerY + 90 + 42, 22, 11, 0, 22);
        unnamed.DrawUtil.drawNumber(screenGraphics, images[5], unnamed.SkillManager.getEvade(0), centerX + 21 + 22 + 2,
                centerY + 90 + 42 + 3, digitWidth, images[5].getHeight(), 0);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[2], centerX + 21 + 70, centerY + 90 + 42, 22, 11, 22, 22);
        unnamed.DrawUtil.drawNumber(screenGraphics, images[5], unnamed.SkillManager.getCritRate(0), centerX + 21 + 70 + 22 + 2,
                centerY + 90 + 42 + 3, digitWidth, images[5].getHeight(), 0);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[2], centerX + 21, centerY + 90 + 56, 22, 11, 0, 33);
        unnamed.DrawUtil.drawNumber(screenGraphics, images[5], unnamed.SkillManager.clampHp(0), centerX + 21 + 22 + 2,
                centerY + 90 + 56 + 3, digitWidth, images[5].getHeight(), 0);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[5],
                centerX + 21 + 22 + 2 + countDigits(unnamed.SkillManager.clampHp(0)) * digitWidth + 1, centerY + 90 + 56 + 3, digitWidth,
                images[5].getHeight(), digitWidth * 10, 0);
        unnamed.DrawUtil.drawNumber(screenGraphics, images[5], unnamed.SkillManager.getMaxHp(0),
                centerX + 21 + 22 + 2 + countDigits(unnamed.SkillManager.clampHp(0)) * digitWidth + 1 + digitWidth + 1,
                centerY + 90 + 56 + 3, digitWidth, images[5].getHeight(), 0);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[2], centerX + 21, centerY + 90 + 70, 22, 11, 22, 33);
        unnamed.DrawUtil.drawNumber(screenGraphics, images[5], unnamed.SkillManager.getMp(0), centerX + 21 + 22 + 2,
                centerY + 90 + 70 + 3, digitWidth, images[5].getHeight(), 0);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[5],
                centerX + 21 + 22 + 2 + countDigits(unnamed.SkillManager.getMp(0)) * digitWidth + 1, centerY + 90 + 70 + 3, digitWidth,
                images[5].getHeight(), digitWidth * 10, 0);
        unnamed.DrawUtil.drawNumber(screenGraphics, images[5], unnamed.SkillManager.getMaxMp(0),
                centerX + 21 + 22 + 2 + countDigits(unnamed.SkillManager.getMp(0)) * digitWidth + 1 + digitWidth + 1,
                centerY + 90 + 70 + 3, digitWidth, images[5].getHeight(), 0);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[2], centerX + 21, centerY + 90 + 84, 44, 11, 0, 44);
        unnamed.DrawUtil.drawNumber(screenGraphics, images[5], unnamed.SkillManager.getTotalPower(), centerX + 21 + 44 + 2,
                centerY + 90 + 84 + 3, digitWidth, images[5].getHeight(), 0);
        // The clip is reset to the full screen before the corner button and gold line, which may
        // extend past the panel area.
        screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        unnamed.DrawUtil.drawTransformedImage(screenGraphics, images[6], centerX + targetPanelWidth, centerY + targetPanelHeight, 1, 40);
        unnamed.DrawUtil.drawImage(screenGraphics, images[3], centerX + (targetPanelWidth - images[3].getWidth() >> 1),
                centerY + targetPanelHeight - 20);
        screenGraphics.setColor(0);
        screenGraphics.setColor(0);
        // The string is drawn once in black offset by one pixel, then again in colour at the exact
        // position, which gives the text a drop shadow.
        unnamed.DrawUtil.drawString(screenGraphics, "kim " + unnamed.InventoryData.getGold(),
                centerX + targetPanelWidth / 2 + 1, centerY + targetPanelHeight - 3 + 1, 33);
        screenGraphics.setColor(16766976);
        unnamed.DrawUtil.drawString(screenGraphics, "kim " + unnamed.InventoryData.getGold(),
                centerX + targetPanelWidth / 2, centerY + targetPanelHeight - 3, 33);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[8],
                centerX + targetPanelWidth + (images[6].getWidth() - images[8].getWidth() >> 1) - images[6].getWidth(),
                centerY + targetPanelHeight - images[6].getHeight() + (images[6].getHeight() - images[8].getHeight() / 3 >> 1),
                images[6].getWidth(), images[8].getHeight() / 3, 0, images[8].getHeight() / 3);
        // Going back drops the sub-menu sprite and the step-specific images, reloads the step-0
        // menu set and zeroes the panel size, so the panel animates open again next time.
        if (isKeyHeld(65536)) {
            subMenu = null;
            images = null;
            loadImages(0);
            menuPage = 0;
            panelHeight = 0;
            panelWidth = 0;
        }
    }

    public final void release() {
        spriteSetA = null;
        menuIcons = null;
        extraImages = null;
        itemIndexes = null;
        clearImages();
    }

    private void clearImages() {
        // Release whatever might still be referenced
        images = null;
        buttonImage = null;
        buttonSelectedImage = null;
    }

    /**
     * Both tables are indexed by step: names from uiIdsA come from the GameMenuUI folder and fill
     * the front of the array, and names from uiIdsB come from the GameUI folder and follow them.
     * Negative ids leave their slot null. Nothing is loaded while images is non-null, so
     * clearImages must run before a different step's set can load.
     */
    private boolean loadImages(int stepIndex) {
        if (images == null) {
            // The array is sized with uiIdsB.length, the number of rows, not the length of the row
            // for this step.
            images = new Image[uiIdsA[stepIndex].length + uiIdsB.length];
            for (int i = 0; i < uiIdsA[stepIndex].length; i++) {
                if (uiIdsA[stepIndex][i] >= 0) {
                    images[i] = ImageLoader.loadImage(new StringBuffer().append("/UI/GameMenuUI/ui")
                            .append(uiIdsA[stepIndex][i]).append(".png").toString());
                }
            }
            for (int i = 0; i < uiIdsB[stepIndex].length; i++) {
                if (uiIdsB[stepIndex][i] >= 0) {
                    images[i + uiIdsA[stepIndex].length] = ImageLoader.loadImage(new StringBuffer()
                            .append("/UI/GameUI/ui").append(uiIdsB[stepIndex][i]).append(".png").toString());
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Called each frame. It returns false only on the frame the menu is closed, and true
     * otherwise.
     */
    private boolean updateMenu() {
        loadImages(0);
        PanelRenderer.drawPanel(screenGraphics, images[0], screenWidth - 98,
                screenHeight / 2 - scrollHeight / 2 - Math.abs(animFrame) - 20, 98, 40 + scrollHeight + (Math.abs(animFrame) << 1),
                16577514, 1);
        // The menu first grows by 30 pixels per frame until it is six entry heights tall. Only
        // then are the six entries drawn.
        if (scrollHeight >= images[1].getHeight() * 6) {
            for (int i = 0; i < 6; i++) {
                // The row spacing grows by 10 per frame up to one
                // entry height, so the rows fan out before input is accepted.
                screenGraphics.drawImage(images[2], screenWidth - 73 - 4,
                        screenHeight / 2 - scrollHeight / 2 + 20 + i * rowSpacing - 20, 0);
                unnamed.DrawUtil.drawRegion(screenGraphics, images[3], screenWidth - (images[1].getWidth() + 25) + 4 + (images[2].getWidth() - images[3].getWidth()) / 2,
                        screenHeight / 2 - scrollHeight / 2 + 20 + i * rowSpacing + (images[2].getHeight() - images[3].getHeight() / 6) / 2 - 20,
                        images[3].getWidth(), images[3].getHeight() / 6, 0, i * images[3].getHeight() / 6);
            }
            if (rowSpacing < images[1].getHeight()) {
                rowSpacing += 10;
                if (rowSpacing >= images[1].getHeight())
                    rowSpacing = images[1].getHeight();
            } else {
                // The highlighted entry is redrawn clipped to one button rectangle at the row of
                // menuCursor, which holds the selected index from 0 to 5.
                screenGraphics.setClip(screenWidth - 73,
                        screenHeight / 2 - scrollHeight / 2 + 20 + menuCursor * rowSpacing - 20, images[2].getWidth(),
                        images[2].getHeight());
                screenGraphics.drawImage(images[1], screenWidth - 73 - 4,
                        screenHeight / 2 - scrollHeight / 2 + 20 + menuCursor * rowSpacing - 20, 0);
                unnamed.DrawUtil.drawRegion(screenGraphics, images[3], screenWidth - (images[1].getWidth() + 25) + 4 + (images[2].getWidth() - images[3].getWidth()) / 2,
                        screenHeight / 2 - scrollHeight / 2 + 20 + menuCursor * rowSpacing + (images[2].getHeight() - images[3].getHeight() / 6) / 2 - 20,
                        images[3].getWidth(), images[3].getHeight() / 6, 0, menuCursor * images[3].getHeight() / 6);
                // animFrame cycles 3, 2 ... -3 and then back to 3. Its absolute value widens the
                // background panel, which makes it pulse.
                if (animFrame > -3) {
                    animFrame--;
                } else {
                    animFrame = 3;
                }
                if (isKeyHeld(65536)) {
                    // Closing either switches to screen 7 or loads the menu images, depending on
                    // currentStage. Both paths then reset all menu animation state so the next
                    // opening starts from zero.
                    if (GameState.currentStage > 100) {
                        GameState.nextScreen = 7;
                    } else {
                        loadMenuImages();
                    }
                    clearImages();
                    menuCursor = 0;
                    menuPage = 0;
                    scrollHeight = 0;
                    rowSpacing = 0;
                    SoundPlayer.playCursorByState(false);
                    GameState.entities[0].setState(0);
                    return false;
                }
                // Confirming maps entries 0-5 to image steps 2, 1, 3, 4, 5, 6. Entry 2 also builds
                // the sprite drawn by drawPanel.
                if (isKeyHeld(49184)) {
                    clearImages();
                    scrollHeight = 0;
                    rowSpacing = 0;
                    switch (menuCursor) {
                        case 0:
                            loadImages(2);
                            break;
                        case 1:
                            loadImages(1);
                            // The skill page lists the five combos (comboIds), three rows at a
                            // time, inside the 15-px margins its description panel keeps on both
                            // sides.
                            itemCount = comboIds.length;
                            visibleCount = 3;
                            listMargin = 30;
                            break;
                        case 2:
                            loadImages(3);
                            subMenu = new Player();
                            subMenu.reset();
                            subMenu.spawn((short) 0);
                            subMenu.spawn((short) 1);
                            subMenu.animSet.load();
                            subMenu.setType(0, 0);
                            subMenu.autoSkill = false;
                            break;
                        case 3:
                            loadImages(4);
                            break;
                        case 4:
                            if (helpMode == 1) {
                                category = 1;
                            } else {
                                category = 0;
                            }
                            loadImages(5);
                            break;
                        case 5:
                            loadImages(6);
                            break;
                    }
                    // menuPage records the chosen entry plus one, so 0 means no sub-screen is
                    // open.
                    menuPage = menuCursor + 1;
                } else if (isKeyHeld(1028)) {
                    // Moving up from the first entry wraps to the last (5), and moving down from
                    // the last wraps to 0.
                    menuCursor--;
                    if (menuCursor < 0)
                        menuCursor = 5;
                    animFrame2 = 0;
                    SoundPlayer.playCursorByState(false);
                } else if (isKeyHeld(2304)) {
                    menuCursor++;
                    if (menuCursor > 5)
                        menuCursor = 0;
                    animFrame2 = 0;
                    SoundPlayer.playCursorByState(false);
                }
            }
        } else {
            scrollHeight += 30;
            if (scrollHeight >= images[1].getHeight() * 6) {
                scrollHeight = images[1].getHeight() * 6;
            }
        }
        String[] labels = new String[]{"thuộc tính ", "kỹ năng ", "túi đeo lưng ", "nhiệm vụ "};
        SoundPlayer.drawSoftKeys(screenGraphics, "xác định ", "trở về ");
        confirmFlag = false;
        return true;
    }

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
        DrawUtil.clear(screenGraphics, 0);
        drawSplash();
        SoundPlayer.drawSoftKeys(screenGraphics, "x\u00e1c \u0111\u1ecbnh ", "tr\u1edf v\u1ec1 ");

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
                DrawUtil.fillAlphaRect(screenGraphics,
                    (screenWidth - boxW) >> 1,
                    slotY / 2 + i * screenHeight / 4,
                    boxW,
                    boxH,
                    0x7F000000);
            }
            else
            {
                // Selected slot — semi-transparent white overlay
                DrawUtil.fillAlphaRect(screenGraphics,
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
                // a second row, FONT_HEIGHT << 1 pixels lower, the save time.
                if (SaveStore.slotSaved[i])
                {
                    SoundPlayer.drawOutlinedText(screenGraphics,
                        String.valueOf(SaveStore.slotKeys[i][0]) + "c\u1ea5p " + "(" + diffNames[SaveStore.difficulties[i]] + ")",
                        ((screenWidth - boxW) >> 1) + 2,
                        slotY / 2 + 2 + i * screenHeight / 4 + 0,
                        0, 0xBCBCBC, 20);
                    // Minutes below 10 get a leading zero, so hour 9 and minute 5 read "9:05".
                    SoundPlayer.drawOutlinedText(screenGraphics,
                        String.valueOf(SaveStore.slotHour[i]) + ":"
                            + ((SaveStore.slotMinute[i] < 10) ? "0" : "")
                            + SaveStore.slotMinute[i],
                        ((screenWidth - boxW) >> 1) + 2,
                        slotY / 2 + 2 + i * screenHeight / 4 + (GameListener.FONT_HEIGHT << 1),
                        0, 0xBCBCBC, 20);
                }
                else
                {
                    // Empty slot text
                    SoundPlayer.drawOutlinedText(screenGraphics,
                        "kh\u00f4ng c\u00f3 l\u01b0u tr\u0169 ",
                        -1,
                        slotY / 2 + (boxH - GameListener.FONT_HEIGHT >> 1) + i * screenHeight / 4,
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
                    SoundPlayer.drawOutlinedText(screenGraphics,
                        String.valueOf(SaveStore.slotKeys[i][0]) + "c\u1ea5p " + "(" + diffNames[SaveStore.difficulties[i]] + ")",
                        ((screenWidth - boxW) >> 1) + 2,
                        slotY / 2 + 2 + i * screenHeight / 4 + 0,
                        0xEDFFA4, 0x734200, 20);
                    SoundPlayer.drawOutlinedText(screenGraphics,
                        String.valueOf(SaveStore.slotHour[i]) + ":"
                            + ((SaveStore.slotMinute[i] < 10) ? "0" : "")
                            + SaveStore.slotMinute[i],
                        ((screenWidth - boxW) >> 1) + 2,
                        slotY / 2 + 2 + i * screenHeight / 4 + (GameListener.FONT_HEIGHT << 1),
                        0xEDFFA4, 0x734200, 20);
                }
                else
                {
                    // Empty slot text
                    SoundPlayer.drawOutlinedText(screenGraphics,
                        "kh\u00f4ng c\u00f3 l\u01b0u tr\u0169 ",
                        -1,
                        slotY / 2 + (boxH - GameListener.FONT_HEIGHT >> 1) + i * screenHeight / 4,
                        0xEDFFA4, 0x734200, 20);
                }
            }
        }

        SoundPlayer.drawSoftKeys(screenGraphics, "x\u00e1c \u0111\u1ecbnh ", "tr\u1edf v\u1ec1 ");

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
                    SoundPlayer.playCursorByState(false);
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
                // exitRequested is set) or drop animFrames[1]. In every case it resets
                // menuPage except the path that leaves to screen 5.
                if (GameState.nextScreen == 18)
                {
                    if (exitRequested)
                    {
                        GameState.nextScreen = 5;
                    }
                    else
                    {
                        animFrames[1] = null;
                        SoundPlayer.playCursorByState(false);
                        menuPage = 0;
                    }
                }
                else
                {
                    menuPage = 0;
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
                SoundPlayer.playCursorByState(false);
                menuState3 = 2; // confirm load
            }
            else if (choice1 == 1)
            {
                SoundPlayer.playCursorByState(false);
                menuState3 = 4; // confirm overwrite
            }
            // Back is checked after the dialog in every sub-state, so it returns to browsing even
            // if a choice was made in the same frame.
            if (isKeyHeld(65536))
            {
                SoundPlayer.playCursorByState(false);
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
                    menuPage = 0;
                    menuCursor = 0;
                }
                // The game is reset before the slot is loaded, so the loaded values are not wiped
                // by the reset.
                resetGame(false);
                SaveStore.loadSlot(currentIndex);
                SoundPlayer.playCursorByState(false);
                // After a load the game goes to screen 2. Clearing menuState3 and exitRequested
                // makes the next visit open on slot browsing in save mode.
                GameState.nextScreen = 2;
                menuState3 = 0;
                exitRequested = false;
            }
            else if (choice2 == 2)
            {
                menuState3 = 0;
                SoundPlayer.playCursorByState(false);
            }
            if (isKeyHeld(65536))
            {
                SoundPlayer.playCursorByState(false);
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
                SoundPlayer.playCursorByState(false);
                menuState3 = 0;
            }
            else if (choice3 == 2)
            {
                menuState3 = 0;
                SoundPlayer.playCursorByState(false);
            }
            if (isKeyHeld(65536))
            {
                SoundPlayer.playCursorByState(false);
                menuState3 = 0;
            }
            break;
        }
        case 4: // confirm overwrite
        {
            int choice3 = choiceBox.drawThreeOptionDialog("l\u01b0u tr\u1eef \u0111\u00e8 ? ", "x\u00e1c \u0111\u1ecbnh ", "h\u1ee7y b\u1ecf ");
            if (choice3 == 1)
            {
                SoundPlayer.playCursorByState(false);
                // Overwrite and first save both go through SaveStore.saveSlot for the highlighted
                // slot.
                SaveStore.saveSlot(currentIndex);
                menuState3 = 0;
            }
            else if (choice3 == 2)
            {
                menuState3 = 0;
                SoundPlayer.playCursorByState(false);
            }
            if (isKeyHeld(65536))
            {
                SoundPlayer.playCursorByState(false);
                menuState3 = 0;
            }
            break;
        }
        case 5: // load / delete
        {
            int choice4 = choiceBox.drawTwoOptionDialog("t\u1ea3i d\u1eef li\u1ec7u", "x\u00f3a ");
            if (choice4 == 1)
            {
                SoundPlayer.playCursorByState(false);
                menuState3 = 2; // confirm load
            }
            else if (choice4 == 2)
            {
                SoundPlayer.playCursorByState(false);
                menuState3 = 3; // confirm delete
            }
            if (isKeyHeld(65536))
            {
                SoundPlayer.playCursorByState(false);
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
                SoundPlayer.playCursorByState(false);
            }
            if (isKeyHeld(65536))
            {
                SoundPlayer.playCursorByState(false);
                menuState3 = 0;
            }
            break;
        }
        case 7: // confirm save
        {
            int choice5 = choiceBox.drawThreeOptionDialog("l\u01b0u tr\u0169 ? ", "x\u00e1c \u0111\u1ecbnh ", "h\u1ee7y b\u1ecf ");
            if (choice5 == 1)
            {
                SoundPlayer.playCursorByState(false);
                SaveStore.saveSlot(currentIndex);
                menuState3 = 0;
            }
            else if (choice5 == 2)
            {
                menuState3 = 0;
                SoundPlayer.playCursorByState(false);
            }
            if (isKeyHeld(65536))
            {
                SoundPlayer.playCursorByState(false);
                menuState3 = 0;
            }
            break;
        }
        case 8: // select difficulty
        {
            // The dialog returns 1..3 for a pick, and defaultDifficulty sets which entry starts
            // highlighted. difficultyLevel is always the pick minus one, so it runs from 0 to 2.
            int pick = choiceBox.drawOptionDialogWithSelection(
                "\u0111\u1ed9 kh\u00f3 l\u1ef1a ch\u1ecdn ",
                "b\u00ecnh th\u01b0\u1eddng ",
                "\u0111\u1ecba ng\u1ee5c ",
                defaultDifficulty);
            if (pick == 1)
            {
                // Picks 1 and 2 store difficulty 0 or 1 for the slot, persist it, and leave
                // through exitToMenu to screen 27.
                difficultyLevel = pick - 1;
                SaveStore.difficulties[currentIndex] = 0;
                SaveStore.saveDifficulty();
                resetRefresh();
                exitToMenu();
            }
            else if (pick == 2)
            {
                difficultyLevel = pick - 1;
                SaveStore.difficulties[currentIndex] = 1;
                SaveStore.saveDifficulty();
                resetRefresh();
                exitToMenu();
            }
            else if (pick == 3)
            {
                // Pick 3 sets difficultyLevel to 2 but writes nothing to SaveStore.difficulties.
                // It starts play at once through startGame.
                difficultyLevel = pick - 1;
                resetRefresh();
                startGame();
            }
            if (isKeyHeld(65536))
            {
                SoundPlayer.playCursorByState(false);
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
                SoundPlayer.playCursorByState(false);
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
            menuPage = 0;
            menuCursor = 0;
        }
        SoundPlayer.playCursorByState(false);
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
        SoundPlayer.playCursorByState(false);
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
        GameMenu.setDialogOpen(false);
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
                releaseAll(false);
                loadGameImages(GameState.currentStage);
                playStageMusic(1);
                return;
            case 2:
                rankingScreen.returnToGame();
                return;
            // Toggling sound keeps the menu open, so the relabelled entry is visible on the next
            // frame.
            case 3:
                GameState.soundEnabled = !GameState.soundEnabled;
                return;
            case 4:
                GameState.nextScreen = 11;
                // optionPage 3 is stored before switching to the help screen at 11.
                this.optionPage = 3;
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
            releaseAll(false);
            loadGameImages(GameState.currentStage);
            // Back also calls load() on every entry of GameState.animations before resuming at screen
            // 7, which the "continue" entry does not do.
            for (int ii = 0; ii < GameState.animations.length; ii++)
            {
                GameState.animations[ii].load();
            }
            playStageMusic(1);
        }
    }

    // =====================================================================
    //  ITEMS
    // =====================================================================

    /**
     * Reloads the cached item list: totals the item counts into healItemCount
     * and sorts the item ids ascending.
     */
    public static void loadRecords()
    {
        recordIds = null;
        if (null == null)
        {
            // InventoryData.listByMinimum(18, 1) gives bag indexes. healItemCount sums itemCount()
            // over them, and each entry is then replaced by getItemId() of that index, so the
            // cached array holds item ids.
            recordIds = InventoryData.listByMinimum(18, 1);
            if (recordIds != null)
            {
                for (int i = 0; i < recordIds.length; i++)
                {
                    healItemCount = 0;
                }
                for (int i = 0; i < recordIds.length; i++)
                {
                    healItemCount += InventoryData.itemCount(recordIds[i]);
                    recordIds[i] = InventoryData.getItemId(recordIds[i]);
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
                healItemCount = 0;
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
                    // This scans for the first cached id whose useItem() is not 1. Entries with useItem()
                    // equal to 1 are skipped and start an 8-frame flash, once per flash.
                    for (healIdx = 0; healIdx < recordIds.length; healIdx++)
                    {
                        if (InventoryData.useItem(recordIds[healIdx]) == 1)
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
                        // healItemCount.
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
                    if (InventoryData.useItem(recordIds[healIdx]) == 1)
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
        // was. With curtainFullHeight 60 and curtainHeight 20 while closing, switching to open
        // sets it to 40, which again draws 20-pixel bars.
        boolean prev = curtainClosing;
        curtainClosing = sceneOn;
        curtainDone = false;
        if (curtainHeight < curtainFullHeight)
        {
            if (curtainClosing)
            {
                if (!prev)
                {
                    curtainHeight = curtainFullHeight - curtainHeight;
                }
            }
            else
            {
                if (prev)
                {
                    curtainHeight = curtainFullHeight - curtainHeight;
                }
            }
        }
        else
        {
            // A finished transition restarts from zero in the new direction.
            curtainHeight = 0;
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
        if (curtainClosing)
        {
            screenGraphics.fillRect(-20, 0, screenWidth + 40, curtainHeight);
            screenGraphics.fillRect(-20, screenHeight - curtainHeight, screenWidth + 40, curtainHeight);
        }
        else
        {
            screenGraphics.fillRect(-20, 0, screenWidth + 40, curtainFullHeight - curtainHeight);
            screenGraphics.fillRect(-20, screenHeight - (curtainFullHeight - curtainHeight), screenWidth + 40, curtainFullHeight - curtainHeight);
        }
        if (!curtainDone)
        {
            // The bars advance 5 pixels per frame and are clamped at curtainFullHeight. With a height
            // of 60, a full move takes 12 frames.
            curtainHeight += 5;
            if (curtainHeight > curtainFullHeight)
            {
                curtainDone = true;
                curtainHeight = curtainFullHeight;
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
        // SoundPlayer.playCursorByState(true) is called here, while the menu paths call it with
        // false.
        SoundPlayer.playCursorByState(true);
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
            backgroundImage = ImageLoader.loadImage("/m_image/ch_bk.png");
        }
        return true;
    }

    // Render the scrolling background strip (the pending combo keys are drawn by updateDigits)
    private void renderScroll() {
        // Scrolling background: black base + patterned tiles
        GameState.screenGraphics.setClip(-100, 0, screenWidth + 200, screenHeight);
        GameState.screenGraphics.setColor(0);
        GameState.screenGraphics.fillRect(-100, 0, screenWidth + 200, screenHeight);
        // Shift binds looser than minus, so this is (screenHeight - image height) / 2, which
        // centres the strip vertically. The two image draws below use the same centring.
        GameState.screenGraphics.setClip(-100, screenHeight - backgroundImage.getHeight() >> 1,
                backgroundImage.getWidth() + 200, backgroundImage.getHeight());
        GameState.screenGraphics.setColor(0x4D9BB9);
        // The 40 sits inside the shift, so the band starts (40 + screenHeight - image height) / 2.
        // That is 20 pixels below the centred strip top, and the band is 80 pixels shorter than
        // the image.
        GameState.screenGraphics.fillRect(-100, 40 + (screenHeight - backgroundImage.getHeight()) >> 1,
                backgroundImage.getWidth() + 200, backgroundImage.getHeight() - 80);
        GameState.screenGraphics.drawImage(backgroundImage, panelLeft, screenHeight - backgroundImage.getHeight() >> 1, 0);
        GameState.screenGraphics.drawImage(backgroundImage, panelRight, screenHeight - backgroundImage.getHeight() >> 1, 0);

        // Both copies move 20 pixels left each frame.
        panelLeft -= 20;
        panelRight -= 20;

        // A copy that has fully left the screen is placed right after the other one, so the two
        // leapfrog and the strip never shows a gap.
        if (panelLeft <= -backgroundImage.getWidth()) {
            panelLeft = panelRight + backgroundImage.getWidth();
        } else if (panelRight <= -backgroundImage.getWidth()) {
            panelRight = panelLeft + backgroundImage.getWidth();
        }
    }

    /**
     * Starts the two copies 240 pixels apart, at -100 and 140. The image is dropped here and must
     * be set again before renderScroll runs.
     */
    public static void resetScroll() {
        backgroundImage = null;
        panelLeft = -100;
        panelRight = 140;
    }

    /**
     * cursorY of -1 means no menu row is chosen yet.
     */
    public static void resetSelection() {
        flashActive = true;
        cursorY = -1;
        selectionLocked = false;
    }

    /**
     * Draws the HUD frame and the HP/MP/Exp bars, runs frame input, and updates the potion
     * cooldown and the status and skill widgets. It returns early when the HUD is hidden or the
     * minimap is up.
     */
    private void drawHud() {
        if (GameFlags.hudHidden)
            return;
        if (GameState.storyRunning) {
            return;
        }

        GameScreen screen;

        // Draw menu frame + player HUD
        DrawUtil.drawImage(GameState.screenGraphics, bannerImages[1], 0, 0);
        GameState.screenGraphics.setColor(0);
        GameState.screenGraphics.setClip(45 + 5, 21, 88, 13);
        GameState.screenGraphics.fillRect(45 + 5, 21, 88, 13);
        GameState.screenGraphics.setColor(0xE3CFC4);
        GameState.screenGraphics.fillRect(45 + 6, 22, 86, 11);
        GameState.screenGraphics.setColor(0x6A2619);
        GameState.screenGraphics.fillRect(45 + 9, 24, 80, 7);
        GameState.screenGraphics.setColor(0);
        GameState.screenGraphics.fillRect(45 + 10, 25, 78, 5);
        GameState.screenGraphics.setColor(0);
        GameState.screenGraphics.setClip(45 + 4, 31, 80, 10);
        GameState.screenGraphics.fillRect(45 + 4, 31, 80, 10);
        GameState.screenGraphics.setColor(0xE3CFC4);
        GameState.screenGraphics.fillRect(45 + 5, 32, 78, 8);
        GameState.screenGraphics.setColor(0x6A2619);
        GameState.screenGraphics.fillRect(45 + 7, 33, 74, 6);
        GameState.screenGraphics.setColor(0);
        GameState.screenGraphics.fillRect(45 + 8, 34, 72, 4);
        GameState.screenGraphics.setColor(0);
        GameState.screenGraphics.setClip(45 + 5, 40, 71, 9);
        GameState.screenGraphics.fillRect(45 + 5, 40, 71, 9);
        GameState.screenGraphics.setColor(0xE3CFC4);
        GameState.screenGraphics.fillRect(45 + 6, 41, 69, 7);
        GameState.screenGraphics.setColor(0x6A2619);
        GameState.screenGraphics.fillRect(45 + 9, 42, 63, 5);
        GameState.screenGraphics.setColor(0);
        GameState.screenGraphics.fillRect(45 + 10, 43, 61, 3);

        // HP bar
        GameState.screenGraphics.setColor(0x84020B);
        GameState.screenGraphics.setClip(45 + 10, 25, 0, 5);
        GameState.screenGraphics.fillRect(45 + 10, 25, 0, 5);
        GameState.screenGraphics.setColor(0xFF0014);
        GameState.screenGraphics.setClip(45 + 10, 25, 78, 5);
        // Bar length is proportional to hp. For example, hp 50 of max 100 gives 78*50/100 = 39
        // pixels. The max must be non-zero. The MP and Exp bars below follow the same rule with
        // widths 72 and 61.
        GameState.screenGraphics.fillRect(45 + 10, 25,
                78 * SkillManager.clampHp(0) / SkillManager.getMaxHp(0), 5);

        // MP bar
        GameState.screenGraphics.setColor(0x0C3E60);
        GameState.screenGraphics.setClip(45 + 8, 34, 0, 4);
        GameState.screenGraphics.fillRect(45 + 8, 34, 0, 4);
        GameState.screenGraphics.setColor(0x27A0FF);
        GameState.screenGraphics.setClip(45 + 8, 34, 72, 4);
        GameState.screenGraphics.fillRect(45 + 8, 34,
                72 * SkillManager.getMp(0) / SkillManager.getMaxMp(0), 4);

        // Exp bar
        GameState.screenGraphics.setColor(0x00BA85);
        GameState.screenGraphics.setClip(45 + 10, 43, 61, 3);
        GameState.screenGraphics.fillRect(45 + 10, 43,
                61 * SkillManager.getExp(0) / SkillManager.expForNextLevel(), 3);
        GameState.screenGraphics.setColor(0xB0EA4A);
        GameState.screenGraphics.fillRect(45 + 10, 43,
                61 * SkillManager.getExp(0) / SkillManager.expForNextLevel(), 3);

        // Player level
        DrawUtil.drawNumber(GameState.screenGraphics, frameImage,
                SkillManager.getLevel(0),
                45 + 14, 50, 6, frameImage.getHeight(), 2);

        // Input processing
        screen = this;
        // Game input and the soft keys are handled only when there is no event running, no
        // closing, no open menu and no pending save.
        if (!GameState.eventActive && !closing && !menuActive && !GameState.requestSave) {
            SkillManager.render();
            SoundPlayer.drawSoftKeys(GameState.screenGraphics, "thương thành ", "menu");

            if (!GameState.storyRunning && GameState.nextScreen == 7) {
                if (isKeyHeld(65536)) {
                    SoundPlayer.playCursorByState(false);
                    screen.startSelected();
                } else if (isKeyHeld(32768)) {
                    // For currentStage 601 or 602 this key only sets selectionDone, and the message
                    // below is shown instead of opening the dialog.
                    if (GameState.currentStage == 601 || GameState.currentStage == 602) {
                        selectionDone = true;
                    } else {
                        selectionDone = false;
                        GameMenu.setDialogOpen(true);
                    }
                } else if (isKeyHeld(524288)) {
                    hintToggle = !hintToggle;
                }
            }

            // selectionDone stays set until the key is pressed on another currentStage, so the
            // message is re-added every frame until then.
            if (selectionDone) {
                SoundPlayer.playCursorByState(false);
                addMessage(" 此功能教学关卡后开启！");
            }
        }

        // Update potion cooldown
        if (screen.cooldown <= 0) {
            if (healItemCount > 0)
                tryUseLife(false);
        } else if (--screen.cooldown < 0)
            screen.cooldown = 0;

        GameState.screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        // The potion count shows only on even flashCounter values. While flashCounter counts down,
        // this makes the text blink.
        if (flashCounter % 2 == 0) {
            GameState.screenGraphics.setColor(0xF6D20E);
            DrawUtil.drawString(GameState.screenGraphics,
                    new StringBuffer().append("thuốc X ").append(healItemCount).toString(),
                    5, 60, 0);
        }

        // With no potions left, the blink counts down and then rearms at 8 with flashing cleared.
        // With any potions left, the counter is held at 0, so the text stays steady.
        if (healItemCount <= 0) {
            if (flashCounter > 0 && --flashCounter <= 0) {
                flashing = false;
                flashCounter = 8;
            }
        } else {
            flashCounter = 0;
        }

        if (!GameState.eventActive && !closing) {
            if (!GameState.storyRunning && GameState.nextScreen == 7) {
                if (isKeyHeld(262144)) {
                    tryUseLife(true);
                }
            }
        }

        drawStatusBar(screenWidth, 0);
        // The skill widgets are centred horizontally. Shift binds looser than minus, so x =
        // (screenWidth - skillImage width) / 2.
        drawTimers(screenWidth - skillImage.getWidth() >> 1, screenHeight - skillImage.getHeight() / 2);
    }

    /**
     * Draws the popup for the last hit unit while statusTimer is above zero. statusVisible is
     * cleared on every call, so showStatus must set it again each frame for it to count.
     */
    private static void drawStatusBar(int x, int y) {
        if (statusTimer > 0) {
            // A unit with no health left blinks every other frame and is dismissed after 20
            // blinks, even if time remains on statusTimer.
            if (statusEntry.maxHealth <= 0) {
                if (statusBlink % 2 == 0)
                    statusEntry.animSet.draw(x, 24, statusEntry.flags[0], statusEntry.flags[1], statusEntry.frame);
                statusBlink++;
                if (statusBlink > 20) {
                    statusTimer = 0;
                    statusBlink = 0;
                }
            } else {
                statusEntry.animSet.draw(x, 24, statusEntry.flags[0], statusEntry.flags[1], statusEntry.frame);
            }

            // Status panel background
            GameState.screenGraphics.setColor(0);
            GameState.screenGraphics.setClip(x - 84, 24, 84, 50);
            GameState.screenGraphics.fillRect(x - 84, 24, 84, 11);
            GameState.screenGraphics.setColor(0x97E2FF);
            GameState.screenGraphics.fillRect(x - 1 - 82, 25, 82, 9);
            GameState.screenGraphics.setColor(0x450BC8);
            GameState.screenGraphics.fillRect(x - 84 + 4, 26, 78, 7);
            GameState.screenGraphics.setColor(0);
            GameState.screenGraphics.fillRect(x - 84 + 5, 27, 76, 5);

            // Both lengths are scaled to 76 pixels by the unit's scale, so scale must be non-zero.
            // The red prevHealth bar is drawn under the green one, and the red part shows recent
            // damage.
            int maxLen = 76 * statusEntry.prevHealth / statusEntry.scale;
            int curLen = 76 * statusEntry.maxHealth / statusEntry.scale;
            // Health bars
            GameState.screenGraphics.setColor(0xFF0014);
            GameState.screenGraphics.fillRect(x - 84 + 5, 27, maxLen, 5);
            GameState.screenGraphics.setColor(0x50DD14);
            GameState.screenGraphics.fillRect(x - 84 + 5, 27, curLen, 5);

            SoundPlayer.drawOutlinedText(GameState.screenGraphics, statusText, x - 2, 37, 0xFF0000, 0, 24);

            // prevHealth closes 1/20 of the gap each frame, at least 2. For example, prevHealth
            // 100 and maxHealth 40 give a step of 3. It is clamped so it never drops below
            // maxHealth.
            if (statusEntry.prevHealth > statusEntry.maxHealth) {
                statusEntry.prevHealth -= (statusEntry.prevHealth - statusEntry.maxHealth) / 20 == 0 ? 2 : (statusEntry.prevHealth - statusEntry.maxHealth) / 20;
                if (statusEntry.prevHealth <= statusEntry.maxHealth) {
                    statusEntry.prevHealth = statusEntry.maxHealth;
                }
            }

            statusEntry.tickFrame(false);
            statusTimer--;

            if (statusTimer <= 0) {
                clearStatus();
            }
        }

        statusVisible = false;
    }

    static void clearStatus() {
        statusEntry = null;
        statusTimer = 0;
        statusBlink = 0;
        statusVisible = false;
    }

    /**
     * Each call restarts the 40-frame popup. A new unit index replaces the shown copy and takes
     * that unit's prevHealth. The same index only updates maxHealth, so its damage bar keeps
     * draining from the old value.
     */
    static void showStatus(Unit unit) {
        statusVisible = true;
        if (statusEntry != null) {
            if (statusId != unit.index) {
                statusEntry = null;
                statusEntry = new Unit();
                statusEntry.spawn((short) unit.type);
                statusEntry.weaponSet = unit.weaponSet;
                statusEntry.maxHealth = unit.maxHealth;
                // This test is always true here, since the outer branch already ensured the index
                // differs.
                if (statusId != unit.index) {
                    statusEntry.prevHealth = unit.prevHealth;
                }
                statusId = unit.index;
                statusEntry.scale = unit.scale;
                statusEntry.size = unit.size;
                statusEntry.flags[0] = false;
                setStatusText(statusEntry, statusEntry.type);
            } else {
                statusEntry.maxHealth = unit.maxHealth;
            }
        } else {
            statusEntry = null;
            statusEntry = new Unit();
            statusEntry.spawn((short) unit.type);
            statusEntry.weaponSet = unit.weaponSet;
            statusEntry.maxHealth = unit.maxHealth;
            statusEntry.prevHealth = unit.prevHealth;
            statusId = unit.index;
            statusEntry.scale = unit.scale;
            statusEntry.size = unit.size;
            statusEntry.flags[0] = false;
            setStatusText(statusEntry, statusEntry.type);
        }
        statusTimer = 40;
    }

    /**
     * Picks the portrait animation and caption for a unit type. Types 13/14 and 60/61 share one
     * entry each, and unlisted types keep their current animation.
     */
    private static void setStatusText(Unit unit, int type) {
        switch (type) {
            case 9:
                unit.setAnim(17, true);
                statusText = new StringBuffer().append(unit.size).append("cấp ").toString();
                break;

            case 18:
                unit.setAnim(17, true);
                statusText = GameState.currentStage == 104 ? "đại cường đạo " : new StringBuffer().append(unit.size).append("cấp ").toString();
                break;

            case 19:
                unit.setAnim(17, true);
                statusText = new StringBuffer().append(unit.size).append("cấp ").toString();
                break;

            case 20:
                unit.setAnim(24, true);
                statusText = "Kim vương gia ";
                break;

            case 13:
            case 14:
                unit.setType(14, 22);
                statusText = "Nga Mi bạch làm làm ";
                break;

            case 60:
            case 61:
                unit.setType(60, 19);
                statusText = "lang vương kim hoa ";
                break;

            case 38:
                unit.setAnim(17, true);
                statusText = new StringBuffer().append(unit.size).append("cấp ").toString();
                break;

            default:
                statusText = new StringBuffer().append(unit.size).append("cấp ").toString();
                break;
        }
    }

    private static void drawTimers(int x, int y) {
        int skillIds[] = {3, 4};

        for (int i = 0; i < skillIds.length; i++) {
            // The cooldown is scaled to 0..360 against tipX (360), so angle is the cooldown itself.
            int angle = SkillManager.getCooldown(skillIds[i]) * 360 / tipX;

            if (SkillManager.skillState(skillIds[i]) == 1) {
                // Skill active
                DrawUtil.drawRegion(GameState.screenGraphics,
                        skillImage,
                        x + i * skillImage.getWidth() / 2,
                        y,
                        skillImage.getWidth() / 2,
                        skillImage.getHeight() / 2,
                        i * skillImage.getWidth() / 2,
                        0);
            } else if (SkillManager.getCooldown(skillIds[i]) == 0) {
                // Skill ready
                DrawUtil.drawRegion(GameState.screenGraphics,
                        skillImage,
                        x + i * skillImage.getWidth() / 2,
                        y,
                        skillImage.getWidth() / 2,
                        skillImage.getHeight() / 2,
                        i * skillImage.getWidth() / 2,
                        skillImage.getHeight() / 2);
            } else {
                // Cooldown - show progress arc
                DrawUtil.drawRegion(GameState.screenGraphics,
                        skillImage,
                        x + i * skillImage.getWidth() / 2,
                        y,
                        skillImage.getWidth() / 2,
                        skillImage.getHeight() / 2,
                        i * skillImage.getWidth() / 2,
                        0);

                // One digit below 10 and two from 10 up. The count is used to centre the number in
                // its half of the image.
                int digitCount = SkillManager.getCooldown(skillIds[i]) / 10 > 0 ? 2 : 1;

                GameState.screenGraphics.setClip(
                        x + i * skillImage.getWidth() / 2 + 5,
                        y + 5,
                        (skillImage.getWidth() / 2) - 10,
                        (skillImage.getHeight() / 2) - 10);
                GameState.screenGraphics.setColor(0x727272);
                GameState.screenGraphics.fillArc(
                        x + i * skillImage.getWidth() / 2 + 2,
                        y + 2,
                        (skillImage.getWidth() / 2) - 4,
                        (skillImage.getHeight() / 2) - 4,
                        0,
                        (angle * 360) / 20);

                DrawUtil.drawNumber(GameState.screenGraphics,
                        iconImages[2],
                        SkillManager.getCooldown(skillIds[i]),
                        x + i * skillImage.getWidth() / 2 + ((skillImage.getWidth() / 2) - (iconImages[2].getWidth() / 10) * digitCount >> 1),
                        y + ((skillImage.getHeight() / 2) - iconImages[2].getHeight() >> 1),
                        iconImages[2].getWidth() / 10,
                        iconImages[2].getHeight(),
                        0);

                // Sparkle when the cooldown is almost over
                if (angle <= 1) {
                    int baseX = x + i * skillImage.getWidth() / 2;
                    int halfW = skillImage.getWidth() / 2;
                    int halfH = skillImage.getHeight() / 2;

                    GameState.screenGraphics.setClip(baseX, y, halfW, halfH);
                    GameState.screenGraphics.setColor(0xFFFFFF);

                    GameState.screenGraphics.drawString("*", baseX + sparkleX, y + sparkleY, 0);
                    GameState.screenGraphics.drawString("*", baseX + sparkleX, y + halfH - 10 + sparkleDy, 0);

                    GameState.screenGraphics.drawString("*", baseX + halfW + sparkleDx, y + sparkleY, 0);
                    GameState.screenGraphics.drawString("*", baseX + halfW + sparkleDx, y + halfH - 10 + sparkleDy, 0);

                    // Stars step 3 across and 2 down each frame until sparkleX reaches a quarter
                    // of the image width, then all offsets reset to 0 and the run repeats.
                    if (sparkleX < halfW / 2) {
                        sparkleX += 3;
                        sparkleY += 2;

                        if (sparkleDx > -(halfW / 2)) {
                            sparkleDx -= 3;
                            sparkleDy -= 2;
                        }
                    } else {
                        sparkleX = 0;
                        sparkleDx = 0;
                        sparkleY = 0;
                        sparkleDy = 0;
                    }
                }
            }
        }
    }

    /**
     * Counts one event per run. It restarts the head animation, marks the digits for redraw and
     * stamps the start time. Calls are ignored until counterStarted is cleared. counterLevel goes
     * up by one every 5 counts.
     */
    public static void advanceCounter() {
        if (!counterStarted) {
            spriteA.setupFrame(1, true);
            digitsChanged = true;
            counterStart = System.currentTimeMillis();
            counter++;
            counterStarted = true;
            counterLevel = counter / 5;
        }
    }

    /**
     * Creates the sprites on first use. Each one drops back to its idle frame when its one-shot
     * animation ends. In the three digit sprites, frame 10 means no digit is shown.
     */
    private static void drawCounterDigits(int x, int y) {
        if (spriteA == null) {
            spriteA = new HeadAnimator();
            spriteA.startAnimation(21, 0);
        }
        if (countSprite == null) {
            countSprite = new HeadAnimator();
            countSprite.startAnimation(22, 0);
        }
        if (hundredsSprite == null) {
            hundredsSprite = new HeadAnimator();
            hundredsSprite.startAnimation(25, 10);
        }
        if (spriteD == null) {
            spriteD = new HeadAnimator();
            spriteD.startAnimation(25, 10);
        }
        if (onesSprite == null) {
            onesSprite = new HeadAnimator();
            onesSprite.startAnimation(25, 10);
        }

        if (counterReset) {
            countSprite.setupFrame(1, true);
            counterReset = false;
        }

        spriteA.render(x - 10, screenHeight - 120);
        countSprite.render(x, screenHeight - 120 - 40);
        hundredsSprite.render(x - 135, screenHeight - 120 + 20);
        spriteD.render(x - 115, screenHeight - 120 + 20);
        onesSprite.render(x - 95, screenHeight - 120 + 20);

        if (spriteA.animId == 1 && spriteA.finished) {
            spriteA.setupFrame(0, true);
        }
        if (countSprite.animId == 1 && countSprite.finished) {
            countSprite.setupFrame(0, true);
        }
        if (hundredsSprite.animId != 10 && hundredsSprite.finished) {
            hundredsSprite.setupFrame(10, true);
        }
        if (spriteD.animId != 10 && spriteD.finished) {
            spriteD.setupFrame(10, true);
        }
        if (onesSprite.animId != 10 && onesSprite.finished) {
            onesSprite.setupFrame(10, true);
        }

        // Digits and the timeout are handled only once the counter is at least 1.
        if (counter < 1) {
            return;
        }

        if (digitsChanged) {
            if (counter < 0) {
                onesSprite.setupFrame(10, true);
            } else {
                // The number is split into ones, tens and hundreds. For example, 123 gives 3, 2
                // and 1, and leading places show frame 10 (no digit).
                onesSprite.setupFrame(counter % 10, true);
            }
            if (counter < 10) {
                spriteD.setupFrame(10, true);
            } else {
                spriteD.setupFrame(counter % 100 / 10, true);
            }
            if (counter < 100) {
                hundredsSprite.setupFrame(10, true);
            } else {
                hundredsSprite.setupFrame(counter % 1000 / 100, true);
            }
            digitsChanged = false;
        }

        int elapsed = (int) (System.currentTimeMillis() - counterStart);
        // 120*1000/60 = 2000 ms after the last count, the counter falls back to 0.
        if (elapsed >= 120 * 1000 / 60) {
            counter = 0;
        }
    }

    /**
     * Choosing a new effect always restarts its bar width and phase at 0.
     */
    public static void setEffectState(int state) {
        effectId = state;
        barWidth = 0;
        effectPhase = 0;
    }

    /**
     * Script op 56: the message bar shows message idx for the 20-frame hold the built-in scripts
     * give it, and its end marks the waiting script row as done.
     */
    public static void showChapterBar(int idx) {
        chapterBarIndex = idx;
        setEffectState(20);
    }

    // -----------------------------------------------------------------------

    public static boolean updateMessageBar(int idx) {
        // effectId counts down the frames left in the hold phase. When it is 0 or less, nothing is
        // drawn and false tells the caller the bar is finished.
        if (effectId <= 0) return false;

        String msg = chapterNames[idx];
        // levelRanges holds a [min,max] pair per hundred of currentStage. For example currentStage 601
        // reads indexes 12 and 13. A stage beyond the table throws an out-of-range exception.
        int minLevel = levelRanges[GameState.currentStage / 100 << 1];
        int maxLevel = levelRanges[(GameState.currentStage / 100 << 1) + 1];

        String levelRange = new StringBuffer()
                .append(minLevel).append("-").append(maxLevel).toString();

        int msgWidth = unnamed.DrawUtil.stringWidth(msg);
        int rangeWidth = unnamed.DrawUtil.stringWidth(levelRange);

        // 30 px padding around the wider of the two texts. The range text is measured here but not
        // drawn in this method.
        int targetWidth = 30 + (msgWidth > rangeWidth ? msgWidth : rangeWidth);

        // The phases run in order, one step per frame. The width grows by 6 px, then the reveal
        // height grows by 2 px up to lineHeight + 1, then the hold counts down.
        if (barWidth < targetWidth) {
            // Phase 1: expand width
            barWidth += 6;
            if (barWidth > targetWidth) barWidth = targetWidth;
        } else if (effectPhase < FONT_HEIGHT + 1) {
            // Phase 2: slide up
            effectPhase += 2;
            if (effectPhase > FONT_HEIGHT + 1) effectPhase = FONT_HEIGHT + 1;
        } else {
            // Phase 3: hold, then decrement timer
            if (--effectId <= 0) {
                // When the bar ends it resets chapterBarIndex, marks field 7 of the current slot entry
                // with 99, and drops the pending save request.
                chapterBarIndex = 0;
                GameState.levelData[currentSlot][7] = 99;
                GameState.requestSave = false;
                return false;
            }
        }

        // Draw message text
        GameState.screenGraphics.setClip(0, (screenHeight >> 1) - effectPhase, screenWidth, effectPhase);
        GameState.screenGraphics.setColor(0xFFFFFF);
        // Centring uses a fixed charWidth per character, not the measured msgWidth.
        int textX = (screenWidth - msg.length() * CHAR_WIDTH) >> 1;
        GameState.screenGraphics.drawString(msg, textX,
                (screenHeight >> 1) + FONT_HEIGHT - effectPhase,
                Graphics.BOTTOM | Graphics.LEFT);

        // Draw separator line
        GameState.screenGraphics.setClip(screenWidth / 2 - barWidth / 2, screenHeight >> 1, barWidth, 2);
        GameState.screenGraphics.setColor(0xFF0000);
        GameState.screenGraphics.fillRect(screenWidth / 2 - barWidth / 2, screenHeight >> 1, barWidth, 1);

        // Clip to the area below the line
        GameState.screenGraphics.setClip(0, screenHeight >> 1, screenWidth, effectPhase);

        return true;
    }

    public static void showDigits(int value, int slot, boolean flag) {
        setDigits(value, slot);
        manualMode = flag;
    }

    public static void setDigits(int value, int slot) {
        manualMode = false;
        // A negative value clears the prompt and is the shared way to hide it; this method calls
        // itself with -1 for that.
        if (value < 0) {
            digits = null;
            inputActive = false;
            return;
        }
        // A negative slot falls back to entity 0, which is also the slot drawn above the entity
        // rather than at its hit box.
        slotIndex = (slot < 0) ? 0 : slot;

        int divisor = 100;
        int digitCount = 1;
        digits = null;
        // Sizes the array by counting base-100 groups. The value 0 still yields one entry, which
        // is 0 and so is never shown. Values near Integer.MAX_VALUE can overflow divisor when it
        // is multiplied by 100.
        while (value / divisor > 0) {
            digitCount++;
            divisor *= 100;
        }
        digits = new int[digitCount];
        for (int i = 0; i < digits.length; i++) {
            // Splits value into base-100 groups, most significant first; each group is one prompt
            // entry. For example 102 gives divisor 10000 after the sizing loop and digits {1, 2};
            // 5 gives {5}. Entries of 0 are skipped when drawing and when matching input.
            digits[i] = (value / (divisor / 100)) % 100;
            divisor /= 100;
        }
        inputActive = true;
    }

    public static void setDigitsWithSubmit(int value, int slot) {
        manualMode = false;
        if (value < 0) {
            digits = null;
            // The same clear as setDigits, and it also stops autoFire. When the minimap is
            // visible, field 7 of the current level entry is set to 99, the same marker the
            // message bar sets when it finishes.
            inputActive = autoFire = false;
            if (GameState.storyRunning) {
                GameState.levelData[currentLevelIdx][7] = 99;
            }
            return;
        }
        slotIndex = (slot < 0) ? 0 : slot;

        int divisor = 100;
        int digitCount = 1;
        digits = null;
        while (value / divisor > 0) {
            digitCount++;
            divisor *= 100;
        }
        digits = new int[digitCount];
        for (int i = 0; i < digits.length; i++) {
            digits[i] = (value / (divisor / 100)) % 100;
            divisor /= 100;
        }
        inputActive = true;
        // The only difference from setDigits on success: autoFire turns on input matching in
        // updateDigits without manualMode.
        autoFire = true;
    }

    private void updateDigits() {
        if (!inputActive) return;

        // Entity positions are 8-bit fixed point, so >> 8 gives pixels. The camera offsets are
        // then subtracted to get screen coordinates.
        int startX = (GameState.entities[slotIndex].posX >> 8) - GameState.cameraLeft - 9;
        int baseY = (GameState.entities[slotIndex].getY() >> 8) - GameState.cameraTop - 18;
        boolean firstDigit = true;
        int evenOffset;

        // Draw each digit entry
        for (int i = 0; i < digits.length; i++) {
            if (digits[i] > 0) {
                int drawX, drawY;
                if (slotIndex == 0) {
                    drawX = startX;
                    drawY = baseY - 48;
                } else {
                    drawX = startX;
                    drawY = baseY + GameState.entities[slotIndex].hitBox[1];
                }

                if (digits.length % 2 == 0) {
                    // Offsets each entry 33 px per index, so the prompts spread sideways. An even
                    // count is shifted a further 21 px (33 - 12).
                    evenOffset = digits.length / 2 - i * 33 - 12 + 33;
                } else {
                    evenOffset = digits.length / 2 - i * 33;
                }

                // Only the first visible entry blinks. It uses the raised frame on 3 of every 6
                // ticks, because animTick is counted modulo 6.
                if (firstDigit && animTick % 6 >= 3) {
                    firstDigit = false;
                    GameState.screenGraphics.setClip(drawX - 11 - evenOffset, drawY - 7, 38, 33);
                    // actorImage is a sprite sheet. setClip picks a 38x33 frame, and the image is
                    // drawn offset so that cell lands in the clip.
                    GameState.screenGraphics.drawImage(actorImage, drawX - 77 - 11 - evenOffset, drawY - 24 - 7, Graphics.TOP | Graphics.LEFT);

                    GameState.screenGraphics.setClip(drawX - evenOffset, drawY, 18, 18);
                    GameState.screenGraphics.drawImage(actorImage, drawX - 18 - evenOffset, drawY - 24, Graphics.TOP | Graphics.LEFT);

                    drawMarkerUp(drawX + 3 - evenOffset, drawY + 3, digits[i] - 1);
                } else {
                    GameState.screenGraphics.setClip(drawX - 11 - evenOffset, drawY - 7, 38, 33);
                    GameState.screenGraphics.drawImage(actorImage, drawX - 77 - 11 - evenOffset, drawY - 24 - 7, Graphics.TOP | Graphics.LEFT);

                    GameState.screenGraphics.setClip(drawX - evenOffset, drawY, 18, 18);
                    GameState.screenGraphics.drawImage(actorImage, drawX - evenOffset, drawY - 24, Graphics.TOP | Graphics.LEFT);

                    drawMarker(drawX + 3 - evenOffset, drawY + 3, digits[i] - 1);
                }
                firstDigit = false;
            }
        }

        // Check for button press or timeout
        if (autoFire || manualMode) {
            boolean allDone = true;
            for (int i = 0; i < digits.length; i++) {
                if (digits[i] <= 0) continue;

                // Entries after the first must come within 400 ms of the previous match. Otherwise
                // earlier entries are made positive again and the sequence restarts.
                if (i > 0) {
                    currentTime = System.currentTimeMillis();
                    if (currentTime - lastFireTime > 400L) {
                        lastFireTime = currentTime;
                        // Sequence timed out: restore the digits entered so far
                        for (int j = 0; j < i; j++) {
                            digits[j] = Math.abs(digits[j]);
                        }
                        allDone = false;
                        break;
                    }
                }

                int action = digits[i];
                // Codes 1 to 12 map to one key each. Any other code can never be matched, so the
                // prompt stays until it is cleared from outside.
                switch (action) {
                    case 1:
                        if (isUpPressed(true)) {
                            digits[i] = -Math.abs(digits[i]);
                            lastFireTime = System.currentTimeMillis();
                            currentTime = System.currentTimeMillis();
                        }
                        break;
                    case 2:
                        if (isDownPressed(true)) {
                            digits[i] = -Math.abs(digits[i]);
                            lastFireTime = System.currentTimeMillis();
                            currentTime = System.currentTimeMillis();
                        }
                        break;
                    case 3:
                        if (isRightPressed(true)) {
                            digits[i] = -Math.abs(digits[i]);
                            lastFireTime = System.currentTimeMillis();
                            currentTime = System.currentTimeMillis();
                        }
                        break;
                    case 4:
                        if (isFirePressed(true)) {
                            digits[i] = -Math.abs(digits[i]);
                            lastFireTime = System.currentTimeMillis();
                            currentTime = System.currentTimeMillis();
                        }
                        break;
                    case 5:
                        if (isLeftPressed(true)) {
                            digits[i] = -Math.abs(digits[i]);
                            lastFireTime = System.currentTimeMillis();
                            currentTime = System.currentTimeMillis();
                        }
                        break;
                    case 6:
                        if (isOkPressed(true)) {
                            digits[i] = -Math.abs(digits[i]);
                            lastFireTime = System.currentTimeMillis();
                            currentTime = System.currentTimeMillis();
                        }
                        break;
                    case 7:
                        if (isCancelPressed(true)) {
                            digits[i] = -Math.abs(digits[i]);
                            lastFireTime = System.currentTimeMillis();
                            currentTime = System.currentTimeMillis();
                        }
                        break;
                    case 8:
                        if (isNumberPressed(true)) {
                            digits[i] = -Math.abs(digits[i]);
                            lastFireTime = System.currentTimeMillis();
                            currentTime = System.currentTimeMillis();
                        }
                        break;
                    case 9:
                        if (isStarPressed(true)) {
                            digits[i] = -Math.abs(digits[i]);
                            lastFireTime = System.currentTimeMillis();
                            currentTime = System.currentTimeMillis();
                        }
                        break;
                    case 10:
                        if (isHashPressed(true)) {
                            digits[i] = -Math.abs(digits[i]);
                            lastFireTime = System.currentTimeMillis();
                            currentTime = System.currentTimeMillis();
                        }
                        break;
                    case 11:
                        if (isSoftLeftPressed(true)) {
                            digits[i] = -Math.abs(digits[i]);
                            lastFireTime = System.currentTimeMillis();
                            currentTime = System.currentTimeMillis();
                        }
                        break;
                    case 12:
                        if (isSoftRightPressed(true)) {
                            digits[i] = -Math.abs(digits[i]);
                            lastFireTime = System.currentTimeMillis();
                            currentTime = System.currentTimeMillis();
                        }
                        break;
                }
                // Only one pending entry is checked per frame, so keys must come in order.
                allDone = false;
                break;
            }

            // Reached only when no positive entry is left. The prompt clears itself through the
            // same setter that opened it.
            if (allDone) {
                if (manualMode) {
                    setDigits(-1, slotIndex);
                } else {
                    setDigitsWithSubmit(-1, slotIndex);
                }
            }
        }
        animTick++;
    }

    /**
     * Draws a 12x12 icon cell. frame is the code minus 1 and picks the column in actorImage.
     */
    private static void drawMarker(int x, int y, int frame) {
        GameState.screenGraphics.setClip(x, y, 12, 12);
        GameState.screenGraphics.drawImage(actorImage, x - frame * 12, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The same as drawMarker but from the row 12 px higher, which gives the raised blink variant.
     */
    private static void drawMarkerUp(int x, int y, int frame) {
        GameState.screenGraphics.setClip(x, y, 12, 12);
        GameState.screenGraphics.drawImage(actorImage, x - frame * 12, y - 12, Graphics.TOP | Graphics.LEFT);
    }

    private static void drawMessages() {
        if (risingMessages == null) return;
        // Column 0 is an in-use flag, 1 the y position and 2 the type. A message rises 2 px a
        // frame and is freed once it is 50 px above the bottom.
        for (int i = 0; i < itemTable.length; i++) {
            if (itemTable[i][0] == 1) {
                unnamed.DrawUtil.clearScreen(GameState.screenGraphics);
                GameState.screenGraphics.setColor(0xFFFFFF);
                GameState.screenGraphics.setFont(FONT);
                GameState.screenGraphics.drawString(risingMessages[i], screenWidth,
                        itemTable[i][1], Graphics.BOTTOM | Graphics.RIGHT);
                itemTable[i][1] -= 2;
                if (itemTable[i][1] < screenHeight - 50) {
                    itemTable[i][0] = 0;
                }
            }
        }
    }

    public static void addRisingMessage(String msg, int type) {
        // When every slot is busy, the message is dropped without notice.
        for (int i = 0; i < itemTable.length; i++) {
            if (itemTable[i][0] == 0) {
                risingMessages[i] = msg;
                itemTable[i][0] = 1;
                itemTable[i][1] = screenHeight;
                itemTable[i][2] = type;
                // When the previous message is still within 20 px of the bottom edge, the new one
                // starts 20 px below it so the two do not overlap.
                if (screenHeight - itemTable[lastMessageSlot][1] <= 20) {
                    itemTable[i][1] = screenHeight + 20 - (screenHeight - itemTable[lastMessageSlot][1]);
                }
                lastMessageSlot = i;
                return;
            }
        }
    }

    private void loadSprites() {
        // Always rebuilds all 87 animation slots, so any earlier animation state is discarded.
        GameState.animations = new AnimationData[87];
        for (int i = 0; i < 87; i++) {
            AnimationData anim = new AnimationData();
            GameState.animations[i] = anim;
            GameState.animations[i].index = i;
        }
        if (animFrames[1] == null) {
            animFrames[1] = ImageLoader.loadImage("/UI/splash1.png");
        }
    }

    private static void releaseSplash() {
        animFrames[1] = null;
    }

    private static void drawSplash() {
        unnamed.DrawUtil.drawImage(GameState.screenGraphics, animFrames[1], 0, 0);
    }

    private void updateExitDialog() {
        switch (exitStep) {
            case 0:
                if (exitBackground == null) {
                    // The first frame only loads the background and draws nothing. Drawing starts
                    // on the next call. If loading fails, this repeats every frame.
                    try {
                        exitBackground = Image.createImage("/gjlogo/exit_bg.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    GameState.screenGraphics.drawImage(exitBackground, 0, 0, 0);
                    SoundPlayer.drawOutlinedText(GameState.screenGraphics,
                            "xác nhận thoát ? ", -1, screenHeight >> 1, 0x00FFFFFF, 0, 0);
                    SoundPlayer.drawSoftKeys(GameState.screenGraphics, "có", "không ");

                    // Key mask 32768 goes on to the second page of the exit dialog. Mask 65536
                    // leaves, to screen 9 if firstFrame is set, otherwise to screen 5.
                    if (GameScreen.isKeyHeld(32768)) {
                        exitStep = 1;
                    } else if (GameScreen.isKeyHeld(65536)) {
                        if (!firstFrame) {
                            GameState.nextScreen = 5;
                        } else {
                            GameState.comboCount = 0;
                            GameState.nextScreen = 9;
                        }
                        exitStep = 0;
                        // The background is released and gc is requested before the screen
                        // changes, to free image memory.
                        exitBackground = null;
                        System.gc();
                    }
                }
                break;
            case 1:
                if (exitBackground == null) {
                    try {
                        exitBackground = Image.createImage("/gjlogo/exit_bg.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    GameState.screenGraphics.drawImage(exitBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                    SoundPlayer.drawOutlinedText(GameState.screenGraphics,
                            "nhiều hơn đặc sắc trò chơi ", -1,
                            (screenHeight - FONT_HEIGHT >> 1) - FONT_HEIGHT, 0x00FFFFFF, 0, 0);
                    SoundPlayer.drawOutlinedText(GameState.screenGraphics,
                            "đều ở trò chơi băng tần ", -1,
                            screenHeight - FONT_HEIGHT >> 1, 0x00FFFFFF, 0, 0);
                    SoundPlayer.drawOutlinedText(GameState.screenGraphics,
                            "wap.games.example", -1,
                            (screenHeight - FONT_HEIGHT >> 1) + FONT_HEIGHT, 0x00FFFFFF, 0, 0);
                    SoundPlayer.drawSoftKeys(GameState.screenGraphics, "xác định ", "thoát ra ");

                    // Both keys end on screen 0. Any failure from platformRequest is ignored, so
                    // the exit still goes ahead.
                    if (GameScreen.isKeyHeld(32768)) {
                        try {
                            ((MIDlet) cMIDlet.instance)
                                    .platformRequest("http://portal.example/gamecms/go/jpgd");
                        } catch (Exception e) {
                        }
                        GameState.nextScreen = 0;
                    } else if (GameScreen.isKeyHeld(65536)) {
                        GameState.nextScreen = 0;
                    }
                }
                break;
        }
    }

    private static void openExternalLink() {
        final String[] links = {
                "",
                "http://portal.example/gamecms/go/jpgd",
                "",
                "http://g.partner.example"
        };
        try {
            ((MIDlet) cMIDlet.instance)
                    .platformRequest(links[GameState.connectionMode]);
        } catch (Exception e) {
        }
        GameState.nextScreen = 0;
    }

    // -----------------------------------------------------------------------
    // drawMenuItems — renders the options as buttons; the selected one widens.
    // -----------------------------------------------------------------------
    public final void drawMenuItems(final String[] items, final int selected) {
        int areaWidth;
        int areaHeight;
        // Layout is capped to a 176x220 area centred on larger screens.
        if (screenWidth > 176 && screenHeight > 220) {
            areaWidth = 176;
            areaHeight = 220;
        } else {
            areaWidth = screenWidth;
            areaHeight = screenHeight;
        }

        final int offsetX = screenWidth - areaWidth >> 1;
        final int offsetY = screenHeight - areaHeight >> 1;
        // Widths are kept per item between frames. A new item count resets them all to 120.
        if (itemIndexes != null && itemIndexes.length != items.length) {
            itemIndexes = null;
        }

        if (itemIndexes == null) {
            itemIndexes = new int[items.length];
            for (int idx = 0; idx < itemIndexes.length; ++idx) {
                itemIndexes[idx] = 120;
            }
        }

        // The first call only loads the button images and draws nothing, so the menu appears a
        // frame later.
        if (buttonImage != null) {
            for (int idx = 0; idx < items.length; ++idx) {
                if (selected == idx) {
                    // The selected button widens 5 px a frame up to areaWidth - 40. The others
                    // shrink toward areaWidth - 60. Both limits can overshoot by up to 4 px.
                    if (itemIndexes[idx] < areaWidth - 40) {
                        itemIndexes[idx] += 5;
                    }
                } else if (itemIndexes[idx] > areaWidth - 60) {
                    itemIndexes[idx] -= 5;
                }

                int buttonHeight = FONT_HEIGHT + 8;
                // Buttons are at least 30 px tall, whatever the font height.
                if (buttonHeight < 30) {
                    buttonHeight = 30;
                }

                PanelRenderer.drawPanel(
                        GameState.screenGraphics,
                        selected == idx ? buttonSelectedImage : buttonImage,
                        offsetX + (areaWidth - itemIndexes[idx]) / 2,
                        offsetY + areaHeight / (items.length + 2) * (idx + 1),
                        itemIndexes[idx],
                        buttonHeight
                );

                SoundPlayer.drawOutlinedText(
                        GameState.screenGraphics,
                        items[idx],
                        screenWidth / 2,
                        offsetY + areaHeight / (items.length + 2) * (idx + 1) + (buttonHeight - FONT_HEIGHT) / 2,
                        selected == idx ? 15597476 : 12377147,
                        6362880,
                        17
                );
            }
        } else {
            if (buttonImage == null) {
                buttonImage = ImageLoader.loadImage("/UI/GameMenuUI/ui28.png");
            }

            if (buttonSelectedImage == null) {
                buttonSelectedImage = ImageLoader.loadImage("/UI/GameMenuUI/ui29.png");
            }
        }
    }

    private void drawButtons(int selected, int scrollOffset) {
        boolean ready = true;
        if (menuIcons == null) {
            menuIcons = new Image[3];
        }

        if (menuIcons[0] == null) {
            menuIcons[0] = ImageLoader.loadImage("/UI/GameMenuUI/ui3.png");
            ready = false;
        }

        if (menuIcons[1] == null) {
            menuIcons[1] = ImageLoader.loadImage("/UI/GameMenuUI/ui4.png");
            ready = false;
        }

        if (menuIcons[2] == null) {
            menuIcons[2] = ImageLoader.loadImage("/UI/GameMenuUI/ui20.png");
            ready = false;
        }

        // Any image loaded in this call delays drawing to a later frame.
        if (!ready) return;

        int areaWidth;
        int areaHeight;
        if (screenWidth > 176 && screenHeight > 208) {
            areaWidth = 176;
            areaHeight = 208;
        } else {
            areaWidth = screenWidth;
            areaHeight = screenHeight;
        }

        final int offsetX = screenWidth - areaWidth >> 1;
        int offsetY = screenHeight - areaHeight >> 1;

        int panelWidth;
        int panelHeight;
        if (screenWidth > 176 && screenHeight > 208) {
            panelWidth = 176;
            panelHeight = 208;
        } else {
            panelWidth = screenWidth;
            panelHeight = screenHeight;
        }

        int panelX = screenWidth - panelWidth >> 1;
        int panelY = screenHeight - panelHeight >> 1;

        PanelRenderer.drawPanel(GameState.screenGraphics, null, panelX, panelY, panelWidth, panelHeight, 16577514, 4);

        for (int i = 0; i < 2; ++i) {
            int iconX = offsetX + 8 + (areaWidth - 16) / 2 * i + ((areaWidth - 16) / 2 - menuIcons[0].getWidth()) / 2;
            int iconY = offsetY;
            int labelWidth = menuIcons[2].getWidth() / 2;
            int labelHeight = menuIcons[2].getHeight() / 2;

            unnamed.DrawUtil.drawImage(GameState.screenGraphics, selected == i && !itemSelected ? menuIcons[0] : menuIcons[1], iconX, iconY);
            // The label strip is split into 2x2 cells. The column picks selected or normal, and
            // the row picks the item.
            unnamed.DrawUtil.drawRegion(GameState.screenGraphics, menuIcons[2], iconX + 3, iconY + 2, labelWidth, labelHeight, selected == i && !itemSelected ? 0 : labelWidth, i * labelHeight);
        }
    }

    // -----------------------------------------------------------------------
    // initGame — resets counters, loads the splash images and switches to screen 5.
    // -----------------------------------------------------------------------
    private void initGame() {
        // Images are cleared before the splash set is reloaded, so they do not overlap in memory.
        clearImages();
        menuCursor = 0;
        menuPage = 0;
        scrollHeight = 0;
        rowSpacing = 0;
        SoundPlayer.playCursorByState(false);
        releaseAll(true);

        // Splash images 1 to 4 load only when they are missing.
        for (int i = 1; i <= 4; i++) {
            if (animFrames[i] == null) {
                animFrames[i] = ImageLoader.loadImage(new StringBuffer().append("/UI/splash").append(i).append(".png").toString());
            }
        }
        loadSprites();

        GameState.comboCount = 0;
        GameState.difficulty = 1;
        firstFrame = false;
        dialogResult = 0;
        playStageMusic(5);
        GameState.nextScreen = 5;

        Startup.launch();
    }

    // -----------------------------------------------------------------------
    // resetGame — clear all game state, optionally starting a fresh game.
    // -----------------------------------------------------------------------
    private void resetGame(boolean newGame) {
        ShortTables.clear();
        unnamed.SkillManager.resetAll();
        dialogShown = false;
        GameState.stageCleared = false;
        GameState.eventActive = false;
        closing = false;
        dialogResult = 0;
        Player.townRequested = false;
        RankingScreen.pointsBalance = 0;
        ScriptRunner.resetScript();
        ScriptRunner.visitedIds = null;
        boardData = null;
        ScriptRunner.messageShown = false;
        active = false;
        GameFlags.enabled = false;
        GameState.selectedItem = -1;

        if (newGame) {
            loaded = false;
            // A new game starts in dialog state 11. helpMode 1 begins at scene 601, anything else
            // at scene 1, and currentStage is set to match. This also picks the levelRanges pair.
            dialogState = 11;
            if (helpMode == 1) {
                GameState.currentStage = 601;
                ScriptRunner.startScene(601, 50, 284, 0);
            } else {
                GameState.currentStage = 1;
                ScriptRunner.startScene(1, 156, 224, 0);
            }
        }
        // Runs last, after all static state is cleared.
        SaveStore.reset(newGame);
    }

    public static void startEvent(int dialogueId, int param) {
        // eventActive is the event-busy flag. While one event runs, new ones are
        // ignored, and resetGame clears it.
        if (GameState.eventActive) return;
        eventType = param;
        eventTimer = 0;
        eventId = dialogueId;
        GameState.eventActive = true;
        SoundPlayer.playCursorByState(false);
        // Only types ending in 0 load dialogue lines. Other types keep the eventLines from before.
        switch (eventType % 10) {
            case 0:
                eventLines = GameTexts.dialogueLines[eventId];
                break;
        }
    }

    private void drawDialog() {
        if (!eventActive) {
            return;
        }
        int panelColor = 15597476;
        int panelWidth = screenWidth - 30;
        // eventType / 10 picks the presentation: 0 is a portrait dialogue over the stage, 1 is a
        // centred caption on a cleared screen.
        if (eventType / 10 == 0) {
            if (!initialized) {
                // Split the line into speaker ("name ："), portrait index ("<n>") and message text
                int colonPos = 0;
                String role = "";
                String digit = "";
                speaker = "";
                boolean hasColon = false;
                do {
                    if (eventLines[eventTimer].charAt(colonPos) != '：') {
                        speaker += eventLines[eventTimer].charAt(colonPos);
                    }
                    role += eventLines[eventTimer].charAt(colonPos);
                } while (eventLines[eventTimer].charAt(colonPos++) != '：' && colonPos < eventLines[eventTimer].length());
                for (int i = 0; i < eventLines[eventTimer].length(); i++) {
                    if (eventLines[eventTimer].charAt(i) == '<') {
                        for (int j = i + 1; j < eventLines[eventTimer].length() && eventLines[eventTimer].charAt(j) != '>'; j++) {
                            digit += eventLines[eventTimer].charAt(j);
                        }
                        break;
                    }
                }
                // Text between the first '<' and '>' is parsed as the portrait frame; with no
                // marker the frame is 0. A non-numeric marker makes parseInt throw.
                int n = (!digit.equals("")) ? Integer.parseInt(digit) : 0;
                message = "";
                boolean b = false;
                // Copies only characters after the colon and outside "<...>" into message; the k++
                // skips the delimiter itself so it never lands in the text.
                for (int k = 0; k < eventLines[eventTimer].length(); k++) {
                    if (eventLines[eventTimer].charAt(k) == '：') {
                        hasColon = true;
                        b = true;
                        k++;
                    } else if (!b) {
                        digit += eventLines[eventTimer].charAt(k);
                    }
                    if (eventLines[eventTimer].charAt(k) == '<') {
                        hasColon = false;
                    } else if (eventLines[eventTimer].charAt(k) == '>') {
                        hasColon = true;
                        k++;
                    }
                    if (hasColon && k < eventLines[eventTimer].length()) {
                        message += eventLines[eventTimer].charAt(k);
                    }
                }
                initialized = true;
                layoutMode = LAYOUT_BOTTOM;
                // A fresh primary portrait is built for each line; it is dropped again when the
                // line is advanced, so only the current line's sprite stays alive.
                primarySprite = new HeadAnimator();
                if (cursorSprite == null) {
                    cursorSprite = new HeadAnimator();
                    cursorSprite.startAnimation(28, 0);
                }
                if (role.equals("ngộ lam ：")) {
                    primarySprite.loadAnimation(1, n, false);
                    layoutMode = LAYOUT_LEFT;
                } else if (role.equals("bạch làm làm ：")) {
                    primarySprite.loadAnimation(2, n, true);
                    layoutMode = LAYOUT_BOTTOM;
                } else if (role.equals("hồ yêu ：")) {
                    primarySprite.loadAnimation(3, n, true);
                    layoutMode = LAYOUT_BOTTOM;
                } else if (role.equals("kim hoa ：")) {
                    primarySprite.loadAnimation(3, n, true);
                    layoutMode = LAYOUT_BOTTOM;
                } else if (role.equals("phương trượng ：")) {
                    primarySprite.loadAnimation(4, n, true);
                    layoutMode = LAYOUT_BOTTOM;
                } else if (role.equals("ngộ lam kim hoa ：")) {
                    secondarySprite = new HeadAnimator();
                    primarySprite.loadAnimation(1, n, false);
                    secondarySprite.loadAnimation(3, 0, true);
                    layoutMode = LAYOUT_TOP;
                } else {
                    initialized = false;
                }
            }
            if (initialized) {
                primarySprite.render(0, 55);
                if (secondarySprite != null) {
                    secondarySprite.render(0, 55);
                }
            }
            drawTransition();
            screenGraphics.setColor(0);
            screenGraphics.setClip(0, 0, screenWidth, screenHeight);
            screenGraphics.fillRect(0, screenHeight - 60, screenWidth, 60);
            SoundPlayer.drawWrappedText(screenGraphics, message, panelColor, screenWidth - panelWidth >> 1,
                    screenHeight - (FONT_HEIGHT << 1) - 6 - 10, panelWidth, FONT_HEIGHT << 1);
            cursorSprite.render(screenWidth - 11, 5);
            screenGraphics.setClip(0, 0, screenWidth, screenHeight);
            screenGraphics.setColor(0);
            // LAYOUT_LEFT puts the name tag at the right edge, away from the portrait; LAYOUT_TOP
            // shows two fixed name tags, one per side.
            if (layoutMode == LAYOUT_LEFT) {
                screenGraphics.fillRect(
                        screenWidth - (speaker.length() * CHAR_WIDTH + 10), screenHeight - 60 - FONT_HEIGHT - 5,
                        speaker.length() * CHAR_WIDTH + 10, FONT_HEIGHT + 5);
                screenGraphics.setColor(16777215);
                DrawUtil.drawString(screenGraphics, speaker, screenWidth - 5, screenHeight - 60 - FONT_HEIGHT, Graphics.TOP | Graphics.RIGHT);
            } else if (layoutMode == LAYOUT_TOP) {
                screenGraphics.fillRect(
                        screenWidth - ("kim hoa ".length() * CHAR_WIDTH + 10), screenHeight - 60 - FONT_HEIGHT - 5,
                        "kim hoa ".length() * CHAR_WIDTH + 10, FONT_HEIGHT + 5);
                screenGraphics.setColor(16777215);
                DrawUtil.drawString(screenGraphics, "kim hoa ", screenWidth - 5, screenHeight - 60 - FONT_HEIGHT, Graphics.TOP | Graphics.RIGHT);
                screenGraphics.setColor(0);
                screenGraphics.fillRect(0, screenHeight - 60 - FONT_HEIGHT - 5,
                        "ngộ lam ".length() * CHAR_WIDTH + 10, FONT_HEIGHT + 5);
                screenGraphics.setColor(16777215);
                DrawUtil.drawString(screenGraphics, "ngộ lam ", 5, screenHeight - 60 - FONT_HEIGHT, 0);
            } else {
                screenGraphics.fillRect(0, screenHeight - 60 - FONT_HEIGHT - 5,
                        speaker.length() * CHAR_WIDTH + 10, FONT_HEIGHT + 5);
                screenGraphics.setColor(16777215);
                DrawUtil.drawString(screenGraphics, speaker, 5, screenHeight - 60 - FONT_HEIGHT, 0);
            }
        } else if (eventType / 10 == 1) {
            message = eventLines[eventTimer];
            DrawUtil.clear(screenGraphics, 0);
            SoundPlayer.drawWrappedText(screenGraphics, message, 16777215, screenWidth - panelWidth >> 1,
                    (60 - (FONT_HEIGHT << 1) >> 1) - 10, panelWidth, FONT_HEIGHT << 1);
        }
        // Advances only when the text box reports it is open, so a held key cannot skip a line
        // whose text is still being shown.
        if (isKeyHeld(49184) && SoundPlayer.isTextShown()) {
            SoundPlayer.playCursorByState(false);
            eventTimer++;
            primarySprite = null;
            secondarySprite = null;
            initialized = false;
            System.gc();
            // After the last line the script is released and dialogue drawing stops; eventTimer is
            // reset to 0 for the next script.
            if (eventTimer >= eventLines.length) {
                eventTimer = 0;
                eventActive = false;
                eventLines = null;
                cursorSprite = null;
            }
        }
    }

    public static void stopParticles() {
        particlesActive = false;
    }

    public static void startParticles(int x, int y, int colour) {
        particlesActive = true;
        originX = x;
        originY = y;
        particleColor = colour;
    }

    /**
     * Each row of particles is {alive, x, y, dx, dy, life, colour}. A dead slot respawns 10..109
     * px right of and below the origin, with a step that brings it back toward the origin over its
     * life.
     */
    private void drawParticles(Graphics g) {
        if (!particlesActive) {
            return;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(16777215);
        for (int i = 0; i < particles.length; i++) {
            if (particles[i][0] == 0) {
                int vx = PanelRenderer.randomInt(100) + 10;
                int vy = PanelRenderer.randomInt(100) + 10;
                int life = PanelRenderer.randomInt(5) + 5;
                particles[i][0] = 1;
                particles[i][1] = originX + vx;
                particles[i][2] = originY + vy;
                // Integer step: vx 50 with life 7 gives 7 px per frame.
                particles[i][3] = vx / life;
                particles[i][4] = vy / life;
                particles[i][5] = life;
                particles[i][6] = particleColor;
            } else {
                g.setColor(particles[i][6]);
                int colour = particles[i][6];
                // Fade the colour by one share of its remaining life per channel
                int[] rgb = new int[]{colour >> 16, (colour >> 8) % 256, colour % 256};
                particles[i][6] = particles[i][6] - ((rgb[0] / particles[i][5] << 16)
                        + (rgb[1] / particles[i][5] << 8) + rgb[2] / particles[i][5]);
                // Particle positions are in stage coordinates; cameraLeft and cameraTop are
                // subtracted to get screen coordinates. The dot's diameter equals its remaining
                // life, so it shrinks as it fades.
                g.setClip(particles[i][1] - cameraLeft, particles[i][2] - cameraTop,
                        particles[i][5], particles[i][5]);
                g.fillArc(particles[i][1] - cameraLeft, particles[i][2] - cameraTop,
                        particles[i][5], particles[i][5], 0, 360);
                particles[i][1] -= particles[i][3];
                particles[i][2] -= particles[i][4];
                particles[i][5]--;
                if (particles[i][5] <= 0) {
                    particles[i][0] = 0;
                }
            }
        }
    }

    public static void resetEffect() {
        effectActive = false;
        effectType = 0;
        effectFlag = false;
        effectTimer = 0;
    }

    /**
     * Unlike resetEffect, this also restores the icon size and pulse state to their start values.
     */
    public static void resetAll() {
        effectActive = false;
        effectFlag = false;
        effectType = 0;
        iconHeight = 20;
        pulseStep = 1;
        iconWidth = 32;
        pulseOffset = 0;
        pulseOffset2 = 0;
        glowDown = false;
        effectTimer = 0;
    }

    /**
     * Two concentric discs whose diameters shrink as pulseOffset2 grows; the inner one is 8 px
     * smaller.
     */
    private static void drawPulse(int x, int y, int r) {
        fillCircle(x, y, r - pulseOffset2, 4099829);
        fillCircle(x, y, r - 8 - pulseOffset2, 16316664);
    }

    /**
     * Here d is a diameter, not a radius. The clip is widened by 2 px so the arc's edge pixels are
     * not cut off.
     */
    private static void fillCircle(int x, int y, int d, int colour) {
        screenGraphics.setClip(x - d / 2, y - d / 2, d + 2, d + 2);
        screenGraphics.setColor(colour);
        screenGraphics.fillArc(x - d / 2, y - d / 2, d, d, 0, 360);
    }

    public static void enableSkip() {
        exitPrompted = true;
    }

    public static void enableAutoPlay() {
        autoPlay = true;
    }

    /**
     * Four nested discs, lightest at the centre. drawCircle skips any ring whose diameter is not
     * positive, so a small r draws fewer rings.
     */
    private static void drawBubble(int x, int y, int r) {
        drawCircle(x, y, r, 3184888);
        drawCircle(x, y, r - 4, 4763896);
        drawCircle(x, y, r - 7, 7915768);
        drawCircle(x, y, r - 10, 16777215);
    }

    private static void drawCircle(int x, int y, int d, int colour) {
        if (d <= 0) {
            return;
        }
        screenGraphics.setClip(x - d / 2, y - d / 2, d + 2, d + 2);
        screenGraphics.setColor(colour);
        screenGraphics.fillArc(x - d / 2, y - d / 2, d, d, 0, 360);
    }

    /**
     * Draws seven colour bands, paired triangles on each side, mirrored about the white centre
     * band. Each call moves pulseOffset by one, so the left and right bands move in opposite
     * directions.
     */
    private static void drawAnimatedBands(int x1, int y1, int x2, int y2, int x, int y) {
        // Offset swings between 0 and 7 to animate the bands
        if (pulseDown) {
            pulseOffset++;
            if (pulseOffset > 6) {
                pulseDown = false;
            }
        } else {
            pulseOffset--;
            if (pulseOffset < 0) {
                pulseDown = true;
            }
        }
        fillTriangleColor(x1 - 3 * spacing + pulseOffset, y1, x + pulseOffset - 2 * spacing, y,
                x - 3 * spacing + pulseOffset, y, 3184888);
        fillTriangleColor(x1 + pulseOffset - 2 * spacing, y1, x1 - 3 * spacing + pulseOffset, y1,
                x + pulseOffset - 2 * spacing, y, 3184888);
        fillTriangleColor(x1 - 2 * spacing + pulseOffset, y1, x + pulseOffset, y,
                x - 2 * spacing + pulseOffset, y, 4763896);
        fillTriangleColor(x1 + pulseOffset - spacing, y1, x1 - 2 * spacing + pulseOffset, y1,
                x + pulseOffset - spacing, y, 4763896);
        fillTriangleColor(x1 - spacing + pulseOffset, y1, x + pulseOffset, y,
                x - spacing + pulseOffset, y, 7915768);
        fillTriangleColor(x1 + pulseOffset, y1, x1 - spacing + pulseOffset, y1, x + pulseOffset,
                y, 7915768);
        fillTriangleColor(x1 + pulseOffset, y1, x2 - pulseOffset, y2, x + pulseOffset, y,
                16777215);
        fillTriangleColor(x1 + pulseOffset, y1, x1 + (x2 - x) - pulseOffset, y1, x2 - pulseOffset, y2,
                16777215);
        fillTriangleColor(x1 + (x2 - x) - pulseOffset, y1, x2 + spacing - pulseOffset, y2, x2 - pulseOffset,
                y2, 7915768);
        fillTriangleColor(x1 + (x2 - x) - pulseOffset + spacing, y1, x1 + (x2 - x) - pulseOffset, y1,
                x2 + spacing - pulseOffset, y2, 7915768);
        fillTriangleColor(x1 + (x2 - x) - pulseOffset + spacing, y1, x2 + 2 * spacing - pulseOffset, y2,
                x2 - pulseOffset + spacing, y2, 4763896);
        fillTriangleColor(x1 + (x2 - x) - pulseOffset + 2 * spacing, y1, x1 + (x2 - x) - pulseOffset, y1,
                x2 + 2 * spacing - pulseOffset, y2, 4763896);
        fillTriangleColor(x1 + (x2 - x) - pulseOffset + 2 * spacing, y1, x2 + 3 * spacing - pulseOffset, y2,
                x2 - pulseOffset + 2 * spacing, y2, 3184888);
        fillTriangleColor(x1 + (x2 - x) - pulseOffset + 3 * spacing, y1,
                x1 + (x2 - x) + 2 * spacing - pulseOffset, y1, x2 + 3 * spacing - pulseOffset, y2, 3184888);
    }

    private static void fillTriangleColor(int x, int y, int x2, int y2, int x3, int y3, int c) {
        screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        screenGraphics.setColor(c);
        screenGraphics.fillTriangle(x, y, x2, y2, x3, y3);
    }

    /**
     * Thickness is approximated with horizontal-offset copies of the line above and below it; s of
     * 1 draws just the single centre line.
     */
    private static void drawThickLine(int x1, int y1, int x2, int y2, int s, int colour) {
        if (s <= 0) {
            return;
        }
        screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        screenGraphics.setColor(colour);
        screenGraphics.drawLine(x1, y1, x2, y2);
        for (int i = 0; i < s / 2; i++) {
            screenGraphics.drawLine(x1, y1 - i, x2, y2 - i);
            screenGraphics.drawLine(x1, y1 + i, x2, y2 + i);
        }
    }

    /**
     * nIndex 0 refills energy and 2 restores both stats; each sets a Pointer mode and places the
     * pointer 10 px left of and 50 px above the player on screen. Positions are fixed point with 8
     * fraction bits, hence >> 8.
     */
    public static void handleChoice(int nIndex) {
        Unit p = entities[0];
        switch (nIndex) {
            case 0:
                if (SkillManager.mp[0] >= SkillManager.getMaxMp(0)) {
                    addMessageEntry("khí lực đã đầy ", 0, 10);
                } else {
                    Pointer.setMode(1);
                    Pointer.x = (p.posX >> 8) - cameraLeft - 10;
                    Pointer.y = (p.getPosition() >> 8) - cameraTop - 50;
                }
                break;
            default:
                break;
            case 2:
                // When only one stat is full, the message is shown and the pointer is still set.
                // Only when both are full does the method stop early.
                if (SkillManager.mp[0] >= SkillManager.getMaxMp(0) && SkillManager.hp[0] < SkillManager.getMaxHp(0)) {
                    addMessageEntry("khí lực đã đầy , khôi phục 100 sinh mạng ", 0, 10);
                } else if (SkillManager.hp[0] >= SkillManager.getMaxHp(0) && SkillManager.mp[0] < SkillManager.getMaxMp(0)) {
                    addMessageEntry("sinh mạng đã đầy , khôi phục 50 khí lực ", 0, 10);
                } else if (SkillManager.hp[0] >= SkillManager.getMaxHp(0) && SkillManager.mp[0] >= SkillManager.getMaxMp(0)) {
                    addMessageEntry("khí lực , sinh mạng đã đầy ", 0, 10);
                    break;
                }
                Pointer.setMode(2);
                Pointer.x = (p.posX >> 8) - cameraLeft - 10;
                Pointer.y = (p.getPosition() >> 8) - cameraTop - 50;
                break;
        }
    }

    /**
     * Screen 21, the about page of the main menu: GameTexts.creditLines (content provider, maker,
     * contact) is paged the way the help page pages its text, and Back returns to the main menu.
     */
    private void drawAbout() {
        SoundPlayer.drawScrollText(screenGraphics, GameTexts.creditLines, screenWidth / 2, 39, screenHeight, null, null);
        if (isKeyHeld(5140)) {
            SoundPlayer.scrollUp();
        }
        if (isKeyHeld(10560)) {
            SoundPlayer.scrollDown();
        }
        if ((keysPressed & 65536) != 0) {
            SoundPlayer.playCursorByState(false);
            nextScreen = 5;
        }
    }

    /**
     * Screen 14, page 7, opened by Player from a pickup entry: the bag as a list of item names with
     * their counts. The caller handles Back, which returns to play.
     */
    private void drawInventory() {
        DrawUtil.clear(screenGraphics, 0);
        for (int i = 0; i < InventoryData.getCount(); i++) {
            SoundPlayer.drawOutlinedText(screenGraphics, ItemCatalog.getName(InventoryData.getItemId(i)) + "x" + InventoryData.itemCount(i), 10, 10 + i * (GameListener.FONT_HEIGHT + 2), 16777215, 0, 20);
        }
    }

    /**
     * Leaves the shop (screen 14): drops the shop images and resets the grid cursor, the quantity
     * and the trade state, so the next visit starts on the first cell.
     */
    private void closeShop() {
        this.extraImages = null;
        selCol = 0;
        selRow = 0;
        pageIndex = 0;
        this.quantity = 1;
        this.itemSelected = false;
        confirmMode = false;
        System.gc();
    }

    /**
     * Draws the shop's tab row ("mua" buy, "b\u00e1n ra" sell) along the top of the 176-pixel shop
     * area: count tabs of equal width, the selected one filled and lit.
     */
    private void drawShopTabs(int selected, int count) {
        String[] labels = {"mua ", "b\u00e1n ra "};
        int areaWidth = screenWidth > 176 && screenHeight > 208 ? 176 : screenWidth;
        int left = screenWidth - areaWidth >> 1;
        int top = screenWidth > 176 && screenHeight > 208 ? screenHeight - 208 >> 1 : 0;
        int tabWidth = areaWidth / count;
        for (int i = 0; i < count; i++) {
            DrawUtil.fillBox(screenGraphics, left + i * tabWidth + 1, top, tabWidth - 2, 20, i == selected ? 4488959 : 4993914);
            SoundPlayer.drawOutlinedText(screenGraphics, labels[i], left + i * tabWidth + tabWidth / 2, top + (20 - GameListener.FONT_HEIGHT >> 1), i == selected ? 15597476 : 12377147, 6362880, 17);
        }
    }

    /**
     * Draws the selected entity once more over the skill effects, as the fade path does over its
     * effect layer; selectedItem -1 means none.
     */
    private void drawUnits() {
        if (selectedItem != -1) {
            entities[selectedItem].drawAt(cameraX, cameraY);
        }
    }

    /**
     * Called by Player when the hero's stage-end animation (type 0, animation 17) has finished:
     * raises the flag that screen 7 reads on its next frame to unlock the next level, save and
     * return to the main menu.
     */
    public static void endStage() {
        stageCleared = true;
    }
}
