/*
 * Saves game progress to MIDP record stores and also holds a few combat and reward formulas. Each
 * store keeps its data in record 1. A save turns fields into bytes with DataOutputStream, then
 * replaces record 1 or adds it when the store is empty, and a load reads the fields back in
 * exactly the order they were written. One save slot spans several stores: the main record named
 * storePrefix plus the slot number, the actor store, the level-and-money store, and the stores
 * written by InventoryData and PurchaseDialog. saveSlot writes all of them, while loading is split
 * between loadSlot and loadActor. Settings shared by all slots (default difficulty, per-slot
 * difficulties, unlocked classes) live in stores of their own.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.rms.RecordStore;

import unnamed.InventoryData;
import unnamed.PanelRenderer;
import unnamed.ShortTables;
import unnamed.SkillManager;

/**
 * All members are static, and every per-slot array holds three entries, so slot arguments must be
 * 0, 1 or 2.
 */
public final class SaveStore {
   public static boolean ready = false;
   public static boolean busy = false;
   public static boolean flag = false;
   // Per actor kind: {{kind}}, then groups of {{itemId}, {chance, minLevel, maxLevel, a, b, c}...}; -1 means no bound.
   private static int[][][][] spawnTable = new int[][][][]{
			{{{18}}, {{0}, {10, 1, 5, 1, 1, 1}, {13, 6, 10, 1, 1, 1}, {15, 11, 15, 1, 1, 1}, {20, 16, 20, 1, 1, 1}, {30, 21, 25, 1, 1, 1}, {40, 26, 30, 1, 1, 1}, {50, 31, 35, 1, 1, 1}, {40, 36, 40, 1, 1, 1}, {30, 41, 45, 1, 1, 1}, {20, 46, 50, 1, 1, 1}, {10, 51, 55, 1, 1, 1}}, {{26}, {3, 1, 15, 1, 1, 1}, {12, 16, 20, 1, 1, 1}, {15, 21, 25, 1, 1, 1}, {20, 26, 30, 1, 1, 1}, {22, 31, 35, 1, 1, 1}, {24, 36, 40, 1, 1, 1}, {28, 41, 45, 1, 1, 1}, {32, 46, 50, 1, 1, 1}, {36, 51, 55, 1, 1, 1}, {40, 56, 60, 1, 1, 1}, {45, 61, -1, 1, 1, 1}}, {{9}, {0, 11, 15, 1, 1, 1}, {1, 25, 49, 1, 1, 1}, {4, 50, -1, 1, 1, 1}}},
			{{{9}}, {{26}, {3, 1, 5, 1, 1, 1}, {5, 6, 10, 1, 1, 1}, {6, 11, 15, 1, 1, 1}, {10, 16, 20, 1, 1, 1}, {11, 21, -1, 1, 1, 1}}, {{1}, {2, 11, 15, 1, 1, 1}, {3, 16, 20, 1, 1, 1}, {4, 21, -1, 1, 1, 1}}, {{27}, {1, 11, 15, 1, 1, 1}, {1, 16, 43, 1, 1, 1}, {3, 45, -1, 1, 1, 1}}, {{5}, {1, 15, -1, 1, 1, 1}}},
			{{{19}}, {{3}, {1, 1, 5, 1, 1, 1}, {2, 6, 10, 1, 1, 1}, {3, 11, -1, 1, 1, 1}}, {{7}, {1, 11, 15, 1, 1, 1}, {2, 16, -1, 1, 1, 1}}, {{27}, {1, 11, 15, 1, 1, 1}, {1, 16, 33, 1, 1, 1}, {3, 33, -1, 1, 1, 1}}, {{11}, {1, 11, 15, 1, 1, 1}, {1, 16, 33, 1, 1, 1}, {2, 33, -1, 1, 1, 1}}},
			{{{38}}, {{8}, {0, 1, 5, 1, 1, 1}, {1, 6, 10, 1, 1, 1}, {2, 11, 15, 1, 1, 1}, {3, 16, 20, 1, 1, 1}, {4, 21, -1, 1, 1, 1}}, {{26}, {2, 11, 15, 1, 1, 1}, {3, 16, 20, 1, 1, 1}, {4, 21, 25, 1, 1, 1}, {5, 26, 30, 1, 1, 1}, {9, 31, -1, 1, 1, 1}}, {{2}, {1, 1, 26, 1, 1, 1}, {2, 27, 44, 1, 1, 1}, {5, 45, -1, 1, 1, 1}}, {{27}, {2, 11, 15, 1, 1, 1}, {4, 16, 20, 1, 1, 1}, {5, 21, 25, 1, 1, 1}, {6, 28, -1, 1, 1, 1}}, {{14}, {1, 30, -1, 1, 1, 1}}, {{1}, {1, 1, -1, 1, 1, 1}}},
			{{{60}}, {{26}, {100, 1, -1, 1, 1, 1}}, {{22}, {1, 3, 7, 1, 1, 1}, {100, 9, -1, 1, 1, 1}}, {{4}, {3, 3, 5, 1, 1, 1}, {10, 6, 8, 1, 1, 1}, {35, 9, -1, 1, 1, 1}}, {{11}, {1, 5, 8, 1, 1, 1}, {20, 8, 9, 1, 1, 1}, {30, 10, -1, 1, 1, 1}}},
			{{{14}}, {{27}, {50, 7, 8, 1, 1, 1}, {100, 9, -1, 1, 1, 1}}, {{9}, {20, 3, 4, 1, 1, 1}, {40, 5, 6, 1, 1, 1}, {50, 7, 8, 1, 1, 1}, {100, 9, -1, 1, 1, 1}}, {{17}, {1, 1, 2, 1, 1, 3}, {7, 2, 8, 1, 1, 1}, {10, 7, 8, 1, 1, 1}, {12, 9, -1, 1, 1, 1}}, {{10}, {100, 8, -1, 1, 1, 1}}, {{28}, {100, 9, -1, 1, 1, 1}}},
			{{{20}}, {{28}, {35, 3, 7, 1, 1, 1}, {35, 8, 9, 1, 1, 1}, {35, 9, -1, 1, 1, 1}}, {{15}, {100, 8, -1, 1, 1, 1}}, {{24}, {1, 4, 8, 1, 1, 1}, {3, 8, 9, 1, 1, 1}, {50, 9, -1, 1, 1, 1}}}
   };
   /**
    * applyLevelRules tests the roll drawn on its previous check and draws a new one after every
    * test. Because this starts at 0, the first check hits whenever its chance is above 0.
    */
   private static int spawnRoll = 0;
   /**
    * 26 bytes of progress state, zeroed by reset and stored raw with no length prefix in the main
    * slot record. Changing the size shifts every field after it in the record layout, so records
    * written with the old size no longer read back aligned.
    */
   private static byte[] progressBytes = new byte[26];
   /**
    * Public and not final. Every store name except the money store is built from it at the moment
    * of use, so changing it sends all those loads and saves to different stores.
    */
   public static String storePrefix = "LHSL";
   public static String skillPrefix = "LHSLSKILL";
   /**
    * Per-slot summary, filled from the record header by loadSlotStats and updated by saveSlot when
    * saving.
    */
   static boolean[] slotSaved = new boolean[3];
   private static int[] slotMonth = new int[3];
   private static int[] slotDay = new int[3];
   /**
    * Holds 0 to 23; saveSlot builds it from the 12-hour clock plus AM/PM.
    */
   static int[] slotHour = new int[3];
   static int[] slotMinute = new int[3];
   /**
    * Holds the stage number, set from GameState.currentStage in saveSlot.
    */
   private static int[] slotValue = new int[3];
   /**
    * Read from the header and written back unchanged by saveSlot; nothing in this class changes it
    * otherwise.
    */
   private static int[] slotCounter = new int[3];
   /**
    * Each slot's one-entry array holds party member 0's level, kept in step with the money store
    * by saveMoney and loadMoney.
    */
   static int[][] slotKeys = new int[3][1];
   /**
    * Difficulty per slot. All three are stored together in the Difficulty store, apart from the
    * slot records.
    */
   static int[] difficulties = new int[3];
   /**
    * Set to the slot when loadSlot succeeds and back to -1 when loadActor fails, so a load that
    * finds no actor record ends with no current slot.
    */
   static int currentSlot = -1;

   /**
    * Returns party, money, cooldown, hit points, mana, experience and progress bytes to a new-game
    * state. Levels drop to 1 only when resetLevels is true, so a caller can keep them; the
    * inventory is cleared last.
    */
   static void reset(boolean resetLevels) {
      // Only the entries are nulled. The array keeps its length, which saveSlot later writes as
      // the party count.
      for(int i = 0; i < SkillManager.party.length; ++i) {
         SkillManager.party[i] = null;
      }

      InventoryData.money = 0;
      GameScreen.cooldown = 0;
      fillArray(SkillManager.hp, 0);
      fillArray(SkillManager.mp, 0);
      fillArray(SkillManager.exp, 0);
      byte[] bytes = progressBytes;
      byte[] target = bytes;
      int count = bytes.length;

      for(int index = 0; index < count; ++index) {
         target[index] = 0;
      }

      if (resetLevels) {
         fillArray(SkillManager.levels, 1);
      }

      // Runs after hit points and mana are zeroed and after the optional level reset, so member
      // 0's values are set up from the post-reset state.
      SkillManager.addHp(0, SkillManager.getMaxHp(0));
      SkillManager.addMp(0, SkillManager.getMaxMp(0));
      InventoryData.clearInventory();
   }

   private static void fillArray(int[] array, int value) {
      for(int index = 0; index < array.length; ++index) {
         array[index] = value;
      }

   }

   /**
    * Squared mode caps the level at 15 and computes level²·55 + 100; linear mode computes
    * level·18; either result is tripled. Level 10 squared: 10·10·55 + 100 = 5600, times 3 = 16800.
    * Level 20 squared counts as 15: 12475, times 3 = 37425. Level 10 linear: 180, times 3 = 540.
    */
   static int getExpCost(int level, boolean squared) {
      int cost = 0;
      if (squared) {
         if (level >= 15) {
            level = 15;
         }

         cost = level * level * 55 + 100;
      } else {
         cost = level * 18;
      }

      cost *= 3;
      return cost;
   }

   /**
    * Marks some actors elite as a side effect: type 13 when animIndex is 11, and type 30 always.
    * Nothing here clears the flag, so it stays set for later calls. Elite attack is size² + 25;
    * others get size·3. On difficulty 1 the result is multiplied by 1.3 and truncated: an elite of
    * size 10 gives 125, then 162.
    */
   static int getAttack(Unit actor) {
      int attack = 0;
      switch (actor.type) {
      case 13:
         if (actor.animIndex == 11) {
            actor.elite = true;
         }
         break;
      case 30:
         actor.elite = true;
      }

      if (actor.elite) {
         // The cap is written to the actor itself, not to a local copy, so an elite actor larger
         // than 15 keeps size 15 afterwards.
         if (actor.size >= 15) {
            actor.size = 15;
         }

         attack = actor.size * actor.size + 25;
      } else {
         attack = actor.size * 3;
      }

      if (GameScreen.defaultDifficulty == 1) {
         attack = (int)((double)attack * 1.3D);
      }

      return attack;
   }

   /**
    * Integer division drops the remainder. If base is 9 and randomInt returns 5, the result is (9
    * + 5 + 1) / 3 = 5.
    */
   static int calcRounds(int base) {
      int rounds = 0;
      rounds = base + PanelRenderer.randomInt(base) + 1;
      rounds /= 3;
      return rounds;
   }

   /**
    * One step per ten counter values, never below 1. Counter 25 gives 2; counter 7, or any
    * negative counter, gives 1.
    */
   static int getLevelScale() {
      int scale = 1;
      if (GameScreen.counter / 10 > 0) {
         scale = GameScreen.counter / 10;
      }

      return scale;
   }

   /**
    * Rolls item drops for an actor by finding the first table group whose kind equals actor.type;
    * actors of other types get nothing. For each item in that group, it uses the first row whose
    * min–max level range holds actor.size, with -1 as an open end. A type 19 actor of size 33
    * matches item 27's row {1, 16, 33} before {3, 33, -1}, so its chance is 1. Ranges can leave
    * gaps: type 9, item 27 covers 11–43 and 45 upward, so size 44 rolls nothing for that item.
    */
   static void applyLevelRules(Unit actor) {
      for(int group = 0; group < spawnTable.length; ++group) {
         if (spawnTable[group][0][0][0] == actor.type) {
            for(int item = 1; item < spawnTable[group].length; ++item) {
               // Only the first row whose level range fits is rolled.
               for(int row = 1; row < spawnTable[group][item].length; ++row) {
                  boolean noMin = false;
                  boolean noMax = false;
                  if (spawnTable[group][item][row][1] == -1) {
                     noMin = true;
                  }

                  if (spawnTable[group][item][row][2] == -1) {
                     noMax = true;
                  }

                  if ((actor.size >= spawnTable[group][item][row][1] || noMin) && (actor.size <= spawnTable[group][item][row][2] || noMax)) {
                     boolean hit = false;
                     int chance = spawnTable[group][item][row][0];
                     // The roll kept from the previous check is compared with chance: values 0
                     // through chance−1 hit, so a chance of 0 never hits. Both branches then draw
                     // a new roll with randomInt(100), so each check's outcome is fixed by the
                     // check before it.
                     if (spawnRoll >= 0 && spawnRoll < chance) {
                        spawnRoll = PanelRenderer.randomInt(100);
                        hit = true;
                     } else {
                        spawnRoll = PanelRenderer.randomInt(100);
                        hit = false;
                     }

                     if (hit) {
                        // The drop rises from the actor on screen and flies to the bag (GameScreen.updatePopupTexts).
                        GameScreen.addPopupText(spawnTable[group][item][0][0], (actor.posX >> 8) - GameState.cameraX, (actor.getY() >> 8) - GameState.cameraY, spawnTable[group][item][row][3], spawnTable[group][item][row][4], spawnTable[group][item][row][5], -1);
                     }
                     // Ends the row search for this item. The outer loop goes on to the next item,
                     // and the return below stops after the first matching group.
                     break;
                  }
               }
            }

            return;
         }
      }

   }

   /**
    * Reads the default difficulty from the config store ("new" plus storePrefix), which is created
    * empty if it does not exist. Returns true only when a record exists and was read; an empty
    * store returns false and leaves defaultDifficulty unchanged.
    */
   public static boolean loadConfig() {
      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore("new" + storePrefix, true);
         if (store.getNumRecords() > 0) {
            byte[] record = store.getRecord(1);
            ByteArrayInputStream bytesIn = new ByteArrayInputStream(record);
            DataInputStream in = new DataInputStream(bytesIn);
            GameScreen.defaultDifficulty = in.readInt();
            bytesIn.close();
            in.close();
            bytesIn = null;
            record = null;
            in = null;
            store.closeRecordStore();
            return true;
         }

         store.closeRecordStore();
         store = null;
      } catch (Exception e) {
         System.out.println("isSave:" + e.toString());
      }

      return false;
   }

   /**
    * Writes defaultDifficulty as one int to the config store. The bytes are built in a separate
    * try: if that fails, data stays null, the write below throws inside its own catch, and nothing
    * is stored or reported.
    */
   public static void saveConfig() {
      byte[] data = null;
      RecordStore store = null;

      try {
         ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytesOut);
         Date now = new Date();
         Calendar calendar = Calendar.getInstance();
         calendar.setTime(now);
         out.writeInt(GameScreen.defaultDifficulty);
         data = bytesOut.toByteArray();
         bytesOut.close();
         out.close();
         bytesOut = null;
         out = null;
      } catch (Exception e) {
      }

      try {
         store = RecordStore.openRecordStore("new" + storePrefix, true);
         if (store.getNumRecords() > 0) {
            store.setRecord(1, data, 0, data.length);
         } else {
            store.addRecord(data, 0, data.length);
         }

         store.closeRecordStore();
         store = null;
         data = null;
      } catch (Exception e) {
      }
   }

   /**
    * Reads only the six-int header of a slot record (month, day, hour, minute, stage, counter) and
    * marks the slot as saved. It also calls loadMoney, which replaces SkillManager.levels[0] and
    * InventoryData.money as well as slotKeys, so reading a slot's summary changes the live level
    * and money. An empty store or any error leaves slotSaved false.
    */
   public static boolean loadSlotStats(int slot) {
      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore(storePrefix + slot, true);
         if (store.getNumRecords() > 0) {
            byte[] record = store.getRecord(1);
            ByteArrayInputStream bytesIn = new ByteArrayInputStream(record);
            DataInputStream in = new DataInputStream(bytesIn);
            slotMonth[slot] = in.readInt();
            slotDay[slot] = in.readInt();
            slotHour[slot] = in.readInt();
            slotMinute[slot] = in.readInt();
            slotValue[slot] = in.readInt();
            slotCounter[slot] = in.readInt();
            slotSaved[slot] = true;
            loadMoney(slot);
            bytesIn.close();
            in.close();
            record = null;
            bytesIn = null;
            in = null;
            store.closeRecordStore();
            store = null;
            return true;
         }

         store.closeRecordStore();
         store = null;
      } catch (Exception e) {
         System.out.println("isSave:" + e.toString());
         try {
            store.closeRecordStore();
         } catch (Exception ex) {
         }
      }

      slotSaved[slot] = false;
      return false;
   }

   /**
    * Writes one boolean per classUnlocked entry with no count. loadOccupationFlags reads back
    * exactly classUnlocked.length booleans, so the array length must match between save and load.
    */
   public static void saveOccupationFlags() {
      byte[] data = null;
      RecordStore store = null;

      try {
         ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytesOut);

         for(int index = 0; index < GameScreen.classUnlocked.length; ++index) {
            out.writeBoolean(GameScreen.classUnlocked[index]);
         }

         data = bytesOut.toByteArray();
         bytesOut.close();
         out.close();
         bytesOut = null;
         out = null;
      } catch (Exception e) {
      }

      try {
         store = RecordStore.openRecordStore(storePrefix + "Occupation", true);
         if (store.getNumRecords() > 0) {
            store.setRecord(1, data, 0, data.length);
         } else {
            store.addRecord(data, 0, data.length);
         }

         store.closeRecordStore();
         store = null;
         data = null;
      } catch (Exception e) {
      }

   }

   /**
    * Writes the three slot difficulties as ints in one record. loadDifficulty reads them back by
    * difficulties.length.
    */
   public static void saveDifficulty() {
      byte[] data = null;
      RecordStore store = null;

      try {
         ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytesOut);

         for(int index = 0; index < difficulties.length; ++index) {
            out.writeInt(difficulties[index]);
         }

         data = bytesOut.toByteArray();
         bytesOut.close();
         out.close();
         bytesOut = null;
         out = null;
      } catch (Exception e) {
      }

      try {
         store = RecordStore.openRecordStore(storePrefix + "Difficulty", true);
         if (store.getNumRecords() > 0) {
            store.setRecord(1, data, 0, data.length);
         } else {
            store.addRecord(data, 0, data.length);
         }

         store.closeRecordStore();
         store = null;
         data = null;
      } catch (Exception e) {
      }

   }

   /**
    * A missing store is created empty, and difficulties stay as they were. A record shorter than
    * three ints throws EOFException partway through; that is caught after the earlier entries were
    * already assigned.
    */
   public static void loadDifficulty() {
      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore(storePrefix + "Difficulty", true);
         if (store.getNumRecords() > 0) {
            byte[] record = store.getRecord(1);
            ByteArrayInputStream bytesIn = new ByteArrayInputStream(record);
            DataInputStream in = new DataInputStream(bytesIn);

            for(int index = 0; index < difficulties.length; ++index) {
               difficulties[index] = in.readInt();
            }

            bytesIn.close();
            in.close();
            bytesIn = null;
            in = null;
            store.closeRecordStore();
            store = null;
            record = null;
         }

         store.closeRecordStore();
      } catch (Exception e) {
         System.out.println("save:" + e.toString());
      }

   }

   /**
    * A record with fewer booleans than classUnlocked.length throws partway through; the earlier
    * flags keep their loaded values and the later ones their old values.
    */
   public static void loadOccupationFlags() {
      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore(storePrefix + "Occupation", true);
         if (store.getNumRecords() > 0) {
            byte[] record = store.getRecord(1);
            ByteArrayInputStream bytesIn = new ByteArrayInputStream(record);
            DataInputStream in = new DataInputStream(bytesIn);

            for(int index = 0; index < GameScreen.classUnlocked.length; ++index) {
               GameScreen.classUnlocked[index] = in.readBoolean();
            }

            bytesIn.close();
            in.close();
            bytesIn = null;
            in = null;
            store.closeRecordStore();
            store = null;
            record = null;
         }

         store.closeRecordStore();
      } catch (Exception e) {
         System.out.println("save:" + e.toString());
      }

   }

   /**
    * Writes the main slot record, calling saveMoney just before it. Afterwards it saves purchase
    * state, the actor and the inventory, each to its own store. loadSlot must read the main
    * record's fields in the same order and widths, so any field added here needs a matching read
    * at the same position there.
    */
   public static void saveSlot(int slot) {
      byte[] data = null;
      RecordStore store = null;

      try {
         ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytesOut);
         Date now = new Date();
         Calendar calendar = Calendar.getInstance();
         calendar.setTime(now);
         // Field 2 is Calendar.MONTH, which counts from zero, so adding 1 gives 1 to 12. Field 5
         // is DAY_OF_MONTH.
         slotMonth[slot] = calendar.get(2) + 1;
         slotDay[slot] = calendar.get(5);
         // HOUR (0 to 11) plus AM_PM (0 or 1) times 12 gives a 24-hour value: 3 PM is 3 + 1·12 =
         // 15.
         slotHour[slot] = calendar.get(10) + calendar.get(9) * 12;
         slotMinute[slot] = calendar.get(12);
         slotValue[slot] = GameState.currentStage;
         // Level and money go to the separate money store here, not into this record.
         saveMoney(slot);
         out.writeInt(slotMonth[slot]);
         out.writeInt(slotDay[slot]);
         out.writeInt(slotHour[slot]);
         out.writeInt(slotMinute[slot]);
         // Written twice in effect: slotValue holds the same value, but the stream takes currentStage
         // directly.
         out.writeInt(GameState.currentStage);
         out.writeInt(slotCounter[slot]);
         out.writeInt(GameScreen.selectedIndex);
         out.writeInt(GameScreen.difficultyLevel);
         out.writeInt(GameScreen.defaultDifficulty);
         // Each nested array is written as a count, then every row's length and values. A null
         // array or null row is written as length 0, and loadSlot leaves such entries null, so an
         // empty row comes back null rather than empty. The cache and boardData counts are written
         // as shorts, which limits them to 32767, while boardData values are full ints.
         int row;
         if (ShortTables.cache != null) {
            out.writeShort(ShortTables.cache.length);

            for(row = 0; row < ShortTables.cache.length; ++row) {
               if (ShortTables.cache[row] != null) {
                  out.writeShort(ShortTables.cache[row].length);

                  for(int col = 0; col < ShortTables.cache[row].length; ++col) {
                     out.writeShort(ShortTables.cache[row][col]);
                  }
               } else {
                  out.writeShort(0);
               }
            }
         } else {
            out.writeShort(0);
         }

         if (GameScreen.boardData != null) {
            out.writeShort(GameScreen.boardData.length);

            for(row = 0; row < GameScreen.boardData.length; ++row) {
               if (GameScreen.boardData[row] != null) {
                  out.writeShort(GameScreen.boardData[row].length);

                  for(int col = 0; col < GameScreen.boardData[row].length; ++col) {
                     out.writeInt(GameScreen.boardData[row][col]);
                  }
               } else {
                  out.writeShort(0);
               }
            }
         } else {
            out.writeShort(0);
         }

         // Written as an int length followed by the ints. An empty array, like a null one, reads
         // back as null.
         if (ScriptRunner.visitedIds != null) {
            out.writeInt(ScriptRunner.visitedIds.length);

            for(row = 0; row < ScriptRunner.visitedIds.length; ++row) {
               out.writeInt(ScriptRunner.visitedIds[row]);
            }
         } else {
            out.writeInt(0);
         }

         int index;
         // bonuses has no length prefix. The loader reads SkillManager.bonuses.length ints, so the
         // array's size must match between save and load.
         for(index = 0; index < SkillManager.bonuses.length; ++index) {
            out.writeInt(SkillManager.bonuses[index]);
         }

         int outer;
         int inner;
         if (SkillManager.effects != null) {
            out.writeInt(SkillManager.effects.length);

            for(outer = 0; outer < SkillManager.effects.length; ++outer) {
               if (SkillManager.effects[outer] != null) {
                  out.writeInt(SkillManager.effects[outer].length);

                  for(inner = 0; inner < SkillManager.effects[outer].length; ++inner) {
                     out.writeInt(SkillManager.effects[outer][inner]);
                  }
               } else {
                  out.writeInt(0);
               }
            }
         } else {
            out.writeInt(0);
         }

         if (SkillManager.party != null) {
            out.writeInt(SkillManager.party.length);

            for(outer = 0; outer < SkillManager.party.length; ++outer) {
               if (SkillManager.party[outer] != null) {
                  out.writeInt(SkillManager.party[outer].length);

                  for(inner = 0; inner < SkillManager.party[outer].length; ++inner) {
                     out.writeInt(SkillManager.party[outer][inner]);
                  }
               } else {
                  out.writeInt(0);
               }
            }
         } else {
            out.writeInt(0);
         }

         out.writeInt(RankingScreen.pointsBalance);
         // loadSlot reads and discards these three values for entity 0; the position is restored
         // from the actor store by loadActor.
         out.writeInt(GameState.entities[0].posX);
         out.writeInt(GameState.entities[0].getPosition());
         out.writeInt(GameState.entities[0].animIndex);
         out.writeInt(SkillManager.hp[0]);
         out.writeInt(SkillManager.mp[0]);
         out.writeInt(SkillManager.exp[0]);

         // Raw bytes with no length prefix, read back by progressBytes.length.
         for(index = 0; index < progressBytes.length; ++index) {
            out.writeByte(progressBytes[index]);
         }

         out.writeInt(ScreenLayout.layoutX);
         out.writeInt(ScreenLayout.layoutY);
         out.writeInt(ScreenLayout.layoutW);
         out.writeInt(ScreenLayout.layoutH);
         out.writeBoolean(ScreenLayout.layoutFlag);
         // enabledFlags is indexed by slot, so only this slot's flag is stored.
         out.writeBoolean(GameScreen.enabledFlags[slot]);
         slotSaved[slot] = true;
         out.writeBoolean(GameScreen.refreshPending);
         out.writeInt(GameScreen.helpMode);
         out.writeBoolean(GameScreen.dialogOpen);
         data = bytesOut.toByteArray();
         bytesOut.close();
         out.close();
         bytesOut = null;
         out = null;
      } catch (Exception e) {
      }

      try {
         store = RecordStore.openRecordStore(storePrefix + slot, true);
         if (store.getNumRecords() > 0) {
            store.setRecord(1, data, 0, data.length);
         } else {
            store.addRecord(data, 0, data.length);
         }

         store.closeRecordStore();
         store = null;
         data = null;
      } catch (Exception e) {
         try {
            store.closeRecordStore();
         } catch (Exception ex) {
         }
      }

      // These three stores are written even when the main record's write failed. loadSlot restores
      // purchase state and inventory but not the actor; loadActor does that.
      PurchaseDialog.saveState();
      saveActor(slot);
      InventoryData.saveInventory(slot);
   }

   /**
    * Restores purchase state and inventory first, then reads the main slot record in the order
    * saveSlot wrote it. Only a record that exists and reads fully returns true and sets
    * currentSlot; after a failure partway, fields read before it stay replaced. The actor store is
    * not read here.
    */
   public static boolean loadSlot(int slot) {
      PurchaseDialog.loadState();
      InventoryData.loadInventory(slot);
      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore(storePrefix + slot, true);
         if (store.getNumRecords() > 0) {
            byte[] record = store.getRecord(1);
            ByteArrayInputStream bytesIn = new ByteArrayInputStream(record);
            DataInputStream in = new DataInputStream(bytesIn);
            // Skips month, day, hour and minute, which only loadSlotStats keeps.
            in.readInt();
            in.readInt();
            in.readInt();
            in.readInt();
            GameState.currentStage = in.readInt();
            slotCounter[slot] = in.readInt();
            // Reads a different store, so calling it mid-read leaves this stream's position
            // unchanged.
            loadMoney(slot);
            GameScreen.selectedIndex = in.readInt();
            GameScreen.difficultyLevel = in.readInt();
            GameScreen.defaultDifficulty = in.readInt();
            int col = 0;
            short count = in.readShort();
            // Each nested array is rebuilt from scratch. A length of 0 leaves the whole array, or
            // that row, null.
            ShortTables.cache = null;
            if (count != 0) {
               ShortTables.cache = new short[count][];

               for(int row = 0; row < ShortTables.cache.length; ++row) {
                  count = in.readShort();
                  if (count != 0) {
                     ShortTables.cache[row] = new short[count];

                     for(col = 0; col < count; ++col) {
                        ShortTables.cache[row][col] = in.readShort();
                     }
                  }
               }
            }

            count = in.readShort();
            GameScreen.boardData = null;
            int length;
            if (count != 0) {
               GameScreen.boardData = new int[count][];

               for(length = 0; length < GameScreen.boardData.length; ++length) {
                  count = in.readShort();
                  if (count != 0) {
                     GameScreen.boardData[length] = new int[count];

                     for(col = 0; col < count; ++col) {
                        GameScreen.boardData[length][col] = in.readInt();
                     }
                  }
               }
            }

            length = in.readInt();
            ScriptRunner.visitedIds = null;
            if (length != 0) {
               ScriptRunner.visitedIds = new int[length];

               for(int index = 0; index < length; ++index) {
                  ScriptRunner.visitedIds[index] = in.readInt();
               }
            }

            int total;
            for(total = 0; total < SkillManager.bonuses.length; ++total) {
               SkillManager.bonuses[total] = in.readInt();
            }

            total = in.readInt();
            SkillManager.effects = null;
            int rowIndex;
            if (total != 0) {
               SkillManager.effects = new int[total][];

               for(int row = 0; row < SkillManager.effects.length; ++row) {
                  rowIndex = in.readInt();
                  if (rowIndex != 0) {
                     SkillManager.effects[row] = new int[rowIndex];

                     for(int cell = 0; cell < rowIndex; ++cell) {
                        SkillManager.effects[row][cell] = in.readInt();
                     }
                  }
               }
            }

            total = in.readInt();
            SkillManager.party = null;
            if (total != 0) {
               SkillManager.party = new int[total][];

               for(rowIndex = 0; rowIndex < SkillManager.party.length; ++rowIndex) {
                  int memberLength = in.readInt();
                  if (memberLength != 0) {
                     SkillManager.party[rowIndex] = new int[memberLength];

                     for(int cell = 0; cell < memberLength; ++cell) {
                        SkillManager.party[rowIndex][cell] = in.readInt();
                     }
                  }
               }
            }

            RankingScreen.pointsBalance = in.readInt();
            // Skips entity 0's posX, position and animIndex.
            in.readInt();
            in.readInt();
            in.readInt();
            SkillManager.hp[0] = in.readInt();
            SkillManager.mp[0] = in.readInt();
            SkillManager.exp[0] = in.readInt();

            for(length = 0; length < progressBytes.length; ++length) {
               progressBytes[length] = in.readByte();
            }

            ScreenLayout.layoutX = in.readInt();
            ScreenLayout.layoutY = in.readInt();
            ScreenLayout.layoutW = in.readInt();
            ScreenLayout.layoutH = in.readInt();
            ScreenLayout.layoutFlag = in.readBoolean();
            // Copies the restored layout into the shown layout, so the two agree right after
            // loading.
            ScreenLayout.shownX = ScreenLayout.layoutX;
            ScreenLayout.shownY = ScreenLayout.layoutY;
            ScreenLayout.shownW = ScreenLayout.layoutW;
            ScreenLayout.shownH = ScreenLayout.layoutH;
            ScreenLayout.shownFlag = ScreenLayout.layoutFlag;
            GameScreen.enabledFlags[slot] = in.readBoolean();
            GameScreen.refreshPending = in.readBoolean();
            GameScreen.helpMode = in.readInt();
            GameScreen.dialogOpen = in.readBoolean();
            bytesIn.close();
            in.close();
            bytesIn = null;
            in = null;
            record = null;
            store.closeRecordStore();
            store = null;
            currentSlot = slot;
            return true;
         }

         store.closeRecordStore();
         store = null;
      } catch (Exception e) {
         System.out.println("save:" + e.toString());
         try {
            store.closeRecordStore();
         } catch (Exception ex) {
         }
      }

      return false;
   }

   /**
    * Saves the camera origin and entities[0] to the actor store. The loop runs once, for index 0.
    * A leading 1 marks an actor whose fields follow; a 0 marks none. Flags go out as a count plus
    * booleans, and the walls as single bytes, so only their low 8 bits are kept.
    */
   private static void saveActor(int slot) {
      byte[] data = null;
      RecordStore store = null;

      try {
         ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytesOut);
         out.writeInt(GameState.cameraLeft);
         out.writeInt(GameState.cameraTop);

         for(int index = 0; index <= 0; ++index) {
            Unit actor = GameState.entities[0];
            if (actor != null) {
               out.writeInt(1);
               out.writeInt(actor.walkSpeed);
               out.writeInt(actor.baseSpeed);
               out.writeInt(actor.fallLimit);
               out.writeInt(actor.posX);
               out.writeInt(actor.posY);
               out.writeInt(actor.maxHealth);
               if (actor.flags != null) {
                  out.writeInt(actor.flags.length);

                  for(int flagIndex = 0; flagIndex < actor.flags.length; ++flagIndex) {
                     out.writeBoolean(actor.flags[flagIndex]);
                  }
               } else {
                  out.writeInt(0);
               }

               out.writeByte(actor.wallUp);
               out.writeByte(actor.wallDown);
               out.writeByte(actor.wallLeft);
               out.writeByte(actor.wallRight);
            } else {
               out.writeInt(0);
            }
         }

         data = bytesOut.toByteArray();
         bytesOut.close();
         out.close();
         bytesOut = null;
         out = null;
      } catch (Exception e) {
      }

      try {
         store = RecordStore.openRecordStore(storePrefix + "Actor" + slot, true);
         if (store.getNumRecords() > 0) {
            store.setRecord(1, data, 0, data.length);
         } else {
            store.addRecord(data, 0, data.length);
         }

         store.closeRecordStore();
         store = null;
         data = null;
      } catch (Exception e) {
      }

   }

   /**
    * Reads saveActor's record back into entities[0], which must exist when the record says an
    * actor is present. A flag count of 0 leaves actor.flags untouched, so the actor keeps whatever
    * flags it already had. Wall bytes come back signed. An empty store or any error returns false
    * and clears currentSlot.
    */
   public static boolean loadActor(int slot) {
      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore(storePrefix + "Actor" + slot, true);
         if (store.getNumRecords() > 0) {
            byte[] record = store.getRecord(1);
            ByteArrayInputStream bytesIn = new ByteArrayInputStream(record);
            DataInputStream in = new DataInputStream(bytesIn);
            GameState.cameraLeft = in.readInt();
            GameState.cameraTop = in.readInt();

            for(int index = 0; index <= 0; ++index) {
               Unit actor = GameState.entities[0];
               int present = in.readInt();
               if (present == 1) {
                  actor.walkSpeed = in.readInt();
                  actor.baseSpeed = in.readInt();
                  actor.fallLimit = in.readInt();
                  actor.posX = in.readInt();
                  actor.posY = in.readInt();
                  actor.maxHealth = in.readInt();
                  int flagCount;
                  if ((flagCount = in.readInt()) != 0) {
                     actor.flags = null;
                     actor.flags = new boolean[flagCount];

                     for(int flagIndex = 0; flagIndex < flagCount; ++flagIndex) {
                        actor.flags[flagIndex] = in.readBoolean();
                     }
                  }

                  actor.wallUp = in.readByte();
                  actor.wallDown = in.readByte();
                  actor.wallLeft = in.readByte();
                  actor.wallRight = in.readByte();
               }
            }

            bytesIn.close();
            in.close();
            bytesIn = null;
            in = null;
            record = null;
            store.closeRecordStore();
            store = null;
            return true;
         }

         store.closeRecordStore();
         store = null;
      } catch (Exception e) {
         System.out.println("save:" + e.toString());
      }

      currentSlot = -1;
      return false;
   }

   /**
    * Writes member 0's level and the money as two ints to a per-slot store named "HEROLV_Moaney"
    * plus the slot number. slotKeys is updated at the same time, so the slot summary matches what
    * was stored.
    */
   public static void saveMoney(int slot) {
      byte[] data = null;
      RecordStore store = null;

      try {
         ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytesOut);
         Date now = new Date();
         Calendar calendar = Calendar.getInstance();
         calendar.setTime(now);
         slotKeys[slot][0] = SkillManager.levels[0];
         out.writeInt(SkillManager.levels[0]);
         out.writeInt(InventoryData.money);
         data = bytesOut.toByteArray();
         bytesOut.close();
         out.close();
         bytesOut = null;
         out = null;
      } catch (Exception e) {
      }

      try {
         store = RecordStore.openRecordStore("HEROLV_Moaney" + slot, true);
         if (store.getNumRecords() > 0) {
            store.setRecord(1, data, 0, data.length);
         } else {
            store.addRecord(data, 0, data.length);
         }

         store.closeRecordStore();
         store = null;
         data = null;
      } catch (Exception e) {
      }

   }

   /**
    * Reads the two ints back into levels[0], slotKeys and money; an empty store changes nothing.
    * Both loadSlotStats and loadSlot call it.
    */
   private static void loadMoney(int slot) {
      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore("HEROLV_Moaney" + slot, true);
         if (store.getNumRecords() > 0) {
            byte[] record = store.getRecord(1);
            ByteArrayInputStream bytesIn = new ByteArrayInputStream(record);
            DataInputStream in = new DataInputStream(bytesIn);
            SkillManager.levels[0] = in.readInt();
            slotKeys[slot][0] = SkillManager.levels[0];
            InventoryData.money = in.readInt();
            bytesIn.close();
            in.close();
            bytesIn = null;
            in = null;
            record = null;
            store.closeRecordStore();
            store = null;
         }

         store.closeRecordStore();
      } catch (Exception e) {
         System.out.println("save:" + e.toString());
      }

   }

   static {
      String[] labels = new String[]{"", "", "", "", "", ""};
   }
}
