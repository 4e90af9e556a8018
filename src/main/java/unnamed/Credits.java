package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;
import main.GameState;
import main.GameTexts;

/**
 * Screen 4: the credits (GameTexts.creditLines) roll up the screen; when they have gone, or on the
 * confirm or back keys, the game returns to the main menu (screen 5).
 */
public final class Credits {
    /** The confirm keys and the right soft key. */
    private static final int LEAVE_KEYS = 49184 | 65536;
    /** How far the roll has moved, in pixels. */
    private static int offset;

    private Credits() {
    }

    public static void draw(Graphics g) {
        String[] lines = GameTexts.creditLines;
        int step = GameListener.FONT_HEIGHT + 4;
        g.setColor(0);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        // The first line starts at the bottom edge: on a 320-pixel screen at offset 100 it is at
        // 220.
        int top = GameScreen.screenHeight - offset;
        for (int i = 0; i < lines.length; i++) {
            SoundPlayer.drawOutlinedText(g, lines[i], -1, top + i * step, 15597476, 6362880, Graphics.TOP | Graphics.LEFT);
        }
        offset++;
        // Ends once the last line has passed the top; offset goes back to 0 so the next roll
        // starts low again.
        if (top + lines.length * step < 0 || GameScreen.isKeyHeld(LEAVE_KEYS)) {
            offset = 0;
            GameState.nextScreen = 5;
        }
    }
}
