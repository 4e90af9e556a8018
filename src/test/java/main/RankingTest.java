/*
 * Drives the ranking features through one shared game run in a fixed order, each test starting
 * where the one before left the main menu. Uploads stay on the server across tests: test 3 leaves
 * two, test 4's failed upload adds none, and test 5 adds nine more to reach eleven rows. The
 * helpers read RankingScreen's private fields by reflection. step reads its dialog state, whose
 * values are awaited as 1 for the upload choices, 6 for uploading, 3 for success, 8 for lower than
 * the best and 5 for failure.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import unnamed.HttpRequest;
import unnamed.MenuCanvas;
import unnamed.SkillManager;

/**
 * Ranking upload, ranking list and community page against the stand-in QQ SDK and its in-process
 * server, which starts empty in every run. The tests share one MIDlet and run in order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RankingTest {
    @BeforeAll
    static void boot() throws Exception {
        GameRun.toMainMenu();
    }

    @Test
    @Order(1)
    void rankingListFromTheMainMenuSaysNoUsersWhileTheServerIsEmpty() throws Exception {
        openMainMenuEntry(3);
        GameRun.waitFor("the ranking list", () -> GameState.nextScreen == 24);
        // A rankingState of 1 means the server has answered, so a null rankings array at that
        // point means an empty list, not a pending one.
        GameRun.waitFor("the server's answer", () -> (Integer) get("rankingState") == 1);
        assertNull(get("rankings"), "no users");
        GameRun.press(GameRun.SOFT_RIGHT);
        GameRun.waitFor("the main menu", () -> GameState.nextScreen == 5);
    }

    @Test
    @Order(2)
    void communityPageFromTheMainMenuGoesBackToTheGameUnpaused() throws Exception {
        openMainMenuEntry(2);
        GameRun.waitFor("the community page", () -> cMIDlet.canvas.display.getCurrent() instanceof MenuCanvas);
        GameRun.press(GameRun.SOFT_RIGHT);
        GameRun.waitFor("the game's screen", () -> cMIDlet.canvas.display.getCurrent() == cMIDlet.canvas);
        assertFalse(GameState.paused);
        // From entry 2, DOWN moves the main-menu cursor (kept in GameState.difficulty) to 3, which
        // shows that the menu reads keys again after the community page.
        GameRun.press(GameRun.DOWN);
        assertEquals(3, GameState.difficulty, "the main menu takes keys again");
    }

    @Test
    @Order(3)
    void secondLowerUploadIsLowerThanTheBestAndTheListHoldsBothInOrder() throws Exception {
        // Level 30 raises the total power, so this first upload sets the best score.
        SkillManager.levels[0] = 30;
        int first = SkillManager.getTotalPower();
        // script op 49, in a one-row group
        GameState.levelData = new short[][] {{49, 0, 0, 0, 0, 0, 1, 0}, {0, 0, 0, 0, 0, 0, 1, 0}};
        // The script runs from row 0, with storyRunning set only for this one call.
        GameState.scriptRow = 0;
        GameState.storyRunning = true;
        ScriptRunner.runScript();
        GameState.storyRunning = false;
        upload();
        GameRun.waitFor("the success dialog", () -> step() == 3);
        assertEquals(first, get("bestScoreValue"));
        GameRun.frames(152); // past the 150-frame timeout
        assertEquals(3, step(), "an answered upload does not time out into a failure");
        GameRun.press(GameRun.SOFT_RIGHT);
        assertFalse(RankingScreen.active);

        // The cursor sits at entry 3 here, so UP alone reaches entry 1 before the quick load.
        while (GameState.difficulty != 1) {
            GameRun.press(GameRun.UP);
        }
        GameRun.toPlayByQuickLoad();
        SkillManager.levels[0] = 1;
        int second = SkillManager.getTotalPower();
        // Level 1 gives less power, so the next upload ends in state 8 and bestScoreValue keeps
        // the first score.
        assertTrue(second < first);
        GameRun.openInGameMenu();              // its system page, "thượng truyện"
        GameRun.openMenuPage(5);
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.FIRE);
        upload();
        GameRun.waitFor("the lower-than-best dialog", () -> step() == 8);
        assertEquals(first, get("bestScoreValue"));
        GameRun.press(GameRun.SOFT_RIGHT);
        assertFalse(RankingScreen.active);
        for (int i = 0; i < 3; i++) {           // "return to main menu", confirmed
            GameRun.press(GameRun.DOWN);
        }
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("the confirm screen", () -> GameState.nextScreen == 23);
        GameRun.press(GameRun.SOFT_LEFT);
        GameRun.waitFor("the main menu", () -> GameState.nextScreen == 5 && unnamed.DrawUtil.isTransitionDone(-1));

        openMainMenuEntry(3);
        GameRun.waitFor("the list", () -> get("rankings") != null);
        // The list holds the best score first, and both entries carry the name "Player".
        assertArrayEquals(new String[][] {{"" + first, "Player"}, {"" + second, "Player"}}, (String[][]) get("rankings"));
        GameRun.frames(2);
        // Row n spans y from 36 + n*rowHeight to 33 + (n+1)*rowHeight. With a 14 px font
        // (rowHeight 16), row 2 spans y 68 to 81, and x 40 to 119 is the score column.
        int rowHeight = unnamed.GameListener.FONT_HEIGHT + 2;
        assertTrue(darkPixelIn(40, 36 + 2 * rowHeight, 119, 33 + 3 * rowHeight), "the second row's score is drawn");
        GameRun.press(GameRun.SOFT_RIGHT);
        GameRun.waitFor("the main menu", () -> GameState.nextScreen == 5);
    }

    @Test
    @Order(4)
    void uploadFailsAfterTheTimeoutWhenTheServerDoesNotAnswer() throws Exception {
        String url = HttpRequest.sngameUrl;
        // An address with no server answering, so the upload can only end by its timeout, in state
        // 5.
        HttpRequest.sngameUrl = "http://127.0.0.1:9/sngame/";
        try {
            // Opens the upload dialog directly, without running a script.
            RankingScreen.beginUpload();
            upload();
            GameRun.waitFor("the failure dialog", () -> step() == 5);
            GameRun.press(GameRun.SOFT_RIGHT);
            assertFalse(RankingScreen.active);
        } finally {
            // Restored even when the test fails, so test 5 reaches the server again.
            HttpRequest.sngameUrl = url;
        }
    }

    @Test
    @Order(5)
    void aListOfElevenUploadsShowsItsEleventhRowAndTakesKeys() throws Exception {
        for (int i = 0; i < 9; i++) {           // two uploads are on the server from above
            RankingScreen.beginUpload();
            upload();
            // Either answer counts, because whether a score beats the best depends on the power
            // left by test 3.
            GameRun.waitFor("the upload's answer", () -> step() == 3 || step() == 8);
            GameRun.press(GameRun.SOFT_RIGHT);
            assertFalse(RankingScreen.active);
        }
        openMainMenuEntry(3);
        GameRun.waitFor("the list", () -> get("rankings") != null);
        assertEquals(11, ((String[][]) get("rankings")).length);
        GameRun.frames(2);
        int rowHeight = unnamed.GameListener.FONT_HEIGHT + 2;
        // The same row formula as above, with x 130 to 219 as the name column, here for row 11.
        assertTrue(darkPixelIn(130, 36 + 11 * rowHeight, 219, 33 + 12 * rowHeight), "the eleventh row's name is drawn");
        GameRun.press(GameRun.SOFT_RIGHT);
        GameRun.waitFor("the main menu", () -> GameState.nextScreen == 5);
    }

    /** Takes the open upload dialog's "free upload" choice and sees "uploading". */
    private static void upload() throws Exception {
        GameRun.waitFor("the upload dialog's choices", () -> step() == 1);
        GameRun.press(GameRun.SOFT_LEFT);
        GameRun.waitFor("uploading", () -> step() == 6);
    }

    private static void openMainMenuEntry(int entry) throws Exception {
        // Steps the cursor one entry at a time toward the target, then SOFT_LEFT opens that entry.
        while (GameState.difficulty != entry) {
            GameRun.press(GameState.difficulty > entry ? GameRun.UP : GameRun.DOWN);
        }
        GameRun.press(GameRun.SOFT_LEFT);
    }

    /**
     * Bounds are inclusive, and the screen buffer is 240 px wide. A pixel counts as dark when
     * R+G+B is below 150, for example 40+40+40 = 120.
     */
    private static boolean darkPixelIn(int left, int top, int right, int bottom) throws InterruptedException {
        int[] screen = GameRun.screen();
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                int rgb = screen[y * 240 + x];
                if ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255) < 150) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int step() {
        return (Integer) get("screenState");
    }

    private static Object get(String name) {
        try {
            Field field = RankingScreen.class.getDeclaredField(name);
            field.setAccessible(true);
            Field screen = GameScreen.class.getDeclaredField("rankingScreen");
            screen.setAccessible(true);
            // A static field is read with a null owner, any other field from the instance held in
            // GameScreen.rankingScreen.
            return field.get(Modifier.isStatic(field.getModifiers()) ? null : screen.get(null));
        } catch (ReflectiveOperationException e) {
            // Turns a missing or inaccessible field into a test failure.
            throw new AssertionError(e);
        }
    }
}
