/*
 * Base class for full-screen menu screens drawn on a shared GameCanvas context. While running, run
 * repaints about every 100 ms, and each paint first handles the stored key press and turns a tap
 * on a bottom corner into a soft-key press. It then draws the background, the subclass content
 * through drawContent, the bottom bar with soft-key labels or a connection progress bar, and an
 * optional message dialog. keyPressed stores keys as internal codes from -501 to -507; processKeys
 * handles dialog soft keys itself and passes every other key to the subclass's onKey. initLayout
 * must run before painting, since it sets the static screen metrics and gradient tables that paint
 * reads.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

import main.RankingScreen;

public abstract class MenuCanvas extends Canvas implements Runnable, CommandListener {
   public boolean hasParent;
   public NetStatus status;
   protected GameCanvas context;
   protected boolean running;
   private boolean showDialog;
   protected boolean waiting;
   public boolean pendingRepaint;
   /**
    * Shared by all instances; release empties it and sets it to null, so it must be assigned again
    * before a later screen uses it.
    */
   public static Vector pending;
   protected int scrollOffset;
   public static int screenWidth;
   public static int screenHeight;
   public static final Font font;
   /**
    * -9999 means no key is waiting; keyPressed sets it and processKeys resets it once the key is
    * handled.
    */
   protected int keyCode;
   protected int gameAction;
   private boolean pointerDown;
   private int pointerX;
   private int pointerY;
   protected int topBarHeight;
   protected int bottomBarHeight;
   public static int lineHeight;
   private static String cancelLabel = "hủy bỏ ";
   /**
    * Soft-key labels indexed by leftSoftKey and rightSoftKey; showMessage selects entries 0 and 1,
    * and processKeys acts on left 0, left 6 and right 1.
    */
   public static String[] labels = new String[]{"có", "không ", "登录", "验证", "trở về ", "menu", "xác định ", "加入专区", "更换QQ", "trở về ", "", ""};
   /**
    * -1 means no label is drawn on that side.
    */
   protected byte leftSoftKey;
   protected byte rightSoftKey;
   /**
    * The pair in use before the last saveSoftKeys call, so closing a dialog can bring it back.
    */
   public byte prevLeftKey;
   public byte prevRightKey;
   /**
    * Colour tables built by initLayout; they are null before that and again after release.
    */
   private int[] gradientHeader;
   private int[] gradientLight;
   private int[] gradientProgress;
   private int[] gradientInfo;
   protected int[] gradientSelected;
   private int[] gradientBack;
   private String[] dialogLines;
   public TextBox textBox;
   public Command okCommand;
   public Command cancelCommand;
   public Thread thread;
   protected boolean finished;

   public MenuCanvas(GameCanvas canvasIn) {
      this.leftSoftKey = -1;
      this.rightSoftKey = -1;
      this.setFullScreenMode(true);
      this.running = true;
      this.showDialog = false;
      this.waiting = false;
      this.pendingRepaint = false;
      this.finished = false;
      this.keyCode = -9999;
      this.context = canvasIn;
      // Records on the shared context whether this device reports pointer events; paint checks
      // this flag before looking at taps.
      this.context.pointerEvents = this.hasPointerEvents();
      this.status = new NetStatus(canvasIn);
   }

   /**
    * Copies the context size into the static screen metrics and sizes the bars from the font. With
    * a font height of 14, lineHeight is 16, the top bar is 16 and the bottom bar is 26.
    * gradientBack gets one colour for each 4-pixel band of the body, plus one.
    */
   public final void initLayout(boolean fullIn) {
      screenWidth = this.context.width;
      screenHeight = this.context.height;
      font.stringWidth("国");
      font.charWidth('*');
      lineHeight = font.getHeight() + 2;
      this.topBarHeight = lineHeight;
      this.bottomBarHeight = lineHeight + 10;
      int tabH = font.getHeight() + 4;
      this.gradientHeader = makeGradient(12, 3164256, 1650754);
      this.gradientLight = makeGradient(screenWidth / 4, 2311520, 7709902);
      this.gradientBack = makeGradient((screenHeight - this.bottomBarHeight - this.topBarHeight) / 4 + 1, 733778, 1395578);
      // Sized to tabH - 2, which equals lineHeight (the bar height) when tabH is 18 or less, and
      // capped at 16 for taller fonts; drawGradient repeats the last colour for any rows beyond
      // the table.
      this.gradientProgress = makeGradient(tabH > 18 ? 16 : tabH - 2, 2915263, 1264507);
      this.gradientSelected = makeGradient(tabH, 3318527, 1133951);
      makeGradient(tabH, 42492, 92087);
      this.gradientInfo = makeGradient(tabH, 938626, 866139);
   }

   public abstract void update();

   public final void setPage(RankingScreen pageIn) {
      this.status.page = pageIn;
   }

   protected void paint(Graphics g) {
      // processKeys runs before the running check, so a stored key is still consumed after the
      // screen stops, but nothing is drawn then.
      this.processKeys();
      if (this.running) {
         int l;
         if (this.context.pointerEvents && this.pointerDown) {
            // A tap on either bottom corner acts as the matching soft key.
            l = 0;
            // Each corner hit area is 25 pixels wide and as tall as the bottom bar. A hit sets
            // keyCode to the soft-key code and calls processKeys at once, so the tap acts in this
            // same frame.
            if (isInside(this.pointerX, this.pointerY, 0, screenHeight - this.bottomBarHeight, 25, this.bottomBarHeight)) {
               l = 1;
            } else if (isInside(this.pointerX, this.pointerY, screenWidth - 25, screenHeight - this.bottomBarHeight, 25, this.bottomBarHeight)) {
               l = 2;
            }

            switch(l) {
               case 1:
                  this.keyCode = -506;
                  this.processKeys();
                  break;
               case 2:
                  this.keyCode = -507;
                  this.processKeys();
            }

            // The tap is cleared whether or not it hit a corner, so each tap is handled only once.
            this.clearPointer();
         }

         g.setColor(1397123);
         g.fillRect(0, 0, screenWidth, screenHeight);
         g.setColor(0);
         g.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
         this.status.drawStatus();

         // Body background in 4-pixel gradient bands between the bars.
         int bandCount = this.gradientBack.length;
         int bandY = this.topBarHeight;
         int bodyBottom = screenHeight - this.bottomBarHeight;
         int band = 0;
         // Each band takes the next gradientBack entry. A 200-pixel body has 51 entries, and 50
         // bands fill it exactly.
         for(; bandY < bodyBottom && band < bandCount; bandY += 4, ++band) {
            g.setColor(this.gradientBack[band]);
            g.fillRect(0, bandY, screenWidth, 4);
         }

         // If the body is taller than the bands available, the rest is filled with the last
         // colour.
         if (bandY < bodyBottom) {
            g.setColor(this.gradientBack[bandCount - 1]);
            g.fillRect(0, bandY, screenWidth, bodyBottom - bandY);
         }

         this.drawContent(g);
         // The bar is drawn after the content, so it paints over the content where the two
         // overlap.
         this.drawBackground(g, 0, screenHeight - this.bottomBarHeight, screenWidth, this.bottomBarHeight);
         // State 1 shows a progress bar in the middle of the bar and a cancel label in place of
         // the right soft key. The bar is the screen width less 84, capped at 112; on a 176-pixel
         // screen it is 92 wide and starts at x 42.
         if (this.status.state == 1) {
            l = screenWidth - 84 > 112 ? 112 : screenWidth - 84;
            int barX = screenWidth - l >> 1;
            int barY = screenHeight - this.bottomBarHeight;
            g.setColor(268068);
            g.fillRect(barX, barY + 2, l, lineHeight);
            // The filled width is progress percent of the bar width; 50 percent of 92 gives 46
            // pixels.
            drawGradient(g, barX + 1, barY + 2, this.status.progress * l / 100, lineHeight, this.gradientProgress);
            g.setColor(1782338);
            g.drawRect(barX, barY + 2, l, lineHeight);
            g.setColor(8829414);
            // The percentage text is shown only until progress reaches 100.
            if (this.status.progress != 100) {
               g.drawString(new StringBuffer("连接中...").append(this.status.progress).append("%").toString(), screenWidth >> 1, barY + 2, 17);
            }

            // Anchor 24 is TOP|RIGHT, so right labels end 5 pixels from the edge; left labels use
            // 20, TOP|LEFT.
            drawShadowText(g, cancelLabel, screenWidth - 5, screenHeight - this.bottomBarHeight + 4, 6177536, 16770602, 24);
         } else if (this.rightSoftKey != -1) {
            drawShadowText(g, labels[this.rightSoftKey], screenWidth - 5, screenHeight - this.bottomBarHeight + 4, 6177536, 16770602, 24);
         }

         if (this.leftSoftKey != -1) {
            drawShadowText(g, labels[this.leftSoftKey], 5, screenHeight - this.bottomBarHeight + 4, 6177536, 16770602, 20);
         }

         // The dialog is drawn last, so it overlays both the content and the bar.
         if (this.showDialog) {
            this.drawMessage(g);
         }

      }
   }

   public abstract void drawContent(Graphics g);

   /**
    * Draws a bar starting at row yIn: a dark top line, a row of highlight dots, then
    * gradientHeader rows from index 1, then a flat fill for any height left over. Drawing always
    * starts at x 0 and spans wIn.
    */
   public final void drawBackground(Graphics g, int xIn, int yIn, int wIn, int hIn) {
      int row = 0;
      g.setColor(202277);
      g.drawLine(0, yIn, wIn, yIn);
      ++row;

      // Highlight dots fading in from both ends.
      for(int i = 0; i < this.gradientLight.length; ++i) {
         g.setColor(this.gradientLight[i]);
         // Entry i lights the pixels at 2i and 2i+1 from the left and the mirrored pair from the
         // right, so each side covers half the width.
         g.drawLine(i << 1, yIn + 1, (i << 1) + 1, yIn + 1);
         g.drawLine(wIn - (i << 1) - 1, yIn + 1, wIn - (i << 1) - 2, yIn + 1);
      }

      ++row;

      // Starting at index 1 with a 12-entry table adds 11 rows, so any fill starts at row 13.
      for(int i = 1; i < this.gradientHeader.length; ++i) {
         g.setColor(this.gradientHeader[i]);
         g.drawLine(0, yIn + row, wIn, yIn + row);
         ++row;
      }

      if (hIn > row) {
         g.setColor(70433);
         g.fillRect(0, yIn + row, wIn, hIn - row);
      }

   }

   /**
    * Draws one horizontal line per row, taking colours from colorsIn top-down. A table longer than
    * height is cut short, and rows past the table reuse its last colour. Each line runs from x to
    * x + width inclusive.
    */
   public static void drawGradient(Graphics g, int x, int y, int width, int height, int[] colorsIn) {
      int count;
      if ((count = colorsIn.length) > height) {
         count = height;
      }

      int i;
      for(i = 0; i < count; ++i) {
         g.setColor(colorsIn[i]);
         g.drawLine(x, y + i, x + width, y + i);
      }

      if (height > count) {
         while(i < height) {
            g.setColor(colorsIn[count - 1]);
            g.drawLine(x, y + i, x + width, y + i);
            ++i;
         }

      }
   }

   /**
    * Stops once running turns false, which release does.
    */
   public void run() {
      while(this.running) {
         try {
            Thread.sleep(100L);
            this.repaint();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Saves the current pair before switching, which allows one level of restore; a second call
    * before restoring overwrites the saved pair.
    */
   protected final void saveSoftKeys(byte leftIn, byte rightIn) {
      this.prevLeftKey = this.leftSoftKey;
      this.prevRightKey = this.rightSoftKey;
      this.leftSoftKey = leftIn;
      this.rightSoftKey = rightIn;
   }

   public abstract void onSelect(int index);

   /**
    * Draws the text in colorIn one pixel up-left and one pixel down-right, then in color2 on top,
    * which gives an outlined look.
    */
   private static void drawShadowText(Graphics g, String textIn, int x, int y, int colorIn, int color2, int anchor) {
      g.setColor(colorIn);
      g.drawString(textIn, x - 1, y - 1, anchor);
      g.drawString(textIn, x + 1, y + 1, anchor);
      g.setColor(color2);
      g.drawString(textIn, x, y, anchor);
   }

   /**
    * Interpolates each RGB channel linearly, in hundredths, so that fractional steps are kept. For
    * red going from 0 to 100 over 12 entries, the step is 100*100/10 = 1000, so entry 5 has red
    * 5*1000/100 = 50. The first and last entries are the exact endpoints. stepsIn must be at least
    * 3, since the code divides by stepsIn - 2.
    */
   private static int[] makeGradient(int stepsIn, int startIn, int endIn) {
      int staredR = startIn >> 16;
      int startG = startIn >> 8 & 255;
      int startB = startIn & 255;
      int endR = endIn >> 16;
      int endG = endIn >> 8 & 255;
      int endB = endIn & 255;
      int stepR = (endR - staredR) * 100 / (stepsIn - 2);
      int stepG = (endG - startG) * 100 / (stepsIn - 2);
      int stepB = (endB - startB) * 100 / (stepsIn - 2);
      int[] colors = new int[stepsIn];
      colors[0] = startIn;
      colors[stepsIn - 1] = endIn;

      for(int i = 1; i < stepsIn - 1; ++i) {
         colors[i] = staredR + i * stepR / 100 << 16 | startG + i * stepG / 100 << 8 | startB + i * stepB / 100;
      }

      return colors;
   }

   // Maps soft keys and directional game actions to internal key codes.
   protected void keyPressed(int keyIn) {
      // The context's left and right soft keys become -506 and -507. Other keys map by MIDP game
      // action: up -501, down -502, left -503, right -504, fire -505. Digit keys 2, 8, 4, 6 and 5
      // (codes 50, 56, 52, 54 and 53) keep their own codes.
      this.keyCode = keyIn;
      if (this.keyCode == this.context.leftKeyCode) {
         this.keyCode = -506;
      } else if (this.keyCode == this.context.rightKeyCode) {
         this.keyCode = -507;
      } else {
         try {
            this.gameAction = this.getGameAction(this.keyCode);
         } catch (Exception e) {
            e.printStackTrace();
         }

         switch(this.gameAction) {
            case 1:
               if (this.keyCode != 50) {
                  this.keyCode = -501;
               }
               break;
            case 2:
               if (this.keyCode != 52) {
                  this.keyCode = -503;
               }
               break;
            case 5:
               if (this.keyCode != 54) {
                  this.keyCode = -504;
               }
               break;
            case 6:
               if (this.keyCode != 56) {
                  this.keyCode = -502;
               }
               break;
            case 8:
               if (this.keyCode != 53) {
                  this.keyCode = -505;
               }
         }

      }
   }

   /**
    * Only records the tap; paint looks at it on the next frame, so a second tap before then
    * replaces the first.
    */
   protected void pointerPressed(int pointerXIn, int pointerYIn) {
      this.pointerDown = true;
      this.pointerX = pointerXIn;
      this.pointerY = pointerYIn;
   }

   /**
    * Handles the stored key once, then resets keyCode and gameAction to -9999. While a dialog is
    * shown, only soft keys act and any other key is dropped. Right with label 1 closes the dialog,
    * and left with label 6 closes it too. Left with label 0 cancels a waiting operation, returns
    * to the parent screen, or ends the application.
    */
   private void processKeys() {
      if (this.keyCode != -9999) {
         if (this.showDialog) {
            switch(this.keyCode) {
               case -507:
                  switch(this.rightSoftKey) {
                     case 1:
                        this.showDialog = false;
                        this.dialogLines = null;
                        this.saveSoftKeys(this.prevLeftKey, this.prevRightKey);
                        break;
                     default:
                        break;
                  }
                  break;
               case -506:
                  switch(this.leftSoftKey) {
                     case 0:
                        // When an operation is waiting, closing the dialog also resets the network
                        // status and sets its state to 102.
                        if (this.waiting) {
                           this.waiting = false;
                           this.showDialog = false;
                           this.dialogLines = null;
                           this.saveSoftKeys(this.prevLeftKey, this.prevRightKey);
                           this.status.reset();
                           this.status.setState(102);
                        } else if (this.hasParent) {
                           this.onMenu();
                           this.context.display.setCurrent(this.context.parentScreen);
                        } else {
                           // Passes the Handler for context.entryId to GameCanvas.show, then asks
                           // the MIDlet to end.
                           GameCanvas.show(Handler.forId(this.context.entryId));
                           this.context.midlet.notifyDestroyed();
                        }
                        break;
                     case 6:
                        this.showDialog = false;
                        this.dialogLines = null;
                        this.saveSoftKeys(this.prevLeftKey, this.prevRightKey);
                  }
            }
         } else {
            // With no dialog shown, every key press goes to onKey; subclasses tell keys apart by
            // keyCode.
            this.onKey();
         }

         this.keyCode = -9999;
         this.gameAction = -9999;
      }

   }

   protected abstract void onKey();

   private void clearPointer() {
      this.pointerDown = false;
      // -1 coordinates mark that no tap is stored.
      this.pointerX = -1;
      this.pointerY = -1;
   }

   public abstract void onMenu();

   public abstract void onInput(String text);

   /**
    * Switches the soft keys to labels 0 and 1, saving the old pair for processKeys to restore, and
    * wraps the text to 20 pixels less than the screen width. Calling it while a dialog is already
    * open saves the dialog's own keys as the previous pair.
    */
   public final void showMessage(String text, int type) {
      this.saveSoftKeys((byte)0, (byte)1);
      this.dialogLines = TextWrapper.wrap(text, font, screenWidth - 20);
      this.showDialog = true;
   }

   private void drawMessage(Graphics g) {
      // The panel sits just above the bottom bar and grows with the number of lines. With
      // lineHeight 16 and 2 lines it is 18*3+2 = 56 pixels tall.
      int rectH = (lineHeight + 2) * (this.dialogLines.length + 1) + 2;
      int rectY = screenHeight - rectH - this.bottomBarHeight;
      g.setColor(666180);
      g.drawLine(0, rectY, screenWidth, rectY);
      int i = rectY + 1;
      g.setColor(2448780);
      g.drawLine(0, i, screenWidth, i);
      ++i;
      drawGradient(g, 0, i, screenWidth, rectH - 2, this.gradientInfo);
      i += (lineHeight + 2) / 2;

      for(int line = 0; line < this.dialogLines.length; ++line) {
         if (line == 0) {
            // The first line carries a prefix and starts at x 12; later lines are indented to x
            // 24, and lines are 18 pixels apart.
            drawShadowText(g, new StringBuffer("mẹo : ").append(this.dialogLines[line]).toString(), 12, i, 6177536, 16770602, 20);
         } else {
            drawShadowText(g, this.dialogLines[line], 24, i, 6177536, 16770602, 20);
         }

         i += lineHeight + 2;
      }

   }

   /**
    * The hit box is 25 pixels wide from rectX, matching the corner areas that paint passes, and
    * includes its edges.
    */
   private static boolean isInside(int pointerX, int pointerY, int rectX, int rectY, int rectW, int rectH) {
      if (pointerX >= rectX && pointerX <= rectX + 25 && pointerY >= rectY && pointerY <= rectY + rectH) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Stops the repaint loop and drawing, clears GameCanvas.menuActive, and drops the dialog and
    * gradient tables. pending must be non-null when this runs, since it is emptied before being
    * set to null.
    */
   protected final void release() {
      this.running = this.finished = this.showDialog = false;
      GameCanvas.menuActive = false;
      this.dialogLines = null;
      pending.removeAllElements();
      pending = null;
      this.gradientHeader = null;
      this.gradientLight = null;
      this.gradientProgress = null;
      this.gradientInfo = this.gradientSelected = this.gradientBack = null;
   }

   static {
      // Face 0, style 0 and size 8 are SYSTEM, PLAIN and SMALL.
      font = Font.getFont(0, 0, 8);
   }
}
