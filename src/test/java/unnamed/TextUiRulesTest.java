/*
 * Starts the game to obtain its device, font and images, waits for the music prompt, and draws
 * into an offscreen image of the screen's size. The tests drive the SoundPlayer text box, whose
 * typing, paging and scroll state is static and shared between them, and the DrawUtil fade.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Rules of issue 6: the text box (SoundPlayer) and the scripted fade (DrawUtil). */
class TextUiRulesTest {
    static final String TEXT = "the old monk waits at the temple gate and asks who dares to climb the mountain at night";
    static Image screen;
    static Graphics g;

    @BeforeAll
    static void boot() throws Exception {
        // start is looked up by name and made accessible because this class sits in package
        // unnamed, not main.
        Method start = Class.forName("main.GameRun").getDeclaredMethod("start"); // the game's device, Font and Image
        start.setAccessible(true);
        start.invoke(null);
        while (main.GameState.nextScreen != 8) {
            Thread.sleep(20); // idle at the music prompt, which leaves the text box alone
        }
        screen = Image.createImage(main.GameScreen.screenWidth, main.GameScreen.screenHeight);
        g = screen.getGraphics();
    }

    @Test
    void aLongTextWrapsIntoLinesThatFitWithNoWordLost() {
        String[] lines = SoundPlayer.wrapText(TEXT, 100);
        assertTrue(lines.length > 3);
        for (String line : lines) {
            assertTrue(GameListener.FONT.stringWidth(line) <= 100, line);
        }
        // Each line fits 100 pixels in the game font, and joining with single spaces gives back
        // the text, so wrapping only splits at spaces and loses no word.
        assertEquals(TEXT, String.join(" ", lines));
    }

    @Test
    void aTextBoxTypesOutAdvancesAtOnceAndPagesToItsEnd() {
        // The box is two lines high: size[1] is the box's height and size[2] the full text's
        // height.
        int box = 2 * GameListener.FONT_HEIGHT;
        SoundPlayer.playCursorByState(false);
        int[] size = SoundPlayer.drawWrappedText(g, TEXT, 0, 0, 0, 100, box);
        assertEquals(box, size[1]);
        assertTrue(size[2] > box && SoundPlayer.isScrollable(), "the text is taller than its box");
        assertFalse(SoundPlayer.isTextShown(), "the text types itself out");
        // The first advance shows the rest of the text at once; a second one finds nothing left
        // and returns false.
        assertTrue(SoundPlayer.advanceText());
        assertTrue(SoundPlayer.isTextShown());
        assertFalse(SoundPlayer.advanceText(), "nothing left to show");

        SoundPlayer.playCursorByState(true);
        SoundPlayer.drawWrappedText(g, TEXT, 0, 0, 0, 100, box);
        int pages = 1;
        // The loop is capped at 20 pages so a text that never reports its end cannot hang the
        // test.
        while (!SoundPlayer.isTextAtEnd() && pages < 20) {
            SoundPlayer.scrollDown();
            pages++;
        }
        // Two lines a page: for 5 lines, (5 + 1) / 2 gives 3 pages, rounding a half page up.
        assertEquals((size[2] / GameListener.FONT_HEIGHT + 1) / 2, pages);
        assertTrue(SoundPlayer.isBusy(), "the text scrolls to the page");
        // Each draw moves the scroll one frame toward the page; 200 frames bound the wait.
        for (int i = 0; i < 200 && SoundPlayer.isBusy(); i++) {
            SoundPlayer.drawWrappedText(g, TEXT, 0, 0, 0, 100, box);
        }
        assertFalse(SoundPlayer.isBusy());
        SoundPlayer.scrollUp();
        assertFalse(SoundPlayer.isTextAtEnd());
    }

    @Test
    void aFadeReportsDoneAfterItsStepsAndHoldAndLeavesTheScreenBlack() {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screen.getWidth(), screen.getHeight());
        DrawUtil.fadeStep = 0; // as the fade op starts it
        int frames = 1;
        // Frame 1 reaches step 3, frame 2 step 6 and frame 3 passes 8; frames 4 and 5 hold, and
        // the fifth call returns true.
        while (!DrawUtil.drawFade(g, true, 2, 3) && frames < 20) {
            frames++;
        }
        assertEquals(3 + 2, frames, "8 steps at 3 a frame, then 2 frames held");
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, screen.getWidth() / 2, screen.getHeight() / 2, 1, 1);
        // The alpha byte is masked off, so only the centre pixel's colour is checked, black over
        // the white fill.
        assertEquals(0, pixel[0] & 0xFFFFFF);
    }
}
