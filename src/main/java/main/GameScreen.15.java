package main;

import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import unnamed.SoundPlayer;
import unnamed.ShortTables;
import unnamed.Menu;
import unnamed.ImageLoader;
import unnamed.PanelRenderer;
import unnamed.Startup;
import unnamed.GameFlags;

public final class GameScreen extends GameCanvas
        implements unnamed.GameListener {

    // ---- counters ----
    private int dialogResult;
    private int elapsedFrames;
    private int scrollHeight;
    private int inputCooldown;
    static int animFrame3;

    // ---- state flags ----
    public static boolean active;
    static boolean closing;
    public static boolean bonusActive;

    private static boolean dialogShown;
    private boolean firstFrame;

    public static int helpMode;
    public static int dialogState;
    private boolean itemSelected;
    public static boolean loaded;

    // ---- UI ----
    public static Menu menu;
    public static String inputText;
    public static int inputResult;
    public static int menuState;
    static boolean flashActive;
    private int[] itemIndexes;

    // ---- screen / input ----
    public static int screenWidth;
    public static int screenHeight;
    public static boolean[] pressedKeys;
    static boolean autoFire;
    static int currentIndex;
    static int currentSlot;
    static boolean notifyPending;
    public static int currentLevelIdx;

    // ---- message bar ----
    private static String[] messages;
    private static int barWidth;
    private static int effectId;
    private static int effectPhase;
    public static boolean exitPrompted;

    // ---- board data ----
    static boolean manualMode;
    private static int[] levelRanges;   // pairs: [min,max] per level
    public static int[][] boardData;

    // ---- floating messages ----
    private static int[][] itemTable;
    private static String[] itemNames;
    private static int lastMessageSlot;

    // ---- images ----
    static Image[] icons;
    private static Image[] bannerImages;
    private static Image actorImage;

    private Image buttonImage;
    private Image buttonSelectedImage;
    private Image[] menuIcons;

    static int cursorX;
    static int cursorY;

    private static int eventId;   // event index into dialogueLines
    private static int eventTimer;
    private static String[] eventLines;// dialogue lines of the current event
    private static int eventType;

    private static int[] digits;
    private static int slotIndex;

    private static boolean inputActive;
    private long lastFireTime;
    private long currentTime;
    private int animTick;

    private int exitStep;
    private Image backgroundImage2;

    // -----------------------------------------------------------------------



    public static boolean updateMessageBar(int idx) {
        // effectId counts down the frames left in the hold phase. When it is 0 or less, nothing is
        // drawn and false tells the caller the bar is finished.
        if (effectId <= 0) return false;

        String msg = messages[idx];
        // levelRanges holds a [min,max] pair per hundred of bestScore. For example bestScore 601
        // reads indexes 12 and 13. A score beyond the table throws an out-of-range exception.
        int minLevel = levelRanges[GameCanvas.bestScore / 100 << 1];
        int maxLevel = levelRanges[(GameCanvas.bestScore / 100 << 1) + 1];

        String levelRange = new StringBuffer()
                .append(minLevel).append("-").append(maxLevel).toString();

        int msgWidth = unnamed.DrawUtil.textWidth(msg);
        int rangeWidth = unnamed.DrawUtil.textWidth(levelRange);

        // 30 px padding around the wider of the two texts. The range text is measured here but not
        // drawn in this method.
        int targetWidth = 30 + (msgWidth > rangeWidth ? msgWidth : rangeWidth);

        // The phases run in order, one step per frame. The width grows by 6 px, then the reveal
        // height grows by 2 px up to lineHeight + 1, then the hold counts down.
        if (barWidth < targetWidth) {
            // Phase 1: expand width
            barWidth += 6;
            if (barWidth > targetWidth) barWidth = targetWidth;
        } else if (effectPhase < lineHeight + 1) {
            // Phase 2: slide up
            effectPhase += 2;
            if (effectPhase > lineHeight + 1) effectPhase = lineHeight + 1;
        } else {
            // Phase 3: hold, then decrement timer
            if (--effectId <= 0) {
                // When the bar ends it resets menuState, marks field 7 of the current slot entry
                // with 99, and drops the pending save request.
                menuState = 0;
                GameCanvas.levelData[currentSlot][7] = 99;
                GameCanvas.requestSave = false;
                return false;
            }
        }

        // Draw message text
        GameCanvas.screenGraphics.setClip(0, (screenHeight >> 1) - effectPhase, screenWidth, effectPhase);
        GameCanvas.screenGraphics.setColor(0xFFFFFF);
        // Centring uses a fixed charWidth per character, not the measured msgWidth.
        int textX = (screenWidth - msg.length() * charWidth) >> 1;
        GameCanvas.screenGraphics.drawString(msg, textX,
                (screenHeight >> 1) + lineHeight - effectPhase,
                Graphics.BOTTOM | Graphics.LEFT);

        // Draw separator line
        GameCanvas.screenGraphics.setClip(screenWidth / 2 - barWidth / 2, screenHeight >> 1, barWidth, 2);
        GameCanvas.screenGraphics.setColor(0xFF0000);
        GameCanvas.screenGraphics.fillRect(screenWidth / 2 - barWidth / 2, screenHeight >> 1, barWidth, 1);

        // Clip to the area below the line
        GameCanvas.screenGraphics.setClip(0, screenHeight >> 1, screenWidth, effectPhase);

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
            if (GameCanvas.minimapVisible) {
                GameCanvas.levelData[currentLevelIdx][7] = 99;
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
        int startX = (GameCanvas.entities[slotIndex].x >> 8) - GameCanvas.spriteCount - 9;
        int baseY = (GameCanvas.entities[slotIndex].getY() >> 8) - GameCanvas.stageIndex - 18;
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
                    drawY = baseY + GameCanvas.entities[slotIndex].hitBox[1];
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
                    GameCanvas.screenGraphics.setClip(drawX - 11 - evenOffset, drawY - 7, 38, 33);
                    // actorImage is a sprite sheet. setClip picks a 38x33 frame, and the image is
                    // drawn offset so that cell lands in the clip.
                    GameCanvas.screenGraphics.drawImage(actorImage, drawX - 77 - 11 - evenOffset, drawY - 24 - 7, Graphics.TOP | Graphics.LEFT);

                    GameCanvas.screenGraphics.setClip(drawX - evenOffset, drawY, 18, 18);
                    GameCanvas.screenGraphics.drawImage(actorImage, drawX - 18 - evenOffset, drawY - 24, Graphics.TOP | Graphics.LEFT);

                    drawMarkerUp(drawX + 3 - evenOffset, drawY + 3, digits[i] - 1);
                } else {
                    GameCanvas.screenGraphics.setClip(drawX - 11 - evenOffset, drawY - 7, 38, 33);
                    GameCanvas.screenGraphics.drawImage(actorImage, drawX - 77 - 11 - evenOffset, drawY - 24 - 7, Graphics.TOP | Graphics.LEFT);

                    GameCanvas.screenGraphics.setClip(drawX - evenOffset, drawY, 18, 18);
                    GameCanvas.screenGraphics.drawImage(actorImage, drawX - evenOffset, drawY - 24, Graphics.TOP | Graphics.LEFT);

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
        GameCanvas.screenGraphics.setClip(x, y, 12, 12);
        GameCanvas.screenGraphics.drawImage(actorImage, x - frame * 12, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The same as drawMarker but from the row 12 px higher, which gives the raised blink variant.
     */
    private static void drawMarkerUp(int x, int y, int frame) {
        GameCanvas.screenGraphics.setClip(x, y, 12, 12);
        GameCanvas.screenGraphics.drawImage(actorImage, x - frame * 12, y - 12, Graphics.TOP | Graphics.LEFT);
    }

    private static void drawMessages() {
        if (itemNames == null) return;
        // Column 0 is an in-use flag, 1 the y position and 2 the type. A message rises 2 px a
        // frame and is freed once it is 50 px above the bottom.
        for (int i = 0; i < itemTable.length; i++) {
            if (itemTable[i][0] == 1) {
                unnamed.DrawUtil.clearFrame(GameCanvas.screenGraphics);
                GameCanvas.screenGraphics.setColor(0xFFFFFF);
                GameCanvas.screenGraphics.setFont(font);
                GameCanvas.screenGraphics.drawString(itemNames[i], screenWidth,
                        itemTable[i][1], Graphics.BOTTOM | Graphics.RIGHT);
                itemTable[i][1] -= 2;
                if (itemTable[i][1] < screenHeight - 50) {
                    itemTable[i][0] = 0;
                }
            }
        }
    }

    public static void addMessage2(String msg, int type) {
        // When every slot is busy, the message is dropped without notice.
        for (int i = 0; i < itemTable.length; i++) {
            if (itemTable[i][0] == 0) {
                itemNames[i] = msg;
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
        GameCanvas.animations = new AnimationData[87];
        for (int i = 0; i < 87; i++) {
            AnimationData anim = new AnimationData();
            GameCanvas.animations[i] = anim;
            GameCanvas.animations[i].index = i;
        }
        if (bannerImages[1] == null) {
            bannerImages[1] = ImageLoader.load("/UI/splash1.png");
        }
    }

    private static void releaseSplash() {
        bannerImages[1] = null;
    }

    private static void drawSplash() {
        unnamed.DrawUtil.drawImage(GameCanvas.screenGraphics, bannerImages[1], 0, 0);
    }

    private void updateExitDialog() {
        switch (exitStep) {
            case 0:
                if (backgroundImage2 == null) {
                    // The first frame only loads the background and draws nothing. Drawing starts
                    // on the next call. If loading fails, this repeats every frame.
                    try {
                        backgroundImage2 = Image.createImage("/gjlogo/exit_bg.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    GameCanvas.screenGraphics.drawImage(backgroundImage2, 0, 0, 0);
                    SoundPlayer.drawText(GameCanvas.screenGraphics,
                            "xác nhận thoát ? ", -1, screenHeight >> 1, 0x00FFFFFF, 0, 0);
                    SoundPlayer.drawOptions(GameCanvas.screenGraphics, "có", "không ");

                    // Key mask 32768 goes on to the second page of the exit dialog. Mask 65536
                    // leaves, to screen 9 if firstFrame is set, otherwise to screen 5.
                    if (GameScreen.isKeyHeld(32768)) {
                        exitStep = 1;
                    } else if (GameScreen.isKeyHeld(65536)) {
                        if (!firstFrame) {
                            GameCanvas.nextScreen = 5;
                        } else {
                            GameCanvas.comboCount = 0;
                            GameCanvas.nextScreen = 9;
                        }
                        exitStep = 0;
                        // The background is released and gc is requested before the screen
                        // changes, to free image memory.
                        backgroundImage2 = null;
                        System.gc();
                    }
                }
                break;
            case 1:
                if (backgroundImage2 == null) {
                    try {
                        backgroundImage2 = Image.createImage("/gjlogo/exit_bg.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    GameCanvas.screenGraphics.drawImage(backgroundImage2, 0, 0, Graphics.TOP | Graphics.LEFT);
                    SoundPlayer.drawText(GameCanvas.screenGraphics,
                            "nhiều hơn đặc sắc trò chơi ", -1,
                            (screenHeight - lineHeight >> 1) - lineHeight, 0x00FFFFFF, 0, 0);
                    SoundPlayer.drawText(GameCanvas.screenGraphics,
                            "đều ở trò chơi băng tần ", -1,
                            screenHeight - lineHeight >> 1, 0x00FFFFFF, 0, 0);
                    SoundPlayer.drawText(GameCanvas.screenGraphics,
                            "wap.games.example", -1,
                            (screenHeight - lineHeight >> 1) + lineHeight, 0x00FFFFFF, 0, 0);
                    SoundPlayer.drawOptions(GameCanvas.screenGraphics, "xác định ", "thoát ra ");

                    // Both keys end on screen 0. Any failure from platformRequest is ignored, so
                    // the exit still goes ahead.
                    if (GameScreen.isKeyHeld(32768)) {
                        try {
                            ((MIDlet) cMIDlet.midlet)
                                    .platformRequest("http://portal.example/gamecms/go/jpgd");
                        } catch (Exception e) {
                        }
                        GameCanvas.nextScreen = 0;
                    } else if (GameScreen.isKeyHeld(65536)) {
                        GameCanvas.nextScreen = 0;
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
            ((MIDlet) cMIDlet.midlet)
                    .platformRequest(links[GameCanvas.connectionMode]);
        } catch (Exception e) {
        }
        GameCanvas.nextScreen = 0;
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

                int buttonHeight = lineHeight + 8;
                // Buttons are at least 30 px tall, whatever the font height.
                if (buttonHeight < 30) {
                    buttonHeight = 30;
                }

                PanelRenderer.drawButton(
                        GameCanvas.screenGraphics,
                        selected == idx ? buttonSelectedImage : buttonImage,
                        offsetX + (areaWidth - itemIndexes[idx]) / 2,
                        offsetY + areaHeight / (items.length + 2) * (idx + 1),
                        itemIndexes[idx],
                        buttonHeight
                );

                SoundPlayer.drawText(
                        GameCanvas.screenGraphics,
                        items[idx],
                        screenWidth / 2,
                        offsetY + areaHeight / (items.length + 2) * (idx + 1) + (buttonHeight - lineHeight) / 2,
                        selected == idx ? 15597476 : 12377147,
                        6362880,
                        17
                );
            }
        } else {
            if (buttonImage == null) {
                buttonImage = ImageLoader.load("/UI/GameMenuUI/ui28.png");
            }

            if (buttonSelectedImage == null) {
                buttonSelectedImage = ImageLoader.load("/UI/GameMenuUI/ui29.png");
            }
        }
    }

    private void drawButtons(int selected, int scrollOffset) {
        boolean ready = true;
        if (menuIcons == null) {
            menuIcons = new Image[3];
        }

        if (menuIcons[0] == null) {
            menuIcons[0] = ImageLoader.load("/UI/GameMenuUI/ui3.png");
            ready = false;
        }

        if (menuIcons[1] == null) {
            menuIcons[1] = ImageLoader.load("/UI/GameMenuUI/ui4.png");
            ready = false;
        }

        if (menuIcons[2] == null) {
            menuIcons[2] = ImageLoader.load("/UI/GameMenuUI/ui20.png");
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

        PanelRenderer.drawPanel(GameCanvas.screenGraphics, null, panelX, panelY, panelWidth, panelHeight, 16577514, 4);

        for (int i = 0; i < 2; ++i) {
            int iconX = offsetX + 8 + (areaWidth - 16) / 2 * i + ((areaWidth - 16) / 2 - menuIcons[0].getWidth()) / 2;
            int iconY = offsetY;
            int labelWidth = menuIcons[2].getWidth() / 2;
            int labelHeight = menuIcons[2].getHeight() / 2;

            unnamed.DrawUtil.drawImage(GameCanvas.screenGraphics, selected == i && !itemSelected ? menuIcons[0] : menuIcons[1], iconX, iconY);
            // The label strip is split into 2x2 cells. The column picks selected or normal, and
            // the row picks the item.
            unnamed.DrawUtil.drawImageRegion(GameCanvas.screenGraphics, menuIcons[2], iconX + 3, iconY + 2, labelWidth, labelHeight, selected == i && !itemSelected ? 0 : labelWidth, i * labelHeight);
        }
    }

    // -----------------------------------------------------------------------
    // initGame — resets counters, loads the splash images and switches to screen 5.
    // -----------------------------------------------------------------------
    private void initGame() {
        // Images are cleared before the splash set is reloaded, so they do not overlap in memory.
        clearImages();
        elapsedFrames = 0;
        animFrame3 = 0;
        scrollHeight = 0;
        inputCooldown = 0;
        SoundPlayer.setRunning(false);
        setLoading(true);

        // Splash images 1 to 4 load only when they are missing.
        for (int i = 1; i <= 4; i++) {
            if (bannerImages[i] == null) {
                bannerImages[i] = ImageLoader.load(new StringBuffer().append("/UI/splash").append(i).append(".png").toString());
            }
        }
        loadSprites();

        GameCanvas.comboCount = 0;
        GameCanvas.difficulty = 1;
        firstFrame = false;
        dialogResult = 0;
        playStageMusic(5);
        GameCanvas.nextScreen = 5;

        Startup.launch();
    }

    // -----------------------------------------------------------------------
    // resetGame — clear all game state, optionally starting a fresh game.
    // -----------------------------------------------------------------------
    private void resetGame(boolean newGame) {
        ShortTables.clear();
        unnamed.SkillManager.resetAll();
        dialogShown = false;
        GameCanvas.networkBusy = false;
        GameCanvas.vibrateEnabled = false;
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
        GameCanvas.selectedItem = -1;

        if (newGame) {
            loaded = false;
            // A new game starts in dialog state 11. helpMode 1 begins at scene 601, anything else
            // at scene 1, and bestScore is set to match. This also picks the levelRanges pair.
            dialogState = 11;
            if (helpMode == 1) {
                GameCanvas.bestScore = 601;
                ScriptRunner.startScene(601, 50, 284, 0);
            } else {
                GameCanvas.bestScore = 1;
                ScriptRunner.startScene(1, 156, 224, 0);
            }
        }
        // Runs last, after all static state is cleared.
        SaveStore.reset(newGame);
    }

    public static void startEvent(int dialogueId, int param) {
        // vibrateEnabled doubles as the event-busy flag. While one event runs, new ones are
        // ignored, and resetGame clears it.
        if (GameCanvas.vibrateEnabled) return;
        eventType = param;
        eventTimer = 0;
        eventId = dialogueId;
        GameCanvas.vibrateEnabled = true;
        SoundPlayer.setRunning(false);
        // Only types ending in 0 load dialogue lines. Other types keep the eventLines from before.
        switch (eventType % 10) {
            case 0:
                eventLines = GameTexts.dialogueLines[eventId];
                break;
        }
    }
}
