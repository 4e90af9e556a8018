// Stand-in for the context of the QQ community SDK (outside code; not main.GameState): what the SDK
// pages (MenuCanvas) need from the arguments given to DialogPanel.
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas {
    /** True while an SDK page is shown. */
    public static boolean menuActive = false;

    public MIDlet midlet;
    public Display display;
    /** The game's screen, shown again when a page goes back. */
    public Displayable parentScreen;
    public int width;
    public int height;
    public int leftKeyCode;
    public int rightKeyCode;
    public int entryId;
    public boolean pointerEvents;

    GameCanvas(MIDlet midletIn, Display displayIn, Displayable parentIn, int widthIn, int heightIn,
            int leftKeyCodeIn, int rightKeyCodeIn, int entryIdIn) {
        midlet = midletIn;
        display = displayIn;
        parentScreen = parentIn;
        width = widthIn;
        height = heightIn;
        leftKeyCode = leftKeyCodeIn;
        rightKeyCode = rightKeyCodeIn;
        entryId = entryIdIn;
    }

    /** The SDK's own entry screens are not part of the stand-in, so there is nothing to show. */
    public static void show(Handler handler) {
    }
}
