package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameScreen;

/**
 * The game's text UI; despite the name nothing here plays sound. It draws outlined text,
 * soft-key labels, and the text boxes in which text types itself out.
 *
 * Text may carry colour codes: "0x" and six hex digits switch the colour, "^" switches back, e.g.
 * "press 0xff0000 key 5 ^ to attack". Codes take no room and are not counted as characters.
 *
 * All text boxes share one state: how many characters have appeared so far, and which line is at
 * the top of the box. A screen calls playCursorByState when it moves to other text (a new cursor
 * position, a closed dialog), so the next text starts from its beginning.
 */
public final class SoundPlayer {
    /**
     * The lines of the full-screen message that script text ops open (screen 16, drawMessage).
     */
    public static String[] textBox;

    /** Characters that appear per drawn frame while a text types itself out. */
    private static final int TYPE_STEP = 2;
    /** Pixels the text moves per frame when its top line changes. */
    private static final int SCROLL_STEP = 3;
    /** The confirm keys (OK, 5 and the left soft key). */
    private static final int CONFIRM_KEYS = 49184;
    /**
     * Ends a colour run. It is never drawn and counts as no character.
     */
    private static final char END_MARK = '^';

    // --- state shared by the text boxes ---
    /** Characters shown so far; counts up while the text types itself out. */
    private static int shownChars;
    /** Characters (without colour codes) of the text drawn last. */
    private static int textLength = Integer.MAX_VALUE;
    private static int lineCount;
    private static int visibleLines = 1;
    private static int lineHeight = GameListener.FONT_HEIGHT;
    /** The first line in the box, in whole lines. */
    private static int topLine;
    /** Where the box shows its text now, in pixels; moves towards topLine * lineHeight. */
    private static int scrollY;
    /** While set, the box keeps the line being typed in view. */
    private static boolean following = true;

    // the last wrapped text, so a box drawn every frame is wrapped once
    private static String wrappedText;
    private static int wrappedWidth;
    private static String[] wrappedLines;

    // the message box of script op 20 (showText / drawMessageBox)
    private static String message;
    private static int messageColor;

    // the full-screen message (textBox / drawMessage)
    private static String[] messageLines;
    private static int messageTop;
    private static int messageChars;
    private static boolean messageSkipped;

    private SoundPlayer() {
    }

    /**
     * Draws one line of text with a one-pixel outline. x == -1 centres the text on the screen;
     * otherwise x and y are placed by the Graphics anchor (0 is taken as TOP | LEFT).
     */
    public static void drawOutlinedText(Graphics g, String text, int x, int y, int color, int outlineColor, int anchor) {
        int width = textWidth(text);
        if (x == -1) {
            // The shift binds looser than the minus, so this is (screenWidth - width) / 2, e.g.
            // (176 - 40) >> 1 = 68.
            x = GameScreen.screenWidth - width >> 1;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= width >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            // Moves a bottom or baseline anchor to the top of the text, which is where drawLine
            // draws from.
            y -= GameListener.FONT_HEIGHT;
        } else if ((anchor & Graphics.BASELINE) != 0) {
            y -= GameListener.FONT.getBaselinePosition();
        }
        g.setFont(GameListener.FONT);
        // Four copies, each one pixel off in a different direction, form the outline. Codes are
        // ignored here, so the outline stays one colour.
        drawLine(g, text, x - 1, y, outlineColor, false, Integer.MAX_VALUE);
        drawLine(g, text, x + 1, y, outlineColor, false, Integer.MAX_VALUE);
        drawLine(g, text, x, y - 1, outlineColor, false, Integer.MAX_VALUE);
        drawLine(g, text, x, y + 1, outlineColor, false, Integer.MAX_VALUE);
        // The text itself is drawn last, on top of the outline, with its colour codes applied.
        drawLine(g, text, x, y, color, true, Integer.MAX_VALUE);
    }

    /**
     * Draws plain text in one colour at the anchor.
     */
    public static void drawLabel(Graphics g, String text, int color, int x, int y, int anchor) {
        g.setFont(GameListener.FONT);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Soft-key labels in the bottom corners: left for the left soft key, right for the right one.
     */
    public static void drawSoftKeys(Graphics g, String left, String right) {
        int y = GameScreen.screenHeight - GameListener.FONT_HEIGHT - 2;
        // The right label ends 2 pixels from the right edge.
        drawSoftKeysAt(g, left, right, 2, y, GameScreen.screenWidth - 2 - textWidth(right), y);
    }

    /**
     * Soft-key labels at given places, each pair being the label's top-left corner.
     */
    public static void drawSoftKeysAt(Graphics g, String left, String right, int leftX, int leftY, int rightX, int rightY) {
        drawOutlinedText(g, left, leftX, leftY, 15597476, 6362880, Graphics.TOP | Graphics.LEFT);
        drawOutlinedText(g, right, rightX, rightY, 15597476, 6362880, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The text box: text wrapped to width, typing itself out, in a box of height pixels (whole
     * lines; height < 0 makes the box as tall as the text). When the text is taller than the box,
     * the box follows the line being typed and can then be paged with scrollUp and scrollDown.
     * Drawing stays inside the current clip, so an empty clip only measures.
     *
     * @return {width of the widest line, height of the box, height of the whole text}
     */
    public static int[] drawWrappedText(Graphics g, String text, int color, int x, int y, int width, int height) {
        // Cached by text and width, so a box drawn every frame is wrapped once. text must not be
        // null.
        if (!text.equals(wrappedText) || width != wrappedWidth) {
            wrappedLines = layout(text, width, false);
            wrappedText = text;
            wrappedWidth = width;
        }
        String[] lines = wrappedLines;
        lineHeight = GameListener.FONT_HEIGHT;
        lineCount = lines.length;
        // There is at least one line even when height is below a line: height 30 with 12-pixel
        // lines gives 2 lines.
        visibleLines = height < 0 ? lineCount : Math.max(1, height / lineHeight);
        int widest = 0;
        // Recounted every frame, as the text may differ from the last box drawn.
        textLength = 0;
        for (int i = 0; i < lines.length; i++) {
            textLength += visibleLength(lines[i]);
            widest = Math.max(widest, textWidth(lines[i]));
        }
        // TYPE_STEP characters appear per frame, so 50 characters take 25 frames.
        if (shownChars < textLength) {
            shownChars = Math.min(textLength, shownChars + TYPE_STEP);
        }
        if (following) {
            // the line holding the last character shown
            int typedLine = 0;
            for (int chars = visibleLength(lines[0]); typedLine < lineCount - 1 && chars < shownChars; chars += visibleLength(lines[typedLine])) {
                typedLine++;
            }
            // Keeps the typed line as the bottom line of the box.
            topLine = Math.max(0, typedLine - visibleLines + 1);
            // Following ends once the whole text is shown; paging ends it too.
            following = shownChars < textLength;
        }
        // A text shorter than its box gives a negative bound, which is held at 0.
        topLine = Math.max(0, Math.min(topLine, lineCount - visibleLines));
        moveScroll();

        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // clipRect intersects with the caller's clip, so an empty clip draws nothing. The caller's
        // clip is restored below.
        g.clipRect(x, y, width, visibleLines * lineHeight);
        g.setFont(GameListener.FONT);
        int charsBefore = 0;
        for (int i = 0; i < lineCount; i++) {
            int lineY = y + i * lineHeight - scrollY;
            // Only lines at least partly inside the box are drawn, including lines moving in or
            // out while scrolling.
            if (lineY + lineHeight > y && lineY < y + visibleLines * lineHeight) {
                // For a line not yet reached, the limit is zero or negative and nothing is drawn.
                drawLine(g, lines[i], x, lineY, color, true, shownChars - charsBefore);
            }
            charsBefore += visibleLength(lines[i]);
        }
        g.setClip(clipX, clipY, clipW, clipH);
        // The box height counts only lines that exist, so a short text gives a short box.
        return new int[] { widest, Math.min(lineCount, visibleLines) * lineHeight, lineCount * lineHeight };
    }

    /**
     * A page of its own (the screen cleared first) with a list of ready-made lines, each centred
     * on x, from y down to about height, one page at a time (scrollUp / scrollDown). The arrow images, when given, show that pages lie above or
     * below.
     */
    public static void drawScrollText(Graphics g, String[] lines, int x, int y, int height, Image upArrow, Image downArrow) {
        DrawUtil.clear(g, 0);
        // Two pixels taller than text box lines. lineHeight is shared, so isBusy follows whichever
        // box drew last.
        lineHeight = GameListener.FONT_HEIGHT + 2;
        lineCount = lines.length;
        // height is a bottom y, not a height, and one line is left below. y 20, height 200 and
        // 14-pixel lines give 11 lines.
        visibleLines = Math.max(1, (height - y - lineHeight) / lineHeight);
        // A list never follows typing, so its page stays where scrollUp and scrollDown put it.
        following = false;
        topLine = Math.max(0, Math.min(topLine, lineCount - visibleLines));
        // The list jumps straight to its page instead of moving towards it, so isBusy is false at
        // once.
        scrollY = topLine * lineHeight;
        for (int i = topLine; i < lineCount && i < topLine + visibleLines; i++) {
            drawOutlinedText(g, lines[i], x, y + (i - topLine) * lineHeight, 15259487, 4600143, Graphics.TOP | Graphics.HCENTER);
        }
        if (upArrow != null && topLine > 0) {
            g.drawImage(upArrow, x, y - 2, Graphics.BOTTOM | Graphics.HCENTER);
        }
        if (downArrow != null && !isTextAtEnd()) {
            g.drawImage(downArrow, x, y + visibleLines * lineHeight, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Starts the text boxes over: the top line goes back to the first, and the text types itself
     * out again (shown false) or appears whole at once (shown true).
     */
    public static void playCursorByState(boolean shown) {
        shownChars = shown ? Integer.MAX_VALUE : 0;
        // the length is known again once the next text is drawn; until then it has not been shown
        textLength = Integer.MAX_VALUE;
        following = !shown;
        topLine = 0;
        scrollY = 0;
    }

    /**
     * Shows at once whatever of the text has not appeared yet.
     *
     * @return true when some text was still to appear, false when all of it was already shown
     */
    public static boolean advanceText() {
        // Before the next text is drawn, textLength is still unknown, so this makes that text
        // appear whole.
        if (shownChars < textLength) {
            shownChars = textLength;
            return true;
        }
        return false;
    }

    /** Pages back towards the start of the text. */
    public static void scrollUp() {
        following = false;
        // Paging back stops at the first line, which may be short of a full page.
        topLine = Math.max(0, topLine - visibleLines);
    }

    /** Pages on towards the end of the text. */
    public static void scrollDown() {
        following = false;
        topLine = Math.max(0, Math.min(topLine + visibleLines, lineCount - visibleLines));
    }

    /** Whether the whole text has appeared. */
    public static boolean isTextShown() {
        return shownChars >= textLength;
    }

    /** Whether the text is still moving to its top line. */
    public static boolean isBusy() {
        return scrollY != topLine * lineHeight;
    }

    /** Whether the text is taller than its box. */
    public static boolean isScrollable() {
        return lineCount > visibleLines;
    }

    /** Whether the box shows the last line of the text. */
    public static boolean isTextAtEnd() {
        // A text shorter than its box is always at its end.
        return topLine >= lineCount - visibleLines;
    }

    /**
     * Sets the text of the message box that drawMessageBox shows, in the given text colour; the
     * size and background are given again to drawMessageBox.
     */
    public static void showText(String text, int width, int height, int background, int color) {
        // width, height and background are not kept here.
        message = text;
        messageColor = color;
        playCursorByState(false);
    }

    /**
     * The message box of showText: a box with a title line and the message typing itself out
     * below it. The confirm keys show the rest of the text, then page on, then close the box.
     *
     * @return true on the frame the box is closed
     */
    public static boolean drawMessageBox(Graphics g, String title, int x, int y, int width, int height, int background, int color) {
        g.setColor(background);
        g.fillRect(x, y, width, height);
        g.setColor(color);
        g.drawRect(x, y, width - 1, height - 1);
        // The title is centred in the box; the shift binds looser than the minus.
        drawOutlinedText(g, title, x + (width - textWidth(title) >> 1), y + 4, color, background, Graphics.TOP | Graphics.LEFT);
        int textY = y + 6 + GameListener.FONT_HEIGHT;
        // The room below the title, less a 4-pixel bottom margin, in whole lines.
        drawWrappedText(g, message, messageColor, x + 6, textY, width - 12, y + height - 4 - textY);
        // Checked every frame, so each frame the keys are held takes one step: first the rest of
        // the text, then a page, then closing.
        if (GameScreen.isKeyHeld(CONFIRM_KEYS) && !advanceText()) {
            if (!isTextAtEnd()) {
                scrollDown();
            } else {
                // The box must not be drawn again before the next showText.
                message = null;
                playCursorByState(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps text into lines of at most cols characters, for the full-screen message.
     */
    public static String[] createTextBox(String text, int cols) {
        return layout(text, cols, true);
    }

    /**
     * The full-screen message in textBox, white on the screen, a page at a time, each page typing
     * itself out. The confirm keys show the rest of the page, then the next page.
     *
     * @return true once the last page is confirmed or the message was skipped
     */
    public static boolean drawMessage(Graphics g) {
        // Compared by identity: assigning a new array restarts the message, while changing the
        // same array keeps the page.
        if (messageLines != textBox) {
            messageLines = textBox;
            messageTop = 0;
            messageChars = 0;
            messageSkipped = false;
        }
        // A skip ends the message at the next draw, on whatever page it is.
        if (messageSkipped) {
            messageLines = null;
            return true;
        }
        int step = GameListener.FONT_HEIGHT + 2;
        // One row of room stays free above and below. A 208-pixel screen with a 14-pixel font has
        // step 16 and 11 rows.
        int rows = Math.max(1, (GameScreen.screenHeight - 2 * step) / step);
        int end = Math.min(messageLines.length, messageTop + rows);
        int pageChars = 0;
        for (int i = messageTop; i < end; i++) {
            pageChars += visibleLength(messageLines[i]);
        }
        if (messageChars < pageChars) {
            messageChars = Math.min(pageChars, messageChars + TYPE_STEP);
        }
        g.setFont(GameListener.FONT);
        // The page is centred vertically by its own rows, so a short last page sits mid-screen.
        int y = GameScreen.screenHeight - (end - messageTop) * step >> 1;
        int charsBefore = 0;
        for (int i = messageTop; i < end; i++) {
            // Lines start half a character width from the left edge.
            drawLine(g, messageLines[i], GameListener.CHAR_WIDTH >> 1, y + (i - messageTop) * step, 0xFFFFFF, true, messageChars - charsBefore);
            charsBefore += visibleLength(messageLines[i]);
        }
        if (GameScreen.isKeyHeld(CONFIRM_KEYS)) {
            if (messageChars < pageChars) {
                messageChars = pageChars;
            } else if (end < messageLines.length) {
                messageTop = end;
                messageChars = 0;
            } else {
                // messageLines no longer matches textBox, so drawing the same textBox again
                // replays it from page one.
                messageLines = null;
                return true;
            }
        }
        return false;
    }

    /** Ends the full-screen message; the next drawMessage reports it done. */
    public static void skipMessage() {
        messageSkipped = true;
    }

    /**
     * Wraps text into lines no wider than width pixels, breaking at spaces where it can and
     * always at "\n". A colour run cut by a break carries on in the next line.
     */
    public static String[] wrapText(String text, int width) {
        return layout(text, width, false);
    }

    /**
     * Splits text at every separator; a text ending in the separator gives an empty last piece.
     */
    public static String[] split(String text, String separator) {
        Vector pieces = new Vector();
        int start = 0;
        int at;
        // A text without the separator gives one piece holding the whole text. "a,,b" split at ","
        // gives "a", "" and "b".
        while ((at = text.indexOf(separator, start)) >= 0) {
            pieces.addElement(text.substring(start, at));
            start = at + separator.length();
        }
        pieces.addElement(text.substring(start));
        String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }

    /** Moves the text one step towards its top line. */
    private static void moveScroll() {
        int target = topLine * lineHeight;
        if (scrollY < target) {
            scrollY = Math.min(target, scrollY + SCROLL_STEP);
        } else if (scrollY > target) {
            scrollY = Math.max(target, scrollY - SCROLL_STEP);
        }
    }

    /**
     * Breaks text into lines of at most limit pixels (or characters when byChars).
     */
    private static String[] layout(String text, int limit, boolean byChars) {
        Vector lines = new Vector();
        // -1 stands for no colour code, meaning the caller's colour.
        int color = -1;
        StringBuffer line = colorPrefix(color);
        int lineStart = line.length();
        int used = 0;
        int spaceAt = -1;
        int spaceColor = -1;
        for (int i = 0; i < text.length();) {
            int code = colorCode(text, i);
            if (code >= 0) {
                // Codes are copied into the line but take no width.
                line.append(text.substring(i, i + 8));
                color = code;
                i += 8;
                continue;
            }
            char c = text.charAt(i++);
            // Kept in the line so that drawLine switches back at this point.
            if (c == END_MARK) {
                line.append(c);
                color = -1;
                continue;
            }
            if (c == '\n') {
                lines.addElement(line.toString());
                // A line after "\n" starts with the colour in force, so a colour run carries on.
                line = colorPrefix(color);
                lineStart = line.length();
                used = 0;
                spaceAt = -1;
                continue;
            }
            int w = byChars ? 1 : GameListener.FONT.charWidth(c);
            // used > 0 lets a character wider than the limit sit alone on a line instead of
            // breaking forever.
            if (used > 0 && used + w > limit) {
                // A space at the break is dropped.
                if (c == ' ') {
                    // the break takes the place of the space
                    lines.addElement(line.toString());
                    line = colorPrefix(color);
                    lineStart = line.length();
                    used = 0;
                    spaceAt = -1;
                    continue;
                }
                String full = line.toString();
                // Breaks at the last space. A space at the line's very start would leave an empty
                // line, so it is not used. "go home" limited to 6 characters gives "go" and
                // "home".
                if (spaceAt > lineStart) {
                    lines.addElement(full.substring(0, spaceAt));
                    // The moved word is prefixed with the colour in force at the space.
                    line = colorPrefix(spaceColor);
                    lineStart = line.length();
                    line.append(full.substring(spaceAt + 1));
                    // Recounted from the moved text, which already holds characters.
                    used = byChars ? visibleLength(line.toString()) : textWidth(line.toString());
                } else {
                    // With no usable space, the word is cut where it hits the limit.
                    lines.addElement(full);
                    line = colorPrefix(color);
                    lineStart = line.length();
                    used = 0;
                }
                spaceAt = -1;
            }
            if (c == ' ') {
                spaceAt = line.length();
                spaceColor = color;
            }
            line.append(c);
            used += w;
        }
        // The last line is added only if it has visible characters, or if there are no lines yet.
        // Empty text still gives one empty line, and a trailing "\n" adds no empty line.
        if (lines.isEmpty() || visibleLength(line.toString()) > 0) {
            lines.addElement(line.toString());
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** The colour code that starts a line continuing a colour run (none for -1). */
    private static StringBuffer colorPrefix(int color) {
        StringBuffer prefix = new StringBuffer();
        if (color >= 0) {
            // The extra digit keeps leading zeros: 0x00ff00 becomes "100ff00", which is cut to
            // "00ff00".
            String hex = Integer.toHexString(color | 0x1000000);
            prefix.append("0x").append(hex.substring(1));
        }
        return prefix;
    }

    /** The colour of a code "0xRRGGBB" starting at index, or -1 when there is none. */
    private static int colorCode(String text, int index) {
        // A code needs all 8 characters, and an uppercase "0X" does not count as one.
        if (index + 8 > text.length() || text.charAt(index) != '0' || text.charAt(index + 1) != 'x') {
            return -1;
        }
        for (int i = index + 2; i < index + 8; i++) {
            if (Character.digit(text.charAt(i), 16) < 0) {
                return -1;
            }
        }
        // The value is at most 0xFFFFFF and never negative, so -1 stays free to mean none.
        return Integer.parseInt(text.substring(index + 2, index + 8), 16);
    }

    /** The characters of the text that are drawn, leaving out colour codes. */
    private static String visibleText(String text) {
        StringBuffer visible = new StringBuffer();
        for (int i = 0; i < text.length();) {
            if (colorCode(text, i) >= 0) {
                i += 8;
            } else {
                char c = text.charAt(i++);
                // "^" ends a run and is not drawn.
                if (c != END_MARK) {
                    visible.append(c);
                }
            }
        }
        return visible.toString();
    }

    private static int visibleLength(String text) {
        return visibleText(text).length();
    }

    private static int textWidth(String text) {
        return GameListener.FONT.stringWidth(visibleText(text));
    }

    /**
     * Draws one line from its top-left corner, at most maxChars characters. With useCodes the
     * colour codes switch the colour; without, everything is drawn in color (for outlines).
     */
    private static void drawLine(Graphics g, String line, int x, int y, int color, boolean useCodes, int maxChars) {
        int current = color;
        int drawn = 0;
        StringBuffer run = new StringBuffer();
        // drawn counts visible characters only, so codes after the limit are never reached.
        for (int i = 0; i < line.length() && drawn < maxChars;) {
            int code = colorCode(line, i);
            char c = line.charAt(i);
            // The pending run is drawn in the old colour before the colour changes.
            if (code >= 0 || c == END_MARK) {
                x = drawRun(g, run, x, y, current);
                if (useCodes) {
                    // "^" returns to the caller's colour, not to the colour before the last code.
                    current = code >= 0 ? code : color;
                }
                i += code >= 0 ? 8 : 1;
                continue;
            }
            run.append(c);
            drawn++;
            i++;
        }
        drawRun(g, run, x, y, current);
    }

    /** Draws and empties a run of one colour; returns the x after it. */
    private static int drawRun(Graphics g, StringBuffer run, int x, int y, int color) {
        if (run.length() == 0) {
            return x;
        }
        String text = run.toString();
        g.setColor(color);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
        run.setLength(0);
        // The next run starts where this one ends.
        return x + GameListener.FONT.stringWidth(text);
    }
}
