package main;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import unnamed.InventoryData;
import unnamed.SkillManager;
import unnamed.SmsSender;

/**
 * Issue 10: the SMS purchases through the billing stand-in, in one game run (the order matters:
 * the full version is bought before the offers that need it, and the exit ends the game).
 * Play is entered as new game and script op 2 do it: SaveStore.reset(true), then startScene.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PurchaseTest {
    /**
     * Holds everything printed to System.out, where the SMS sends are logged; tee keeps the
     * console output too.
     */
    private static ByteArrayOutputStream out;
    /**
     * Texts of the emulator's message windows; the exit test looks for the download link in them.
     */
    private static final List<String> urls = new ArrayList<>();

    @BeforeAll
    static void boot() throws Exception {
        out = GameRun.tee(System.out, System::setOut);
        org.microemu.app.ui.Message.addListener((level, title, text, error) -> urls.add(text));
        GameRun.toMainMenu();
    }

    /**
     * Loads a scene after the resets of a new game, as a quick load (its opening story, such as
     * scene 104's, is not played), and waits for it.
     */
    private static void enterScene(int scene, int screen) throws Exception {
        // One queued event, so no frame runs between the reset and the scene start.
        GameRun.afterQueuedEvents(() -> {
            ScriptRunner.resetScript();
            GameScreen.loaded = true;
            SaveStore.reset(true);
            ScriptRunner.startScene(scene, 100, 224, 0);
        });
        // Both the screen and the stage must match, and the transition must be over, before the
        // first key is pressed.
        GameRun.waitFor("scene " + scene, () -> GameState.nextScreen == screen && GameState.currentStage == scene
                && unnamed.DrawUtil.isTransitionDone(-1));
    }

    /** Waits for the offer's yes/no, then answers it. */
    private static void answer(boolean yes) throws Exception {
        GameRun.press(GameRun.FIRE); // the rest of the text at once
        GameRun.waitFor("the offer's yes/no", () -> PurchaseDialog.purchaseState == 1);
        // SOFT_LEFT is yes and SOFT_RIGHT is no.
        GameRun.press(yes ? GameRun.SOFT_LEFT : GameRun.SOFT_RIGHT);
    }

    /** The text the dialog shows now (the shared text box's last text). */
    static String shownText() {
        try {
            java.lang.reflect.Field text = unnamed.SoundPlayer.class.getDeclaredField("wrappedText");
            text.setAccessible(true);
            return (String) text.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean mallOpen() throws Exception {
        java.lang.reflect.Field open = GameMenu.class.getDeclaredField("dialogOpen");
        open.setAccessible(true);
        return open.getBoolean(null);
    }

    private static String smsLog() {
        // The game prints into out from its own threads; this takes the same lock that
        // ByteArrayOutputStream's methods take.
        synchronized (out) {
            return out.toString();
        }
    }

    /** Buys the mall's second offer (50000 gold, 10 potions, 1 robe); the stand-in answers as told. */
    private static void buyGiftPack(boolean paid) throws Exception {
        // DOWN moves to the second offer, and SOFT_LEFT takes it.
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.SOFT_LEFT);
        GameRun.waitFor("the offer", () -> PurchaseDialog.buyActive);
        // The offer kind: 3 for the gift pack; the tests below see 0 for the full version, 7 for a
        // skill unlock and 1 for a revive.
        assertEquals(3, GameMenu.state);
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("the price", () -> PurchaseDialog.purchaseState == 1);
        // The price line must be in the text; on failure the message shows the whole text.
        assertTrue(shownText().contains("\u4fe1\u606f\u8d392\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1"), shownText());
        if (paid) {
            payAndConfirm();
        } else {
            answer(true);
            // purchaseState 1 is the yes/no, 3 the success notice and 4 the failure notice.
            GameRun.waitFor("the failure notice", () -> PurchaseDialog.purchaseState == 4);
            answer(false); // the offer comes again after a failure; no leaves it
        }
        GameRun.waitFor("the offer to close", () -> !PurchaseDialog.buyActive);
    }

    /**
     * Presses 0, skill 0's key, until the locked notice shows: a press on the frame where the
     * hero, left standing for 2 s (the dialogs' time counts), starts his idle move is not read.
     */
    private static void pressTheLockedSkillsKey() throws InterruptedException {
        for (int i = 0; i < 9 && !GameScreen.notifyPending; i++) {
            // 48 is the key code of '0'.
            GameRun.press(48);
        }
        assertTrue(GameScreen.notifyPending);
    }

    /** Says yes with the stand-in answering paid, then confirms the success notice. */
    private static void payAndConfirm() throws Exception {
        // Reset in finally, so the later offers are answered unpaid unless they set it again.
        SmsSender.answerPaidForTests(true);
        try {
            answer(true);
            GameRun.waitFor("the success notice", () -> PurchaseDialog.purchaseState == 3);
        } finally {
            SmsSender.answerPaidForTests(false);
        }
        // Up to 10 FIREs to leave the notices; the callers then check that the offer has closed.
        for (int i = 0; i < 10 && PurchaseDialog.buyActive; i++) {
            GameRun.press(GameRun.FIRE);
        }
    }

    @Test
    @Order(1)
    void theMallOnTheWorldMapListsTheOffersAndARefusedPurchaseGrantsNothing() throws Exception {
        // Scene 50 opens on screen 19, the world map.
        enterScene(50, 19);
        GameRun.press(GameRun.SOFT_LEFT);
        assertTrue(mallOpen(), "LSK opens the mall");
        // Taken before the refusal; neither may change.
        int gold = InventoryData.getGold();
        int items = InventoryData.getCount();
        buyGiftPack(false);
        assertTrue(smsLog().contains("1 x to 1060000000: JG "), "one SMS with the game's command");
        assertTrue(smsLog().contains("(not sent)"));
        assertEquals(gold, InventoryData.getGold());
        assertEquals(items, InventoryData.getCount());
        assertTrue(mallOpen(), "back in the mall's list");
        GameRun.press(GameRun.SOFT_RIGHT);
        assertFalse(mallOpen());
        assertEquals(19, GameState.nextScreen);
    }

    @Test
    @Order(2)
    void inPlayTheMallSellsTheGiftPackWhenTheSmsIsPaidAndSavesIt() throws Exception {
        enterScene(401, 7);
        GameRun.press(GameRun.SOFT_LEFT);
        assertTrue(mallOpen(), "LSK opens the mall");
        int gold = InventoryData.getGold();
        buyGiftPack(true);
        assertEquals(gold + 50000, InventoryData.getGold());
        int potion = -1;
        // The last slot holding item 26, the potion, is kept.
        for (int i = 0; i < InventoryData.getCount(); i++) {
            if (InventoryData.getItemId(i) == 26) {
                potion = i;
            }
        }
        assertEquals(10, InventoryData.itemCount(potion));
        // The store of slot currentIndex; record 1 holds an int before the gold.
        RecordStore money = RecordStore.openRecordStore("HEROLV_Moaney" + GameScreen.currentIndex, false);
        DataInputStream saved = new DataInputStream(new java.io.ByteArrayInputStream(money.getRecord(1)));
        saved.readInt();
        assertEquals(gold + 50000, saved.readInt(), "the gold is saved in the slot");
        money.closeRecordStore();
        assertEquals(0, SmsSender.loadSentCount(), "the messages sent are used up by the purchase");
        GameRun.press(GameRun.SOFT_RIGHT);
    }

    @Test
    @Order(3)
    void theTrialKeepsHpAtAQuarterSoNoDeathAndNoReviveOffer() throws Exception {
        enterScene(401, 7); // no potions in the bag, so only the floor can raise HP
        // ready stays false in the trial; order 6 sets it by buying the full version.
        assertFalse(SaveStore.ready);
        SkillManager.hp[0] = 1;
        GameRun.frames(2);
        // With max HP 400 the floor is 100, so HP 1 is lifted to it within two frames.
        assertEquals(SkillManager.getMaxHp(0) / 4, SkillManager.clampHp(0));
        assertFalse(PurchaseDialog.buyActive);
        assertEquals(7, GameState.nextScreen);
    }

    @Test
    @Order(4)
    void inTheTrialALockedSkillOffersNoUnlock() throws Exception {
        SkillManager.setSkillLocked(0, false); // script op 71 locking skill 0
        pressTheLockedSkillsKey();
        GameRun.press(GameRun.SOFT_LEFT);
        assertFalse(PurchaseDialog.buyActive, "the unlock is sold with the full version only");
        GameRun.press(GameRun.SOFT_RIGHT);
        // SOFT_RIGHT closes the locked notice.
        assertFalse(GameScreen.notifyPending);
    }

    @Test
    @Order(5)
    void leavingScene104InTheTrialOffersTheFullVersionAndRefusedStaysInIt() throws Exception {
        enterScene(104, 7);
        GameRun.afterQueuedEvents(() -> ScriptRunner.startScene(201, 100, 224, 0)); // script op 2 at the scene's exit
        GameRun.waitFor("the full-version offer", () -> PurchaseDialog.buyActive);
        assertEquals(0, GameMenu.state);
        answer(false);
        GameRun.waitFor("the offer to close", () -> !PurchaseDialog.buyActive);
        // Refused, the exit does not happen.
        assertEquals(104, GameState.currentStage, "still in scene 104");
        assertEquals(7, GameState.nextScreen);
        assertFalse(SaveStore.ready);
    }

    @Test
    @Order(6)
    void theFullVersionPaidBySmsIsKept() throws Exception {
        // Still in scene 104 from order 5: its exit offers the full version again.
        GameRun.afterQueuedEvents(() -> ScriptRunner.startScene(201, 100, 224, 0));
        GameRun.waitFor("the full-version offer", () -> PurchaseDialog.buyActive);
        payAndConfirm();
        assertFalse(PurchaseDialog.buyActive);
        assertTrue(SaveStore.ready);
        // Cleared by hand, so only reading the purchase record back can set it again.
        SaveStore.ready = false;
        PurchaseDialog.loadState();
        assertTrue(SaveStore.ready, "saved with the purchase record");
    }

    @Test
    @Order(7)
    void withTheFullVersionALockedSkillOffersItsUnlockAndRefusedItStaysLocked() throws Exception {
        enterScene(401, 7); // leaving scene 104 is allowed now
        SkillManager.setSkillLocked(0, false);
        pressTheLockedSkillsKey();
        GameRun.press(GameRun.SOFT_LEFT);
        GameRun.waitFor("the unlock offer", () -> PurchaseDialog.buyActive);
        // 7 is the unlock offer, which only the full version reaches.
        assertEquals(7, GameMenu.state);
        answer(false);
        GameRun.waitFor("the offer to close", () -> !PurchaseDialog.buyActive);
        assertFalse(GameScreen.notifyPending);
        assertEquals(0, SkillManager.skillState(0), "still locked");
        pressTheLockedSkillsKey();
        GameRun.press(GameRun.SOFT_LEFT);
        GameRun.waitFor("the unlock offer", () -> PurchaseDialog.buyActive);
        payAndConfirm();
        assertFalse(PurchaseDialog.buyActive);
        assertNotEquals(0, SkillManager.skillState(0), "unlocked");
        assertTrue(PurchaseDialog.unlockedFlags[0], "kept for the purchase record");
    }

    @Test
    @Order(8)
    void withTheFullVersionDeathOffersARevive() throws Exception {
        enterScene(401, 7);
        SkillManager.subtractHp(0, SkillManager.getMaxHp(0));
        GameRun.waitFor("the revive offer", () -> PurchaseDialog.buyActive);
        assertEquals(1, GameMenu.state);
        answer(false);
        // Refusing the revive leads to game over, screen 25; SOFT_LEFT there goes to the main
        // menu, screen 5.
        GameRun.waitFor("game over", () -> GameState.nextScreen == 25);
        GameRun.press(GameRun.SOFT_LEFT);
        GameRun.waitFor("the main menu", () -> GameState.nextScreen == 5);
    }

    @Test
    @Order(9)
    void theExitEntryShowsTheDownloadPromoWhoseLinkStaysOnThisMachineThenTheGameEnds() throws Exception {
        // The main menu keeps its cursor in GameState.difficulty; up to 10 UPs reach entry 10, the
        // exit.
        for (int i = 0; i < 10 && GameState.difficulty != 10; i++) {
            GameRun.press(GameRun.UP);
        }
        GameRun.press(GameRun.FIRE);
        // 86 is the download promo's screen.
        assertEquals(86, GameState.nextScreen);
        GameRun.waitFor("the promo's keys", () -> unnamed.SoundPlayer.isTextShown());
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("the link", () -> urls.stream().anyMatch(u -> u.contains("http://")));
        assertTrue(urls.stream().anyMatch(u -> u.endsWith(" http://127.0.0.1/download/")), urls.toString());
        assertTrue(urls.stream().filter(u -> u.contains("://")).allMatch(u -> u.contains("://127.0.0.1")), "no outside address");
        GameRun.hold(GameRun.SOFT_RIGHT);   // no key comes up: the MIDlet, and the display with it, may be gone
        GameRun.waitFor("the game to end", () -> GameState.nextScreen == 0);
    }
}
