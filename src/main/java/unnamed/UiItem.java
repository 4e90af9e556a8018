/*
 * Base for positioned, drawable page items. Each item has a kind byte, a size, an optional fill
 * colour and a box set by setBounds or setPosition, and subclasses implement draw. Static fields
 * hold a colour palette and layout values shared by subclasses.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class UiItem {
   /**
    * TextLine passes kind 8, whose entry here is partline.
    */
   public static final String[] tagNames = new String[]{"a", "input", "button", "cache", "br", "img", "tab", "return", "partline", "blank", "redirect", "struct"};
   public byte kind;
   public int size;
   public boolean hasFill;
   public int fillColor;
   public int x;
   public int y;
   public int boxWidth;
   public int boxHeight;
   public static int spacing;
   public static int baseline;
   /**
    * Set by draw in TextLine, not by setBounds or setPosition.
    */
   public int drawX;
   public int drawY;
   public static int colorText = 12574712;
   public static int colorShadow = 16631433;
   public static int colorLight = 8829414;
   public static int colorDark = 865624;
   public static int colorHighlight = 16213002;
   public static int colorAccent = 11719149;
   public static int colorWarn = 7918079;
   public static int colorBackground = 1397123;
   public static int colorBackgroundAlt = 1397123;
   public static int colorPanel = 9295103;
   public static int colorWhite = 16777215;
   public static int colorBlue = 255;

   public UiItem(byte kindIn, int sizeIn, boolean hasFillIn, int fillColorIn) {
      this.kind = kindIn;
      this.size = sizeIn;
      this.hasFill = hasFillIn;
      // Without a fill, fillColor is -1 whatever colour is passed in.
      if (this.hasFill) {
         this.fillColor = fillColorIn;
      } else {
         this.fillColor = -1;
      }
   }

   public final void setBounds(int xIn, int yIn, int wIn, int hIn) {
      this.x = xIn;
      this.y = yIn;
      this.boxWidth = wIn;
      this.boxHeight = hIn;
   }

   /**
    * Leaves boxWidth and boxHeight unchanged.
    */
   public final void setPosition(int xIn, int yIn) {
      this.x = xIn;
      this.y = yIn;
   }

   public abstract void draw(Graphics g);
}
