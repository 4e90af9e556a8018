package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import main.GameScreen;

/**
 * Panels and buttons framed by a skin image, the game's random numbers and a key test.
 *
 * A skin image is cut into a 3 x 3 grid of equal cells: the four corner cells are drawn at the
 * panel's corners, the edge cells are repeated along its sides and the centre cell fills the
 * inside.
 */
public final class PanelRenderer {
    /** The one random generator of the game. */
    private static final Random random = new Random();

    private PanelRenderer() {
    }

    /** A panel (or button) drawn entirely from its skin image. */
    public static void drawPanel(Graphics g, Image skin, int x, int y, int width, int height) {
        // Skin sides should be multiples of 3; leftover pixels at the right and bottom are never
        // drawn.
        int cellW = skin.getWidth() / 3;
        int cellH = skin.getHeight() / 3;
        // The centre is tiled first and the frame is drawn over its edges.
        tile(g, skin, cellW, cellH, x + cellW, y + cellH, width - 2 * cellW, height - 2 * cellH);
        drawFrame(g, skin, x, y, width, height);
    }

    /**
     * A panel filled with one colour, inset by border pixels from its edge, inside the frame
     * of its skin image, on the whole screen whatever clip a caller's last draw left.
     */
    public static void drawPanel(Graphics g, Image skin, int x, int y, int width, int height, int fillColor, int border) {
        DrawUtil.clearScreen(g);
        g.setColor(fillColor);
        g.fillRect(x + border, y + border, width - 2 * border, height - 2 * border);
        drawFrame(g, skin, x, y, width, height);
    }

    /** A random number from 0 up to but not including bound. */
    public static int randomInt(int bound) {
        // bound must be positive, or Random.nextInt throws IllegalArgumentException.
        return random.nextInt(bound);
    }

    /** True with the given chance in percent. */
    public static boolean rollPercent(int percent) {
        // 0 never passes, and 100 or more always does.
        return randomInt(100) < percent;
    }

    /**
     * The step of the given length (in the same units as the coordinates) that moves (x, y)
     * straight toward (targetX, targetY), as {dx, dy}. A point nearer than one step gets the
     * whole way, so it lands on the target instead of passing it.
     */
    public static int[] stepToward(int targetX, int targetY, int x, int y, int length) {
        // long, so the squares cannot overflow: dx = 50000 squares to 2500000000, which is beyond
        // int.
        long dx = targetX - x;
        long dy = targetY - y;
        // The distance is truncated and the scaling below divides toward zero, so a step never
        // exceeds length. Target (3, 4) from (0, 0) with length 2 gives distance 5 and step {1,
        // 1}.
        long distance = (long) Math.sqrt((double) (dx * dx + dy * dy));
        // This also covers a point already on the target, which gets {0, 0} rather than a division
        // by zero.
        if (distance <= length) {
            return new int[] {(int) dx, (int) dy};
        }
        return new int[] {(int) (dx * length / distance), (int) (dy * length / distance)};
    }

    /**
     * Tests a key by its bit number in GameScreen's key masks (see GameScreen.keyToMask), e.g. 16
     * for the right soft key (mask 0x10000), with GameScreen's input locks applied.
     */
    public static boolean isKeyHeld(int keyBit) {
        // keyBit must be 0 to 31; 1 << 16 is 0x10000.
        return GameScreen.isKeyHeld(1 << keyBit);
    }

    /** The corners and edges of a skin image around a width x height area. */
    private static void drawFrame(Graphics g, Image skin, int x, int y, int width, int height) {
        int cellW = skin.getWidth() / 3;
        int cellH = skin.getHeight() / 3;
        int innerW = width - 2 * cellW;
        int innerH = height - 2 * cellH;
        // Top, bottom, left and right edges. tile clips each to its strip, so the edges stop where
        // the corners begin.
        tile(g, skin, cellW, 0, x + cellW, y, innerW, cellH);
        tile(g, skin, cellW, cellH * 2, x + cellW, y + height - cellH, innerW, cellH);
        tile(g, skin, 0, cellH, x, y + cellH, cellW, innerH);
        tile(g, skin, cellW * 2, cellH, x + width - cellW, y + cellH, cellW, innerH);
        // Corners go last, over any edge copy that reached them.
        drawCell(g, skin, 0, 0, x, y);
        drawCell(g, skin, cellW * 2, 0, x + width - cellW, y);
        drawCell(g, skin, 0, cellH * 2, x, y + height - cellH);
        drawCell(g, skin, cellW * 2, cellH * 2, x + width - cellW, y + height - cellH);
    }

    /**
     * Repeats the skin cell at (srcX, srcY) over an area, cutting the last copies off, then leaves
     * the whole screen drawable, as the callers' next draws expect.
     */
    private static void tile(Graphics g, Image skin, int srcX, int srcY, int x, int y, int width, int height) {
        // A panel no bigger than its corners has no inner strip, so only the corners are drawn.
        if (width <= 0 || height <= 0) {
            return;
        }
        int cellW = skin.getWidth() / 3;
        int cellH = skin.getHeight() / 3;
        // The clip cuts the last copies at the area's edge instead of letting them spill into the
        // next part.
        g.setClip(x, y, width, height);
        for (int ty = y; ty < y + height; ty += cellH) {
            for (int tx = x; tx < x + width; tx += cellW) {
                drawCell(g, skin, srcX, srcY, tx, ty);
            }
        }
        // Leaves the whole screen drawable again after the clip set above.
        DrawUtil.clearScreen(g);
    }

    private static void drawCell(Graphics g, Image skin, int srcX, int srcY, int x, int y) {
        g.drawRegion(skin, srcX, srcY, skin.getWidth() / 3, skin.getHeight() / 3, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
