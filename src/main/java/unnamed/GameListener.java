package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The game's font and the text metrics taken from it. GameScreen implements this interface and
 * reads the values unqualified; everyone else reads them as GameListener.X. None of them is a
 * compile-time constant: they are measured from the font when the interface is first used.
 */
public interface GameListener {
    /** The one font all text is drawn with. */
    Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /** Height of a text line in pixels. */
    int FONT_HEIGHT = FONT.getHeight();

    /** Width of one full-width (CJK) character; text is laid out in cells of this width. */
    int CHAR_WIDTH = FONT.charWidth('中');

    /** Horizontal space a text box keeps free beside its wrapped text: one cell on each side. */
    int textMargin = CHAR_WIDTH << 1;
}
