/*
 * Draws modal choice dialogs centred on the screen and three short timed screen effects, all onto
 * GameState.screenGraphics. The dialog methods are called once per frame: each draws itself, reads
 * held keys, and returns 0 while undecided, 1 for the left choice or 2 for the right or cancel
 * choice. They share the selection field and reset it to 0 whenever they return a result. Each
 * effect is a trigger/draw pair: the trigger sets a timer only when it is idle, and the draw
 * method paints one frame, counts down, and returns false once idle so callers can skip it.
 */
package main;

import unnamed.DrawUtil;
import unnamed.GameListener;
import unnamed.PanelRenderer;
import unnamed.SoundPlayer;

public final class DialogBox {
  /**
   * Highlighted button, shared by all three dialogs: 0 is the left button, 1 the right, and any
   * other value highlights nothing. It is reset to 0 on every decision, so the next dialog opens
   * on the left.
   */
  private int selection = 0;
  /**
   * Frames left of the corner-icon effect; it also scales how far the icons are pushed outward.
   */
  private byte shakeTimer = 0;
  /**
   * Frames left of the border effect; drawBorderFade also uses it as the pixel offset of each edge
   * strip.
   */
  private int borderTimer = 0;
  private byte flashTimer = 0;

  static {
    // Runs once when the class loads, so a SaveStore exists before any dialog is used.
    new SaveStore();
  }

  public DialogBox() {
    int[] frameTable = new int[] { 17, 119, 14, 17, 119, 16, 17, 119, 15, 17, 119, 10, 40, 153, 17, 18, 17, 30, 20, 20, 31, 22, 22, 32, 22, 22, 33, 24, 20, 34, 24, 20, 35, 20, 20, 36, 40, 153, 37, 40, 153, 38, 40, 153, 39, 40, 153, 40, 40, 153, 41, 15, 30, 42, 15, 30, 43, 15, 30, 44, 15, 30, 45, 15, 30, 46, 15, 0, 47, 15, 30, 48, 15, 30, 49, 15, 30, 50, 15, 30, 51, 15, 30, 52, 15, 30, 57, 0, 0, 53, 0, 0, 54, 0, 0, 55, 0, 0, 56, 0, 0, 17, 0, 0, 18, 15, 30, 58, 15, 30, 59 };
  }

  /**
   * Message box with a wrapped message and two buttons. Left and right keys jump the highlight
   * directly to 0 or 1. The confirm key returns 1 on the left button and 2 otherwise, and the
   * cancel key always returns 2.
   */
  public final int drawThreeOptionDialog(String message, String yesLabel, String noLabel) {
    // Subtraction binds tighter than the shift, so this is (height-62)/2; a 320-pixel screen gives
    // top = 129.
    int top = GameScreen.screenHeight - 62 >> 1;
    DrawUtil.drawGradientBox(GameState.screenGraphics, GameScreen.screenWidth - 176 >> 1, top, 176, 62, 1778207, 14416364);
    DrawUtil.drawGradientBox(GameState.screenGraphics, GameScreen.screenWidth - 170 >> 1, top + 3, 170, 56, 14416364, 10542272);
    DrawUtil.drawGradientBox(GameState.screenGraphics, -1, top + 5, 166, 24, 10542272, 7581604);
    // The wrap width shrinks by textMargin, and the y value centres one font line in the 24-pixel
    // strip that starts 5 px below the top.
    SoundPlayer.drawWrappedText(GameState.screenGraphics, message, 4600143, GameScreen.screenWidth - (174 - GameListener.textMargin) + 4 >> 1, top + 5 + (24 - GameListener.FONT_HEIGHT >> 1), 176 - GameListener.textMargin, GameListener.FONT_HEIGHT);
    if (this.selection == 0) {
      // Both buttons sit 30 px below the box top (62-32), so their 25-pixel height ends 7 px above
      // the box bottom.
      DrawUtil.drawGradientBox(GameState.screenGraphics, (GameScreen.screenWidth - 176 >> 1) + 8, top + 62 - 32, 54, 25, 4600143, 4826003);
    } else if (this.selection == 1) {
      // The right button starts at box left + 115 and ends at 169, leaving 7 px to the 176-pixel
      // box edge.
      DrawUtil.drawGradientBox(GameState.screenGraphics, (GameScreen.screenWidth - 176 >> 1) + 176 - 61, top + 62 - 32, 54, 25, 4600143, 4826003);
    }

    // Labels are centred in the 54-pixel button; a 30-pixel label gets an offset of (54-30)>>1 =
    // 12.
    SoundPlayer.drawOutlinedText(GameState.screenGraphics, yesLabel, (GameScreen.screenWidth - 176 >> 1) + 8 + (54 - GameListener.FONT.stringWidth(yesLabel) >> 1), top + 62 - 32 + (25 - GameListener.FONT_HEIGHT >> 1), 16776967, 4600143, 20);
    SoundPlayer.drawOutlinedText(GameState.screenGraphics, noLabel, (GameScreen.screenWidth - 176 >> 1) + 176 - 61 + (54 - GameListener.FONT.stringWidth(noLabel) >> 1), top + 62 - 32 + (25 - GameListener.FONT_HEIGHT >> 1), 16776967, 4600143, 20);
    // While the message has more text to scroll, holding PanelRenderer key 10 moves it on one step
    // per frame.
    if (SoundPlayer.isScrollable() && PanelRenderer.isKeyHeld(10)) {
      SoundPlayer.advanceText();
    }

    if (GameScreen.isKeyHeld(49184)) {
      SoundPlayer.playCursorByState(false);
      if (this.selection == 0) {
        this.selection = 0;
        return 1;
      } else {
        this.selection = 0;
        return 2;
      }
    } else if (GameScreen.isKeyHeld(65536)) {
      SoundPlayer.playCursorByState(false);
      this.selection = 0;
      return 2;
    } else {
      if (GameScreen.isKeyHeld(4112)) {
        this.selection = 0;
      } else if (GameScreen.isKeyHeld(8256)) {
        this.selection = 1;
      }

      return 0;
    }
  }

  /**
   * Smaller box with no message and two 46-pixel buttons at box left + 8 and + 100. Left and right
   * keys step the selection within 0..1. Confirm returns 1 or 2 for selection 0 or 1, and there is
   * no cancel key.
   */
  public final int drawTwoOptionDialog(String leftLabel, String rightLabel) {
    int top = GameScreen.screenHeight - 42 >> 1;
    DrawUtil.drawGradientBox(GameState.screenGraphics, GameScreen.screenWidth - 164 >> 1, top, 164, 42, 1778207, 14416364);
    DrawUtil.drawGradientBox(GameState.screenGraphics, GameScreen.screenWidth - 158 >> 1, top + 3, 158, 36, 14416364, 7581604);
    if (this.selection == 0) {
      DrawUtil.drawGradientBox(GameState.screenGraphics, (GameScreen.screenWidth - 164 >> 1) + 8, top + 42 - 32, 46, 25, 0, 12630930);
    } else if (this.selection == 1) {
      DrawUtil.drawGradientBox(GameState.screenGraphics, (GameScreen.screenWidth - 164 >> 1) + 100, top + 42 - 32, 46, 25, 0, 12630930);
    }

    SoundPlayer.drawOutlinedText(GameState.screenGraphics, leftLabel, (GameScreen.screenWidth - 164 >> 1) + 8 + (46 - GameListener.FONT.stringWidth(leftLabel) >> 1), top + 42 - 32 + (25 - GameListener.FONT_HEIGHT >> 1), 15259487, 4600143, 20);
    SoundPlayer.drawOutlinedText(GameState.screenGraphics, rightLabel, (GameScreen.screenWidth - 164 >> 1) + 100 + (46 - GameListener.FONT.stringWidth(rightLabel) >> 1), top + 42 - 32 + (25 - GameListener.FONT_HEIGHT >> 1), 15259487, 4600143, 20);
    if (GameScreen.isKeyHeld(49184)) {
      SoundPlayer.playCursorByState(false);
      if (this.selection == 0) {
        this.selection = 0;
        return 1;
      }

      if (this.selection == 1) {
        this.selection = 0;
        return 2;
      }
    } else if (GameScreen.isKeyHeld(4112)) {
      // Clamps at 0, so the cursor does not wrap.
      if (this.selection > 0) {
        --this.selection;
      }
    } else if (GameScreen.isKeyHeld(8256) && this.selection < 1) {
      ++this.selection;
    }

    return 0;
  }

  /**
   * Same layout as drawThreeOptionDialog, but with stepping buttons capped by maxSelection. With
   * maxSelection 0, the right label gets the alternate outline colour, and pressing right from 0
   * plays the cursor sound and sets GameScreen.menuState3 to 9 instead of moving.
   */
  public final int drawOptionDialogWithSelection(String message, String leftLabel, String rightLabel, int maxSelection) {
    int top = GameScreen.screenHeight - 62 >> 1;
    DrawUtil.drawGradientBox(GameState.screenGraphics, GameScreen.screenWidth - 176 >> 1, top, 176, 62, 1778207, 14416364);
    DrawUtil.drawGradientBox(GameState.screenGraphics, GameScreen.screenWidth - 170 >> 1, top + 3, 170, 56, 14416364, 10542272);
    DrawUtil.drawGradientBox(GameState.screenGraphics, -1, top + 5, 166, 24, 10542272, 7581604);
    SoundPlayer.drawWrappedText(GameState.screenGraphics, message, 4600143, GameScreen.screenWidth - (174 - GameListener.textMargin) + 4 >> 1, top + 5 + (24 - GameListener.FONT_HEIGHT >> 1), 176 - GameListener.textMargin, GameListener.FONT_HEIGHT);
    if (this.selection == 0) {
      DrawUtil.drawGradientBox(GameState.screenGraphics, (GameScreen.screenWidth - 176 >> 1) + 8, top + 62 - 32, 46, 25, 0, 12630930);
    } else if (this.selection == 1) {
      DrawUtil.drawGradientBox(GameState.screenGraphics, (GameScreen.screenWidth - 176 >> 1) + 100, top + 62 - 32, 46, 25, 0, 12630930);
    }

    int disabledColor = 15748365;
    // A label is drawn with disabledColor when its index exceeds maxSelection; with -1, both
    // labels are.
    SoundPlayer.drawOutlinedText(GameState.screenGraphics, leftLabel, (GameScreen.screenWidth - 176 >> 1) + 8 + (46 - GameListener.FONT.stringWidth(leftLabel) >> 1), top + 62 - 32 + (25 - GameListener.FONT_HEIGHT >> 1), 15259487, maxSelection < 0 ? disabledColor : 4600143, 20);
    SoundPlayer.drawOutlinedText(GameState.screenGraphics, rightLabel, (GameScreen.screenWidth - 176 >> 1) + 100 + (46 - GameListener.FONT.stringWidth(rightLabel) >> 1), top + 62 - 32 + (25 - GameListener.FONT_HEIGHT >> 1), 15259487, maxSelection < 1 ? disabledColor : 4600143, 20);
    if (GameScreen.isKeyHeld(49184)) {
      SoundPlayer.playCursorByState(false);
      if (this.selection == 0) {
        this.selection = 0;
        return 1;
      }

      if (this.selection == 1) {
        this.selection = 0;
        return 2;
      }
    } else if (GameScreen.isKeyHeld(4112)) {
      if (this.selection > 0) {
        --this.selection;
      }
    } else if (GameScreen.isKeyHeld(8256) && this.selection < 1) {
      if (this.selection < maxSelection) {
        ++this.selection;
      } else {
        SoundPlayer.playCursorByState(false);
        GameScreen.menuState3 = 9;
      }
    }

    return 0;
  }

  /**
   * Clears the screen and draws a 176x40 bar at y with wrapped text. Each call moves the text on:
   * automatically when it cannot scroll, and on PanelRenderer key 16 when it can.
   */
  public static void drawTitleBar(String text, int x, int width, int y) {
    DrawUtil.clearScreen(GameState.screenGraphics);
    DrawUtil.drawGradientBox(GameState.screenGraphics, GameScreen.screenWidth - 176 >> 1, y, 176, 40, 16756737, 16354824);
    DrawUtil.drawGradientBox(GameState.screenGraphics, GameScreen.screenWidth - 174 >> 1, y + 1, 174, 38, 16354824, 9324073);
    // The text height is the largest multiple of FONT_HEIGHT that fits in 34 px; with a 12-pixel
    // font that is 24, giving a top offset of (40-24)>>1 = 8.
    SoundPlayer.drawWrappedText(GameState.screenGraphics, text, 15597476, GameScreen.screenWidth - (174 - GameListener.textMargin) + 4 >> 1, y + (40 - GameListener.FONT_HEIGHT * (34 / GameListener.FONT_HEIGHT) >> 1), 176 - GameListener.textMargin, GameListener.FONT_HEIGHT * (34 / GameListener.FONT_HEIGHT));
    if (SoundPlayer.isScrollable()) {
      // The cursor sound plays only when advanceText reports false.
      if (PanelRenderer.isKeyHeld(16) && !SoundPlayer.advanceText()) {
        SoundPlayer.playCursorByState(false);
      }
    } else {
      SoundPlayer.advanceText();
    }

  }

  /**
   * Draws icons[0] once at each screen corner with its own transform and anchor, pushed outward by
   * shakeTimer*3 px. Over three frames the offsets are 9, 6 and 3 px, then the method returns
   * false.
   */
  final boolean drawShakeFrame() {
    if (this.shakeTimer <= 0) {
      return false;
    } else {
      // The clip is reset to the full screen first, so the off-edge corner images are not cut by a
      // clip left from earlier drawing.
      GameState.screenGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
      DrawUtil.drawTransformedImage(GameState.screenGraphics, GameScreen.icons[0], GameScreen.screenWidth + this.shakeTimer * 3, 0 - this.shakeTimer * 3, 1, 24);
      DrawUtil.drawTransformedImage(GameState.screenGraphics, GameScreen.icons[0], 0 - this.shakeTimer * 3, 0 - this.shakeTimer * 3, 0, 20);
      DrawUtil.drawTransformedImage(GameState.screenGraphics, GameScreen.icons[0], GameScreen.screenWidth + this.shakeTimer * 3, GameScreen.screenHeight, 3, 40);
      DrawUtil.drawTransformedImage(GameState.screenGraphics, GameScreen.icons[0], 0 - this.shakeTimer * 3, GameScreen.screenHeight, 2, 36);
      --this.shakeTimer;
      return true;
    }
  }

  final void triggerShake() {
    // A shake already running is not restarted or extended.
    if (this.shakeTimer == 0) {
      this.shakeTimer = 3;
    }

  }

  /**
   * Cycles on flashTimer % 3. Starting from 3, it clears to black, then leaves one frame
   * untouched, then clears to red (0xFF0000), then returns false.
   */
  final boolean drawFlash() {
    if (this.flashTimer == 0) {
      return false;
    } else {
      if (this.flashTimer % 3 == 0) {
        DrawUtil.clear(GameState.screenGraphics, 0);
      } else if (this.flashTimer % 3 == 1) {
        DrawUtil.clear(GameState.screenGraphics, 16711680);
      }

      --this.flashTimer;
      if (this.flashTimer < 0) {
        this.flashTimer = 0;
      }

      return true;
    }
  }

  final void triggerFlash() {
    if (this.flashTimer <= 0) {
      this.flashTimer = 3;
    }

  }

  /**
   * Tiles 14x14 strips along the top and bottom edges and 14x24 strips down the sides, each offset
   * by borderTimer so the strips slide as it counts down. At borderTimer 14 the top row lies fully
   * on screen at y = 0.
   */
  final boolean drawBorderFade() {
    if (this.borderTimer <= 0) {
      return false;
    } else {
      int column;
      // The +1 makes the tiles cover a width that is not a multiple of 14; 176 px gives 13 tiles
      // covering 182 px.
      for(column = 0; column < GameScreen.screenWidth / 14 + 1; ++column) {
        DrawUtil.drawRegion(GameState.screenGraphics, null, 0 + column * 14, -14 + this.borderTimer, 14, 14, 14, 0);
        DrawUtil.drawRegion(GameState.screenGraphics, null, 0 + column * 14, GameScreen.screenHeight - this.borderTimer, 14, 14, 14, 14);
      }

      for(column = 0; column < GameScreen.screenHeight / 24 + 1; ++column) {
        DrawUtil.drawRegion(GameState.screenGraphics, null, -14 + this.borderTimer, 0 + column * 24, 14, 24, 0, 0);
        DrawUtil.drawRegionTransformed(GameState.screenGraphics, null, GameScreen.screenWidth - this.borderTimer, 0 + column * 24, 14, 0, 14, 24, 1, 20);
      }

      --this.borderTimer;
      if (this.borderTimer <= 0) {
        this.borderTimer = 0;
      }

      return true;
    }
  }

  /**
   * Keeps only the remainder of the camera offsets modulo 2 (Java's % keeps the sign), then adds
   * 2*step. For example, cameraY 7 with step 3 becomes 1 + 6 = 7. It also stores the scale.
   */
  static void advanceScroll(int step, int scale) {
    GameState.cameraY %= 2;
    GameState.cameraX %= 2;
    GameState.cameraY += step << 1;
    GameState.cameraX += step << 1;
    GameState.cameraScale = scale;
  }
}
