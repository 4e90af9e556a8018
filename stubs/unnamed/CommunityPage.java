// Stand-in for the QQ community page of the QQ community SDK (outside code; DialogPanel.navigate(1, 10)).
// A MenuCanvas page with its title bar, status bar and soft-key labels and no community content;
// the right soft key ("trở về ", back) returns to the game's screen.
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

final class CommunityPage extends MenuCanvas {

    CommunityPage(GameCanvas context) {
        super(context);
        hasParent = true;
        pending = new Vector();
        initLayout(true);
        rightSoftKey = 4;
        GameCanvas.menuActive = true;
        thread = new Thread(this);
        thread.start();
    }

    public void update() {
    }

    public void drawContent(Graphics g) {
        g.setFont(font);
        drawGradient(g, 0, 0, screenWidth, topBarHeight, gradientSelected);
        g.setColor(16777215);
        g.drawString("QQ社区", screenWidth >> 1, 1, Graphics.TOP | Graphics.HCENTER);
    }

    public void onSelect(int index) {
    }

    /** Only the right soft key does anything: back to the game. */
    protected void onKey() {
        if (keyCode == -507) {
            onMenu();
            context.display.setCurrent(context.parentScreen);
        }
    }

    /** Leaving the page: stops its repaint thread. */
    public void onMenu() {
        release();
    }

    public void onInput(String text) {
    }

    public void commandAction(Command command, Displayable displayable) {
    }
}
