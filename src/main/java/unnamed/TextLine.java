/*
 * A UiItem of kind 8 (tagNames entry partline) that draws either a row of repeated text or, when
 * the text is null, a two-colour divider, centred vertically in the height given to setText.
 * setText must run before draw, since it sets the margin, height and colour.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextLine extends UiItem {
   private String text;
   private int textHeight;
   private int boxHeight2;
   private int textColor;

   public TextLine(int moreIn, int lengthIn, boolean rightIn, int colorIn) {
      super((byte)8, moreIn, rightIn, colorIn);
   }

   public final void setText(String textIn, int alignIn, int heightIn, int colorIn) {
      if (textIn != null) {
         this.text = "";
         this.textHeight = MenuCanvas.lineHeight;
         int wWidth = MenuCanvas.font.stringWidth(textIn);
         // Counts how many copies fit between the margins: on a 176-pixel screen with margin 8 and
         // a 10-pixel pattern, (176-16)/10 = 16 copies.
         int len = (MenuCanvas.screenWidth - (alignIn << 1)) / wWidth;

         // Repeat the pattern so it spans the line between both margins.
         for(int i = 0; i < len; ++i) {
            this.text = new StringBuffer(String.valueOf(this.text)).append(textIn).toString();
         }
      } else {
         // With null text, draw shows the divider, whose two lines are used here as its height for
         // centring.
         this.textHeight = 2;
      }

      this.x = alignIn;
      this.boxHeight2 = heightIn;
      this.textColor = colorIn;
   }

   public final void draw(Graphics g) {
      this.drawX = this.x;
      this.drawY = this.y + baseline;
      // Centres the content in boxHeight2: with height 20 and lineHeight 16, it moves down 2.
      this.drawY += this.boxHeight2 - this.textHeight >> 1;
      if (this.text != null) {
         // The value -16777216 selects the shared colorText instead of the colour given to
         // setText.
         if (this.textColor != -16777216) {
            g.setColor(this.textColor);
         } else {
            g.setColor(colorText);
         }

         g.drawString(this.text, this.drawX, this.drawY, 20);
      } else {
         g.setColor(0);
         // The divider runs from the left margin to the mirrored margin on the right.
         g.drawLine(this.drawX, this.drawY, MenuCanvas.screenWidth - this.drawX, this.drawY);
         g.setColor(3568808);
         g.drawLine(this.drawX, this.drawY + 1, MenuCanvas.screenWidth - this.drawX, this.drawY + 1);
      }

   }
}
