/*
 * Runs the in-game shop. A state index from 0 to 11 picks the active offer: its description, the
 * stage passed to PurchaseDialog via stageIds, and what applyCurrentItem grants. updateMenu is
 * called each frame: while the shop list is open it draws the list and turns a confirm into
 * setState(selection + 2). Otherwise, on screen 7, it applies ongoing effects such as HP and MP
 * refills and a low-HP floor. finishCurrent runs follow-up steps for states 0 and 1, and the
 * enabled flag gates both setState and updateMenu.
 */
package main;

import unnamed.DrawUtil;
import unnamed.InventoryData;
import unnamed.ItemCatalog;
import unnamed.PanelRenderer;
import unnamed.SkillManager;
import unnamed.SoundPlayer;

public final class GameMenu {
  /**
   * Current offer index; it indexes stageIds and the text arrays, so it must stay within 0..11.
   */
  static int state = 0;
  /**
   * Cursor in the five-entry shop list; it wraps at both ends.
   */
  private static int selection = 0;
  static int bonusCount = 0;
  /**
   * Frames of full-HP refill on screen 7, set to 100 by offer 1.
   */
  static int timer = 0;
  static boolean boostActive = false;
  static boolean healActive = false;
  static boolean speedActive = false;
  public static int expMultiplier = 0;
  public static int goldMultiplier = 0;
  public static boolean enabled = true;
  private static boolean dialogOpen = false;
  /**
   * One PurchaseDialog stage per offer state; its length of 12 matches the state range.
   */
  static int[] stageIds = new int[] { 0, 1, 3, 2, 1, 2, 1, 1, 1, 1, 1, 1 };
  public static int[] typeCodes = new int[] { 1, 1, -1, -1, 1, -1, 1, -1, -1, -1, -1, -1 };
  /**
   * Indexed by GameScreen.currentIndex, so that index must stay below 3.
   */
  public static int[] purchaseCounts = new int[3];
  public static boolean[] purchased = new boolean[3];

  public GameMenu() {
  }

  /**
   * Looks up the description for state; a state outside 0..11 throws
   * ArrayIndexOutOfBoundsException.
   */
  public static String getDescription() {
    String[] texts = new String[] { "m\u1edf ra c\u1ed1t truy\u1ec7n k\u1ecbch t\u00ednh . ",
        "l\u1eadp t\u1ee9c s\u1ed1ng l\u1ea1i l\u1ee3i h\u1ea1i g\u1ea5p \u0111\u00f4i \uff01 ",
        "money money , l\u1eadp t\u1ee9c \u0111\u1ea1t \u0111\u01b0\u1ee3c 18888 kim t\u1ec7 . ",
        "50000 kim t\u1ec7 + ho\u00e0ng kim \u00e1o c\u00e0 sa 1 m\u00f3n + t\u1eb7ng kim sang thu\u1ed1c x10 . ",
        "si\u00eau c\u1ea5p k\u1ef9 n\u0103ng \u0111\u1ec3 gi\u00fap b\u1ea1n n\u0103ng l\u1ef1c t\u0103ng l\u00ean g\u1ea5p b\u1ed9i . ",
        "l\u1eadp t\u1ee9c \u0111\u1ea1t \u0111\u01b0\u1ee3c c\u1ef1c ph\u1ea9m , m\u1ed9t b\u1ed9 gi\u00e1p s\u1eaft t\u1ed5ng c\u1ed9ng l\u00e0 4 m\u00f3n trang b\u1ecb . ",
        "g\u1ea5p \u0111\u00f4i kinh nghi\u1ec7m + g\u1ea5p \u0111\u00f4i kim ti\u1ec1n + t\u1eb7ng auto m\u00e1u . ",
        "m\u1edf ra khai s\u01a1n k\u1ef9 n\u0103ng . ", "m\u1edf ra l\u01b0u v\u00e2n k\u1ef9 n\u0103ng . ",
        "m\u1edf ra d\u01b0\u01a1ng ph\u00e1o k\u1ef9 n\u0103ng . ", "m\u1edf ra full k\u1ef9 n\u0103ng . ",
        "m\u1edf ra Thi\u1ebfu L\u00e2m th\u1ea5t tinh k\u1ef9 n\u0103ng . " };
    return texts[state];
  }

  public static String getSubtitle() {
    // Only state 0 has a non-empty subtitle.
    String[] texts = new String[] { "m\u1edf ra c\u1ed1t truy\u1ec7n k\u1ecbch t\u00ednh . ", "", "", "", "", "", "", "", "",
        "", "", "" };
    return texts[state];
  }

  public static void setDialogOpen(boolean open) {
    dialogOpen = open;
  }

  /**
   * Does nothing when disabled. Otherwise it stores the state before starting the purchase, so
   * applyCurrentItem and finishCurrent switch on the new offer.
   */
  public static void setState(int newState) {
    if (!enabled) {
      return;
    } else {
      state = newState;
      PurchaseDialog.startPurchase(stageIds[newState]);
      SoundPlayer.playCursorByState(false);
    }
  }

  /**
   * Returns true when it used the frame (list drawn, or a town request handled) and false
   * otherwise, including when disabled.
   */
  public static boolean updateMenu() {
    if (!enabled) {
      return false;
    } else {
      // enabled is always true here, so inIntro simply mirrors SaveStore.ready.
      if (SaveStore.ready) {
        GameState.inIntro = enabled;
      } else {
        GameState.inIntro = false;
      }

      if (dialogOpen) {
        DrawUtil.clear(GameState.screenGraphics, 9954047);
        // Three nested boxes inset 5, 15 and 20 px form the list's frame.
        DrawUtil.fillBox(GameState.screenGraphics, 5, 5, GameScreen.screenWidth - 10, GameScreen.screenHeight - 10, 4488959);
        DrawUtil.fillBox(GameState.screenGraphics, 15, 15, GameScreen.screenWidth - 30, GameScreen.screenHeight - 30, 14250367);
        DrawUtil.fillBox(GameState.screenGraphics, 20, 20, GameScreen.screenWidth - 40, GameScreen.screenHeight - 40, 15325614);
        String[] options = new String[] { "mua kim t\u1ec7 ! ", "\u01b0u \u0111\u00e3i \u0111\u1ea1i l\u1ec5 t\u00fai ! ", "full mana ! ", "c\u1ef1c ph\u1ea9m ! ", "g\u1ea5p \u0111\u00f4i kinh nghi\u1ec7m kim ti\u1ec1n ! " };
        cMIDlet.gameScreen.drawMenuItems(options, selection);
        SoundPlayer.drawSoftKeys(GameState.screenGraphics, "x\u00e1c \u0111\u1ecbnh ", "tr\u1edf v\u1ec1");
        // The back key closes the list, resets the cursor and calls timerElapsed(0) on unit 0.
        if (GameScreen.isKeyHeld(65536)) {
          cMIDlet.gameScreen.release();
          SoundPlayer.playCursorByState(false);
          GameState.entities[0].timerElapsed(0);
          selection = 0;
          boolean closed = false;
          dialogOpen = false;
        } else if (GameScreen.isKeyHeld(49184)) {
          if (GameScreen.active) {
            InventoryData.saveInventory(GameScreen.currentIndex);
          }

          // An offer counts as purchased once the slot's purchase count reaches unit 0's level; a
          // count of 3 at level 5 stays false.
          if (purchaseCounts[GameScreen.currentIndex] < SkillManager.getLevel(0)) {
            purchased[GameScreen.currentIndex] = false;
          } else {
            purchased[GameScreen.currentIndex] = true;
          }

          // shop entries start at state 2
          setState(selection + 2);
        } else if (GameScreen.isKeyHeld(5140)) {
          // Moving up from 0 wraps to the last entry, 4.
          --selection;
          if (selection < 0) {
            selection = options.length - 1;
          }
        } else if (GameScreen.isKeyHeld(10560)) {
          ++selection;
          if (selection > options.length - 1) {
            selection = 0;
          }
        }

        return true;
      } else {
        if (GameState.nextScreen == 7) {
          // Either condition keeps the refill going, so once boostActive is set, the countdown
          // reaching 0 does not stop it.
          if (timer > 0 || boostActive) {
            if (--timer < 0) {
              timer = 0;
            }

            if (SkillManager.clampHp(0) < SkillManager.getMaxHp(0)) {
              SkillManager.addHp(0, SkillManager.getMaxHp(0));
            }
          }

          if (healActive && SkillManager.getMp(0) < SkillManager.getMaxMp(0)) {
            SkillManager.addMp(0, SkillManager.getMaxMp(0));
          }

          if (!SaveStore.ready) {
            // With max HP 200, HP under 50 triggers subtractHp(200) and then addHp(50).
            if (SkillManager.clampHp(0) < SkillManager.getMaxHp(0) / 4) {
              SkillManager.subtractHp(0, SkillManager.getMaxHp(0));
              SkillManager.addHp(0, SkillManager.getMaxHp(0) / 4);
            }
          } else if (Player.townRequested) {
            if (SkillManager.clampHp(0) <= 0) {
              setState(1);
            }

            Player.townRequested = false;
            return true;
          }
        }

        return false;
      }
    }
  }

  /**
   * Grants the reward of the current state; states outside 0..11 grant nothing.
   */
  public static void applyCurrentItem() {
    switch(state) {
      case 0:
        SaveStore.ready = true;
        break;
      case 1:
        Unit player;
        (player = GameState.entities[0]).setState(0);
        timer = 100;
        bonusCount = bonusCount;
        boostActive = true;
        SkillManager.addHp(0, SkillManager.getMaxHp(0));
        SkillManager.addMp(0, SkillManager.getMaxMp(0));
        break;
      case 2:
        InventoryData.addGold(18888);
        SaveStore.saveMoney(GameScreen.currentIndex);
        break;
      case 3:
        InventoryData.addGold(50000);
        InventoryData.addItem(26, 1, 0, 10);
        InventoryData.addItem(16, 1, 0, 1);
        InventoryData.saveInventory(GameScreen.currentIndex);
        SaveStore.saveMoney(GameScreen.currentIndex);
        GameScreen.loadRecords();
        break;
      case 4:
        healActive = true;
        break;
      case 5:
        // For each equipment slot, finds the highest use level not above unit 0's level. It
        // collects every item of that exact level and adds a random one with a bonus record scaled
        // by level; bestLevel 9 gives values 72, 45, 4, 5, 1 and 9.
        for(int slot = 0; slot < SkillManager.EQUIP_SLOTS; ++slot) {
          int bestLevel = -1;

          int index;
          for(index = 0; index < ItemCatalog.getCount(); ++index) {
            if (ItemCatalog.getSlot(index) == slot && bestLevel < ItemCatalog.getUseLevels(index)[0] && ItemCatalog.getUseLevels(index)[0] <= SkillManager.getLevel(0)) {
              bestLevel = ItemCatalog.getUseLevels(index)[0];
            }
          }

          int[] candidates = null;

          for(index = 0; index < ItemCatalog.getCount(); ++index) {
            if (ItemCatalog.getSlot(index) == slot && bestLevel == ItemCatalog.getUseLevels(index)[0]) {
              if (candidates == null) {
                candidates = new int[]{index};
              } else {
                int[] grown;
                // Grows the candidate array by one element, copying the old entries first.
                System.arraycopy(candidates, 0, grown = new int[candidates.length + 1], 0, candidates.length);
                grown[grown.length - 1] = index;
                candidates = grown;
              }
            }
          }

          // Passing -1 creates the bonus record, and the returned id ties the next five values and
          // the added item to it.
          int itemId = InventoryData.setBonusValue(-1, 1, bestLevel << 3);
          InventoryData.setBonusValue(itemId, 2, bestLevel * 5);
          InventoryData.setBonusValue(itemId, 3, bestLevel / 3 + 1);
          InventoryData.setBonusValue(itemId, 4, bestLevel / 2 + 1);
          InventoryData.setBonusValue(itemId, 5, 1);
          InventoryData.setBonusValue(itemId, 6, bestLevel);
          InventoryData.addItem(1000, candidates[PanelRenderer.randomInt(candidates.length)], 1, 0, 1, -1, itemId);
        }

        InventoryData.saveInventory(GameScreen.currentIndex);
        break;
      case 6:
        expMultiplier = 1;
        goldMultiplier = 1;
        speedActive = true;
        break;
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
        // States 7..11 unlock the skill under the skill page's cursor (listTop + menuFocus, which
        // the locked-skill notice also sets); it selects both the flag and the id.
        PurchaseDialog.unlockedFlags[GameScreen.listTop + GameScreen.menuFocus] = true;
        SkillManager.setSkillLocked(GameScreen.comboIds[GameScreen.listTop + GameScreen.menuFocus], true);
    }

  }

  public static void finishCurrent() {
    SoundPlayer.playCursorByState(false);
    switch(state) {
      case 0:
        // Places unit 0 at x 179200 and queues screen 7, where updateMenu's effects run.
        GameState.entities[0].posX = 179200;
        GameState.nextScreen = 7;
        GameScreen.menuState3 = 0;
        break;
      case 1:
        // The flag set here is consumed by updateMenu's town-request branch once SaveStore.ready
        // is true.
        Player.townRequested = true;
        GameScreen.openSaveMenu();
    }

  }

  /**
   * Clears one save slot's purchase count and purchased flag.
   */
  public static void resetPurchase(int index) {
    purchaseCounts[index] = 0;
    purchased[index] = false;
  }
}
