package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Actor;
import unnamed.DrawUtil;
import unnamed.GameListener;
import unnamed.InventoryData;
import unnamed.ItemCatalog;
import unnamed.PanelRenderer;
import unnamed.SkillManager;
import unnamed.SoundPlayer;
import unnamed.Timer;

public final class GameScreen extends GameCanvas implements GameListener
{
    public static int screenWidth;
    public static int screenHeight;
    public static Actor actor;
    public static Popup choiceBox;
    private static Image[] backdropImages;
    static int animFrame3;
    static int cursorX;
    static int cursorY;
    private int menuWidth;
    private int menuHeight;
    private static int listScrollPos;
    private int shownWidth;
    private int shownHeight;
    private int popupWidth;
    private int popupHeight;
    private boolean popupMeasured;
    private int selectedIndex;
    private int shownRowHeight;
    private boolean confirmed;
    static int menuFocus;
    static int listTop;
    private static int visibleCount;
    private static int itemCount;
    public static int[] comboIds;
    private static int dialogState;
    private Image[] images;
    private static int listMargin;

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
                              int itemType, int anh57, int style, int sellPrice)
    {
        if (!popupMeasured)
        {
            // Measure the text once with an empty clip
            g.setClip(0, 0, 0, 0);
            int[] descSize;
            if (style == -1)
            {
                descSize = SoundPlayer.drawWrappedText(g, ItemCatalog.getDescription(itemType, 1, true, true, anh57, itemId), 16777215, popupX + 5, popupY + 5 - listScrollPos, screenWidth / 2 - 12, -1);
            }
            else
            {
                descSize = SoundPlayer.drawWrappedText(g, ItemCatalog.getDescription(itemType, 1, true, true, anh57, style, sellPrice, false), 16777215, popupX + 5, popupY + 5 - listScrollPos,
                        screenWidth / 2 - 12, -1);
            }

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

        return drawScrollableBox(g, itemId, popupX, popupY, popupWidth, popupHeight, anchor);
    }

    private boolean drawScrollableBox(Graphics g, int itemId, int x, int y, int boxWidth, int boxHeight, int direction)
    {
        short itemType = InventoryData.getItemType(itemId);
        short itemVariant = InventoryData.getItemVariant(itemId);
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
        int[] size = SoundPlayer.drawWrappedText(g, ItemCatalog.getDescription(itemType, 1, true, true, itemVariant, itemId), 16777215, drawX + 5, drawY + 5 - listScrollPos, boxWidth - 12, -1);
        SoundPlayer.finishText();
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
            SoundPlayer.setActive(false);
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
        // The icon sheets hold six equal frames stacked vertically; the row graphic for option n
        // is frame n of the unchecked sheet.
        if (y + options.length * checkedIcon.getHeight() / 6 > screenHeight)
        {
            y -= options.length * checkedIcon.getHeight() / 6;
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
                    (i == selectedIndex) ? checkedIcon : selectedIcon,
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
            selectedIndex--;
            if (selectedIndex < 0)
            {
                selectedIndex = options.length - 1;
            }
        }
        else if (isKeyHeld(2304))
        {
            selectedIndex++;
            if (selectedIndex >= options.length)
            {
                selectedIndex = 0;
            }
        }
        else if (isKeyHeld(49184))
        {
            int selected = selectedIndex;
            selectedIndex = 0;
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
        String[] lines = SoundPlayer.splitLines(message, width - 30 - 10);
        int msgHeight = lines.length * (GameListener.fontHeight + 2) + 20;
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
                    y + height / 2 - msgHeight / 2 + 10 + i * (GameListener.fontHeight + 2),
                    0);
        }
        // Both buttons use the width of the second label, so they come out the same size whatever
        // the first label's length.
        int buttonY = y + height / 2 + msgHeight / 2 - (GameListener.fontHeight + 8) / 2;
        PanelRenderer.drawPanel(
                screenGraphics,
                buttonImg,
                x,
                buttonY,
                DrawUtil.stringWidth(labels[1]) + 20,
                GameListener.fontHeight + 8);
        PanelRenderer.drawPanel(
                screenGraphics,
                buttonImg,
                x + width - (DrawUtil.stringWidth(labels[1]) + 20),
                buttonY,
                DrawUtil.stringWidth(labels[1]) + 20,
                GameListener.fontHeight + 8);
        SoundPlayer.drawBorderedString(
                screenGraphics,
                labels[0],
                x + 10,
                buttonY + 4,
                16777215,
                0,
                20);
        SoundPlayer.drawBorderedString(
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
        if (menuWidth < frameWidth)
        {
            menuWidth += 50;
            if (menuWidth > frameWidth)
            {
                menuWidth = frameWidth;
            }
            isAnimating = true;
        }

        PanelRenderer.drawPanel(
                screenGraphics,
                images[0],
                startX,
                startY + 20,
                menuWidth,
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
                DrawUtil.drawHighlight(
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
                    backdropImages[4],
                    contentX - 5,
                    contentY + row * 26 - listTop * 26,
                    backdropImages[4].getWidth() / 5,
                    backdropImages[4].getHeight(),
                    row * backdropImages[4].getWidth() / 5,
                    0);
            SoundPlayer.drawBorderedString(
                    screenGraphics,
                    new StringBuffer(String.valueOf(SkillManager.getComboName(row))).append(checkBtnStr).toString(),
                    contentX + 5 + (rowWidth + 10 - SkillManager.getComboName(row).length() * GameListener.charWidth
                    - (checkBtnStr == "(\u672a\u5f00\u542f)" ? 3 * GameListener.charWidth : 0) >> 1),
                    contentY + row * 26 + 3 - listTop * 26 + (26 - GameListener.fontHeight >> 1),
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
        DrawUtil.drawImageTransformed(
                screenGraphics,
                images[5],
                startX,
                startY + frameHeight,
                0,
                36);
        DrawUtil.drawImageTransformed(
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
        if (dialogState == 0)
        {
            SoundPlayer.drawWrappedText(
                    screenGraphics,
                    comboDescription,
                    0,
                    contentX + 12,
                    contentY + 78 + 12,
                    frameWidth - 30 - 20,
                    frameHeight - 78 - 30 - 30);
            if (SoundPlayer.hasText() && !SoundPlayer.isTyping() && !SoundPlayer.isPaused() && PanelRenderer.isPressed(13))
            {
                SoundPlayer.setActive(false);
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
                SoundPlayer.setActive(false);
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
                SoundPlayer.setActive(false);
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
                SoundPlayer.setActive(false);
                return;
            }
        }
        else if (dialogState == 1)
        {
            DrawUtil.drawFramedBox(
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
                    contentY + frameHeight / 2 - Timer.getLineHeight() / 2 + 1,
                    17);
            screenGraphics.setColor(16711680);
            DrawUtil.drawString(
                    screenGraphics,
                    "kim t\u1ec7 ch\u01b0a \u0111\u1ee7 ",
                    startX + frameWidth / 2 + 2,
                    contentY + frameHeight / 2 - Timer.getLineHeight() / 2,
                    17);
            if (isKeyHeld(49184))
            {
                dialogState = 0;
                if (SaveStore.ready)
                {
                    GameMenu.setState(2);
                    return;
                }
            }
        }
        else if (dialogState == 2)
        {
            int answer;
            // Answer 1 is yes and answer 2 is no; any other value keeps the question showing in
            // the next frame.
            if ((answer = choiceBox.ask(
                    new StringBuffer("m\u1edf ra c\u1ea7n ").append(SkillManager.getExpThreshold(comboIds[listTop + menuFocus])).append("kim t\u1ec7 ").toString(),
                    "c\u00f3",
                    "kh\u00f4ng ")) == 1)
            {
                // Gold is checked before anything changes, so a short purse only switches to the
                // not-enough message and the skill and gold stay as they were.
                if (InventoryData.hasGold(SkillManager.getExpThreshold(comboIds[listTop + menuFocus])))
                {
                    // The skill is set first and the threshold is then taken from gold; both use
                    // the same threshold lookup.
                    SkillManager.setSkillLocked(comboIds[listTop + menuFocus], true);
                    InventoryData.spendGold(SkillManager.getExpThreshold(comboIds[listTop + menuFocus]));
                    dialogState = 3;
                }
                else
                {
                    dialogState = 1;
                }
                SoundPlayer.setActive(false);
                return;
            }
            if (answer == 2)
            {
                dialogState = 0;
                SoundPlayer.setActive(false);
                return;
            }
        }
        else if (dialogState == 3)
        {
            DrawUtil.drawFramedBox(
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
                    contentY + frameHeight / 2 - Timer.getLineHeight() / 2 + 1,
                    17);
            screenGraphics.setColor(65535);
            DrawUtil.drawString(
                    screenGraphics,
                    new StringBuffer(String.valueOf(SkillManager.getComboName(comboIds[listTop + menuFocus]))).append("m\u1edf ra ").toString(),
                    startX + frameWidth / 2 + 2,
                    contentY + frameHeight / 2 - Timer.getLineHeight() / 2,
                    17);
            if (isKeyHeld(49184))
            {
                dialogState = 0;
            }
        }
    }

    private void reset()
    {
        // Dropping the image array before loading again makes the next draw use freshly loaded
        // images; the list position goes back to the top.
        images = null;
        animFrame3 = 0;
        loadImages(0);
        SoundPlayer.setActive(false);
        listTop = 0;
        menuFocus = 0;
    }
}
