package main;
import javax.microedition.lcdui.Image;
import unnamed.DrawUtil;
import unnamed.PanelRenderer;
import unnamed.ItemCatalog;
import unnamed.Menu;
import unnamed.SoundPlayer;

public final class GameScreen extends GameState implements unnamed.GameListener {
  public static int screenWidth;
  public static int screenHeight;
  public static Menu menu;
  private static int selCol;
  private static int selRow;
  private static int pageIndex;
  private int[][] items;
  static boolean[] enabledFlags;
  private static int[] equipList;
  static int currentIndex;
  public static EffectManager overlayRenderer;
  static int screenMode;

  /**
   * Draws the shop screen once per frame and advances its state machine (state2) from the held
   * keys. Shop states are 0, 1, 2, 7, 8, 9 and 10; equipment-list states are 3, 4, 5, 6, 11 and
   * 12.
   */
  private void drawShop2() {
    int width1;

    int height1;

    // The panel is capped at 176x208 and centred only when both screen sides are larger. If either
    // side is smaller, the panel fills the whole screen and the offsets are zero.
    if (screenWidth > 176 && screenHeight > 208) {
      width1 = 176;

      height1 = 208;
    } else {
      width1 = screenWidth;

      height1 = screenHeight;
    }
    // Halving the spare space centres the panel. For example, a 240x320 screen gives ax =
    // (240-176)>>1 = 32 and y2 = (320-208)>>1 = 56.
    int ax = (screenWidth - width1) >> 1;

    int y2 = (screenHeight - height1) >> 1;


    // The panel grows on each frame until it reaches its full size
    boolean animating = false;

    // Height grows by 60 and width by 50 per frame, each clamped to its target. A 208-high panel
    // therefore opens over four frames (60, 120, 180, 208).
    if (panelHeight < height1) {
      panelHeight += 60;

      if (panelHeight > height1)
        panelHeight = height1;
      animating = true;
    }

    if (panelWidth < width1) {
      panelWidth += 50;

      if (panelWidth > width1) panelWidth = width1;
      animating = true;
    }


    PanelRenderer.drawPanel(GameState.screenGraphics, images[0], ax, 5 + y2, panelWidth, panelHeight - 5);

    // Nothing inside the panel is drawn or handled until both sides reach full size. This also
    // means no keys are read while the panel is opening.
    if (animating) return;


    int pageCount = 0;

    // Cursor index is the row times 6, plus the column, plus pageIndex*6. pageIndex counts
    // scrolled rows of six, not whole 18-slot pages. For example, row 2, column 3 and pageIndex 1
    // give 2*6+3+6 = 21.
    int cursorIndex = selRow * 6 + selCol + pageIndex * 6;


    // enabledFlags[currentIndex] decides whether this shop can be used. When it is false, only the
    // closed banner is drawn, and the confirm or back keys leave the screen.
    if (enabledFlags[currentIndex]) {

      // Stock the shop with random items whose use level is near the player's level
      if (items == null) {
        // The stock is generated only while items is null, so it survives between frames. Clearing
        // items makes a new stock. The count is 18 minus a random value; with randomInt(5) this
        // gives 14 to 18 rows of seven ints.
        items = new int[18 - PanelRenderer.randomInt(5)][7];

        int levelRange = 10;
        int belowCount = 0;

        int aboveCount = 0;
        // The loop checks whether any catalog item with a nonzero use level lies in the window
        // (level-range, level+range/2). If none does, it widens range by 5 and tries again. It
        // only ends once such an item exists, so a catalog without one would loop forever.
        do {
          for (int i1 = 0; i1 < ItemCatalog.getCount(); i1++) {
            if ((ItemCatalog.getUseLevels(i1)[0] < unnamed.SkillManager.getLevel(0)) && (ItemCatalog.getUseLevels(i1)[0] > unnamed.SkillManager.getLevel(0) - levelRange) && (ItemCatalog.getUseLevels(i1)[0] != 0))
              belowCount++;
            if ((ItemCatalog.getUseLevels(i1)[0] > unnamed.SkillManager.getLevel(0)) && (ItemCatalog.getUseLevels(i1)[0] < unnamed.SkillManager.getLevel(0) + levelRange / 2) && (ItemCatalog.getUseLevels(i1)[0] != 0)) {
              aboveCount++;
            }
          }
          // belowCount and aboveCount are never reset, so they keep adding up across the widening
          // passes. Only whether either one is nonzero matters here.
          if (belowCount != 0 || aboveCount != 0) {

            for (int i = 0; i < items.length; i++) {
              int bonusId = -1;
              // Each bonus roll may create or extend one bonus record. The first successful roll
              // sets bonusId, and later rolls pass that id so they add to the same record. The
              // second argument picks the stat kind, and the last is a random magnitude that grows
              // with the player's level.
              if (PanelRenderer.rollPercent(50)) {
                bonusId = unnamed.InventoryData.pickItem(-1, 1, PanelRenderer.randomInt(1 + unnamed.SkillManager.getLevel(0) * 100 / 20));
              }
              if (PanelRenderer.rollPercent(70)) {
                int picked = unnamed.InventoryData.pickItem(bonusId, 2, PanelRenderer.randomInt(10 + unnamed.SkillManager.getLevel(0) * 100 / 20));
                if (bonusId == -1) {
                  bonusId = picked;
                }
              }
              if (PanelRenderer.rollPercent(30)) {
                int picked = unnamed.InventoryData.pickItem(bonusId, 3, PanelRenderer.randomInt(2 + unnamed.SkillManager.getLevel(0) / 6));
                if (bonusId == -1) {
                  bonusId = picked;
                }
              }
              if (PanelRenderer.rollPercent(20)) {
                int picked = unnamed.InventoryData.pickItem(bonusId, 6, PanelRenderer.randomInt(2 + unnamed.SkillManager.getLevel(0) / 5));
                if (bonusId == -1) {
                  bonusId = picked;
                }
              }
              if (PanelRenderer.rollPercent(20)) {
                int picked = unnamed.InventoryData.pickItem(bonusId, 4, PanelRenderer.randomInt(unnamed.SkillManager.getLevel(0) / 5 + 1));
                if (bonusId == -1) {
                  bonusId = picked;
                }
              }
              if (PanelRenderer.rollPercent(5)) {
                // This roll reads items[i][0] before this pass assigns it. It therefore uses the
                // zero from a fresh array, or the id left over from an earlier pass.
                int picked = unnamed.InventoryData.pickItem(bonusId, 11, PanelRenderer.randomInt(1 + (ItemCatalog.getUseLevels(items[i][0])[0] >= 10 ? 10 : ItemCatalog.getUseLevels(items[i][0])[0])));
                if (bonusId == -1) {
                  bonusId = picked;
                }
              }
              // The base item is redrawn until its use level is inside the current window, is
              // nonzero, and has a nonzero attribute 15. The upper bound is randomInt(count-1),
              // which keeps the last catalog index out of reach.
              do {
                items[i][0] = PanelRenderer.randomInt(ItemCatalog.getCount() - 1);

              } while ((ItemCatalog.getUseLevels(items[i][0])[0] <= unnamed.SkillManager.getLevel(0) - levelRange) || (ItemCatalog.getUseLevels(items[i][0])[0] >= unnamed.SkillManager.getLevel(0) + levelRange / 2) || (ItemCatalog.getAllAttributes(items[i][0])[15] == 0) || (ItemCatalog.getUseLevels(items[i][0])[0] == 0));

              int id = bonusId;
              int color = 0;
              if (id >= 0) {

                // Bonus stats are weighted into one score and divided by the item's use level,
                // which is known to be nonzero from the loop above. For example, a 30 HP bonus and
                // 1 attack at use level 5 give (2+3)/5 = 1.
                int average = (unnamed.InventoryData.getHpBonus(id) / 15 + unnamed.InventoryData.getMpBonus(id) / 10 + unnamed.InventoryData.getAttackBonus(id) * 3 + (unnamed.InventoryData.getDefenseBonus(id) << 1) + (unnamed.InventoryData.getCritBonus(id) << 2) + (unnamed.InventoryData.getSpeedBonus(id) << 3)) / ItemCatalog.getUseLevels(items[i][0])[0];

                // Score s maps to index 2s+1, which is always odd. Score 0 gives color 1, score 1
                // gives color 2, score 2 gives color 3, and anything higher gives color 4. Cases
                // 0, 2 and 4 are never reached for non-negative scores. An item without a bonus
                // keeps color 0.
                int index = (average << 1) + 1;
                switch (index) {
                  case 0:
                  case 1:
                  case 2: {
                    color = 1;
                    break;
                  }
                  case 3:
                  case 4: {
                    color = 2;
                    break;
                  }
                  case 5: {
                    color = 3;
                    break;
                  }
                  default: {
                    color = 4;
                  }
                }
              }

              // Row layout: [0] catalog id, [1] flag passed to addItem, [2] the value addItem
              // returns, [3] quantity, [4] color grade, [5] bonus id or -1, and [6] total price
              // for the quantity.
              items[i][1] = 1;
              items[i][2] = 0;
              items[i][3] = 1;
              items[i][4] = color;
              items[i][5] = bonusId;
              items[i][6] = ItemCatalog.getTotalPrice(items[i][0], items[i][3]);
            }
            break;
          }
          levelRange += 5;
        }
        while (true);
      }

      // pageCount is the number of six-wide rows, rounded up. For example, 14 items give 2 + 1 = 3
      // rows.
      if (items == null)
        pageCount = 0;
      else
        pageCount = items.length / 6 + (items.length % 6 == 0 ? 0 : 1);

      switch (state2) {

        case 0:
        case 1:
        case 2:
        case 3:
        case 7:
        case 8:
        case 9:
        case 10: {

          PanelRenderer.drawPanel(GameState.screenGraphics, images[3], ax + 13 - 5, y2 + 20 - 5 + 10, 160, 78);

          // Draws the fixed 6x3 grid of empty slots, using a 22px horizontal and 21px vertical
          // pitch, before the items are drawn over it.
          for (int a = 0; a < 6; a++) {
            for (int b = 0; b < 3; b++) {
              GameState.screenGraphics.setClip(ax + 13 + 5 + a * 22, y2 + 23 + b * 21 + 10, images[12].getWidth(), images[12].getHeight());
              GameState.screenGraphics.setColor(0x341E73);
              GameState.screenGraphics.fillRect(ax + 13 + 5 + a * 22, y2 + 23 + b * 21 + 10, images[12].getWidth(), images[12].getHeight());
              DrawUtil.drawImage(GameState.screenGraphics, images[12], ax + 13 + 5 + a * 22, y2 + 23 + b * 21 + 10);
            }
          }

          int gridPages;
          if (items == null) {
            gridPages = 0;
          } else {
            gridPages = items.length / 6 + (items.length % 6 == 0 ? 0 : 1);
          }
          int scrollPos = selRow + pageIndex;

          if (items != null) {
            int filledSlots = 0;
            for (int i = 0; i < items.length; i++) {
              // Items before the first visible row are skipped. At most 18 items, three rows, are
              // drawn. Slot position comes from the count of drawn items, not from i.
              if (i < pageIndex * 6) continue;

              int a = filledSlots % 6;
              int b = filledSlots / 6;

              int index = ItemCatalog.getCategory(items[i][0]);
              int color = ItemCatalog.getColor(items[i][4]);
              GameState.screenGraphics.setColor(color);
              DrawUtil.drawImage(GameState.screenGraphics, images[12], ax + 13 + 5 + a * 22, y2 + 23 + b * 21 + 10);
              // The icon sheet has 11 tiles of 16px per row. For example, category 13 is taken
              // from (32, 16).
              DrawUtil.drawImageRegion(GameState.screenGraphics, images[10], ax + 13 + 5 + a * 22 + 2, y2 + 23 + b * 21 + 2 + 10, 16, 16, (index % 11) << 4, (index / 11) << 4);

              // A quantity above 1 is shown as a number. The digit strip in images[9] is read as
              // 11 equal-width glyphs.
              if (items[i][3] > 1) {
                DrawUtil.drawNumber(
                        GameState.screenGraphics,
                        images[9],
                        items[i][3],
                        ax + 13 + 5 + a * 22 + 3 + 17,
                        y2 + 23 + b * 21 + 3 + (8) + 10,
                        images[9].getWidth() / 11,
                        images[9].getHeight(),
                        1);
              }

              filledSlots++;
              if (filledSlots >= 18) break;
            }
          }
          drawVerticalScrollbar(GameState.screenGraphics, ax + 13 + 5 + 132 + 5, y2 + 23 + 10, 63, gridPages, 3, selRow, scrollPos);

          PanelRenderer.drawPanel(GameState.screenGraphics, images[15], ax + 13 - 5, y2 + 114 - 5, 160, 85);
          if (items != null) {
            // The info panel is left blank when the cursor is on an empty slot past the end of the
            // stock.
            if (cursorIndex < items.length) {
              GameState.screenGraphics.setColor(0);
              // Each label is drawn twice: first in black, offset by 1px, as a shadow, then in
              // colour on top.
              DrawUtil.drawText(
                      GameState.screenGraphics,
                      ItemCatalog.getName(items[cursorIndex][0]) + ":",
                      ax + 13 - 5 + (12) + 1,
                      y2 + 114 - 5 + (5) + 1 + 10,
                      0);
              GameState.screenGraphics.setColor(0x59BF4A);
              DrawUtil.drawText(
                      GameState.screenGraphics,
                      ItemCatalog.getName(items[cursorIndex][0]) + ":",
                      ax + 13 - 5 + (12),
                      y2 + 114 - 5 + (5) + 10,
                      0);

              int color = 0x59BF4A;
              // The use level turns red when the player's level is too low. The price turns red
              // when the player has too little money.
              if (unnamed.SkillManager.levels[0] < ItemCatalog.getUseLevels(items[cursorIndex][0])[0]) {
                color = 0xff0000;
              }

              GameState.screenGraphics.setColor(0);
              DrawUtil.drawText(
                      GameState.screenGraphics,
                      "s\u1eed d\u1ee5ng c\u1ea5p b\u1eadc : " + ItemCatalog.getUseLevels(items[cursorIndex][0])[0],
                      ax + 13 - 5 + (12) + 1,
                      y2 + 114 - 5 + (lineHeight) + (5) + 1 + 10,
                      0);
              GameState.screenGraphics.setColor(color);
              DrawUtil.drawText(
                      GameState.screenGraphics,
                      "s\u1eed d\u1ee5ng c\u1ea5p b\u1eadc : " + ItemCatalog.getUseLevels(items[cursorIndex][0])[0],
                      ax + 13 - 5 + (12),
                      y2 + 114 - 5 + (lineHeight) + (5) + 10,
                      0);

              // Giá cả
              GameState.screenGraphics.setColor(0);
              DrawUtil.drawText(
                      GameState.screenGraphics,
                      "gi\u00e1 c\u1ea3 : " + items[cursorIndex][6],
                      ax + 13 - 5 + (12) + 1,
                      y2 + 114 - 5 + (2 * lineHeight) + (5) + 1 + 10,
                      0);

              if (items[cursorIndex][6] <= unnamed.InventoryData.getMoney()) {
                color = 0x59BF4A;
              } else
                color = 0xff0000;

              GameState.screenGraphics.setColor(color);
              DrawUtil.drawText(
                      GameState.screenGraphics,
                      "gi\u00e1 c\u1ea3 : " + items[cursorIndex][6],
                      ax + 13 - 5 + (12),
                      y2 + 114 - 5 + (2 * lineHeight) + (5) + 10,
                      0);
            }
          }

          drawTiledImage(
                  GameState.screenGraphics,
                  images[19],
                  ax + (width1 >> 1) - 60,
                  y2,
                  120);
          DrawUtil.drawImageRegion(
                  GameState.screenGraphics,
                  images[18],
                  ax + (width1 >> 1) - (images[18].getWidth() >> 1),
                  y2 + ((images[19].getHeight() - images[18].getHeight() / 6) >> 1),
                  images[18].getWidth(),
                  images[18].getHeight() / 6,
                  0,
                  0 * images[18].getHeight() / 6);

          break;
        }
        case 4:
        case 5:
        case 6:
        case 11:
        case 12: {

          drawInventoryPanel(ax, y2, width1, 6, 3, cursorIndex);

          break;
        }
      }
    } else {
      drawTiledImage(GameState.screenGraphics, images[19], ax + (width1 >> 1) - 60, y2, 120);

      DrawUtil.drawImageRegion(GameState.screenGraphics, images[18], ax + (width1 >> 1) - (images[18].getWidth() >> 1), y2 + ((images[19].getHeight() - images[18].getHeight() / 6) >> 1), images[18].getWidth(), images[18].getHeight() / 6, 0, 0 * images[18].getHeight() / 6);

      DrawUtil.drawBox(GameState.screenGraphics, (ax + (width1 >> 1) - 50), (y2 + (height1 >> 1) - 20), 100, 40, 0x1B221F, 0xDBF9EC);

      GameState.screenGraphics.setClip(ax + (width1 >> 1) - 50, y2 + (height1 >> 1) - 30, 100, 60);

      GameState.screenGraphics.setColor(0);
      DrawUtil.drawText(GameState.screenGraphics, "kh\u00f4ng m\u1edf ra ", ax + (width1 >> 1) + 2 + 1, y2 + (height1 >> 1) - lineHeight / 2 + 1, 17);
      GameState.screenGraphics.setColor(0xff0000);
      DrawUtil.drawText(GameState.screenGraphics, "kh\u00f4ng m\u1edf ra ", ax + (width1 >> 1) + 2, y2 + (height1 >> 1) - lineHeight / 2, 17);
    }

    GameState.screenGraphics.setClip(0, 0, screenWidth, screenHeight);

    DrawUtil.drawImageFrame(GameState.screenGraphics, images[14], ax, y2 + height1, 0, 8 + 28);
    DrawUtil.drawImageFrame(GameState.screenGraphics, images[14], ax + width1, y2 + height1, 1, 8 + 32);

    DrawUtil.drawImageRegion(GameState.screenGraphics, images[16], ax + ((images[14].getWidth() - images[16].getWidth()) >> 1), y2 + height1 - images[14].getHeight() + (images[14].getHeight() - (images[16].getHeight() / 3) >> 1), images[1].getWidth(), images[16].getHeight() / 3, 0, 0);
    DrawUtil.drawImageRegion(GameState.screenGraphics, images[16], ax + width1 + ((images[14].getWidth() - images[16].getWidth()) >> 1) - images[14].getWidth(), y2 + height1 - images[14].getHeight() + (images[14].getHeight() - (images[16].getHeight() / 3) >> 1), images[1].getWidth(), images[16].getHeight() / 3, 0, images[16].getHeight() / 3);

    DrawUtil.drawImage(GameState.screenGraphics, images[5], ax + ((width1 - images[5].getWidth()) >> 1), y2 + height1 - 20);

    GameState.screenGraphics.setColor(0);
    DrawUtil.drawText(GameState.screenGraphics, "kim " + unnamed.InventoryData.getMoney(), (ax + (width1 >> 1)) + 1, y2 + height1 - (3) + 1, 33);

    GameState.screenGraphics.setColor(0xFFD800);
    DrawUtil.drawText(GameState.screenGraphics, "kim " + unnamed.InventoryData.getMoney(), (ax + (width1 >> 1)), y2 + height1 - (3), 33);

    // Escape from the closed shop. Clearing items, images and equipList here makes the next visit
    // start from scratch with a fresh stock and fresh assets.
    if (!enabledFlags[currentIndex]) {
      if (isKeyHeld(65536) || isKeyHeld(16416)) {

        SoundPlayer.playCursorByState(false);
        items = null;
        selCol = 0;
        selRow = 0;
        pageIndex = 0;
        itemSelected = false;
        state2 = 0;
        images = null;
        equipList = null;
        setScreen(0);
        screenMode = 0;
        panelHeight = 0;
        panelWidth = 0;

        return;
      }
    }

    else {
      switch (state2) {
        case 0: {
          drawEffects(GameState.screenGraphics, ((ax + 13 + 5) + selCol * 22) + 1, ((y2 + 23 + 10) + selRow * 21) + 1, 17, 17, 1, 0xFBFF00);
          DrawUtil.drawImageRegion(GameState.screenGraphics, images[6], ((ax + 13 + 5) + selCol * 22) + 12 + cursorOffset, ((y2 + 23 + 10) + selRow * 21) + 12 + cursorOffset, 8, 8, 0, 0);

          if (isKeyHeld(1028)) {
            selRow--;
            // Moving past the top row scrolls up one row, stopping at 0. Moving past the bottom
            // row scrolls down one row. That scroll is capped at pageCount-3, so the last full row
            // stays at the bottom, and floored at 0 when there are fewer than three rows.
            if (selRow < 0) {
              selRow = 0;
              pageIndex--;
              if (pageIndex < 0) pageIndex = 0;
            }

            SoundPlayer.playCursorByState(false);

          } else if (isKeyHeld(2304)) {
            selRow++;
            if (selRow >= 3) {
              selRow = 2;
              pageIndex++;
              if (pageIndex >= pageCount - 3) {
                pageIndex = pageCount - 3;
              }
              if (pageIndex < 0) pageIndex = 0;
              SoundPlayer.playCursorByState(false);

            } else {
              SoundPlayer.playCursorByState(false);
            }

          } else if (isKeyHeld(4112)) {
            selCol--;
            if (selCol < 0) {
              // Left and right wrap around within the six columns and never change the page.
              selCol = 6 - 1;
            }

            SoundPlayer.playCursorByState(false);

          } else if (isKeyHeld(8256)) {
            selCol++;
            if (selCol >= 6) {
              selCol = 0;
            }

            SoundPlayer.playCursorByState(false);

          } else if (isKeyHeld(65536)) {
            SoundPlayer.playCursorByState(false);

            items = null;
            selCol = 0;
            selRow = 0;
            pageIndex = 0;
            itemSelected = false;
            state2 = 0;
            images = null;
            equipList = null;
            setScreen(0);
            screenMode = 0;
            panelHeight = 0;
            panelWidth = 0;

            // Leaving through the back key also resets the inventory data. The closed-shop exit
            // above does not.
            unnamed.InventoryData.reset();

            return;
          } else if (isKeyHeld(16416) || isKeyHeld(32768)) {
            if (items != null) {
              // Selecting an empty slot does nothing. Only a slot with stock opens the action menu
              // in state 1.
              if (cursorIndex < items.length) {
                equipList = null;
                state2 = 1;
              }
            }
          }

          break;
        }
        case 1: {

          int x1 = ((ax + 13 + 5) + selCol * 22) + 12;

          int y1 = ((y2 + 23 + 10) + selRow * 21) + 12;

          int choice = drawListMenu(images[2], images[4], images[11], 6, new int[]{4, 3, 5}, x1, y1);


          // Menu choice 0 goes to the buy confirmation (state 7), choice 1 goes to the item popup
          // (state 2), and choice 2 cancels.
          if (choice == 0) {
            state2 = 7;
            SoundPlayer.playCursorByState(true);

          } else if (choice == 1) {
            state2 = 2;
            SoundPlayer.playCursorByState(true);

          } else if (choice == 2) {
            state2 = 0;

          }

          if (isKeyHeld(65536)) {
            state2 = 0;

            return;
          }

          break;
        }
        case 2: {

          int x1 = ((ax + 13 + 5) + selCol * 22) + 12;

          int y1 = ((y2 + 23 + 10) + selRow * 21) + 12;

          boolean closed = drawPopup(GameState.screenGraphics, items[cursorIndex][0], x1, y1, 8, 8, items[cursorIndex][0], -1, 0, items[cursorIndex][6]);

          if (closed) {
            state2 = 0;

            return;
          }
          break;
        }
        case 7: {

          int answer = choiceBox.drawThreeOptionDialog("ng\u00e0i l\u00e0 mua hay kh\u00f4ng 0xffffff " + ItemCatalog.getName(items[cursorIndex][0]) + "^", "c\u00f3", "kh\u00f4ng ");

          switch (answer) {
            case 1: {
              SoundPlayer.playCursorByState(true);

              // Money is deducted when the purchase is confirmed. The item itself is added later,
              // when state 9 is dismissed.
              if (unnamed.InventoryData.getMoney() >= items[cursorIndex][6]) {
                state2 = 8;

                unnamed.InventoryData.spendMoney(items[cursorIndex][6]);

              } else {
                state2 = 10;

              }
              break;
            }
            case 2: {
              SoundPlayer.playCursorByState(true);

              state2 = 0;
              break;
            }
          }
          break;
        }

        case 3: {

          category = ItemCatalog.getSlot(items[cursorIndex][0]);

          // The equipment list holds the player's items for the slot of the bought item. It is
          // rebuilt lazily whenever it is null, so setting it to null forces a refresh after any
          // change.
          if (equipList == null) {

            equipList = unnamed.InventoryData.filterItems(unnamed.InventoryData.listByType(14, category), 0, 2);

          }

          int equipPages = 0;

          if (equipList == null)
            equipPages = 0;
          else
            equipPages = equipList.length / 6 + (equipList.length % 6 == 0 ? 0 : 1);

          int answer = choiceBox.drawThreeOptionDialog("b\u1ea1n mu\u1ed1n v\u00e0o trang b\u1ecb", "c\u00f3", "kh\u00f4ng ");

          switch (answer) {
            case 1: {
              SoundPlayer.playCursorByState(true);

              state2 = 4;
              category = ItemCatalog.getSlot(items[cursorIndex][0]);
              equipList = null;

              if (equipList == null) {

                equipList = unnamed.InventoryData.filterItems(unnamed.InventoryData.listByType(14, category), 0, 2);

              }

              // Put the cursor on the last entry of the equipment list
              pageIndex = 0;
              // The cursor starts on the last entry. For example, 14 entries give selCol = 13%6 =
              // 1 and selRow = 13/6 = 2. This indexing assumes the list is not empty.
              selCol = (equipList.length - 1) % 6;
              selRow = (equipList.length - 1) / 6;

              if (selRow >= 3) {
                selRow = 2;

                pageIndex++;
                // equipPages here comes from the list built before it was cleared and rebuilt
                // above.
                if (pageIndex >= equipPages - 3) {
                  pageIndex = equipPages - 3;
                }

                if (pageIndex < 0) {
                  pageIndex = 0;
                  return;
                }
              }
              break;
            }
            case 2: {
              SoundPlayer.playCursorByState(false);

              // Declining clears the stock, so the shop restocks on the next frame.
              items = null;
              state2 = 0;
              break;
            }
          }

          break;
        }
        case 4: {

          if (equipList == null) {
            equipList = unnamed.InventoryData.filterItems(unnamed.InventoryData.listByType(14, category), 0, 2);

          }
          int equipPages = 0;
          if (equipList == null)
            equipPages = 0;
          else
            equipPages = equipList.length / 6 + (equipList.length % 6 == 0 ? 0 : 1);

          drawEffects(GameState.screenGraphics, ((ax + 13 + 5) + selCol * 22) + 1, ((y2 + 23 + 10) + selRow * 21) + 1, 17, 17, 1, 0xFBFF00);
          DrawUtil.drawImageRegion(GameState.screenGraphics, images[6], ((ax + 13 + 5) + selCol * 22) + 12 + cursorOffset, ((y2 + 23 + 10) + selRow * 21) + 12 + cursorOffset, 8, 8, 0, 0);

          if (isKeyHeld(1028)) {
            selRow--;
            if (selRow < 0) {
              selRow = 0;
              pageIndex--;
              if (pageIndex < 0) pageIndex = 0;
            }

            SoundPlayer.playCursorByState(false);

          } else if (isKeyHeld(2304)) {
            selRow++;
            if (selRow >= 3) {
              selRow = 2;
              pageIndex++;
              if (pageIndex >= equipPages - 3) {
                pageIndex = equipPages - 3;
              }
              if (pageIndex < 0) pageIndex = 0;
              SoundPlayer.playCursorByState(false);

            } else {
              SoundPlayer.playCursorByState(false);
            }

          } else if (isKeyHeld(4112)) {
            selCol--;
            if (selCol < 0) {
              selCol = 6 - 1;
            }

            SoundPlayer.playCursorByState(false);

          } else if (isKeyHeld(8256)) {
            selCol++;
            if (selCol >= 6) {
              selCol = 0;
            }

            SoundPlayer.playCursorByState(false);

          } else if (isKeyHeld(65536)) {
            SoundPlayer.playCursorByState(false);

            items = null;

            state2 = 0;
            equipList = null;
            selCol = 0;
            selRow = 0;
            pageIndex = 0;

            return;
          } else if ((isKeyHeld(16416) || isKeyHeld(32768)) && equipList != null) {

            // A slot only opens its menu if it holds an entry with a valid catalog id.
            if (cursorIndex < equipList.length && unnamed.InventoryData.getCatalogId(equipList[cursorIndex]) != -1) {

              state2 = 5;
              equipList = null;

            }
          }
          break;
        }
        case 5: {

          int[] options = new int[3];

          options[1] = 2;

          options[2] = 3;

          int x1 = ((ax + 13 + 5) + selCol * 22) + 12;

          // Unlike the other states, this anchor leaves out the 10px grid offset.
          int y1 = ((y2 + 23) + selRow * 21) + 12;

          int choice = 0;

          if (equipList == null) {
            equipList = unnamed.InventoryData.filterItems(unnamed.InventoryData.listByType(14, category), 0, 2);


          }

          choice = drawListMenu(
                  images[2],
                  images[4],
                  images[11],
                  6,
                  options,
                  x1,
                  y1);

          if (choice == 0) {
            // A result of 0 from tryEquip counts as success and refreshes the list. Any other
            // result shows the level-too-low notice in state 12.
            if (unnamed.InventoryData.tryEquip(equipList[cursorIndex]) == 0) {
              state2 = 4;
              equipList = null;
            } else
              state2 = 12;

            return;

          } else if (choice == 1) {
            state2 = 11;

            SoundPlayer.playCursorByState(true);

            return;

          } else if (choice == 2) {
            state2 = 6;

            return;

          }

          if (isKeyHeld(65536)) {
            dragX = 0;
            dragY = 0;
            state2 = 4;

            return;
          }

          break;
        }
        case 6: {
          if (equipList == null) {
            equipList = unnamed.InventoryData.filterItems(unnamed.InventoryData.listByType(14, category), 0, 2);

          }

          int x1 = ((ax + 13 + 5) + selCol * 22) + 12;

          int y1 = ((y2 + 23 + 10) + selRow * 21) + 12;

          boolean closed = drawPopup(GameState.screenGraphics, equipList[cursorIndex], x1, y1, 8, 8, unnamed.InventoryData.getCatalogId(equipList[cursorIndex]), unnamed.InventoryData.getBonusId(equipList[cursorIndex]), -1, -1);

          if (closed) {

            dragX = 0;
            dragY = 0;

            state2 = 4;

            SoundPlayer.playCursorByState(false);

            equipList = null;
          }
          break;
        }
        case 8: {
          DrawUtil.drawBox(GameState.screenGraphics, (ax + (width1 >> 1) - 50), (y2 + (height1 >> 1) - 30), 100, 60, 0x1B221F, 0xDBF9EC);

          GameState.screenGraphics.setClip(ax + (width1 >> 1) - (images[12].getWidth() >> 1), y2 + (height1 >> 1) - (images[12].getHeight() >> 1) - 15, images[12].getWidth(), images[12].getHeight());

          // The color codes are hex strings and are parsed with base 16. A random color and a
          // random icon each frame make the appraisal flicker.
          int color = Integer.parseInt(ItemCatalog.getColorCodes()[PanelRenderer.randomInt(ItemCatalog.getColorCodes().length)],
                  16);

          GameState.screenGraphics.setColor(color);
          GameState.screenGraphics.fillRect(ax + (width1 >> 1) - (images[12].getWidth() >> 1), y2 + (height1 >> 1) - images[12].getHeight() - 2, images[12].getWidth(), images[12].getHeight());

          DrawUtil.drawImage(GameState.screenGraphics, images[12], ax + (width1 >> 1) - (images[12].getWidth() >> 1), y2 + (height1 >> 1) - images[12].getHeight() - 2);

          int index1 = PanelRenderer.randomInt(22);

          DrawUtil.drawImageRegion(GameState.screenGraphics, images[10], ax + (width1 >> 1) - (images[12].getWidth() >> 1) + 2, y2 + (height1 >> 1) - images[12].getHeight() + 2 - 2, 16, 16, (index1 % 11) << 4, (index1 / 11) << 4);

          GameState.screenGraphics.setColor(0);
          DrawUtil.drawText(GameState.screenGraphics, "gi\u00e1m \u0111\u1ecbnh trung ... ", ax + (width1 >> 1) - (images[12].getWidth() >> 1) + 2 + 1, (y2 + (height1 >> 1) + 2) + 1, 17);
          GameState.screenGraphics.setColor(color);
          DrawUtil.drawText(GameState.screenGraphics, "gi\u00e1m \u0111\u1ecbnh trung ... ", ax + (width1 >> 1) - (images[12].getWidth() >> 1) + 2, (y2 + (height1 >> 1) + 2), 17);
          timer++;
          // The appraisal animation lasts 50 frames before the result is shown.
          if (timer == 50) {
            state2 = 9;

            timer = 0;

            return;
          }
          break;
        }
        case 9: {

          DrawUtil.drawBox(GameState.screenGraphics, (ax + (width1 >> 1) - 50), (y2 + (height1 >> 1) - 30), 100, 60, 0x1B221F, 0xDBF9EC);

          GameState.screenGraphics.setClip(ax + (width1 >> 1) - (images[12].getWidth() >> 1), y2 + (height1 >> 1) - (images[12].getHeight() >> 1) - 15, images[12].getWidth(), images[12].getHeight());

          GameState.screenGraphics.setColor(ItemCatalog.getColor(items[cursorIndex][4]));

          GameState.screenGraphics.fillRect(ax + (width1 >> 1) - (images[12].getWidth() >> 1), y2 + (height1 >> 1) - images[12].getHeight() - 2, images[12].getWidth(), images[12].getHeight());

          DrawUtil.drawImage(GameState.screenGraphics, images[12], ax + (width1 >> 1) - (images[12].getWidth() >> 1), y2 + (height1 >> 1) - images[12].getHeight() - 2);

          int index1 = ItemCatalog.getCategory(items[cursorIndex][0]);

          DrawUtil.drawImageRegion(GameState.screenGraphics, images[10], ax + (width1 >> 1) - (images[12].getWidth() >> 1) + 2, y2 + (height1 >> 1) - images[12].getHeight() + 2 - 2, 16, 16, (index1 % 11) << 4, (index1 / 11) << 4);

          GameState.screenGraphics.setColor(0);
          DrawUtil.drawText(GameState.screenGraphics, "gi\u00e1m \u0111\u1ecbnh xong ", ax + (width1 >> 1) - (images[12].getWidth() >> 1) + 2 + 1, (y2 + (height1 >> 1) + 2) + 1, 17);

          GameState.screenGraphics.setColor(ItemCatalog.getColor(items[cursorIndex][4]));
          DrawUtil.drawText(GameState.screenGraphics, "gi\u00e1m \u0111\u1ecbnh xong ", ax + (width1 >> 1) - (images[12].getWidth() >> 1) + 2, (y2 + (height1 >> 1) + 2), 17);

          if (isKeyHeld(114720)) {

            state2 = 3;

            // The item is added only when the result is dismissed, after the money was already
            // deducted in state 7. Then the flow moves on to the equip prompt in state 3.
            items[cursorIndex][2] = unnamed.InventoryData.addItem(items[cursorIndex][0], items[cursorIndex][1], items[cursorIndex][2], items[cursorIndex][3], items[cursorIndex][4], items[cursorIndex][5]);
            equipList = null;

            return;
          }
          break;
        }
        case 10: {

          DrawUtil.drawBox(GameState.screenGraphics, (ax + (width1 >> 1) - 50), (y2 + (height1 >> 1) - 20), 100, 40, 0x1B221F, 0xDBF9EC);
          GameState.screenGraphics.setClip(ax + (width1 >> 1) - 50, y2 + (height1 >> 1) - 30, 100, 60);
          GameState.screenGraphics.setColor(0);
          DrawUtil.drawText(GameState.screenGraphics, "kim t\u1ec7 ch\u01b0a \u0111\u1ee7 ", ax + (width1 >> 1) + 2 + 1, (y2 + (height1 >> 1) - lineHeight / 2) + 1, 17);
          GameState.screenGraphics.setColor(0xff0000);
          DrawUtil.drawText(GameState.screenGraphics, "kim t\u1ec7 ch\u01b0a \u0111\u1ee7 ", ax + (width1 >> 1) + 2, (y2 + (height1 >> 1) - lineHeight / 2), 17);

          if (isKeyHeld(81952)) {
            state2 = 0;

            // After the not-enough-money notice, the game menu is switched only when the save
            // store is ready.
            if (SaveStore.ready)
              GameMenu.setState(2);
          }

          break;
        }

        case 11: {

          if (equipList == null) {

            equipList = unnamed.InventoryData.filterItems(unnamed.InventoryData.listByType(14, category), 0, 2);

          }

          int answer = choiceBox.drawThreeOptionDialog("b\u00e1n ra nh\u01b0ng \u0111\u1ea1t \u0111\u01b0\u1ee3c " + ItemCatalog.getSellPrice(unnamed.InventoryData.getCatalogId(equipList[cursorIndex])) + "\u0111\u1ed3ng kim t\u1ec7 ", "c\u00f3", "kh\u00f4ng ");

          switch (answer) {
            case 1: {
              SoundPlayer.playCursorByState(true);

              state2 = 4;

              // The item is sold one at a time, and the list is cleared so the next frame reflects
              // the sale.
              unnamed.InventoryData.sellItem(equipList[cursorIndex], 1);
              equipList = null;
              break;
            }
            case 2: {
              SoundPlayer.playCursorByState(true);

              state2 = 4;
              break;
            }
          }
          break;
        }
        case 12: {

          DrawUtil.drawBox(GameState.screenGraphics, (ax + (width1 >> 1) - 50), (y2 + (height1 >> 1) - 20), 100, 40, 0x1B221F, 0xDBF9EC);

          GameState.screenGraphics.setClip(ax + (width1 >> 1) - 50, y2 + (height1 >> 1) - 30, 100, 60);

          GameState.screenGraphics.setColor(0);
          DrawUtil.drawText(GameState.screenGraphics, "c\u1ea5p b\u1eadc ch\u01b0a \u0111\u1ee7 ", ax + (width1 >> 1) + 2 + 1, (y2 + (height1 >> 1) - lineHeight / 2) + 1, 17);

          GameState.screenGraphics.setColor(0xff0000);
          DrawUtil.drawText(GameState.screenGraphics, "c\u1ea5p b\u1eadc ch\u01b0a \u0111\u1ee7 ", ax + (width1 >> 1) + 2, (y2 + (height1 >> 1) - lineHeight / 2), 17);

          if (isKeyHeld(81952)) {
            state2 = 4;


          }
        }
      }
    }
  }

  static Image[] icons;
  private static int category;
  private int state2;
  private int panelWidth;
  private int panelHeight;
  private int cursorOffset;
  private int timer;
  static int x;
  static int y;
  private int dragX;
  private int dragY;
  public static DialogBox choiceBox;
  private boolean itemSelected;
  private Image[] images;

}
