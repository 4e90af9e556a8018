package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import main.SaveStore;

/**
 * The player's bag, the generated bonus records of appraised items and the gold, all in static
 * state.
 *
 * The bag is a packed list of stacks; an index is a position in that list, and removing a stack
 * moves the later ones down by one. A stack row is {catalog id, level, cooldown, count, color
 * grade, bonus id}, where the catalog id indexes ItemCatalog, the color grade indexes
 * ItemCatalog.getColorCodes (-1 for none) and the bonus id names a bonus record (-1 for none).
 * The equipment slots in SkillManager.party keep the same values in the order {id, level, count,
 * cooldown, color grade, bonus id}.
 *
 * A bonus record holds one value per ItemCatalog column (the order of getAllAttributes): 1 hp, 2
 * mp, 3 attack, 4 defense, 5 crit, 6 evade, 11 use-level reduction. Its id stays the same for its
 * whole life, so records that are dropped leave a null behind that the next new record reuses.
 */
public final class InventoryData {
    /**
     * These are column indices into a bag row. The equipment slot layout swaps count and cooldown,
     * so slot rows cannot be copied into bag rows one to one.
     */
    private static final int ID = 0;
    private static final int LEVEL = 1;
    private static final int COOLDOWN = 2;
    private static final int COUNT = 3;
    private static final int COLOR = 4;
    private static final int BONUS = 5;

    /** Gold; SaveStore keeps it per slot together with the hero level. */
    public static int money = 0;
    /** Saved and loaded with the purchase record (PurchaseDialog.saveState/loadState). */
    public static int amount = 0;

    /**
     * Never null: an empty bag is a zero-length array, so every loop works without a check.
     */
    private static int[][] items = new int[0][];
    private static int[][] bonusRecords = new int[0][];

    public static int getGold() {
        return money;
    }

    public static void addGold(int value) {
        money += value;
    }

    /**
     * Callers check hasGold first; nothing here stops the total from going negative.
     */
    public static void spendGold(int value) {
        money -= value;
    }

    public static boolean hasGold(int value) {
        return money >= value;
    }

    /** The number of stacks in the bag. */
    public static int getCount() {
        return items.length;
    }

    public static boolean hasItem(int index) {
        return index >= 0 && index < items.length;
    }

    /** -1 for an index with no stack. */
    public static short getItemId(int index) {
        if (!hasItem(index)) {
            return -1;
        }
        return (short) items[index][ID];
    }

    public static int getItemLevel(int index) {
        if (!hasItem(index)) {
            return 0;
        }
        return items[index][LEVEL];
    }

    public static int getItemCooldown(int index) {
        if (!hasItem(index)) {
            return 0;
        }
        return items[index][COOLDOWN];
    }

    public static int itemCount(int index) {
        if (!hasItem(index)) {
            return 0;
        }
        return items[index][COUNT];
    }

    /** The color grade, -1 for an index with no stack. */
    public static short getRarity(int index) {
        if (!hasItem(index)) {
            return -1;
        }
        return (short) items[index][COLOR];
    }

    /** The bonus id of the stack, -1 when it has none or the index has no stack. */
    public static short getItemBonusId(int index) {
        if (!hasItem(index)) {
            return -1;
        }
        return (short) items[index][BONUS];
    }

    /** The index the next new stack gets, which is the end of the list. */
    public static int findFreeSlot() {
        return items.length;
    }

    /**
     * Adds count pieces of one catalog item. A stack without a bonus record joins an existing
     * stack with the same id, level, cooldown and color; anything else starts a new stack at the
     * end. Returns the index of the stack that took the pieces.
     */
    public static int addItem(int id, int level, int cooldown, int count, int color, int bonusId) {
        // Only stacks without a bonus record merge, so each bonus id stays on exactly one stack.
        if (bonusId == -1) {
            for (int i = 0; i < items.length; i++) {
                if (items[i][ID] == id && items[i][LEVEL] == level && items[i][COOLDOWN] == cooldown
                        && items[i][COLOR] == color && items[i][BONUS] == -1) {
                    items[i][COUNT] += count;
                    return i;
                }
            }
        }
        // The array grows by one row per new stack; existing indices never move here.
        int[][] grown = new int[items.length + 1][];
        System.arraycopy(items, 0, grown, 0, items.length);
        grown[items.length] = new int[]{id, level, cooldown, count, color, bonusId};
        items = grown;
        return items.length - 1;
    }

    /** A plain item: color grade 0 and no bonus record. */
    public static void addItem(int id, int level, int cooldown, int count) {
        addItem(id, level, cooldown, count, 0, -1);
    }

    public static void addItem(int max, int id, int level, int cooldown, int count) {
        addItem(max, id, level, cooldown, count, 0, -1);
    }

    /**
     * Gives an item while the bag holds fewer than max pieces of that catalog id, and never more
     * than makes max; a story gift with max 1 is therefore given once only. A count below 1 gives
     * one piece.
     */
    public static void addItem(int max, int id, int level, int cooldown, int count, int color, int bonusId) {
        int held = 0;
        for (int i = 0; i < items.length; i++) {
            if (items[i][ID] == id) {
                held += items[i][COUNT];
            }
        }
        if (held >= max) {
            return;
        }
        // Raised to 1 before the cap, so a count of 0 still gives one piece.
        if (count < 1) {
            count = 1;
        }
        // For example, max 3 with 2 held and count 5 gives 1 piece.
        if (held + count > max) {
            count = max - held;
        }
        addItem(id, level, cooldown, count, color, bonusId);
    }

    /**
     * Puts an item taken off an equipment slot back into the bag at index, or at the end when
     * index is the end of the list. Whatever stack was at index is replaced.
     */
    public static void restoreItem(int index, int id, int level, int count, int cooldown, int color, int bonusId) {
        // An index at or past the end goes through addItem, which may merge the item into an
        // existing stack instead of appending it.
        if (index >= items.length) {
            addItem(id, level, cooldown, count, color, bonusId);
            return;
        }
        // The stack at index is overwritten, count included.
        items[index] = new int[]{id, level, cooldown, count, color, bonusId};
    }

    private static void takeFrom(int index, int count) {
        // A count that reaches 0 or below removes the row, and every later stack moves down one.
        // Indices kept by callers past this one then point one stack further on.
        items[index][COUNT] -= count;
        if (items[index][COUNT] > 0) {
            return;
        }
        int[][] shrunk = new int[items.length - 1][];
        System.arraycopy(items, 0, shrunk, 0, index);
        // Copies the items.length - index - 1 rows after the removed one. For example, removing
        // index 2 of 5 moves rows 3 and 4 to 2 and 3.
        System.arraycopy(items, index + 1, shrunk, index, items.length - (index + 1));
        items = shrunk;
    }

    /** Takes one piece of the first stack with that catalog id, if there is one. */
    public static void removeItem(int id) {
        for (int i = 0; i < items.length; i++) {
            if (items[i][ID] == id) {
                takeFrom(i, 1);
                return;
            }
        }
    }

    /**
     * Sells up to count pieces of the stack at index for the catalog sell price each.
     */
    public static void sellItem(int index, int count) {
        if (!hasItem(index)) {
            return;
        }
        // Capped at the stack size, so gold is paid only for pieces actually held.
        if (count > items[index][COUNT]) {
            count = items[index][COUNT];
        }
        money += ItemCatalog.getSellPrice(items[index][ID]) * count;
        takeFrom(index, count);
    }

    /**
     * Uses one piece of the first stack with that catalog id: its hp and mp restore values (a
     * negative value is a percentage of the maximum) go to the hero. Returns 0 when a piece was
     * used and 1 when the bag holds none.
     */
    public static int useItem(int id) {
        for (int i = 0; i < items.length; i++) {
            if (items[i][ID] == id) {
                int[] attributes = ItemCatalog.getAllAttributes(id);
                // Columns 18 and 19 are the hp and mp restore values; member 0 is the hero.
                SkillManager.addHp(0, attributes[18]);
                SkillManager.addMp(0, attributes[19]);
                takeFrom(i, 1);
                return 0;
            }
        }
        return 1;
    }

    /**
     * Moves one piece of the stack at index onto the equipment slot of its catalog item. The item
     * in that slot goes back to the end of the bag first, so index still points at the new item
     * when SkillManager copies it. Returns 0 when equipped, 1 when the hero's level (plus the
     * item's use-level reduction) is below the use level, and -1 when there is no stack.
     */
    public static int equip(int index) {
        if (!hasItem(index)) {
            return -1;
        }
        int id = items[index][ID];
        int reduction = 0;
        // Column 11 of the bonus record lowers the hero's required level. For example, level 8
        // with a reduction of 2 meets a use level of 10.
        int[] levelBonus = getUseLevelBonus(items[index][BONUS]);
        if (levelBonus != null) {
            reduction = levelBonus[0];
        }
        if (SkillManager.levels[0] + reduction < ItemCatalog.getUseLevels(id)[0]) {
            return 1;
        }
        int slot = ItemCatalog.getSlot(id);
        // Unequip first: the old item is appended or merged, which leaves index unchanged. The
        // piece is taken last because SkillManager.equip reads the row at index, and removing it
        // first could delete or shift that row.
        SkillManager.unequip(slot);
        SkillManager.equip(slot, index);
        takeFrom(index, 1);
        return 0;
    }

    /**
     * The indices of all stacks whose catalog item has the value in the given column of
     * ItemCatalog.getAllAttributes, in bag order; null when there are none.
     */
    public static int[] listByType(int column, int value) {
        // Starts from every index in bag order and lets filterItems narrow it.
        int[] all = new int[items.length];
        for (int i = 0; i < all.length; i++) {
            all[i] = i;
        }
        return filterItems(all, column, value);
    }

    /**
     * Keeps the indices whose catalog item has the value in the given column, in their order;
     * null when none is left.
     */
    public static int[] filterItems(int[] indices, int column, int value) {
        if (indices == null) {
            return null;
        }
        int found = 0;
        // Sized for the worst case, then trimmed to the number found.
        int[] kept = new int[indices.length];
        for (int i = 0; i < indices.length; i++) {
            if (ItemCatalog.getAllAttributes(getItemId(indices[i]))[column] == value) {
                kept[found++] = indices[i];
            }
        }
        if (found == 0) {
            return null;
        }
        int[] result = new int[found];
        System.arraycopy(kept, 0, result, 0, found);
        return result;
    }

    /**
     * The indices of all stacks whose catalog item has at least the minimum in the given column,
     * for example every healing item with column 18; null when there are none.
     */
    public static int[] listByMinimum(int column, int minimum) {
        int found = 0;
        int[] kept = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            if (ItemCatalog.getAllAttributes(items[i][ID])[column] >= minimum) {
                kept[found++] = i;
            }
        }
        if (found == 0) {
            return null;
        }
        int[] result = new int[found];
        System.arraycopy(kept, 0, result, 0, found);
        return result;
    }

    /**
     * Sets one value of a bonus record. With bonusId -1 a new record is made first. Returns the
     * record's id.
     */
    public static int setBonusValue(int bonusId, int column, int value) {
        if (bonusId == -1) {
            // The first dropped record's id is reused, so the ids of live records never change.
            for (int i = 0; i < bonusRecords.length; i++) {
                if (bonusRecords[i] == null) {
                    bonusId = i;
                    break;
                }
            }
            if (bonusId == -1) {
                int[][] grown = new int[bonusRecords.length + 1][];
                System.arraycopy(bonusRecords, 0, grown, 0, bonusRecords.length);
                bonusRecords = grown;
                bonusId = bonusRecords.length - 1;
            }
            // Records have 20 columns; any column not set reads 0.
            bonusRecords[bonusId] = new int[20];
        }
        bonusRecords[bonusId][column] = value;
        return bonusId;
    }

    private static int[] bonusRecord(int bonusId) {
        if (bonusId < 0 || bonusId >= bonusRecords.length) {
            return null;
        }
        return bonusRecords[bonusId];
    }

    private static int bonusValue(int bonusId, int column) {
        // An id with no record reads 0 in every column, so it adds no stats and no text.
        if (bonusRecord(bonusId) == null) {
            return 0;
        }
        return bonusRecord(bonusId)[column];
    }

    public static int getHpPlus(int bonusId) {
        return bonusValue(bonusId, 1);
    }

    public static int getMpPlus(int bonusId) {
        return bonusValue(bonusId, 2);
    }

    public static int getAttackPlus(int bonusId) {
        return bonusValue(bonusId, 3);
    }

    public static int getDefensePlus(int bonusId) {
        return bonusValue(bonusId, 4);
    }

    public static int getCritPlus(int bonusId) {
        return bonusValue(bonusId, 5);
    }

    public static int getEvadePlus(int bonusId) {
        return bonusValue(bonusId, 6);
    }

    /** True when the bonus id names a record. */
    public static boolean hasBonusRecord(int bonusId) {
        return bonusRecord(bonusId) != null;
    }

    /**
     * The use-level reductions of a record, in the layout of ItemCatalog.getUseLevels; null when
     * the id names no record.
     */
    public static int[] getUseLevelBonus(int bonusId) {
        int[] record = bonusRecord(bonusId);
        if (record == null) {
            return null;
        }
        // Columns 11 to 13 line up with the three entries of ItemCatalog.getUseLevels.
        return new int[]{record[11], record[12], record[13]};
    }

    /**
     * One line per stat the record raises, worded like ItemCatalog's own lines; empty when the id
     * names no record.
     */
    public static String getAttributeText(int bonusId) {
        StringBuffer text = new StringBuffer();
        // Only positive values get a line.
        if (getHpPlus(bonusId) > 0) {
            text.append("sinh m\u1ea1ng th\u01b0\u1ee3ng h\u1ea1n + ").append(getHpPlus(bonusId)).append(" \n");
        }
        if (getMpPlus(bonusId) > 0) {
            text.append("kh\u00ed l\u1ef1c th\u01b0\u1ee3ng h\u1ea1n + ").append(getMpPlus(bonusId)).append(" \n");
        }
        if (getAttackPlus(bonusId) > 0) {
            text.append("c\u00f4ng k\u00edch + ").append(getAttackPlus(bonusId)).append(" \n");
        }
        if (getDefensePlus(bonusId) > 0) {
            text.append("ch\u1ed1ng c\u1ef1 + ").append(getDefensePlus(bonusId)).append(" \n");
        }
        if (getCritPlus(bonusId) > 0) {
            text.append("b\u1ea1o k\u00edch + ").append(getCritPlus(bonusId)).append(" \n");
        }
        if (getEvadePlus(bonusId) > 0) {
            text.append("may m\u1eafn + ").append(getEvadePlus(bonusId)).append(" \n");
        }
        return text.toString();
    }

    /**
     * Drops every bonus record that no stack and no equipment slot refers to, such as the records
     * made for shop stock that was not bought.
     */
    public static void reset() {
        // Records are nulled rather than removed, so the ids of the remaining records stay valid.
        for (int id = 0; id < bonusRecords.length; id++) {
            boolean used = false;
            for (int i = 0; i < items.length && !used; i++) {
                // Column 5 holds the bonus id in both the bag layout and the slot layout.
                used = items[i][BONUS] == id;
            }
            for (int i = 0; i < SkillManager.party.length && !used; i++) {
                used = SkillManager.party[i] != null && SkillManager.party[i][5] == id;
            }
            if (!used) {
                bonusRecords[id] = null;
            }
        }
    }

    public static void clearInventory() {
        // The records are cleared as well; a bonus id still held in an equipment slot then names
        // no record.
        items = new int[0][];
        bonusRecords = new int[0][];
    }

    /**
     * One record in store storePrefix+"Item"+slot: int n and n stacks of six ints, then int m and
     * m bonus records, each an int length (0 for a dropped record) and that many ints.
     */
    public static void saveInventory(int slot) {
        byte[] data = null;
        RecordStore store = null;

        try {
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytesOut);
            out.writeInt(items.length);
            for (int i = 0; i < items.length; i++) {
                // Bag rows are always built with six values, which is the fixed width
                // loadInventory reads back.
                for (int j = 0; j < items[i].length; j++) {
                    out.writeInt(items[i][j]);
                }
            }
            out.writeInt(bonusRecords.length);
            for (int i = 0; i < bonusRecords.length; i++) {
                if (bonusRecords[i] == null) {
                    // A length of 0 marks a dropped record. The loader leaves null at that
                    // position, so record ids survive a save and load.
                    out.writeInt(0);
                    continue;
                }
                out.writeInt(bonusRecords[i].length);
                for (int j = 0; j < bonusRecords[i].length; j++) {
                    out.writeInt(bonusRecords[i][j]);
                }
            }
            data = bytesOut.toByteArray();
            bytesOut.close();
            out.close();
        } catch (Exception e) {
        }

        try {
            store = RecordStore.openRecordStore(SaveStore.storePrefix + "Item" + slot, true);
            // The first record added to a new store gets id 1, so a later save replaces it rather
            // than adding another.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }

            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Reads what saveInventory wrote. With no record the bag and the records stay as they are.
     */
    public static void loadInventory(int slot) {
        try {
            // Opening with create=true makes the first load create an empty store, and an empty
            // store leaves the bag unchanged.
            RecordStore store = RecordStore.openRecordStore(SaveStore.storePrefix + "Item" + slot, true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                int[][] loadedItems = new int[in.readInt()][6];
                for (int i = 0; i < loadedItems.length; i++) {
                    for (int j = 0; j < 6; j++) {
                        loadedItems[i][j] = in.readInt();
                    }
                }
                int[][] loadedRecords = new int[in.readInt()][];
                for (int i = 0; i < loadedRecords.length; i++) {
                    int length = in.readInt();
                    if (length == 0) {
                        continue;
                    }
                    loadedRecords[i] = new int[length];
                    for (int j = 0; j < length; j++) {
                        loadedRecords[i][j] = in.readInt();
                    }
                }
                in.close();
                // Assigned only after the whole record has been read, so a truncated record throws
                // before the current bag and records are replaced.
                items = loadedItems;
                bonusRecords = loadedRecords;
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("save:" + e.toString());
        }
    }
}
