package main;
import javax.microedition.lcdui.Image;
import unnamed.DrawUtil;
import unnamed.GameFlags;
import unnamed.GameListener;
import unnamed.ImageLoader;
import unnamed.InventoryData;
import unnamed.ItemCatalog;
import unnamed.ItemData;
import unnamed.Menu;
import unnamed.PanelRenderer;
import unnamed.Pointer;
import unnamed.ShortTables;
import unnamed.SkillManager;
import unnamed.SoundPlayer;

public final class GameScreen
extends GameCanvas
implements GameListener {
    public static boolean[] pressedKeys;
    public static int screenWidth;
    public static int screenHeight;
    public static Menu menu;
    public static ScreenLayout layout;
    public static Popup popup;
    static Image[] icons;
    static int slotIndex;
    private int lastSelection;
    private Image[] extraImages;
    private int blinkTimer;
    private int quantity;
    private static int[] levelRanges;
    private static String[][] levelNames;
    static int frameCounter3;
    static int sceneId;
    static int lives2;
    static int pendingScene;
    static boolean isPaused;
    private static Image[] bgImages;
    private static int frameRate;
    private static boolean scrolling;
    private static String[] messages2;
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
    static boolean dialogOpen;
    static boolean closing;
    private boolean itemSelected;
    private boolean confirmFlag;
    static int killCount;
    private static int selCol;
    private static int selRow;
    private static int pageIndex;
    private boolean confirmMode;
    private boolean buyOk;
    private Image[] images;
    public static boolean transitionActive;
    public static int frameCounter;
    public static int dialogState;
    public static boolean gameOver3;
    public static boolean hintShown;
    public static String inputText;
    public static int inputResult;
    public static boolean bonusActive;
    static int flashTimer;
    public static int menuState;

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
        int[] shop = ItemData.getShop(slotIndex);
        int[] shopItems = ItemData.getItemList(shop[2]);
        // Rows needed for the owned items, four per row rounded up: 9 items give 9/4 + 1 = 3 rows.
        int rowCount = InventoryData.getCount() / 4 + (InventoryData.getCount() % 4 == 0 ? 0 : 1);
        int scrollRow = selRow + pageIndex;
        // Flat index of the highlighted cell; pageIndex counts scrolled rows, so each step moves
        // four items. Row 1, column 2 on page 1 gives 4 + 2 + 4 = 10.
        int selected = (selRow << 2) + selCol + (pageIndex << 2);
        PanelRenderer.drawPanel(GameCanvas.canvasGraphics, this.extraImages[2], left + 18, top + 25, 143, 96);
        PanelRenderer.drawPanel(GameCanvas.canvasGraphics, this.extraImages[2], left + 18, top + 125, 143, 50);
        // The 4x4 grid of empty slots is always drawn, even when there are fewer than 16 items.
        for (int col = 0; col < 4; ++col) {
            for (int row = 0; row < 4; ++row) {
                DrawUtil.drawImage(GameCanvas.canvasGraphics, this.extraImages[0], left + 31 + col * 28, top + 30 + row * 23);
            }
        }
        if (this.itemSelected) {
            DrawUtil.drawImage(GameCanvas.canvasGraphics, this.extraImages[1], left + 31 + selCol * 28, top + 30 + selRow * 23);
        }
        // mode 0 lists the shop's goods, otherwise the player's own items
        for (int i = 0; i < 16; ++i) {
            if (this.lastSelection == 0) {
                // Slots past the end of the shop list stay empty.
                if (ItemData.getItemCount(shop[2]) <= i + (pageIndex << 2)) continue;
                int col = i % 4;
                int row = i / 4;
                int itemId = shopItems[(pageIndex << 2) + i];
                int icon = ItemCatalog.getIconIndex(itemId);
                // The icon sheet holds five 12x12 icons per row, so icon 7 is cut from (7%5*12,
                // 7/5*12) = (24, 12).
                DrawUtil.drawImageRegion(GameCanvas.canvasGraphics, this.extraImages[4], left + 31 + col * 28 + 3, top + 30 + row * 23 + 3, 12, 12, icon % 5 * 12, icon / 5 * 12);
                continue;
            }
            if (InventoryData.getCount() <= i + (pageIndex << 2)) continue;
            int col = i % 4;
            int row = i / 4;
            short item = InventoryData.getItem((pageIndex << 2) + i);
            int icon = ItemCatalog.getIconIndex(item);
            DrawUtil.drawImageRegion(GameCanvas.canvasGraphics, this.extraImages[4], left + 31 + col * 28 + 3, top + 30 + row * 23 + 3, 12, 12, icon % 5 * 12, icon / 5 * 12);
            // A count is only drawn on stacks larger than one.
            if (InventoryData.getStackSize(i) <= 1) continue;
            DrawUtil.drawNumber(GameCanvas.canvasGraphics, null, InventoryData.getStackSize(i), left + 31 + col * 28 + 3 + 17, top + 30 + row * 23 + 3 + 8, ((Image)null).getWidth() / 11, ((Image)null).getHeight(), 1);
        }
        if (this.lastSelection == 0) {
            SoundPlayer.drawTextBox(GameCanvas.canvasGraphics, ItemCatalog.getDescription(ItemData.getItemId(0, selected), 1, true, true), 9383480, left + 18 + 10, top + 125 + 2, 123, 46);
            // In shop mode the scroll bar counts the shop's rows, not the inventory's.
            rowCount = ItemData.getItemCount(shop[2]) / 4 + (ItemData.getItemCount(shop[2]) % 4 == 0 ? 0 : 1);
            drawScrollBar(GameCanvas.canvasGraphics, this.extraImages[3], left + 141, top + 27, 90, rowCount, 4, selRow, scrollRow);
        } else {
            SoundPlayer.drawTextBox(GameCanvas.canvasGraphics, ItemCatalog.getDescription(InventoryData.getItem(selected), InventoryData.getAmount(selected), true, true), 9383480, left + 18 + 10, top + 125 + 2, 123, 46);
            drawScrollBar(GameCanvas.canvasGraphics, this.extraImages[3], left + 141, top + 27, 90, rowCount, 4, selRow, scrollRow);
        }
        // While the description overflows its box, it advances one step every 30 frames and stops
        // once its end is reached.
        if (!SoundPlayer.isTextPaused() && SoundPlayer.isTextOverflowing()) {
            ++this.blinkTimer;
            if (this.blinkTimer >= 30) {
                if (!SoundPlayer.isTextAtEnd()) {
                    SoundPlayer.scrollText();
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
                                if (ItemCatalog.isSellable(InventoryData.getItem(selected))) {
                                    prompt = new StringBuffer("b\u1ea1n mu\u1ed1n b\u00e1n ra \n\uff02 ").append(ItemCatalog.getName(InventoryData.getItem(selected))).append("\uff02x").append(this.quantity).append(",\n\u5171").append(ItemCatalog.getSellPrice(InventoryData.getItem(selected), this.quantity)).append("kim ").toString();
                                    break;
                                }
                                prompt = "v\u1eadt n\u00e0y ph\u1ea9m kh\u00f4ng th\u1ec3 b\u00e1n ra ";
                                break;
                            }
                            prompt = "kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m b\u00e1n ra ";
                            break;
                        }
                        case 0: {
                            // Buying checks the item and the price against shop 0, while the grid
                            // above is drawn from the shop at slotIndex.
                            if (ItemData.hasItem(ItemData.getShop(0)[2], selected)) {
                                if (ItemData.canAfford(ItemCatalog.getBuyPrice(ItemData.getItemList(ItemData.getShop(0)[2])[selected], this.quantity))) {
                                    prompt = new StringBuffer("b\u1ea1n mu\u1ed1n mua \n\uff02 ").append(ItemCatalog.getName(ItemData.getItemList(ItemData.getShop(0)[2])[selected])).append("\uff02x").append(this.quantity).append(",\n\u5171").append(ItemCatalog.getBuyPrice(ItemData.getItemList(ItemData.getShop(0)[2])[selected], this.quantity)).append("kim ").toString();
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
                    if (GameScreen.isKeyPressed(32768)) {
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
                                    ItemData.buyItem(ItemData.getShop(0)[2], selected, this.quantity);
                                }
                                break;
                            }
                        }
                        this.confirmMode = false;
                        this.buyOk = true;
                        SoundPlayer.resetTextScroll(false);
                        return;
                    }
                    // Cancelling leaves confirm mode without changing the inventory.
                    if (GameScreen.isKeyPressed(65536)) {
                        this.buyOk = false;
                        this.confirmMode = false;
                        this.buyOk = true;
                        SoundPlayer.resetTextScroll(false);
                        return;
                    }
                } else {
                    // Moving up past the top row scrolls the page up by one row, stopping at page
                    // 0.
                    if (GameScreen.isKeyPressed(1028)) {
                        if (--selRow < 0) {
                            selRow = 0;
                            if (--pageIndex < 0) {
                                pageIndex = 0;
                            }
                        }
                        SoundPlayer.resetTextScroll(false);
                        return;
                    }
                    if (GameScreen.isKeyPressed(2304)) {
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
                        SoundPlayer.resetTextScroll(false);
                        return;
                    }
                    if (GameScreen.isKeyPressed(4112)) {
                        // Left and right wrap around within the four columns and never change the
                        // page.
                        if (--selCol < 0) {
                            selCol = 3;
                        }
                        SoundPlayer.resetTextScroll(false);
                        return;
                    }
                    if (GameScreen.isKeyPressed(8256)) {
                        if (++selCol >= 4) {
                            selCol = 0;
                        }
                        SoundPlayer.resetTextScroll(false);
                        return;
                    }
                    // Backing out clears the cursor and the page so the next selection starts at
                    // the top left.
                    if (GameScreen.isKeyPressed(65536)) {
                        SoundPlayer.resetTextScroll(false);
                        selCol = 0;
                        selRow = 0;
                        pageIndex = 0;
                        this.itemSelected = false;
                        return;
                    }
                    // This key combination opens the confirm prompt for the highlighted slot.
                    if (GameScreen.isKeyPressed(49184)) {
                        this.confirmMode = true;
                        SoundPlayer.resetTextScroll(false);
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
        GameCanvas.screenId = 19;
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
        GameCanvas.canvasGraphics.setClip(messageX, messageY, width, bannerHeight);
        GameCanvas.canvasGraphics.setColor(40191);
        GameCanvas.canvasGraphics.fillRect(messageX, messageY, width, bannerHeight);
        GameCanvas.canvasGraphics.setColor(0);
        GameCanvas.canvasGraphics.fillRect(messageX, messageY + 1, width, bannerHeight - 2);
        GameCanvas.canvasGraphics.setColor(16777215);
        if (messages2 != null) {
            DrawUtil.drawString(GameCanvas.canvasGraphics, messages2[messageIndex], messageOffset + width - scrollPos, messageBaseY + 4, 20);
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
        if (GameCanvas.sceneLocked) {
            GameFlags.drawMap(GameCanvas.offsetX, GameCanvas.offsetY, GameCanvas.canvasGraphics);
            layout.drawLower();
            DrawUtil.drawOverlay(GameCanvas.canvasGraphics);
            GameScreen.drawTransition();
            this.drawDialog();
            return;
        }
        if (closing) {
            GameScreen.showMessages();
            return;
        }
        if (hintShown) {
            // The yes/no answer is stored in inputResult; the question stays up while ask returns
            // 0.
            if ((inputResult = popup.ask(inputText, "c\u00f3", "kh\u00f4ng ")) != 0) {
                hintShown = false;
            }
            return;
        }
        if (gameOver3) {
            GameFlags.drawMap(GameCanvas.offsetX, GameCanvas.offsetY, GameCanvas.canvasGraphics);
            layout.drawLower();
            DrawUtil.drawOverlay(GameCanvas.canvasGraphics);
            GameScreen.drawTransition();
            if (SoundPlayer.drawMessageBox(GameCanvas.canvasGraphics, " ", 5, screenHeight / 2 - 64, screenWidth - 10, 128, 0, 16777215)) {
                gameOver3 = false;
            }
            return;
        }
        if (transitionActive) {
            switch (frameCounter) {
                case 0: {
                    if (DrawUtil.drawFade(GameCanvas.canvasGraphics, true, 2, 1)) {
                        transitionActive = false;
                        ScriptRunner.runScript();
                    }
                    break;
                }
                case 1: {
                    if (DrawUtil.drawFade(GameCanvas.canvasGraphics, false, 0, 1)) {
                        transitionActive = false;
                        ScriptRunner.runScript();
                    }
                    break;
                }
            }
            GameScreen.drawTransition();
            if (bonusActive) {
                popup.drawBackground();
                popup.draw();
                popup.drawForeground();
                if (GameCanvas.hoveredSlot != -1) {
                    GameCanvas.units[GameCanvas.hoveredSlot].draw(GameCanvas.offsetX, GameCanvas.offsetY);
                }
            }
            return;
        }
        isPaused = false;
        SkillManager.tickEffects();
        ScriptRunner.runScript();
        GameFlags.drawMap(GameCanvas.offsetX, GameCanvas.offsetY, GameCanvas.canvasGraphics);
        popup.drawBackground();
        popup.draw();
        popup.drawForeground();
        if (boardData != null) {
            int n;
            for (n = 0; n < boardData.length; ++n) {
                // Records for levels below 100 always apply; records for levels 100 and up apply
                // only on their own level.
                if (boardData[n][0] != GameCanvas.currentLevel && boardData[n][0] >= 100) continue;
                // Each unit takes 11 shorts in the cached table. Field 9 stores the value, and
                // field 1 keeps its multiple of 3 while its remainder is set to the value, e.g. 13
                // with value 2 becomes 14.
                ShortTables.cache[ShortTables.getStageRewards(GameCanvas.currentLevel)[1]][boardData[n][1] * 11 + 9] = (short)boardData[n][2];
                switch (boardData[n][2]) {
                    case 0: {
                        ShortTables.cache[ShortTables.getStageRewards(GameCanvas.currentLevel)[1]][boardData[n][1] * 11 + 1] = (short)(ShortTables.cache[ShortTables.getStageRewards(GameCanvas.currentLevel)[1]][boardData[n][1] * 11 + 1] / 3 * 3);
                        break;
                    }
                    case 1: {
                        ShortTables.cache[ShortTables.getStageRewards(GameCanvas.currentLevel)[1]][boardData[n][1] * 11 + 1] = (short)(ShortTables.cache[ShortTables.getStageRewards(GameCanvas.currentLevel)[1]][boardData[n][1] * 11 + 1] / 3 * 3 + 1);
                        break;
                    }
                    case 2: {
                        ShortTables.cache[ShortTables.getStageRewards(GameCanvas.currentLevel)[1]][boardData[n][1] * 11 + 1] = (short)(ShortTables.cache[ShortTables.getStageRewards(GameCanvas.currentLevel)[1]][boardData[n][1] * 11 + 1] / 3 * 3 + 2);
                    }
                }
                GameCanvas.units[boardData[n][1] + ScriptRunner.rangeStartH].homeX = boardData[n][2];
            }
            n = 0;
            // Applied records are removed; after each removal the scan restarts from the start (n
            // = -1, then ++n) because the array has shifted.
            while (n < boardData.length) {
                if (GameCanvas.currentLevel < 100) {
                    if (boardData[n][0] < 100) {
                        GameScreen.removeRecord(n);
                        if (boardData == null) break;
                        n = -1;
                    }
                } else if (boardData[n][0] == GameCanvas.currentLevel) {
                    GameScreen.removeRecord(n);
                    if (boardData == null) break;
                    n = -1;
                }
                ++n;
            }
        }
        // Only the first unit of type 63 in the range takes the dialog-open flag.
        for (int n = ScriptRunner.rangeStartF; n < ScriptRunner.rangeEndF; ++n) {
            Unit unit = GameCanvas.units[n];
            if (unit.type != 63) continue;
            unit.flags[3] = dialogOpen;
            break;
        }
        layout.drawLower();
        if (!GameCanvas.sceneLocked && !closing) {
            SoundPlayer.drawSoftKeys(GameCanvas.canvasGraphics, "th\u01b0\u01a1ng th\u00e0nh ", "menu");
        }
        GameScreen.drawTransition();
        layout.drawUpper(true);
        DrawUtil.drawOverlay(GameCanvas.canvasGraphics);
        int bannerY = screenHeight - 50;
        // When the view is scrolled to its lower limit, the banner moves to the top so it does not
        // cover the bottom.
        if (GameCanvas.offsetY >= ScreenLayout.scrollLimitY) {
            bannerY = 25;
        }
        GameScreen.updateMessageBar(menuState);
        GameScreen.drawMessageBanner(0, bannerY);
        int screenX = frameCounter3 - GameCanvas.offsetX;
        int screenY = sceneId - GameCanvas.offsetY;
        int level = lives2;
        int state = pendingScene;
        int tipY = screenY;
        int tipX = screenX;
        if (isPaused) {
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
            if (frameRate < targetWidth) {
                frameRate += 10;
                if (frameRate >= targetWidth) {
                    frameRate = targetWidth;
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
            if (tipX < frameRate / 2) {
                tipX = frameRate / 2;
            } else if (tipX > screenWidth - frameRate / 2) {
                tipX = screenWidth - frameRate / 2;
            }
            PanelRenderer.drawFramedPanel(GameCanvas.canvasGraphics, bgImages[0], tipX - frameRate / 2, tipY, frameRate, tipHeight, 15588020, 4);
            GameCanvas.canvasGraphics.setClip(tipX - frameRate / 2 + 8, tipY, frameRate - 16, tipHeight);
            SoundPlayer.drawOutlinedString(GameCanvas.canvasGraphics, title, tipX, tipY + (tipHeight - GameListener.FONT_HEIGHT >> 1), opened != 0 ? 5299476 : 16713216, 0, 17);
        } else {
            frameRate = 30;
        }
        ScriptRunner.stepScript();
        // Key handling is skipped during any overlay or transition, and whenever the canvas is not
        // on screen 19.
        if (GameCanvas.sceneLocked || closing || transitionActive || GameCanvas.requestSave || GameCanvas.minimapVisible || GameCanvas.screenId != 19) {
            return;
        }
        if (GameScreen.isKeyPressed(65536)) {
            // Dropping the images here forces them to be reloaded the next time this screen is
            // shown.
            this.images = null;
            GameScreen.bgImages = null;
            SoundPlayer.resetTextScroll(false);
            this.startSelected();
            frameRate = 30;
            return;
        }
        if (GameScreen.isKeyPressed(32768)) {
            GameMenu.setDialogOpen(true);
        }
    }

}
