package unnamed;

/**
 * The NPC shops. A shop row is {NPC unit type, page of screen 14 it opens, goods list}; the
 * Player opens page 1 (buy/sell) when it stands at a unit of that type, and the shop screen reads
 * the goods from the list the row names. Prices come from ItemCatalog and are paid in the gold
 * of InventoryData.
 */
public final class ItemData {
    /** Set by nothing; the potion shop only changes amounts while they are false. */
    public static boolean decreaseBlocked = false;
    public static boolean increaseBlocked = false;

    /**
     * One row: unit type 52 opens page 1 with goods list 0. The last entry indexes goods, so it
     * must stay below goods.length.
     */
    private static int[][] shops = new int[][]{{52, 1, 0}};
    /**
     * One empty list until load runs, so getItemCount(0) is 0 and buying does nothing before the
     * first stage.
     */
    private static int[][] goods = new int[1][0];

    /**
     * Restocks the goods on every stage load: every catalog item that has a price and that the
     * hero's level already allows, in catalog order.
     */
    public static void load() {
        int found = 0;
        // Sized for the whole catalog, the most items that can qualify. Only the first found
        // entries are kept below.
        int[] stock = new int[ItemCatalog.getCount()];
        for (int id = 0; id < ItemCatalog.getCount(); id++) {
            // Items priced 0 or less are never stocked, whatever their level.
            if (ItemCatalog.getPrice(id) > 0 && ItemCatalog.getUseLevels(id)[0] <= SkillManager.levels[0]) {
                stock[found++] = id;
            }
        }
        goods[0] = new int[found];
        System.arraycopy(stock, 0, goods[0], 0, found);
    }

    public static int size() {
        return shops.length;
    }

    public static int[] getShop(int index) {
        return shops[index];
    }

    public static int[] getItemList(int list) {
        return goods[list];
    }

    public static int getItemCount(int list) {
        return goods[list].length;
    }

    public static boolean hasItem(int list, int index) {
        return index >= 0 && index < goods[list].length;
    }

    /** -1 past the end of the list, which ItemCatalog describes as no item. */
    public static int getItemId(int list, int index) {
        if (!hasItem(list, index)) {
            return -1;
        }
        return goods[list][index];
    }

    /**
     * Buys count pieces of the item at index: refused when the gold does not cover the price of
     * all of them, otherwise the gold is paid and the pieces go into the bag.
     */
    public static void buyItem(int list, int index, int count) {
        // An index outside the list takes no gold.
        if (!hasItem(list, index)) {
            return;
        }
        int id = goods[list][index];
        // The price of all count pieces together is checked and paid at once, so a purchase is
        // never partial.
        int price = ItemCatalog.getTotalPrice(id, count);
        if (!InventoryData.hasGold(price)) {
            return;
        }
        InventoryData.spendGold(price);
        InventoryData.addItem(id, 1, 0, count);
    }
}
