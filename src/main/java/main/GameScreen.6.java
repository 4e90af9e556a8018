package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.DrawUtil;
import unnamed.GameListener;
import unnamed.InventoryData;
import unnamed.ItemCatalog;
import unnamed.Menu;
import unnamed.Overlay;
import unnamed.PanelRenderer;

public final class GameScreen extends GameState implements GameListener {
    public static boolean[] pressedKeys;
    public static int screenWidth;
    public static int screenHeight;

    private static RankingScreen menuController;
    public static Menu menu;
    public static DialogBox choiceBox;

    static Image[] icons;
    private static Image[] bannerImages;

    static int frameCounter;
    static boolean isPaused;

    public static int[][] boardData;

    static boolean dialogOpen;
    static boolean closing;
    private static String[] messageQueue;

    private boolean categoryActive;
    private boolean secondListVisible;
    private int categoryIndex;

    private static int loadProgress;
    static int killCount;

    private static int scrollOffset2;
    private static int[] amounts;
    private static boolean showTooltip;

    private int panelWidth;
    private int panelHeight;

    static boolean[] enabledFlags;
    private static int[] equipList;

    static int menuFocus;
    private int[] itemIndexes;
    private Image[] images;
    static int currentIndex;

    private boolean firstFrame;
    private byte menuOption;
    public static int currentLevelIdx;

    private static boolean selectionDone;
    private int animFrame2;

    // Shows only the first queued message; confirming it once fully shown removes it from the queue.
    private static void showMessages() {
        for (int i = 0; i < messageQueue.length; i++) {
            if (messageQueue[i] != null) {
                int lines = Overlay.wrapText(messageQueue[i], screenWidth - GameListener.textMargin).length;
                // Box height grows by one text line plus a pixel per extra wrapped line; e.g.
                // three lines with fontHeight 12 give 30 + 13 * 2 = 56.
                int h = 30 + (GameListener.fontHeight + 1) * (lines - 1);
                int y = screenHeight - h >> 1;
                int w = screenWidth;

                DrawUtil.drawBorderedBox(GameState.screenGraphics, screenWidth - w >> 1, y, w, h,
                        1778207, 14416364);
                DrawUtil.drawBorderedBox(GameState.screenGraphics, screenWidth - (w - 6) >> 1, y + 3, w - 6, h - 6,
                        14416364, 7581604);

                Overlay.drawWrappedText(GameState.screenGraphics, messageQueue[i], 4600143,
                        screenWidth - (w - 2 - GameListener.textMargin) + 4 >> 1,
                        y + 5 + (20 - GameListener.fontHeight >> 1),
                        w - GameListener.textMargin,
                        GameListener.fontHeight * ((h - 6) / GameListener.fontHeight));

                // Only the first non-null slot is drawn and handled each frame; the unconditional
                // return below keeps later messages waiting until this one is removed.
                if (isKeyHeld(49184)) {
                    // Confirm first finishes the reveal via advanceText; only a confirm on fully
                    // revealed text with no further pages clears the slot.
                    if (Overlay.isTextComplete()) {
                        if (!Overlay.hasMorePages()) {
                            Overlay.setTextActive(false);
                            messageQueue[i] = null;
                            selectionDone = false;
                            // With the minimap visible, the level entry at index 7 is set to 99
                            // for the current level when a message is dismissed.
                            if (GameState.minimapVisible) {
                                GameState.levelData[currentLevelIdx][7] = 99;
                                return;
                            }
                        }
                    } else {
                        Overlay.advanceText();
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
        String[] list1 = Overlay.wrapText(GameTexts.extraText[categoryIndex << 1], screenWidth - 8);
        String[] list2 = Overlay.wrapText(GameTexts.extraText[(categoryIndex << 1) + 1], screenWidth - 8);
        // The extra pixel on h1 separates the two blocks; the highlight fill for either block
        // depends on it.
        int h1 = list1.length * (GameListener.fontHeight + 1) + 1;
        int h2 = list2.length * (GameListener.fontHeight + 1);
        int h = h1 + h2;
        int y = screenHeight - h >> 1;
        DrawUtil.drawBorderedBox(GameState.screenGraphics, 0, y, screenWidth, h, 1778207, 14416364);
        DrawUtil.drawBorderedBox(GameState.screenGraphics, 3, y + 3, screenWidth - 6, h - 6, 14416364, 7581604);
        GameState.screenGraphics.setColor(12630930);
        if (!secondListVisible) {
            GameState.screenGraphics.fillRect(5, y + 5, screenWidth - 10, h1 - 2);
            for (int i = 0; i < list1.length; i++) {
                Overlay.drawOutlinedText(GameState.screenGraphics, list1[i], 6,
                        y + 4 + i * (GameListener.fontHeight + 1) + 10,
                        15259487, 4600143, 20);
            }
            GameState.screenGraphics.setColor(4600143);
            for (int i = 0; i < list2.length; i++) {
                DrawUtil.drawString(GameState.screenGraphics, list2[i], 6,
                        y + 2 + h1 + i * (GameListener.fontHeight + 1) + 10,
                        20);
            }
        } else {
            GameState.screenGraphics.fillRect(5, y + 1 + h1, screenWidth - 10, h2);
            GameState.screenGraphics.setColor(4600143);
            for (int i = 0; i < list1.length; i++) {
                DrawUtil.drawString(GameState.screenGraphics, list1[i], 6,
                        y + 4 + i * (GameListener.fontHeight + 1) + 10,
                        20);
            }
            for (int i = 0; i < list2.length; i++) {
                Overlay.drawOutlinedText(GameState.screenGraphics, list2[i], 6,
                        y + 2 + h1 + i * (GameListener.fontHeight + 1) + 10,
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
        bannerImages[1] = null;
        clearImages();
        loadImages(0);
        GameState.nextScreen = 17;
    }

    private void drawHelpPrompt() {
        // Bit 16 of pointerY (value 65536) acts as the leave signal; firstFrame chooses between
        // screen 7, with combo count reset, and screen 5.
        if ((GameState.pointerY & 65536) != 0) {
            if (!firstFrame) {
                GameState.nextScreen = 5;
            } else {
                GameState.comboCount = 0;
                GameState.nextScreen = 7;
            }
            // The page is reset on leaving so the help text opens at its first page next time.
            Overlay.resetPage();
        } else {
            Overlay.drawPagedText(GameState.screenGraphics, GameTexts.storyText, screenWidth / 2, 39, screenHeight, null,
                    null);
            Overlay.drawOutlinedText(GameState.screenGraphics, "tr\u1ee3 gi\u00fap ",
                    -1, 30 - GameListener.fontHeight >> 1,
                    15597476, 6895442, 20);
            if (isKeyHeld(5140)) {
                Overlay.previousPage();
            }
            if (isKeyHeld(10560)) {
                Overlay.nextPage();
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
        PanelRenderer.drawFilledPanel(GameState.screenGraphics, images[0], x, y + 20, fullW, panelHeight - 20, 16577514,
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
        // Any selection of 0, 1 or 2 is forced to 2, so opening the menu lands on the first entry
        // that is always enabled.
        if (GameState.difficulty == 0 || GameState.difficulty == 1 || GameState.difficulty == 2) {
            GameState.difficulty = 2;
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
            if ((itemH = GameListener.fontHeight + 8) < 30) {
                itemH = 30;
            }
            // Rows are spaced evenly in fullH / (count + 2) steps, leaving a gap above the first
            // row and below the last.
            PanelRenderer.drawPanel(GameState.screenGraphics, selected == i ? images[7] : images[6],
                    x + (fullW - itemIndexes[i]) / 2,
                    y + (fullH / (active.length + 2)) * (i + 1) + 10,
                    itemIndexes[i], itemH);
            Overlay.drawOutlinedText(GameState.screenGraphics, active[i],
                    screenWidth >> 1,
                    y + (fullH / (active.length + 2)) * (i + 1) + ((itemH - GameListener.fontHeight) >> 1) + 10,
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
                    setGameActive(false);
                    setBestScore(GameState.bestScore);
                    playStageMusic(0);
                    break;
                case 2:
                    GameState.requestExit = true;
                    menuController.show();
                    break;
                case 3:
                    RankingScreen.beginUpload();
                    break;
                case 4:
                    GameState.soundEnabled = !GameState.soundEnabled;
                    playStageMusic(GameState.bestScore > 1 ? 0 : 6);
                    break;
                case 5:
                    GameState.nextScreen = 11;
                    menuOption = 3;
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

    private void drawShop() {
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

        // Three item rows 35 pixels apart; only the row at loadProgress gets the highlight frame
        // and the arrows, which move one pixel every 3 frames over a 12-frame cycle.
        for (int i = 0; i < 3; i++) {
            DrawUtil.fillBox(GameState.screenGraphics, x + 20, y + 20 + i * 35 + 12, 50, 30, 4481919);
            DrawUtil.drawImage(GameState.screenGraphics, images[3],
                    x + 80 + images[5].getWidth(), y + 22 + i * 35 + 12);
            if (loadProgress == i) {
                DrawUtil.drawImage(GameState.screenGraphics, images[2],
                        x + 80 + images[5].getWidth(), y + 22 + loadProgress * 35 + 12);
                DrawUtil.drawImage(GameState.screenGraphics, images[5],
                        (x + 83 + images[5].getWidth() + images[3].getWidth() - 3) + animFrame2 / 3 % 3,
                        y + 29 + i * 35 + 12);
                DrawUtil.drawFlippedImage(GameState.screenGraphics, images[5],
                        (x + 77) + animFrame2 / 3 % 3,
                        y + 29 + i * 35 + 12, 1);
                animFrame2++;
                animFrame2 %= 12;
            }
            String priceStr = new StringBuffer(String.valueOf(amounts[i])).append("\u0111\u1ed3ng ").toString();
            Overlay.drawOutlinedText(GameState.screenGraphics, priceStr,
                    (x + 80 + images[5].getWidth() + ((images[3].getWidth() - DrawUtil.stringWidth(priceStr)) >> 1)) + 4,
                    y + 22 + i * 35 + ((images[3].getHeight() - GameListener.fontHeight) >> 1) + 12,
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
            equipList = InventoryData.getItems(0, 1);
        }

        String description;
        int boxY = y + 100 + 20 + 5 + 12;
        DrawUtil.fillBox(GameState.screenGraphics, x + 15, boxY, fullW - 30, 68, 4993914);
        DrawUtil.fillBox(GameState.screenGraphics, x + 15 + 2, boxY + 2, fullW - 30 - 4, 64, 4488959);
        DrawUtil.fillBox(GameState.screenGraphics, x + 15 + 2 + 4, boxY + 2 + 4, fullW - 30 - 4 - 8, 56, 5085098);

        // Shop items are catalog entries 26, 27 and 28, selected by loadProgress.
        description = ItemCatalog.describeItem(26 + loadProgress, 0, true, true);

        // The clip limits the owned count and the scrolling description to the inner box.
        GameState.screenGraphics.setClip(x + 15, y + 100 + 30 + 5 + 12, fullW - 30, 38);
        GameState.screenGraphics.setColor(16711680);

        if (equipList != null) {
            for (int i = 0; i < equipList.length; i++) {
                int slot = i;
                // The row for the selected item type shows how many the player already owns,
                // scrolling together with the description.
                switch (loadProgress) {
                    case 0:
                        if (InventoryData.itemType(equipList[slot]) == 26
                                && InventoryData.itemCount(equipList[slot]) > 0) {
                            DrawUtil.drawString(GameState.screenGraphics,
                                    new StringBuffer("\u0111\u00e3 c\u00f3 ")
                                    .append(InventoryData.itemCount(equipList[slot]))
                                    .append("\u0111\u1ed3ng ").toString(),
                                    x + 25,
                                    y + 150 + 20 + scrollOffset2 + 10 - GameListener.fontHeight - 5 + 12, 0);
                        }
                        break;
                    case 1:
                        if (InventoryData.itemType(equipList[slot]) == 27
                                && InventoryData.itemCount(equipList[slot]) > 0) {
                            DrawUtil.drawString(GameState.screenGraphics,
                                    new StringBuffer("\u0111\u00e3 c\u00f3 ")
                                    .append(InventoryData.itemCount(equipList[slot]))
                                    .append("\u0111\u1ed3ng ").toString(),
                                    x + 25,
                                    y + 150 + 20 + scrollOffset2 + 10 - GameListener.fontHeight - 5 + 12, 0);
                        }
                        break;
                    case 2:
                        if (InventoryData.itemType(equipList[slot]) == 28
                                && InventoryData.itemCount(equipList[slot]) > 0) {
                            DrawUtil.drawString(GameState.screenGraphics,
                                    new StringBuffer("\u0111\u00e3 c\u00f3 ")
                                    .append(InventoryData.itemCount(equipList[slot]))
                                    .append("\u0111\u1ed3ng ").toString(),
                                    x + 25,
                                    y + 150 + 20 + scrollOffset2 + 10 - GameListener.fontHeight - 5 + 12, 0);
                        }
                        break;
                }
            }
        }

        // The description scrolls upward and wraps around once it has left the box.
        Overlay.drawWrappedText(GameState.screenGraphics, description, 6104581,
                x + 25,
                y + 150 + 20 + scrollOffset2 + 10 + 12,
                fullW - 52, fullH - 12);
        // It moves up 2 pixels per frame; below -140 it restarts at fullH - 182, e.g. 26 when
        // fullH is 208.
        scrollOffset2 -= 2;
        if (scrollOffset2 < -140) {
            scrollOffset2 = fullH - 80 - 60 - 30 - 12;
        }
        Overlay.advanceText();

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
        updateMenu(x, y, fullW, fullH, loadProgress);

        if (showTooltip) {
            drawRewards(x, y, fullW, fullH);
        }
    }

}
