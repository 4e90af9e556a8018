package main;

import java.util.Vector;
import javax.microedition.lcdui.Image;
import main.EffectManager;
import unnamed.GameFlags;
import unnamed.GameListener;
import unnamed.ImageLoader;
import unnamed.MusicPlayer;
import unnamed.Pointer;
import unnamed.ShortTables;
import unnamed.SoundPlayer;

public final class GameScreen extends GameState implements GameListener {

	public static boolean[] pressedKeys;
	public static int screenWidth;
	public static int screenHeight;
	private static Scene scene;
	public static Player player;
	public static EffectManager effectManager;
	public static MusicPlayer musicPlayer;
	public static ScreenLayout screenLayout;
	public static Store store;
	private static Image frameImage;
	static Vector pendingEvents;
	public static Image[] iconImages;
	private static Image hitFrameImage;
	static Image[] icons;
	private static Image[] backdropImages;
	private static Image splashImage;
	private static Image tempImage;
	private static Image kingSplashImage;
	private static Image actorImage;
	private static Image[] bannerImages;
	static int pendingCount;
	private static boolean autoFire;
	static boolean debugName;
	public static int defaultDifficulty;
	public static int frameCounter2;
	public static int tickCount;
	public static int maxHp;
	public static boolean ready;
	private static int scrollOffset;
	private GeneralSprite dialogBox;
	private boolean sceneStarted = false;
	private int dialogResult;
	private int loadingTip = 0;
	private static int bgIndex;
	private static Vector floatingTexts;
	private static Vector popupTexts;
	private static int[][] effectRows;
	private boolean cursorMoved;
	private int[][] cardBounds;
	private int[] cardOrder;
	public static int selectedIndex;
	private boolean animating;
	private int scrollY;
	static int sceneId;
	static int frameTick;
	private int lastSelection;
	private Image[] cardImages;
	private int selectedCount;
	private int quantity;
	// level ranges, stored as pairs
	private static int[] subLevels;
	private static String[][] subLevelNames;
	private static String[] chapterNames;
	static int viewX;
	static int viewY;
	static int viewOffsetX;
	static int viewOffsetY;
	static boolean isPaused;
	private static Image[] bgImages;
	private static int frameRate;
	private static boolean creditsShown;
	private static String[] messages;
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
	private static String[] potionNames;
	private static String[] rewardTexts;
	private static boolean confirmMode;
	private static int pageIndex;
	private static int category;
	private static int pageSize;
	private boolean blinkDirection;
	private static int itemCount;
	private int animFrame;
	private static int[] effectPattern;
	private int panelWidth;
	private int panelHeight;
	private int blinkOffset;
	private boolean dragging;
	private int dragX;
	private int[][] slotBounds;
	static boolean[] unlockedFlags;
	private static int[] rewardIds;
	private static int cursorX;
	private int boxWidth;
	private int boxHeight;
	private int popupWidth;
	private int dragY;
	private boolean buyPending;
	private int buyIndex;
	private int buyCount;
	private boolean buyOk;
	public static Hud hud;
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
	private int inputCooldown;
	private int equipPage;
	static int currentLevelIdx;
	private boolean exitRequested;
	public static boolean exitPrompted;
	public static boolean bonusActive;
	public static int menuState;
	private int frameStamp;
	private static boolean selectionDone;
	private int lastFrameStamp;
	private boolean selectedIsEquip;
	private byte menuOption;
	private static int dialogHeight;
	private static int hitCounter;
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
	private static Image backgroundImage;
	private static int sparkleX;
	private static int sparkleY;
	static int counterLevel;
	private static int barWidth;
	private static int barHeight;
	static boolean counterReset;
	static int cooldown;
	static boolean gameOver;
	private static Overlay overlay;
	private static int effectId;
	static int currentLevel;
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
	private static GeneralSprite titleSprite;
	private static GeneralSprite countSprite;
	private static GeneralSprite hundredsSprite;
	private static GeneralSprite tensSprite;
	private static GeneralSprite onesSprite;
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
	private static int[][] rewardTable;
	private static String[] rewardNames;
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
	private GeneralSprite menuSprite;
	private GeneralSprite logoSprite;
	private GeneralSprite cursorSprite;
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
	private static int effectSize;
	private static int effectSpeed;
	private static int effectDuration;
	private static boolean touchActive;
	public static boolean touchEnabled;
	public static int killCount;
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
	public static boolean soundEnabled;
	private static byte flashAlpha;
	private static byte fadeLevel;
	private static int textRise;

	static {
		// Only the first of the three key flags starts out true.
		boolean[] keys = new boolean[3];
		keys[0] = true;
		pressedKeys = keys;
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
		frameCounter2 = 0;
		tickCount = 0;
		maxHp = 0;
		ready = false;
		scrollOffset = 0;
		bgIndex = 0;
		floatingTexts = new Vector(1, 1);
		popupTexts = new Vector(1, 1);
		selectedIndex = 0;
		// Level ranges kept as pairs of start and end values; pair k sits at indices 2k and 2k+1,
		// so there are 40 pairs. For example, pair 2 is 44 to 46.
		subLevels = new int[] {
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
		subLevelNames = new String[][] { { "b\u1ea3n \u0111\u1ed3 " },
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
		isPaused = false;
		frameRate = 30;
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
		potionNames = new String[] { "kim ch\u1ebf thu\u1ed1c ", "ng\u1ecdc th\u1eadt t\u00e1n ",
				"h\u1eafc ng\u1ecdc \u0111o\u1ea1n t\u1ee5c cao" };
		rewardTexts = new String[6];
		confirmMode = false;
		pageIndex = 0;
		category = 0;
		pageSize = 0;
		itemCount = 0;
		// Eight rows of eight values. Within each row the index-4 slot is always 2, and the
		// index-1 slot steps through 0, 1, 2, 3 and then repeats.
		effectPattern = new int[] {
				0, 0, 0, 0, 2, 0, 0, 0,
				0, 1, 0, 0, 2, 0, 0, 0,
				0, 2, 0, 0, 2, 0, 0, 0,
				0, 3, 0, 0, 2, 0, 0, 0,
				0, 0, 0, 0, 2, 0, 0, 0,
				0, 1, 0, 0, 2, 0, 0, 0,
				0, 2, 0, 0, 2, 0, 0, 0,
				0, 3, 0, 0, 2, 0, 0, 0 };
		unlockedFlags = new boolean[3];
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
		menuState = 0;
		dialogHeight = 60;
		hitCounter = 0;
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
		gameOver = false;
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
		rewardTable = new int[10][3];
		rewardNames = new String[10];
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
		effectSize = 32;
		effectSpeed = 1;
		effectDuration = 20;
		touchActive = false;
		touchEnabled = false;
		killCount = 0;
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
		soundEnabled = false;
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
		SoundPlayer.setPlaying(false);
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
		inputCooldown = 0;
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
		scene = new Scene();
		player = new Player();
		hud = new Hud();
		musicPlayer = new MusicPlayer();
		screenLayout = new ScreenLayout();
		store = new Store();
		// All shared managers are created before Player.reset() and before the music starts, so
		// those calls can rely on the static fields already being set.
		effectManager = new EffectManager();
		Player.reset();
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
		if (hitFrameImage == null) {
			hitFrameImage = ImageLoader.loadImage("/UI/hitkuang.png");
		}
		if (skillImage == null) {
			skillImage = ImageLoader.loadImage("/UI/GameUI/skill.png");
		}
		// The map images are chosen by the first stage reward value divided by 100; for example, a
		// value of 305 selects "/m_image/m3_1.png" and "/m_image/m3_2.png". The third image is
		// requested only when GameState.bestScore is above 100, otherwise null is passed.
		GameFlags.loadMap("/m_image/m" + (ShortTables.getStageRewards(level)[0] / 100) + "_1.png", "/m_image/m" + (ShortTables.getStageRewards(level)[0] / 100) + "_2.png", GameState.bestScore > 100 ? "/m_image/m" + (ShortTables.getStageRewards(level)[0] / 100) + "_bk.png" : null, true);

		// Runs after the map is loaded so the animations used by the current tiles have their
		// frames before the scene draws.
		refreshSprites();
	}

	private static void refreshSprites() {
		// Walks tileData in strides of GameState.textSize, so only the first entry of each record
		// is read as an animation index; the array length is expected to be a multiple of that
		// stride.
		for (int i = 0; i < GameState.tileData.length; i += GameState.textSize) {
			// Loads an animation only when its frames are null, so repeated calls leave already
			// loaded animations untouched.
			if (GameState.animations[GameState.tileData[i]].frames == null) {
				GameState.animations[GameState.tileData[i]].load();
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
}
