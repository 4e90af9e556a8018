package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The mark that rises over the hero when a potion restores him (setMode, x, y, soulImages; drawn by
 * draw once a frame), and whether the screen pointer is down.
 */
public final class Pointer {
    /** Where the mark starts, in screen pixels (its top-left corner). */
    public static int x;
    /**
     * The mark is drawn at y - frame, so it rises from here.
     */
    public static int y;
    /** The mark images: [0] for mode 1 (mana restored), [1] for mode 2 (life and mana). */
    public static Image[] soulImages = new Image[2];
    /** Whether a mark is rising; clearing it removes the mark. */
    public static boolean enabled;
    /** Whether the screen pointer is down; the game is not paused then. */
    public static boolean pressed;

    /** Frames a mark rises, one pixel a frame. */
    private static final int RISE_FRAMES = 20;
    /**
     * Must be 1 or 2 while enabled, because draw reads soulImages[mode - 1].
     */
    private static int mode;
    private static int frame;

    private Pointer() {
    }

    /** Starts the mark of the given mode (1 or 2) at x, y. */
    public static void setMode(int newMode) {
        mode = newMode;
        frame = 0;
        enabled = true;
    }

    /** Draws the rising mark, if any, and ends it after its frames. */
    public static void draw(Graphics g) {
        if (!enabled) {
            return;
        }
        // Only setMode sets enabled, so mode has been set by now. A mode outside 1..2 throws here.
        Image image = soulImages[mode - 1];
        // A missing image still counts its frames, so the mark ends on time.
        if (image != null) {
            g.drawImage(image, x, y - frame, Graphics.TOP | Graphics.LEFT);
        }
        // Frames 0 to 19 are drawn, the last one 19 pixels above the start.
        if (++frame >= RISE_FRAMES) {
            enabled = false;
        }
    }
}
