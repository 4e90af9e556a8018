package main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenuTest {
    @BeforeAll
    static void boot() throws Exception {
        GameRun.toMainMenu();
    }

    /** Highlights a main-menu entry (disabled ones are skipped by the cursor) and picks it. */
    private static void pick(int entry) throws Exception {
        while (GameState.difficulty != entry) {
            GameRun.press(GameState.difficulty < entry ? GameRun.DOWN : GameRun.UP);
        }
        GameRun.press(GameRun.FIRE);
    }

    private static void waitScreen(int screen) throws Exception {
        GameRun.waitFor("screen " + screen, () -> GameState.nextScreen == screen);
        Thread.sleep(600);
    }

    @Test
    @Order(1)
    void theOptionPagesOfTheMainMenuAreReachedAndLeft() throws Exception {
        pick(6);
        waitScreen(11);
        boolean music = GameState.soundEnabled;
        GameRun.press(GameRun.FIRE);
        assertEquals(!music, GameState.soundEnabled, "the sound page toggles the music");
        GameRun.press(GameRun.SOFT_RIGHT);
        waitScreen(5);
        for (int entry = 7; entry <= 8; entry++) {   // help, related games
            pick(entry);
            waitScreen(11);
            GameRun.press(GameRun.SOFT_RIGHT);
            waitScreen(5);
        }
    }

    @Test
    @Order(2)
    void everyPageOfTheInGameMenuOpensAndGoesBackAndTheSystemPageLeadsOut() throws Exception {
        pick(1);
        GameRun.toPlayByQuickLoad();
        GameRun.press(GameRun.SOFT_RIGHT);
        waitScreen(17);
        for (int entry = 0; entry < 6; entry++) {
            GameRun.press(GameRun.FIRE);
            assertEquals(entry + 1, GameScreen.animFrame3, "page of entry " + entry);
            Thread.sleep(600);
            GameRun.press(GameRun.SOFT_RIGHT);
            assertEquals(0, GameScreen.animFrame3, "back from the page of entry " + entry);
            Thread.sleep(1000);
            GameRun.press(GameRun.DOWN);
        }
        GameRun.press(GameRun.SOFT_RIGHT);
        waitScreen(7);

        // system page: help and back to it, then main menu (confirm screen 23: no, then yes)
        GameRun.press(GameRun.SOFT_RIGHT);
        waitScreen(17);
        GameRun.press(GameRun.UP);
        GameRun.press(GameRun.FIRE);
        assertEquals(6, GameScreen.animFrame3);
        Thread.sleep(600);
        boolean music = GameState.soundEnabled;
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.FIRE);
        assertEquals(!music, GameState.soundEnabled, "music on/off");
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.FIRE);
        waitScreen(11);
        GameRun.press(GameRun.SOFT_RIGHT);
        waitScreen(17);
        assertEquals(6, GameScreen.animFrame3, "help goes back to the system page");
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.FIRE);
        waitScreen(23);
        GameRun.press(GameRun.SOFT_RIGHT);
        waitScreen(17);
        GameRun.press(GameRun.FIRE);
        waitScreen(23);
        GameRun.press(GameRun.SOFT_LEFT);
        waitScreen(5);
    }
}
