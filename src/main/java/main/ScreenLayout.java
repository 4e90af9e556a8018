package main;

import unnamed.GameFlags;

/**
 * The stage's units and the camera over them.
 *
 * The one instance (GameScreen.layout) steps and draws the units each frame. The statics steer the
 * camera: it follows a unit (the hero unless told otherwise) or holds on a point, scrolls there a
 * quarter of the distance a frame, and never leaves the map nor, while one is set, the zone the
 * story scripts fence the fight into. The camera's top-left corner in map pixels is
 * GameState.cameraLeft/cameraTop (saved with the hero), copied to GameState.cameraX/cameraY,
 * which the map and the units are drawn at.
 */
public class ScreenLayout {
    /** The zone the view is kept in, in map pixels (x, y, width, height); shownFlag: a zone is set. */
    public static int shownX;
    public static int shownY;
    public static int shownW;
    public static int shownH;
    public static boolean shownFlag;
    /** The zone as the slot saves it (SaveStore writes and reads these); restored after a load. */
    public static int layoutX;
    public static int layoutY;
    public static int layoutW;
    public static int layoutH;
    public static boolean layoutFlag;
    /** The largest camera y; the world map moves its banner up when the camera is there. */
    public static int scrollLimitY;

    /** The unit the camera follows; null while it holds on pointX/pointY. */
    private static Unit focus;
    private static int pointX;
    private static int pointY;
    /** Units placed on their own: while any is placed, all the others are held still. */
    private static boolean[] placed;
    /**
     * The number of true entries in placed; placeSprite counts each unit once so that resetLayout
     * can set it to 0.
     */
    private static int placedCount;
    /** Animation sets loaded by prepareUnit, released again by clearCache. */
    private static boolean[] prepared;
    /** Draw order of the shown units, nearest the top of the screen first. */
    private static int[] order;

    /**
     * One step of the stage: with stepUnits every unit runs its update; then the camera moves.
     */
    public void update(boolean stepUnits) {
        if (stepUnits) {
            for (int i = 0; i < GameState.entities.length; i++) {
                if (GameState.entities[i] != null) {
                    GameState.entities[i].update();
                }
            }
            // The others are held until every placed unit has come down to the ground.
            if (placedCount > 0) {
                // Only an active unit above the floor (height < 0) counts as falling. A placed
                // unit that is inactive or null no longer holds the others.
                boolean falling = false;
                for (int i = 0; i < placed.length; i++) {
                    if (placed[i] && GameState.entities[i] != null && GameState.entities[i].flags[3]
                            && GameState.entities[i].height < 0) {
                        falling = true;
                    }
                }
                if (!falling) {
                    // This also runs when the placed units never left the ground, which ends the
                    // placing on the next step.
                    resetLayout();
                }
            }
        }
        // minY wins: when a zone is shorter than the screen, maxY drops below minY and targetY
        // keeps the camera at minY.
        scrollLimitY = Math.max(maxY(), minY());
        int dx = targetX() - GameState.cameraLeft;
        int dy = targetY() - GameState.cameraTop;
        // The camera moves a quarter of the gap each frame and covers the last 3 px at once, so it
        // lands exactly on target. A gap of 100 moves 25, 18, 14, ...; gaps from 4 to 7 move only
        // 1 px.
        if (Math.abs(dx) < 4) {
            GameState.cameraLeft += dx;
        } else {
            GameState.cameraLeft += dx / 4;
        }
        if (Math.abs(dy) < 4) {
            GameState.cameraTop += dy;
        } else {
            GameState.cameraTop += dy / 4;
        }
        // cameraX/cameraY are what drawing uses; they are copied after both axes have moved so the
        // map and units share one point.
        GameState.cameraX = GameState.cameraLeft;
        GameState.cameraY = GameState.cameraTop;
    }

    /**
     * Draws the shown units at the camera, those higher on the ground first so nearer units cover
     * them.
     */
    public void draw() {
        // An insertion sort by depth (posY), redone each frame. Equal depths keep slot order, so a
        // higher slot is drawn later and covers a lower one.
        int count = 0;
        for (int i = 0; i < GameState.entities.length; i++) {
            Unit unit = GameState.entities[i];
            if (unit != null && unit.flags[3]) {
                int k = count++;
                while (k > 0 && GameState.entities[order[k - 1]].posY > unit.posY) {
                    order[k] = order[k - 1];
                    k--;
                }
                order[k] = i;
            }
        }
        for (int k = 0; k < count; k++) {
            // drawAt also ticks the unit's sequence, so sequences advance once per drawn frame.
            GameState.entities[order[k]].drawAt(GameState.cameraX, GameState.cameraY);
        }
    }

    /**
     * Sets up the units of the stage just loaded from their records in GameState.actorRecords
     * (slot 0 is the hero, GameScreen.player), puts the hero where a scene change asked for, and
     * puts the camera on the hero.
     */
    public void reload() {
        for (int i = 0; i < GameState.entities.length; i++) {
            // Slot 0 is always the hero's own object; the other slots reuse their Unit objects
            // across stages.
            if (i == 0) {
                GameState.entities[0] = GameScreen.player;
            } else if (GameState.entities[i] == null) {
                GameState.entities[i] = new Unit();
            }
            // index must be set before load, because load reads it to decide whether the unit is
            // solid and active.
            GameState.entities[i].index = i;
            GameState.entities[i].load(GameState.actorRecords, i * GameState.recordSize);
        }
        focus = GameState.entities[0];
        ScriptRunner.resetScriptState();
        // The view snaps after focus is set, so the stage opens on the hero without scrolling.
        resetView();
    }

    /**
     * Makes room for the units of a stage whose records take length shorts; units already made
     * are kept for the first slots.
     */
    public static void setLayerSize(int length) {
        // Integer division drops a trailing part record.
        int count = length / GameState.recordSize;
        // The array is rebuilt only when the count changes. Kept slots keep their objects; new
        // slots are null until reload fills them.
        if (GameState.entities == null || GameState.entities.length != count) {
            Unit[] units = new Unit[count];
            if (GameState.entities != null) {
                System.arraycopy(GameState.entities, 0, units, 0, Math.min(count, GameState.entities.length));
            }
            GameState.entities = units;
        }
        GameState.unitCount = count;
        // placed and order are always made anew, which also ends any placing.
        placed = new boolean[count];
        placedCount = 0;
        order = new int[count];
    }

    /**
     * Loads the animation set of unit index before a script moves it, if it is not loaded.
     */
    public static void prepareUnit(short index) {
        // Field 0 of the actor record is the set id.
        int set = GameState.actorRecords[index * GameState.recordSize];
        // Only a set this call loads is marked, so clearCache leaves alone the sets that were
        // loaded beforehand.
        if (GameState.animations[set].frames == null) {
            GameState.animations[set].load();
            if (prepared == null) {
                prepared = new boolean[GameState.animations.length];
            }
            prepared[set] = true;
        }
    }

    /**
     * Releases the animation sets prepareUnit loaded.
     */
    public static void clearCache() {
        if (prepared != null) {
            for (int i = 0; i < prepared.length; i++) {
                if (prepared[i]) {
                    GameState.animations[i].release();
                    prepared[i] = false;
                }
            }
        }
    }

    /**
     * Places unit index on its own: every other unit is held (isBlocked) until it lands.
     */
    public static void placeSprite(int index) {
        // Placing the same unit twice counts it once.
        if (!placed[index]) {
            placed[index] = true;
            placedCount++;
        }
    }

    /**
     * True while other units are placed on their own and this one is held.
     */
    public static boolean isBlocked(int index) {
        return placedCount > 0 && !placed[index];
    }

    /**
     * Ends any placing; all units move again.
     */
    public static void resetLayout() {
        // placed is null before the first setLayerSize.
        if (placed != null) {
            for (int i = 0; i < placed.length; i++) {
                placed[i] = false;
            }
        }
        placedCount = 0;
    }

    /**
     * Fences the view into x .. x + width (script op 36); the slot keeps the zone too.
     */
    public static void setLayerOffset(short x, short width) {
        shownX = x;
        // The zone spans the full map height; only x is fenced.
        shownY = 0;
        shownW = width;
        shownH = GameFlags.mapHeight;
        shownFlag = true;
        // Copied so that a save written now keeps the zone and restoreView brings it back after a
        // load.
        layoutX = shownX;
        layoutY = shownY;
        layoutW = shownW;
        layoutH = shownH;
        layoutFlag = shownFlag;
    }

    /**
     * Lifts the zone; the view is kept in the map only. The slot's copy is left as it is.
     */
    public static void clearLayout() {
        // The slot's copy keeps layoutFlag set, so a later restoreView fences the view again.
        shownFlag = false;
    }

    /**
     * Puts back the zone the slot keeps.
     */
    public static void restoreView() {
        shownX = layoutX;
        shownY = layoutY;
        shownW = layoutW;
        shownH = layoutH;
        shownFlag = layoutFlag;
    }

    /**
     * The camera follows entity index.
     */
    public static void focusOn(int index) {
        focus = GameState.entities[index];
    }

    /**
     * The camera holds on the map point (x, y), centred; with snap it is there at once.
     */
    public static void focusOn(int x, int y, boolean snap) {
        focus = null;
        pointX = x;
        pointY = y;
        if (snap) {
            resetView();
        }
    }

    /**
     * The camera follows unit; with snap it is on it at once.
     */
    public static void lockOn(Unit unit, boolean snap) {
        focus = unit;
        if (snap) {
            resetView();
        }
    }

    /**
     * The camera follows the hero again.
     */
    public static void releaseFocus() {
        focus = GameState.entities[0];
    }

    /**
     * The camera follows entity index and this tells whether it is on it yet (script op 23).
     */
    public static boolean isLayerDone(short index) {
        // This switches the focus as a side effect, so the camera scrolls toward the unit on the
        // next update.
        focus = GameState.entities[index];
        return isReady();
    }

    /**
     * True when the camera has reached what it follows (script op 24).
     */
    public static boolean isReady() {
        // Compared with the clamped target, so a unit near the map's edge counts as reached once
        // the camera sits at the edge.
        return GameState.cameraLeft == targetX() && GameState.cameraTop == targetY();
    }

    /**
     * The camera jumps to what it follows, without scrolling.
     */
    public static void resetView() {
        GameState.cameraLeft = targetX();
        GameState.cameraTop = targetY();
        GameState.cameraX = GameState.cameraLeft;
        GameState.cameraY = GameState.cameraTop;
    }

    /**
     * A new stage starts with the camera at the map's top-left corner, holding there.
     */
    public static void resetCamera() {
        focus = null;
        // A point of half the screen gives targets of 0, 0, so the camera holds at the top-left
        // corner.
        pointX = GameScreen.screenWidth / 2;
        pointY = GameScreen.screenHeight / 2;
        GameState.cameraLeft = 0;
        GameState.cameraTop = 0;
        GameState.cameraX = 0;
        GameState.cameraY = 0;
    }

    /** The camera x that centres what it follows, kept in the map and the zone. */
    private static int targetX() {
        // posX is 8.8 fixed point: posX 51200 is x 200, and on a 240 px screen that gives camera x
        // 80.
        int x = (focus != null ? focus.posX >> 8 : pointX) - GameScreen.screenWidth / 2;
        // The maximum is applied first and the minimum last, so where the zone or map is narrower
        // than the screen, minX wins.
        if (x > maxX()) {
            x = maxX();
        }
        if (x < minX()) {
            x = minX();
        }
        return x;
    }

    private static int targetY() {
        // Shift binds looser than +, so this is (posY + height) >> 8: the camera follows the drawn
        // foot and rises with a jump.
        int y = (focus != null ? focus.posY + focus.height >> 8 : pointY) - GameScreen.screenHeight / 2;
        if (y > maxY()) {
            y = maxY();
        }
        if (y < minY()) {
            y = minY();
        }
        return y;
    }

    private static int minX() {
        // A zone that starts left of the map is cut to 0.
        return shownFlag ? Math.max(0, shownX) : 0;
    }

    private static int maxX() {
        // A map narrower than the screen gives a negative maximum, and minX then puts the camera
        // at 0.
        int max = GameFlags.mapWidth - GameScreen.screenWidth;
        if (shownFlag) {
            // This is the zone's right edge minus the screen width: a zone over 300..700 on a 240
            // px screen keeps camera x within 300..460.
            max = Math.min(max, shownX + shownW - GameScreen.screenWidth);
        }
        return max;
    }

    private static int minY() {
        return shownFlag ? Math.max(0, shownY) : 0;
    }

    private static int maxY() {
        int max = GameFlags.mapHeight - GameScreen.screenHeight;
        if (shownFlag) {
            max = Math.min(max, shownY + shownH - GameScreen.screenHeight);
        }
        return max;
    }
}
