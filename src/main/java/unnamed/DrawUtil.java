package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import main.GameScreen;

/**
 * Static drawing helpers on the frame's Graphics, plus the two full-screen darkenings the game
 * uses: the scripted fade (drawFade, kept on screen by drawOverlay) and the screen wipe around
 * level loading (startTransitionOut/In, drawn by endFrame at the end of every frame).
 *
 * Flip codes used by the image helpers: 0 none, 1 mirrored left to right, 2 flipped upside down,
 * 3 both. Anchors are the usual Graphics anchors.
 */
public final class DrawUtil {
    /** Sprite transform for each flip code. */
    private static final int[] FLIP_TRANSFORMS = {
        Sprite.TRANS_NONE, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_ROT180
    };

    /** Steps of the scripted fade between a clear screen and a black one. */
    private static final int FADE_STEPS = 8;
    /** Steps of the screen wipe between a clear screen and a covered one. */
    private static final int TRANSITION_STEPS = 8;

    /** Progress of the running fade, 0 to FADE_STEPS. The fade script op sets it to 0. */
    public static int fadeStep;
    /** Frames the running fade has held at its end. The fade script op sets it to 0. */
    public static int fadeHold;
    /** Darkness drawOverlay lays over the scene, 0 (none) to FADE_STEPS (black). */
    private static int fadeLevel;

    /** 1 while the wipe covers the screen, -1 while it uncovers it, 0 when it is not moving. */
    private static int transitionDir;
    /** How far the wipe covers the screen, 0 (not at all) to TRANSITION_STEPS (fully). */
    private static int transitionStep;

    private DrawUtil() {
    }

    /** Fills the whole screen with one colour. */
    public static void clear(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    /** Makes the whole screen drawable again by resetting the clip. */
    public static void clearScreen(Graphics g) {
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    public static void setClip(Graphics g, int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
    }

    /** A rectangle filled with one opaque colour. */
    public static void fillBox(Graphics g, int x, int y, int width, int height, int color) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    /**
     * A box filled with fillColor inside a one-pixel border of borderColor. x of -1 centres the
     * box on the screen.
     */
    public static void drawGradientBox(Graphics g, int x, int y, int width, int height, int borderColor, int fillColor) {
        if (x == -1) {
            // The subtraction binds before the shift: a 100-wide box on a 240-wide screen starts
            // at 70.
            x = GameScreen.screenWidth - width >> 1;
        }
        g.setColor(fillColor);
        g.fillRect(x, y, width, height);
        g.setColor(borderColor);
        // drawRect covers width + 1 pixels, so width - 1 keeps the border inside the filled area.
        g.drawRect(x, y, width - 1, height - 1);
    }

    /**
     * A rectangle in a colour with alpha (0xAARRGGBB), blended over what is already drawn. It is
     * drawn as an image made from the pixels, which blends and clips on every Graphics (the
     * emulator's drawRGB copies pixels without blending or clipping).
     */
    public static void fillAlphaRect(Graphics g, int x, int y, int width, int height, int argb) {
        // A new pixel array and image are built on every call; a width or height of 0 or less
        // makes createRGBImage throw.
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = argb;
        }
        g.drawImage(Image.createRGBImage(pixels, width, height, true), x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * A vertical gradient from colors[1] at the top to colors[2] at the bottom, inside a
     * one-pixel border of colors[0].
     */
    public static void drawGradient(Graphics g, int x, int y, int width, int height, int[] colors) {
        int top = colors[1];
        int bottom = colors[2];
        for (int i = 0; i < height; i++) {
            // Each channel is interpolated on its own, multiplying before dividing: red 0 to 255
            // over 10 rows is 127 at row 5.
            int r = (top >> 16 & 0xFF) + ((bottom >> 16 & 0xFF) - (top >> 16 & 0xFF)) * i / height;
            int gr = (top >> 8 & 0xFF) + ((bottom >> 8 & 0xFF) - (top >> 8 & 0xFF)) * i / height;
            int b = (top & 0xFF) + ((bottom & 0xFF) - (top & 0xFF)) * i / height;
            g.setColor(r, gr, b);
            g.drawLine(x, y + i, x + width - 1, y + i);
        }
        g.setColor(colors[0]);
        g.drawRect(x, y, width - 1, height - 1);
    }

    public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, int color) {
        g.setColor(color);
        g.drawLine(x1, y1, x2, y2);
    }

    /** Draws an image with its top left corner at (x, y). */
    public static void drawImage(Graphics g, Image image, int x, int y) {
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** Draws a whole image flipped by a flip code and placed by an anchor. */
    public static void drawTransformedImage(Graphics g, Image image, int x, int y, int flip, int anchor) {
        // flip must be 0 to 3, since it indexes FLIP_TRANSFORMS.
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), FLIP_TRANSFORMS[flip], x, y, anchor);
    }

    /**
     * Draws the width x height part of an image at (srcX, srcY) with its top left at (x, y), by
     * clipping the whole image to that part, and leaves the whole screen drawable: the callers
     * draw on after it as if no clip of theirs were left.
     */
    public static void drawRegion(Graphics g, Image image, int x, int y, int width, int height, int srcX, int srcY) {
        // Only the requested part shows through the clip; the image is shifted so (srcX, srcY)
        // lands on (x, y).
        g.setClip(x, y, width, height);
        g.drawImage(image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
        // Any clip the caller had set is dropped here, not restored.
        clearScreen(g);
    }

    /** Draws part of an image flipped by a flip code and placed by an anchor. */
    public static void drawRegionTransformed(Graphics g, Image image, int x, int y, int srcX, int srcY, int width, int height, int flip, int anchor) {
        g.drawRegion(image, srcX, srcY, width, height, FLIP_TRANSFORMS[flip], x, y, anchor);
    }

    /**
     * Draws a number from a strip of digit cells (cell d shows digit d). align 0 puts the number's
     * left edge at x, 1 its right edge, 2 its centre; y is its top.
     */
    public static void drawNumber(Graphics g, Image digits, int value, int x, int y, int cellWidth, int cellHeight, int align) {
        String text = String.valueOf(value);
        int width = text.length() * cellWidth;
        if (align == 1) {
            x -= width;
        } else if (align == 2) {
            // Centring moves x left by half the width: three 8-pixel digits move it by 12.
            x -= width >> 1;
        }
        for (int i = 0; i < text.length(); i++) {
            // The cell offset is the digit times cellWidth, so '7' is read from 7 * cellWidth.
            drawRegion(g, digits, x + i * cellWidth, y, cellWidth, cellHeight, (text.charAt(i) - '0') * cellWidth, 0);
        }
    }

    /** Draws text in the current colour and font. */
    public static void drawString(Graphics g, String text, int x, int y, int anchor) {
        g.drawString(text, x, y, anchor);
    }

    /** Width of a text in the game font. */
    public static int stringWidth(String text) {
        return GameListener.FONT.stringWidth(text);
    }

    /**
     * Runs one frame of the scripted fade: toBlack darkens the screen to black, otherwise it
     * clears it again, speed steps a frame. Once at the end it holds for holdFrames frames, then
     * returns true and is ready for the next fade; the darkness reached stays for drawOverlay.
     */
    public static boolean drawFade(Graphics g, boolean toBlack, int holdFrames, int speed) {
        // The end is reached in speed-sized steps and clamped: speed 3 gives 3, 6, then 8.
        if (fadeStep < FADE_STEPS) {
            fadeStep += speed;
            if (fadeStep > FADE_STEPS) {
                fadeStep = FADE_STEPS;
            }
        } else {
            // Hold frames are counted only after the end is reached, not on the frame that reaches
            // it.
            fadeHold++;
        }
        // Clearing counts the darkness down from FADE_STEPS, so both directions share fadeStep.
        fadeLevel = toBlack ? fadeStep : FADE_STEPS - fadeStep;
        drawOverlay(g);
        // holdFrames 0 finishes on the frame that reaches the end; speed 3 with holdFrames 2
        // finishes on the fifth frame.
        if (fadeStep == FADE_STEPS && fadeHold >= holdFrames) {
            // Only the progress is reset; fadeLevel keeps the darkness until the next fade or
            // flushFrame.
            fadeStep = 0;
            fadeHold = 0;
            return true;
        }
        return false;
    }

    /** Lays the darkness the last fade left over the scene, so a faded-out scene stays dark. */
    public static void drawOverlay(Graphics g) {
        drawDarkness(g, fadeLevel, FADE_STEPS);
    }

    /** Starts covering the screen, e.g. before a level is loaded. */
    public static void startTransitionOut() {
        transitionDir = 1;
    }

    /** Starts uncovering the screen again. */
    public static void startTransitionIn() {
        transitionDir = -1;
    }

    /**
     * True when no transition of the given kind is moving: 1 is the screen wipe (the only kind),
     * -1 asks for any kind. Input is ignored while this is false for -1.
     */
    public static boolean isTransitionDone(int kind) {
        // kind is not read: every kind gets the same answer.
        return transitionDir == 0;
    }

    /** Ends a frame: draws the screen wipe over it and moves the wipe on by one step. */
    public static void endFrame(Graphics g) {
        // The step moves before drawing, so the frame after startTransitionOut already shows one
        // step; at either end the wipe stops itself.
        transitionStep += transitionDir;
        if (transitionStep >= TRANSITION_STEPS) {
            transitionStep = TRANSITION_STEPS;
            transitionDir = 0;
        } else if (transitionStep <= 0) {
            transitionStep = 0;
            transitionDir = 0;
        }
        // The clip is reset so the wipe covers the whole screen whatever clip the frame left.
        clearScreen(g);
        drawDarkness(g, transitionStep, TRANSITION_STEPS);
    }

    /** Drops any fade and wipe still on screen, so a freshly started game begins clear. */
    public static void flushFrame() {
        fadeStep = 0;
        fadeHold = 0;
        fadeLevel = 0;
        transitionDir = 0;
        transitionStep = 0;
    }

    /** Darkens the whole screen by level / steps; at full level it is plain black. */
    private static void drawDarkness(Graphics g, int level, int steps) {
        // A clear level builds and draws nothing.
        if (level <= 0) {
            return;
        }
        if (level >= steps) {
            // Full darkness is an opaque fill rather than a screen-sized image.
            clear(g, 0);
        } else {
            // Alpha scales with the level: 4 of 8 gives 127, the half-transparent black
            // 0x7F000000.
            fillAlphaRect(g, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight, (level * 255 / steps) << 24);
        }
    }
}
