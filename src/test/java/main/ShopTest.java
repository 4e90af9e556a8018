package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import unnamed.InventoryData;
import unnamed.ItemCatalog;
import unnamed.ItemData;
import unnamed.SkillManager;

/**
 * The tests run in this order and build on each other: the second leaves play in stage 701, the
 * third uses the item it bought, and the fourth starts from the equipment page the third leaves
 * open.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ShopTest {
    @BeforeAll
    static void toPlay() throws Exception {
        GameRun.toMainMenu();
        GameRun.toPlayByQuickLoad();
    }

    /**
     * GameScreen.shopState is read by reflection, and as a static field, hence getInt(null).
     */
    private static int shopState() throws Exception {
        Field f = GameScreen.class.getDeclaredField("shopState");
        f.setAccessible(true);
        return f.getInt(null);
    }

    /** Opens the in-game menu's page of an entry (3 the potion shop, 4 the equipment). */
    private static void openMenuPage(int entry) throws Exception {
        GameRun.openInGameMenu();
        GameRun.openMenuPage(entry);
    }

    @Test
    @Order(1)
    void aPotionIsBoughtInThePotionShopAndNotEnoughGoldStopsTheNext() throws Exception {
        int price = ItemCatalog.getPrice(26);
        // Sets gold to exactly one potion's price: with 120 gold and a price of 50 it adds -70.
        // One purchase then leaves 0, so the next one cannot be paid.
        InventoryData.addGold(price - InventoryData.getGold());
        int potions = GameScreen.healItemCount;
        openMenuPage(3);
        assertTrue(GameRun.colourIn(0x44637F, 40, 80, 60, 40), "the first row's box is drawn");
        GameRun.press(GameRun.RIGHT);   // one more of the first potion
        GameRun.press(GameRun.FIRE);    // buy
        GameRun.press(GameRun.FIRE);    // take it
        // Both must hold: the potion is counted and its tooltip is closed.
        GameRun.waitFor("the purchase", () -> GameScreen.healItemCount == potions + 1 && !(Boolean) GameRun.field("showTooltip"));
        assertEquals(0, InventoryData.getGold(), "the potion's price is paid");

        GameRun.press(GameRun.RIGHT);
        // With 0 gold a further potion puts the shop in state 1, and FIRE dismisses it back to 0.
        assertEquals(1, shopState(), "not enough gold");
        GameRun.press(GameRun.FIRE);
        assertEquals(0, shopState());
        GameRun.backToInGameMenu();
        GameRun.press(GameRun.SOFT_RIGHT);
        // Screen 7 is play.
        GameRun.waitFor("play", () -> GameState.nextScreen == 7);
    }

    @Test
    @Order(2)
    void anItemIsBoughtFromTheNpcShop() throws Exception {
        // stage 701, entered as FIRE at its world-map node does; its shopkeeper (type 52) stands at
        // (150, 305)
        GameRun.afterQueuedEvents(() -> {
            ScriptRunner.resetScript();
            ScriptRunner.startScene(701, 53, 305, 0);
        });
        GameRun.waitFor("stage 701", () -> GameState.currentStage == 701 && GameState.nextScreen == 7);
        GameRun.waitFor("the screen wipe to end", () -> unnamed.DrawUtil.isTransitionDone(-1));
        Unit shopkeeper = null;
        for (int i = ScriptRunner.rangeStartF; i < ScriptRunner.rangeEndF; i++) {
            // The last actor of the shopkeeper's type wins. If there is none, keeper stays null
            // and the method reference below throws NullPointerException.
            shopkeeper = GameState.entities[i].type == ItemData.getShop(0)[0] ? GameState.entities[i] : shopkeeper;
        }
        Unit keeper = shopkeeper;
        NewGameTest.walk(GameRun.RIGHT, keeper::isInRange);
        GameRun.press(GameRun.FIRE);
        // Screen 14 is the NPC shop, and its page must be the one the shop table names.
        GameRun.waitFor("the NPC shop", () -> GameState.nextScreen == 14 && GameScreen.menuPage == ItemData.getShop(0)[1]);

        int item = ItemData.getItemId(0, 0);
        int price = ItemCatalog.getTotalPrice(item, 1);
        // This adds enough for two purchases on top of the current gold, and the waits below
        // compare against the gold read after it.
        InventoryData.addGold(2 * price);
        int gold = InventoryData.getGold();
        // held sums every stack of the item, so it stays right when a purchase lands in a new
        // stack.
        int held = held(item);
        GameRun.frames(8);                  // the shop grows in
        GameRun.press(GameRun.FIRE);        // "mua" (buy) tab: into the goods
        GameRun.press(GameRun.FIRE);        // the first item
        assertTrue(GameRun.colourIn(9383480, 52, 130, 120, 40), "the prompt's text is drawn over the goods");
        GameRun.press(GameRun.SOFT_LEFT);   // yes
        GameRun.waitFor("the purchase", () -> InventoryData.getGold() == gold - price);
        GameRun.press(GameRun.FIRE);        // the same item again
        GameRun.press(GameRun.SOFT_LEFT);
        GameRun.waitFor("the second purchase", () -> InventoryData.getGold() == gold - 2 * price);
        assertEquals(held + 2, held(item));

        GameRun.press(GameRun.SOFT_RIGHT);  // back to the tabs
        GameRun.press(GameRun.RIGHT);       // "bán ra" (sell)
        GameRun.press(GameRun.FIRE);        // into the bag

        // a bag of more than four rows of stacks, scrolled down a row: each cell shows its own
        // stack's count (a grey digit right of the icon) or none for a single piece
        int first = InventoryData.getCount();
        GameRun.afterQueuedEvents(() -> {
            for (int i = 0; i < 20; i++) {
                // Counts follow the slot index in groups of four: slots where index % 8 < 4 get 2
                // and the rest get 1, so bag rows alternate between shown and hidden counts. With
                // first = 6, slots 6 and 7 get 1, slots 8 to 11 get 2 and slots 12 to 15 get 1.
                InventoryData.addItem(27, 50 + i, 0, (first + i) % 8 < 4 ? 2 : 1);
            }
        });
        // From the top row, the fourth DOWN moves past the four visible rows and scrolls the view
        // one row, so the cells shown are slots 4 to 19.
        for (int i = 0; i < 4; i++) {
            GameRun.press(GameRun.DOWN);
        }
        int[] screen = GameRun.screen();
        for (int cell = 0; cell < 16; cell++) {
            // This is the pixel offset in a 240-wide screen. Cell 5 (row 1, column 1) is at y =
            // 56+30+23+14 = 123 and x = 32+31+28+17 = 108, which gives index 123*240+108 = 29628.
            boolean count = screen[(56 + 30 + cell / 4 * 23 + 14) * 240 + 32 + 31 + cell % 4 * 28 + 17] == 0x808080;
            assertEquals(InventoryData.itemCount(4 + cell) > 1, count, "the count in cell " + cell);
        }
        // Back to the top row, so the slot walk below starts from slot 0.
        for (int i = 0; i < 4; i++) {
            GameRun.press(GameRun.UP);
        }
        int slot = 0;
        while (InventoryData.getItemId(slot) != item) {
            slot++;
        }
        // Rows hold four slots, so slot 6 is one DOWN and then two RIGHT.
        for (int i = 0; i < slot / 4; i++) {
            GameRun.press(GameRun.DOWN);
        }
        for (int i = 0; i < slot % 4; i++) {
            GameRun.press(GameRun.RIGHT);
        }
        GameRun.press(GameRun.FIRE);
        GameRun.press(GameRun.SOFT_LEFT);   // yes
        // Selling one piece adds one sell price to the gold left after both purchases.
        GameRun.waitFor("the sale", () -> InventoryData.getGold() == gold - 2 * price + ItemCatalog.getSellPrice(item));
        assertEquals(held + 1, held(item));
        // Out of the bag, then out of the shop.
        GameRun.press(GameRun.SOFT_RIGHT);
        GameRun.press(GameRun.SOFT_RIGHT);
        GameRun.waitFor("play", () -> GameState.nextScreen == 7);
    }

    @Test
    @Order(3)
    void theBoughtItemIsEquippedUnequippedAndSoldOnTheEquipmentPage() throws Exception {
        // still in stage 701: past the tutorial, where the equipment page also sells
        int item = ItemData.getItemId(0, 0);
        int slot = ItemCatalog.getSlot(item);
        // This raises the hero to at least the item's first use level, else equipping is refused.
        SkillManager.levels[0] = Math.max(SkillManager.levels[0], ItemCatalog.getUseLevels(item)[0]);
        int count = held(item);
        openMenuPage(4);
        // Slots are walked from the first, so the item's slot index is the number of RIGHT
        // presses.
        for (int i = 0; i < slot; i++) {
            GameRun.press(GameRun.RIGHT);
        }
        GameRun.press(GameRun.FIRE);   // the slot: its menu
        GameRun.press(GameRun.FIRE);   // its items
        GameRun.press(GameRun.FIRE);   // the first: its menu
        GameRun.press(GameRun.FIRE);   // equip
        assertTrue(SkillManager.hasEquipped(slot), "equipped");
        // Equipping takes one piece out of the bag.
        assertEquals(count - 1, held(item));

        GameRun.press(GameRun.SOFT_RIGHT);  // back to the slots

        // the slot's description, closed, then the next slot's, of more lines (catalog items 1 to 3
        // are pieces for slots 1 to 3): each popup is measured for its own text
        GameRun.afterQueuedEvents(() -> InventoryData.equip(InventoryData.addItem(slot + 1, 1, 0, 1, 0, -1)));
        int[] own = descriptionSize();
        GameRun.press(GameRun.RIGHT);
        int[] next = descriptionSize();
        GameRun.press(GameRun.LEFT);
        assertFalse(java.util.Arrays.equals(own, next), "the next slot's popup has a size of its own");
        GameRun.press(GameRun.FIRE);   // the slot's menu
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.FIRE);   // unequip
        assertFalse(SkillManager.hasEquipped(slot), "unequipped");
        assertEquals(count, held(item), "back in the bag");

        int gold = InventoryData.getGold();
        // These open the slot's menu, its items and the first item's menu, and DOWN then picks
        // sell.
        GameRun.press(GameRun.FIRE);
        GameRun.press(GameRun.FIRE);
        GameRun.press(GameRun.FIRE);
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.FIRE);   // sell
        GameRun.press(GameRun.SOFT_LEFT);   // yes
        // Selling here pays the same sell price as in the NPC shop.
        assertEquals(gold + ItemCatalog.getSellPrice(item), InventoryData.getGold());
        assertEquals(count - 1, held(item));
    }

    @Test
    @Order(4)
    void theItemShopsPopupShowsTheItemItWasSizedFor() throws Exception {
        GameRun.press(GameRun.SOFT_RIGHT);  // the equipment page's slots
        GameRun.backToInGameMenu();
        GameScreen.enabledFlags[GameScreen.currentIndex] = true;   // as script op 53 opens it
        GameRun.openMenuPage(0);
        // The first row's item id is read before the menu opens, and the popup must name that
        // item.
        int[] first = ((int[][]) GameRun.field("items"))[0];
        GameRun.press(GameRun.FIRE);   // the first item: its menu
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.FIRE);   // its description
        GameRun.frames(3);             // the box grows in
        String[] text = new String[1];
        GameRun.afterQueuedEvents(() -> text[0] = PurchaseTest.shownText());
        assertTrue(text[0].contains(ItemCatalog.getName(first[0])), () -> "the popup draws the item's description, not: " + text[0]);
    }

    /** Opens the highlighted slot's description (its menu's third entry), and closes it: its size. */
    private static int[] descriptionSize() throws Exception {
        GameRun.press(GameRun.FIRE);
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.FIRE);
        // The size is read while the popup is open, and SOFT_RIGHT then closes it, so the next
        // call starts from the slots.
        int[] size = {(Integer) GameRun.field("nWidth"), (Integer) GameRun.field("hHeight")};
        GameRun.press(GameRun.SOFT_RIGHT);
        return size;
    }

    /**
     * Sums the counts of every stack holding the item, which gives 0 when there are none.
     */
    private static int held(int item) {
        int count = 0;
        for (int i = 0; i < InventoryData.getCount(); i++) {
            count += InventoryData.getItemId(i) == item ? InventoryData.itemCount(i) : 0;
        }
        return count;
    }
}
