package main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import unnamed.InventoryData;
import unnamed.ItemCatalog;
import unnamed.ItemData;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ShopTest {
    @BeforeAll
    static void toPlay() throws Exception {
        GameRun.toMainMenu();
        GameRun.toPlayByQuickLoad();
    }

    private static int shopState() throws Exception {
        Field f = GameScreen.class.getDeclaredField("shopState");
        f.setAccessible(true);
        return f.getInt(null);
    }

    /** The in-game menu's potion shop (entry 3). */
    private static void openPotionShop() throws Exception {
        GameRun.press(GameRun.SOFT_RIGHT);
        GameRun.waitFor("the in-game menu", () -> GameState.nextScreen == 17);
        Thread.sleep(1000);
        for (int i = 0; i < 3; i++) {
            GameRun.press(GameRun.DOWN);
        }
        GameRun.press(GameRun.FIRE);
        assertEquals(4, GameScreen.animFrame3);
        Thread.sleep(600);
    }

    @Test
    @Order(1)
    void aPotionIsBoughtInThePotionShopAndNotEnoughGoldStopsTheNext() throws Exception {
        int price = ItemCatalog.getPrice(26);
        InventoryData.addGold(price - InventoryData.getGold());
        int potions = GameScreen.killCount;
        openPotionShop();
        GameRun.press(GameRun.RIGHT);   // one more of the first potion
        GameRun.press(GameRun.FIRE);    // buy
        GameRun.press(GameRun.FIRE);    // take it
        GameRun.waitFor("the purchase", () -> GameScreen.killCount == potions + 1);
        assertEquals(0, InventoryData.getGold(), "the potion's price is paid");

        GameRun.press(GameRun.RIGHT);
        assertEquals(1, shopState(), "not enough gold");
        GameRun.press(GameRun.FIRE);
        assertEquals(0, shopState());
        GameRun.press(GameRun.SOFT_RIGHT);
        assertEquals(0, GameScreen.animFrame3);
        Thread.sleep(1000);
        GameRun.press(GameRun.SOFT_RIGHT);
        GameRun.waitFor("play", () -> GameState.nextScreen == 7);
        Thread.sleep(500);
    }

    @Test
    @Order(2)
    void anItemIsBoughtFromTheNpcShop() throws Exception {
        // what Player does when the hero stands at a shop NPC and presses 5 (Player.java, pickups)
        GameScreen.animFrame3 = ItemData.getShop(0)[1];
        GameScreen.coinCount = 0;
        GameState.nextScreen = 14;
        int item = ItemData.getItemId(0, 0);
        InventoryData.addGold(ItemCatalog.getTotalPrice(item, 1));
        int gold = InventoryData.getGold();
        Thread.sleep(600);
        GameRun.press(GameRun.FIRE);        // "mua" (buy) tab: into the goods
        GameRun.press(GameRun.FIRE);        // the first item
        GameRun.press(GameRun.SOFT_LEFT);   // yes
        assertEquals(gold - ItemCatalog.getTotalPrice(item, 1), InventoryData.getGold());
        GameRun.press(GameRun.SOFT_RIGHT);
        GameRun.press(GameRun.SOFT_RIGHT);
        GameRun.waitFor("play", () -> GameState.nextScreen == 7);
    }
}
