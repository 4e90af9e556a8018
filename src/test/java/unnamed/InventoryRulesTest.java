/*
 * Checks the bag, shop, equipment, description and save rules on the static InventoryData,
 * ItemData, ItemCatalog and SkillManager state, with no game screen running. Record stores live in
 * memory through a MicroEmulator proxy, so saveInventory and loadInventory work without a device.
 * Before each test the bag is emptied, gold is zero, every equipment slot is empty and the hero's
 * level is 1, so no test depends on another's leftovers.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

class InventoryRulesTest {
    @BeforeAll
    static void recordStoresInMemory() {
        MemoryRecordStoreManager stores = new MemoryRecordStoreManager();
        stores.init((MicroEmulator) null);
        // Every method called on the proxy returns the in-memory store manager, whatever it is
        // asked for.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, (proxy, method, args) -> stores));
    }

    @BeforeEach
    void emptyBagAndSlots() {
        InventoryData.clearInventory();
        InventoryData.money = 0;
        // A fresh array of EQUIP_SLOTS null entries leaves every slot empty.
        SkillManager.party = new int[SkillManager.EQUIP_SLOTS][];
        // The use-level test relies on this starting level of 1.
        SkillManager.levels[0] = 1;
    }

    @Test
    void buyingIsRefusedWithTooLittleGoldAndPaidWithEnough() {
        ItemData.load();
        int list = ItemData.getShop(0)[2];
        // The total for two pieces of the shop list's first item; one gold short of it, the
        // purchase leaves the gold and the empty bag unchanged.
        int price = ItemCatalog.getTotalPrice(ItemData.getItemId(list, 0), 2);
        InventoryData.money = price - 1;
        ItemData.buyItem(list, 0, 2);
        assertEquals(price - 1, InventoryData.getGold());
        assertEquals(0, InventoryData.getCount());
        // With five over the price, exactly the price is paid, leaving 5, and the two pieces form
        // one stack.
        InventoryData.money = price + 5;
        ItemData.buyItem(list, 0, 2);
        assertEquals(5, InventoryData.getGold());
        assertEquals(ItemData.getItemId(list, 0), InventoryData.getItemId(0));
        assertEquals(2, InventoryData.itemCount(0));
    }

    @Test
    void sellingPaysTheSellPricePerPieceAndTakesThePieces() {
        // A stack of three of item 26: selling two from index 0 pays twice its sell price on zero
        // gold and leaves one piece.
        InventoryData.addItem(26, 1, 0, 3);
        InventoryData.sellItem(0, 2);
        assertEquals(2 * ItemCatalog.getSellPrice(26), InventoryData.getGold());
        assertEquals(1, InventoryData.itemCount(0));
    }

    @Test
    void equippingAddsTheItemAndItsBonusToTheComputedAttackOnceTheLevelAllowsIt() {
        int bare = SkillManager.computeAttack(0, -1);
        // The bonus record built here carries an attack plus of 5, as the save test reads back
        // through getAttackPlus.
        int bonus = InventoryData.setBonusValue(-1, 3, 5);
        int stack = InventoryData.addItem(0, 1, 0, 1, 2, bonus);
        // equip returns 0 on success and takes the stack out of the bag, so the count drops to 0.
        assertEquals(0, InventoryData.equip(stack));
        assertEquals(bare + ItemCatalog.getAttack(0) + 5, SkillManager.computeAttack(0, -1));
        assertEquals(0, InventoryData.getCount());

        int stronger = InventoryData.addItem(5, 1, 0, 1, 0, -1);
        assertTrue(ItemCatalog.getUseLevels(5)[0] > 1);
        // A return of 1 marks the refusal while the hero's level is below the item's first use
        // level.
        assertEquals(1, InventoryData.equip(stronger), "a use level above the hero's refuses");
        SkillManager.levels[0] = ItemCatalog.getUseLevels(5)[0];
        assertEquals(0, InventoryData.equip(stronger));
        // Equipping item 5 on the filled slot replaces item 0, so its +5 bonus no longer counts
        // and the attack is 16 plus the level plus item 5's attack.
        assertEquals(16 + SkillManager.levels[0] + ItemCatalog.getAttack(5), SkillManager.computeAttack(0, -1));
        assertEquals(0, InventoryData.getItemId(0), "the item taken off is back in the bag");
        assertEquals(bonus, InventoryData.getItemBonusId(0));
    }

    @Test
    void anItemPutOnAFilledSlotSwapsWithTheOneWornThere() {
        assertEquals(ItemCatalog.getSlot(3), ItemCatalog.getSlot(4));
        assertEquals(0, InventoryData.equip(InventoryData.addItem(3, 1, 0, 1, 0, -1)));
        InventoryData.addItem(4, 1, 0, 1);
        // After item 3 is equipped the bag is empty, so item 4 is at bag index 0, the index passed
        // here.
        SkillManager.equip(ItemCatalog.getSlot(4), 0);
        assertEquals(4, SkillManager.getEquippedId(ItemCatalog.getSlot(4)));
        assertEquals(3, InventoryData.getItemId(0), "the item taken off is in the bag");
    }

    @Test
    void anItemDescriptionKeepsToItsFlagsAndShowsTheSellPriceOfEveryType2Item() {
        assertEquals(2, ItemCatalog.getType(25));
        // With both flags set, a type-2 item's description includes the sell-price line.
        assertTrue(ItemCatalog.describeItem(25, 0, true, true).contains("b\u00e1n ra \u0111an gi\u1edbi : " + ItemCatalog.getSellPrice(25)));
        // With both flags false, neither of the two flagged texts appears.
        String bare = ItemCatalog.describeItem(0, 0, false, false);
        assertFalse(bare.contains("\u0111an gi\u1edbi"), bare);
        assertFalse(bare.contains("da ch\u1ea5t"), bare);
    }

    @Test
    void anInventorySavedToASlotLoadsBack() {
        int bonus = InventoryData.setBonusValue(-1, 3, 5);
        InventoryData.addItem(0, 2, 0, 1, 1, bonus);
        InventoryData.addItem(26, 1, 0, 3);
        // Saved to record slot 1, cleared and loaded back: both stacks keep their order, the first
        // its level 2 and its bonus's +5, the second its id and count of three.
        InventoryData.saveInventory(1);
        InventoryData.clearInventory();
        InventoryData.loadInventory(1);
        assertEquals(2, InventoryData.getCount());
        assertEquals(2, InventoryData.getItemLevel(0));
        assertEquals(5, InventoryData.getAttackPlus(InventoryData.getItemBonusId(0)));
        assertEquals(26, InventoryData.getItemId(1));
        assertEquals(3, InventoryData.itemCount(1));
    }
}
