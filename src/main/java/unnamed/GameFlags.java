package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import main.GameScreen;

/**
 * The tile map of the current stage, and a few game-wide flags.
 *
 * Map data /m_date/p<id>.DAT (loadDateFile), big-endian:
 *   u16 tileWidth, u16 tileHeight   cell size in pixels
 *   u16 cols, u16 rows              map size in cells
 *   cols*rows x s16                 layer 1, row by row: cell of the first tile sheet, -1 = empty
 *   cols*rows x s16                 layer 2, drawn over layer 1: cell of the second sheet, -1 = empty
 * A tile sheet (/m_image/m<M>_1.png, _2.png) is a grid of tileWidth x tileHeight cells numbered
 * row by row. The backdrop (/m_image/m<M>_bk.png, stages only) is drawn behind both layers.
 */
public final class GameFlags {
    /** Set while the hero's special move runs, cleared when it ends or the hero dies. */
    public static boolean battleFlag;
    /** Script op 64. */
    public static boolean noWait;
    /** Set by ScriptRunner.startScene when a new scene has been requested. */
    public static boolean pendingStart;
    public static boolean active;
    public static boolean enabled;
    /** While set, the in-game HUD is not drawn. */
    public static boolean hudHidden;

    /** Cell size in pixels; Player divides by these, so they are never 0. */
    public static int tileWidth = 16;
    public static int tileHeight = 16;
    /** Map size in pixels; the camera is kept inside it. */
    public static int mapWidth;
    public static int mapHeight;

    private static int cols;
    private static int rows;
    private static short[] lowerTiles;
    private static short[] upperTiles;
    private static Image lowerSheet;
    private static Image upperSheet;
    private static Image backdrop;

    /**
     * Puts the flags back to their start values and forgets any map.
     */
    public static void init() {
        battleFlag = false;
        noWait = false;
        pendingStart = false;
        active = false;
        enabled = false;
        hudHidden = false;
        // This drops only the images; the tile arrays and sizes are cleared below.
        releaseMap();
        lowerTiles = null;
        upperTiles = null;
        cols = 0;
        rows = 0;
        mapWidth = 0;
        mapHeight = 0;
    }

    /**
     * Loads the tile sheets of the stage and its backdrop (null for none). With releaseFirst the
     * images of the previous map are dropped before the new ones are loaded.
     */
    public static void loadMap(String lowerPath, String upperPath, String backdropPath, boolean releaseFirst) {
        if (releaseFirst) {
            releaseMap();
            // Asks for a collection once the old sheets are unreferenced, so their memory can be
            // reclaimed before the new sheets are decoded.
            System.gc();
        }
        lowerSheet = ImageLoader.loadImage(lowerPath);
        upperSheet = ImageLoader.loadImage(upperPath);
        if (backdropPath != null) {
            // A null backdropPath keeps the previous backdrop unless releaseFirst has already
            // dropped it.
            backdrop = ImageLoader.loadImage(backdropPath);
        }
    }

    /**
     * Reads the map data file (layout at the top of this class). A missing file leaves an empty
     * map of size 0.
     */
    public static void loadDateFile(String path) {
        // Cleared first, so a missing file leaves no cells of the previous map. The tile size
        // keeps its previous value because only cols and rows are reset.
        lowerTiles = null;
        upperTiles = null;
        cols = 0;
        rows = 0;
        InputStream stream = GameFlags.class.getResourceAsStream(path);
        if (stream != null) {
            try {
                DataInputStream in = new DataInputStream(stream);
                tileWidth = in.readUnsignedShort();
                tileHeight = in.readUnsignedShort();
                cols = in.readUnsignedShort();
                rows = in.readUnsignedShort();
                // If a read fails after the header, cols and rows keep the header's values, unread
                // cells stay 0, and an unread layer 2 stays null, which drawLayer skips.
                lowerTiles = new short[cols * rows];
                for (int i = 0; i < lowerTiles.length; i++) {
                    lowerTiles[i] = in.readShort();
                }
                upperTiles = new short[cols * rows];
                for (int i = 0; i < upperTiles.length; i++) {
                    upperTiles[i] = in.readShort();
                }
                in.close();
            } catch (IOException e) {
                System.out.println("loadDateFile:err " + path);
            }
        } else {
            System.out.println("loadDateFile:err " + path);
        }
        // For example, 40 cols of 16 px make the map 640 px wide.
        mapWidth = cols * tileWidth;
        mapHeight = rows * tileHeight;
    }

    /**
     * Draws the part of the map seen from the camera (top-left corner at cameraX, cameraY in map
     * pixels): the backdrop, then layer 1, then layer 2.
     */
    public static void drawMap(int cameraX, int cameraY, Graphics g) {
        // Clip to the whole screen, since earlier drawing may have left a smaller clip that would
        // cut off the map.
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        if (backdrop != null) {
            // The backdrop scrolls at half the camera speed and repeats across the screen.
            int width = backdrop.getWidth();
            // Start at the left edge of the first visible copy. For example, cameraX 300 with a
            // 128 px backdrop gives 150 % 128 = 22, so copies are drawn at -22, 106, 234 and so on
            // until the screen edge is passed.
            for (int x = -((cameraX >> 1) % width); x < GameScreen.screenWidth; x += width) {
                g.drawImage(backdrop, x, 0, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            // With no backdrop the screen is filled black, so empty cells in both layers do not
            // show the previous frame.
            g.setColor(0);
            g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        }
        drawLayer(lowerTiles, lowerSheet, cameraX, cameraY, g);
        drawLayer(upperTiles, upperSheet, cameraX, cameraY, g);
    }

    private static void drawLayer(short[] tiles, Image sheet, int cameraX, int cameraY, Graphics g) {
        if (tiles == null || sheet == null) {
            return;
        }
        // Sheet cells per row. With 8 per row and 16 px tiles, cell 13 is column 5, row 1, so its
        // source is x 80, y 16.
        int perRow = sheet.getWidth() / tileWidth;
        int firstCol = Math.max(0, cameraX / tileWidth);
        int firstRow = Math.max(0, cameraY / tileHeight);
        // The -1 keeps a screen edge that falls exactly on a tile border from adding one more
        // column. For example, cameraX 40 on a 176 px screen with 16 px tiles draws columns 2 to
        // 13, clamped to the map.
        int lastCol = Math.min(cols - 1, (cameraX + GameScreen.screenWidth - 1) / tileWidth);
        int lastRow = Math.min(rows - 1, (cameraY + GameScreen.screenHeight - 1) / tileHeight);
        for (int row = firstRow; row <= lastRow; row++) {
            for (int col = firstCol; col <= lastCol; col++) {
                int cell = tiles[row * cols + col];
                // Every negative cell, not just -1, is left empty.
                if (cell >= 0) {
                    g.drawRegion(sheet, cell % perRow * tileWidth, cell / perRow * tileHeight, tileWidth, tileHeight,
                            Sprite.TRANS_NONE, col * tileWidth - cameraX, row * tileHeight - cameraY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /**
     * Drops the map images; the map data stays until the next loadDateFile.
     */
    public static void releaseMap() {
        lowerSheet = null;
        upperSheet = null;
        backdrop = null;
    }
}
