/*
 * Walks the main menu's option pages and every page of the in-game menu by key presses on one
 * booted game. It checks what each page changes and which screen returns when the page is left.
 * Tests run in @Order order, and the third enters play by quick load and ends back on the main
 * menu. Screens are recognised by GameState.nextScreen, and most waits also let the screen wipe
 * that holds the keys end first.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
        // At most 10 presses, down while the cursor is before the entry and up while after it, so
        // an entry the cursor never reaches ends the loop instead of hanging.
        for (int i = 0; i < 10 && GameState.difficulty != entry; i++) {
            GameRun.press(GameState.difficulty < entry ? GameRun.DOWN : GameRun.UP);
        }
        GameRun.press(GameRun.FIRE);
    }

    /** Waits for a screen and for the screen wipe that brings it in, which holds the keys. */
    private static void waitScreen(int screen) throws Exception {
        GameRun.waitFor("screen " + screen, () -> GameState.nextScreen == screen && unnamed.DrawUtil.isTransitionDone(-1));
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
            GameRun.frames(2);
            // The pixel at column 2, row 261 of the 240-wide screen must be black (0).
            assertEquals(0, GameRun.screen()[261 * 240 + 2], "the main menu's bar is not left under the page");
            GameRun.press(GameRun.SOFT_RIGHT);
            waitScreen(5);
        }
    }

    @Test
    @Order(2)
    void theHelpTextScrollsOnAPageOfItsOwn() throws Exception {
        pick(7);
        waitScreen(11);
        GameRun.frames(2);
        int[] firstPage = GameRun.screen();
        GameRun.press(GameRun.DOWN);
        GameRun.frames(2);
        GameRun.press(GameRun.UP);
        GameRun.frames(2);
        // Down and then up must bring back the first page exactly, pixel for pixel.
        assertTrue(java.util.Arrays.equals(firstPage, GameRun.screen()), "the first page again, not drawn over the second");
        GameRun.press(GameRun.SOFT_RIGHT);
        waitScreen(5);
    }

    @Test
    @Order(3)
    void everyPageOfTheInGameMenuOpensAndGoesBackAndTheSystemPageLeadsOut() throws Exception {
        pick(1);
        GameRun.toPlayByQuickLoad();
        GameRun.openInGameMenu();
        GameRun.frames(1);
        // A pixel of that colour in the bottom-left 60 x 20 area shows that the labels are drawn
        // while the menu is open.
        assertTrue(GameRun.colourIn(0xEDFFA4, 0, 300, 60, 20), "the soft keys' labels are drawn under the menu");
        for (int entry = 0; entry < 6; entry++) {
            GameRun.openMenuPage(entry);
            GameRun.backToInGameMenu();
        }
        // The right soft key on the menu itself returns to play, screen 7.
        GameRun.press(GameRun.SOFT_RIGHT);
        waitScreen(7);

        // system page with the ranking entries hidden: it opens on its first row shown, music
        GameRun.openInGameMenu();
        // With the rankings hidden, music is the first row shown; enabled is set back right after
        // the press.
        RankingScreen.enabled = false;
        GameRun.openMenuPage(5);
        boolean music = GameState.soundEnabled;
        GameRun.press(GameRun.FIRE);
        RankingScreen.enabled = true;
        assertEquals(!music, GameState.soundEnabled, "the first row shown is picked");
        GameRun.backToInGameMenu();

        // system page: help and back to it, then main menu (confirm screen 23: no, then yes)
        GameRun.openMenuPage(5);
        music = GameState.soundEnabled;
        // With the rankings shown, music is two rows further down.
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.FIRE);
        assertEquals(!music, GameState.soundEnabled, "music on/off");
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.FIRE);
        waitScreen(11);
        GameRun.press(GameRun.SOFT_RIGHT);
        waitScreen(17);
        // Page 6 is the system page, entry 5 plus one.
        assertEquals(6, GameScreen.menuPage, "help goes back to the system page");
        GameRun.frames(8);
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.FIRE);
        waitScreen(23);
        // The right soft key answers no and returns to the system page; its cursor stays on the
        // main-menu row, so FIRE alone reopens the confirm screen.
        GameRun.press(GameRun.SOFT_RIGHT);
        waitScreen(17);
        GameRun.frames(8);
        GameRun.press(GameRun.FIRE);
        waitScreen(23);
        // The left soft key answers yes and leads to the main menu, screen 5.
        GameRun.press(GameRun.SOFT_LEFT);
        waitScreen(5);
    }
}
