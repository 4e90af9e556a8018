/*
 * Boots the game to its music prompt, then swaps in a 1280 by 720 map of 16-pixel tiles and a
 * one-unit entity array, so Unit.move, ScriptRunner.loadScript and the ScreenLayout camera calls
 * can be driven directly. Positions and heights are fixed point with 8 fractional bits, so a value
 * of n << 8 is n pixels. The map size set once in boot is the edge that both the motion and the
 * camera tests clamp against.
 */
package main;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.GameFlags;
import unnamed.ShortTables;

/** Rules of issue 5: unit motion against the map's edges, story script loading, the camera's limits. */
class StageRulesTest {
    @BeforeAll
    static void boot() throws Exception {
        GameRun.start();
        // The map fields are overwritten only after the game has reached screen 8, so its own
        // start-up has already run.
        GameRun.waitFor("the music prompt", () -> GameState.nextScreen == 8);
        GameFlags.tileWidth = 16;
        GameFlags.tileHeight = 16;
        GameFlags.mapWidth = 1280;
        GameFlags.mapHeight = 720;
        GameState.entities = new Unit[] {new Unit()};
    }

    @Test
    void aUnitMovesByItsFixedPointSpeedAndStopsOnTheMapEdge() {
        Unit unit = new Unit();
        // 100 << 8 is 25600; a speed of 0x180 is 1.5 pixels, so one move gives 25984.
        unit.posX = 100 << 8;
        unit.velX = 0x180;
        unit.move(false);
        assertEquals((100 << 8) + 0x180, unit.posX, "the sub-pixel part is kept");
        // 1270 px plus 30 px would be 1300, past the 1280-pixel map, so the move stops at the last
        // column, 1279 px.
        unit.posX = 1270 << 8;
        unit.velX = 30 << 8;
        unit.move(false);
        assertEquals(1279 << 8, unit.posX);
        assertEquals(0, unit.wallRight);
        assertEquals(-1, unit.wallLeft);
    }

    @Test
    void aFallingUnitLandsOnTheFloorAndStopsFalling() {
        Unit unit = new Unit();
        // A negative height is above the floor: -10 px plus a fall of 2 px gives -8 px, and
        // gravity 1 then raises the fall speed to 3.
        unit.velX = 1 << 8;
        unit.height = -(10 << 8);
        unit.fallSpeed = 2;
        unit.gravity = 1;
        unit.move(false);
        assertEquals(-(8 << 8), unit.height);
        assertEquals(3, unit.fallSpeed, "still in the air");
        // From -1 px a fall of 3 would pass the floor, so the height is held at 0 and both fall
        // speed and gravity are cleared.
        unit.height = -(1 << 8);
        unit.move(false);
        assertEquals(0, unit.height);
        assertEquals(0, unit.fallSpeed);
        assertEquals(0, unit.gravity);
    }

    @Test
    void aStoryScriptIsReadRowByRowFromItsFileElseTheBuiltInOneIsUsed() {
        assertTrue(ScriptRunner.loadScript(777, false));
        assertArrayEquals(new short[][] {{1, 2, 3, 4, 5, 6, 7, 8}, {-1, 300, -300, 0, 0, 0, 1, 0}}, GameState.levelData);
        assertTrue(ScriptRunner.loadScript(19, false), "no /story_data/s19.bin: the built-in script");
        assertArrayEquals(ShortTables.loadTable(19), GameState.levelData);
        // The call returns false when there is neither a file nor a built-in script.
        assertFalse(ScriptRunner.loadScript(778, false), "neither file nor built-in script");
    }

    @Test
    void theCameraCentresOnItsUnitButStaysInsideTheMapAndTheZone() {
        Unit unit = new Unit();
        unit.posX = 1200 << 8;
        unit.posY = 700 << 8;
        // Centring on (1200, 700) would push the view past the right and bottom edges, so it is
        // clamped to the map size minus the screen size.
        ScreenLayout.lockOn(unit, true);
        assertEquals(1280 - GameScreen.screenWidth, GameState.cameraX);
        assertEquals(720 - GameScreen.screenHeight, GameState.cameraY);
        unit.posX = 10 << 8;
        unit.posY = 10 << 8;
        // resetView centres again on the locked unit; at (10, 10) the view would start left of and
        // above the map, so both coordinates clamp to 0.
        ScreenLayout.resetView();
        assertEquals(0, GameState.cameraX);
        assertEquals(0, GameState.cameraY);
        unit.posX = 1200 << 8;
        // With the zone set, the right limit becomes 20 + 900 = 920 instead of the map's 1280.
        ScreenLayout.setLayerOffset((short) 20, (short) 900);
        ScreenLayout.resetView();
        assertEquals(920 - GameScreen.screenWidth, GameState.cameraX, "the script's zone fences the view");
        // The zone is static state, so it is cleared to keep it from reaching other tests.
        ScreenLayout.clearLayout();
    }
}
