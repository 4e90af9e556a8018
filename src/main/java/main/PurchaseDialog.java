/*
 * Runs an SMS-paid purchase dialog as a small state machine, driven by one updatePurchase call per
 * frame. The same class persists purchase-related game state and shows a separate download
 * promotion screen. startPurchase arms the dialog. updatePurchase then moves purchaseState from 0
 * (show the offer) to 1 (await yes or no), and from there to 2 (sending), 3 (success), 4 (failure)
 * or 5 (cancel), sending messages through the shared SmsSender. completePurchase applies the
 * bought item, updates the persisted sent-message count and calls saveState. saveState writes
 * GameMenu and SkillManager data to two RecordStores, and loadState reads them back in exactly the
 * same field order. loadImages and drawDownloadPanel form an unrelated screen that animates a
 * progress bar and offers a download link.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.DrawUtil;
import unnamed.GameListener;
import unnamed.ImageLoader;
import unnamed.InventoryData;
import unnamed.PlatformHelper;
import unnamed.SkillManager;
import unnamed.SmsSender;
import unnamed.SoundPlayer;

public final class PurchaseDialog {
    private static SmsSender smsSender = new SmsSender();
    /**
     * Created only in the constructor, and only when GameState.connectionMode is 2. The channel-1
     * SMS path dereferences it, so a PurchaseDialog must be constructed before any purchase in
     * that mode.
     */
    private static PlatformHelper platformHelper;
    /**
     * Selects how SMS details are fetched and formatted. Only 0 and 1 produce a message; any other
     * value leads to the failure state.
     */
    private static int channelType;

    static boolean buyActive = false;
    private static int purchaseIndex = 0;
    /**
     * Dialog step: 0 = first display, 1 = waiting for a yes or no key, 2 = sending, 3 = success, 4
     * = failure, 5 = cancelled.
     */
    static int purchaseState = 0;
    private static boolean dirty = false;

    public static boolean[] unlockedFlags = new boolean[5];

    private static int idleTicks = 0;
    private int frame = 0;
    private Image[] images = new Image[5];
    private String[] messages = {
            "精美的视觉震撼、巨剑的爽快打击。免费下载，体验不同冒险！"
    };
    private boolean downloadOffered = false;
    /**
     * Makes the success screen need one frame of fully shown text before the dismiss key counts,
     * so a key still held from confirming does not close it instantly.
     */
    private static boolean waitingConfirm = false;

    /**
     * Prices per purchasable item, indexed like GameMenu.state. Index 0 costs 4 and every other
     * index costs 2.
     */
    private static int[] getPrices() {
        return new int[]{4, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
    }

    /**
     * Row 0 and row 1 supply the two item codes appended to the SMS command. Each row has 12
     * entries, matching the price table.
     */
    private static String[][] getCodes() {
        return new String[][]{
                {"01", "02", "04", "03", "02", "03", "02", "02", "02", "02", "02", "02"},
                {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"}
        };
    }

    /**
     * Number of messages needed for an item. In mode 2 with channel 0, an even price is split into
     * 2-unit messages and an odd price into 1-unit messages. For example, price 4 gives 2 messages
     * and price 3 gives 3. Channel 1 and all other modes use a single message.
     */
    private static int getSmsCount(int index) {
        switch (GameState.connectionMode) {
            case 2:
                switch (channelType) {
                    case 0:
                        if (getPrices()[index] % 2 == 0) {
                            return getPrices()[index] / 2;
                        } else {
                            return getPrices()[index];
                        }
                    case 1:
                        return 1;
                    default:
                        return 0;
                }
            case 3:
                return 1;
            default:
                return 1;
        }
    }

    public PurchaseDialog() {
        switch (GameState.connectionMode) {
            case 2:
                platformHelper = new PlatformHelper(cMIDlet.instance);
                channelType = PlatformHelper.getChannelType();
                break;
        }
    }

    /**
     * Arms the dialog for one item and reloads the persisted sent-message count. A purchase
     * interrupted partway therefore resumes by asking only for the remaining messages.
     */
    static void startPurchase(int index) {
        SoundPlayer.playCursorByState(false);
        purchaseIndex = index;
        purchaseState = 0;
        buyActive = true;
        SmsSender.sentCount = SmsSender.loadSentCount();
    }

    /**
     * Returns true while the dialog or the menu is consuming input. When the connection mode is 3
     * or no purchase is active, it defers entirely to GameMenu.updateMenu and reports buyActive.
     * Otherwise it draws the dialog over a cleared screen and always returns true.
     */
    static boolean updatePurchase() {
        if (GameState.connectionMode == 3 || !buyActive) {
            if (GameMenu.updateMenu()) {
                return true;
            }
            return buyActive;
        }

        DrawUtil.clear(GameState.screenGraphics, 536648);
        // Box size depends on screen height. A 320-pixel screen gets 200, drawn at y = (320 - 200)
        // >> 1 = 60. A 208-pixel screen gets 168 at y = 20.
        int boxWidth = ((GameScreen.screenHeight > 220) ? 200 : (GameScreen.screenHeight - 40));

        switch (purchaseState) {
            case 0:
            case 1:
                // Decides whether the item can still be bought. Menu states 4 and 6 check their
                // own entry in typeCodes. Other states check the entry at purchaseIndex, but
                // states 1 and 7 and above are always allowed. A false result shows the
                // already-unlocked notice at the else branch.
                if ((GameMenu.state == 4 || GameMenu.state == 6)
                        ? (GameMenu.typeCodes[GameMenu.state] != 0)
                        : (GameMenu.typeCodes[purchaseIndex] != 0 || GameMenu.state == 1 || GameMenu.state >= 7)) {

                    // In menu state 5, a set already bought for the current character shows a
                    // notice instead of an offer. The dialog closes once the text has been fully
                    // revealed.
                    if (GameMenu.state == 5 && GameMenu.purchased[GameScreen.currentIndex]) {
                        drawMessage("人物当前等级套装已购买。                   ",
                                GameScreen.screenWidth, boxWidth, (GameScreen.screenHeight - boxWidth) >> 1);
                        if (SoundPlayer.isTextShown()) {
                            purchaseState = 0;
                            buyActive = false;
                            SoundPlayer.playCursorByState(false);
                        }
                        break;
                    }

                    StringBuffer buffer = new StringBuffer();
                    // The price and the per-message amount come from the GameMenu.state index,
                    // while the remaining-message figures below use purchaseIndex.
                    int priceIndex = GameMenu.state;
                    int sendCount = getSmsCount(priceIndex);
                    String priceText = new StringBuffer("信息费").append(getPrices()[priceIndex]).append("元，")
                            .append("需发送").append(sendCount).append("条短信，")
                            .append(getPrices()[priceIndex] / sendCount)
                            .append("元/条(不含通信费)。是否支付？").toString();

                    String payText = null;
                    switch (GameState.connectionMode) {
                        case 3:
                            payText = new StringBuffer(String.valueOf(GameMenu.getSubtitle())).append("只需支付")
                                    .append(getPrices()[priceIndex]).append("元").toString();
                            break;
                        default:
                            payText = new StringBuffer("  ").append(GameMenu.getDescription()).append(priceText).toString();
                            break;
                    }

                    buffer.append(payText);

                    // A nonzero count left from an earlier partial payment adds a line stating how
                    // many messages remain.
                    if (SmsSender.sentCount > 0) {
                        buffer.append(new StringBuffer("您已经成功发送过")
                                .append(SmsSender.sentCount).append("条短信。只需再发送")
                                .append(getSmsCount(purchaseIndex) - SmsSender.sentCount)
                                .append("条短信便可支付成功。").toString());
                    }

                    drawMessage(buffer.toString(), GameScreen.screenWidth, boxWidth,
                            (GameScreen.screenHeight - boxWidth) >> 1);
                    // Soft keys appear only after the whole text has been revealed and SoundPlayer
                    // is idle. On the first such frame, state 0 becomes 1 at the bottom, so
                    // confirm and cancel keys are read only from the next frame on.
                    if (SoundPlayer.isTextShown() && !SoundPlayer.isBusy()) {
                        SoundPlayer.drawSoftKeys(GameState.screenGraphics, "是", "否");
                        if (purchaseState == 1) {
                            if (GameScreen.isKeyHeld(32768)) {
                                // If enough messages were already sent, for example in an earlier
                                // session, the item is granted without sending anything.
                                if (getSmsCount(purchaseIndex) - SmsSender.sentCount <= 0) {
                                    completePurchase();
                                    purchaseState = 3;
                                } else {
                                    // Fallback number and command, used whenever the platform
                                    // helper leaves either reply slot null.
                                    String smsNumber = "1060000000";
                                    String smsCommand = "JG";
                                    String[] replies = new String[2];

                                    if (channelType == 0) {
                                        int index = purchaseIndex;
                                        // Channel 0 asks for details by per-message amount. For
                                        // example, price 4 over 2 messages asks for amount 2.
                                        replies = PlatformHelper.getSmsInfo(getPrices()[index] / getSmsCount(purchaseIndex));
                                    } else if (channelType == 1) {
                                        replies = platformHelper.getChannelSmsInfo(purchaseIndex + 1, 117);
                                    }

                                    if (replies[1] != null) {
                                        smsNumber = replies[1];
                                    }
                                    if (replies[0] != null) {
                                        smsCommand = replies[0];
                                    }

                                    String fullCommand = null;
                                    // Builds the fixed tail of the channel-0 command from platform
                                    // identifiers and two item codes. The first code uses index 0
                                    // for purchaseIndex 0, 1 for menu state 1, purchaseIndex - 1
                                    // for states below 3, and the menu state otherwise.
                                    String suffix = new StringBuffer(" GAME_ID CHANNEL_ID PRODUCT_ID ").append(PlatformHelper.getChannelCode()).append(" ")
                                            .append(PlatformHelper.getGameCode()).append(" ").append(PlatformHelper.getVersionCode()).append(" ")
                                            .append(PlatformHelper.getDeviceCode()).append(" ").append(PlatformHelper.getUserCode()).append(" ")
                                            .append(getCodes()[0][purchaseIndex == 0 ? 0 : (GameMenu.state == 1 ? 1 : (GameMenu.state < 3 ? purchaseIndex - 1 : GameMenu.state))])
                                            .append(" ").append(getCodes()[1][GameMenu.state]).append(" ").append("PRODUCT_ID").toString();

                                    switch (channelType) {
                                        case 0:
                                            fullCommand = new StringBuffer(String.valueOf(smsCommand)).append(suffix).toString();
                                            break;
                                        case 1:
                                            fullCommand = smsCommand;
                                            break;
                                    }

                                    // A channel type other than 0 or 1 leaves the command null.
                                    // The dialog then goes straight to the failure screen without
                                    // sending, and the break skips the cursor sound below.
                                    if (fullCommand == null) {
                                        purchaseState = 4;
                                        break;
                                    }
                                    // Sends only the missing messages, then waits in state 2 for
                                    // SmsSender to finish.
                                    smsSender.send(getSmsCount(purchaseIndex) - SmsSender.sentCount, smsNumber, fullCommand);
                                    purchaseState = 2;
                                }
                                SoundPlayer.playCursorByState(false);
                                break;
                            } else if (GameScreen.isKeyHeld(65536)) {
                                purchaseState = 5;
                            }
                            break;
                        }
                        purchaseState = 1;
                    }
                    break;
                } else {
                    drawMessage("此功能已经开启，不用再次开启。                    ",
                            GameScreen.screenWidth, boxWidth, (GameScreen.screenHeight - boxWidth) >> 1);
                    if (SoundPlayer.isTextShown()) {
                        purchaseState = 0;
                        buyActive = false;
                        SoundPlayer.playCursorByState(false);
                    }
                    break;
                }
            case 2:
                drawMessage("正在发送请稍候……", GameScreen.screenWidth, boxWidth,
                        (GameScreen.screenHeight - boxWidth) >> 1);
                // Waits until both the text has been shown and the sender has finished. A result
                // of 0 counts as success.
                if (SoundPlayer.isTextShown() && !SmsSender.isSending()) {
                    SoundPlayer.playCursorByState(false);
                    if (SmsSender.getResult() == 0) {
                        if (SmsSender.sentCount >= getSmsCount(purchaseIndex)) {
                            completePurchase();
                            break;
                        } else {
                            // If a send succeeded but fewer messages than needed have gone out,
                            // startPurchase restarts the dialog at state 0 with the reloaded
                            // count, so the user sees the remaining number and confirms again.
                            startPurchase(purchaseIndex);
                            break;
                        }
                    } else {
                        purchaseState = 4;
                    }
                }
                break;
            case 3:
                drawMessage("支付成功！请您及时保存游戏，祝您游戏愉快。",
                        GameScreen.screenWidth, boxWidth, (GameScreen.screenHeight - boxWidth) >> 1);
                if (SoundPlayer.isTextShown()) {
                    // Key mask 49184 closes the success screen only after waitingConfirm was set
                    // on an earlier frame. Clearing the key state keeps the same press from
                    // reaching the game.
                    if (waitingConfirm && GameScreen.isKeyHeld(49184)) {
                        GameScreen.notifyPending = false;
                        purchaseState = 0;
                        buyActive = false;
                        SoundPlayer.playCursorByState(false);
                        waitingConfirm = false;
                        GameScreen.clearKeyState(0);
                        break;
                    } else {
                        waitingConfirm = true;
                        break;
                    }
                }
                break;
            case 4:
                drawMessage("支付失败，请重试。          ", GameScreen.screenWidth, boxWidth,
                        (GameScreen.screenHeight - boxWidth) >> 1);
                // Returns to state 0 but leaves buyActive true, so the offer is shown again for a
                // retry.
                if (SoundPlayer.isTextShown()) {
                    GameScreen.notifyPending = false;
                    purchaseState = 0;
                    SoundPlayer.playCursorByState(false);
                }
                break;
            case 5:
                // Cancel path: lets GameMenu finish its current entry and then closes the dialog.
                GameMenu.finishCurrent();
                GameScreen.notifyPending = false;
                purchaseState = 0;
                buyActive = false;
                SoundPlayer.playCursorByState(false);
                break;
        }
        return true;
    }

    /**
     * Asks the platform to open the download URL and ignores any failure. It returns the URL
     * whether or not the request worked.
     */
    static String openStoreUrl() {
        try {
            ((MIDlet) cMIDlet.instance).platformRequest(PlatformHelper.getDownloadUrl());
        } catch (Exception e) {
        }
        return PlatformHelper.getDownloadUrl();
    }

    /**
     * Loads only slots 0, 3 and 4, which are the ones drawDownloadPanel reads. It then switches
     * the screen to 86.
     */
    final void loadImages() {
        SoundPlayer.playCursorByState(false);
        images[0] = ImageLoader.loadImage("/upgame/860.png");
        images[3] = ImageLoader.loadImage("/upgame/863.png");
        images[4] = ImageLoader.loadImage("/upgame/864.png");
        GameState.nextScreen = 86;
    }

    /**
     * Drops every image reference and requests a collection before the screen is left. It also
     * resets the animation counter for the next visit.
     */
    private void releaseImages() {
        for (int idx = 0; idx < images.length; idx++) {
            images[idx] = null;
        }
        System.gc();
        frame = 0;
    }

    /**
     * Draws the promotion screen each frame. The logo and bar sit in the top half, with a
     * translucent text panel in the bottom half. The exit key releases images and returns to
     * screen 0.
     */
    final void drawDownloadPanel() {
        DrawUtil.clear(GameState.screenGraphics, 0);
        int imageHeight = images[0].getHeight();
        // Shift binds looser than minus, so this is (screenHeight / 2 - imageHeight) >> 1, which
        // centres the logo in the top half. For example, height 320 and image height 100 give y =
        // 30.
        int y = GameScreen.screenHeight / 2 - imageHeight >> 1;
        DrawUtil.drawImage(GameState.screenGraphics, images[0], GameScreen.screenWidth - images[0].getWidth() >> 1, y);
        DrawUtil.drawImage(GameState.screenGraphics, images[3], GameScreen.screenWidth - images[3].getWidth() >> 1,
                y + imageHeight + 5);
        // progress marker moves along the bar as the frame counter grows
        DrawUtil.drawImage(GameState.screenGraphics, images[4],
                (GameScreen.screenWidth - images[3].getWidth() >> 1) - 5 + 130 * frame / 100,
                y + imageHeight + 5 - 5);

        int panelW = GameScreen.screenWidth;
        // The text panel starts at the screen's midpoint and stops 24 pixels short of the bottom.
        int panelH = (GameScreen.screenHeight / 2) - 24;
        int panelY = GameScreen.screenHeight >> 1;
        DrawUtil.fillAlphaRect(GameState.screenGraphics, (GameScreen.screenWidth - panelW) >> 1, panelY, panelW, panelH,
                2130706432);
        SoundPlayer.drawWrappedText(GameState.screenGraphics, messages[0], 15597476,
                (GameScreen.screenWidth - (panelW - 2 - GameListener.textMargin)) + 4 >> 1, panelY + 6,
                panelW - GameListener.textMargin, panelH - 8);
        SoundPlayer.advanceText();
        // Compares the old value, so frame takes the values 0 through 101 before wrapping. The
        // marker offset therefore goes from 0 to 130 * 101 / 100 = 131 pixels.
        if (frame++ > 100) {
            frame = 0;
            SoundPlayer.playCursorByState(false);
        }

        if (downloadOffered) {
            SoundPlayer.drawSoftKeys(GameState.screenGraphics, "立即下载", "退出游戏");
            // Opens the URL held in the application property named Tj1Url. A failed request is
            // ignored and the panel stays up.
            if (GameScreen.isKeyHeld(49184)) {
                int attempt = 1;
                try {
                    ((MIDlet) cMIDlet.instance).platformRequest(((MIDlet) cMIDlet.instance)
                            .getAppProperty(new StringBuffer("Tj").append(1).append("Url").toString()));
                } catch (Exception e) {
                }
            }
            if (GameScreen.isKeyHeld(65536)) {
                SoundPlayer.playCursorByState(false);
                releaseImages();
                GameState.nextScreen = 0;
            }
        } else {
            // Soft keys are enabled only once the message has been fully revealed and SoundPlayer
            // is idle. Key input is ignored until then.
            downloadOffered = SoundPlayer.isTextShown() && !SoundPlayer.isBusy();
        }
    }

    /**
     * Grants the item and deducts the messages it needed from the saved sent count. For example, 3
     * sent for a 2-message item leaves 1 saved for the next purchase.
     */
    private static void completePurchase() {
        GameMenu.applyCurrentItem();
        SmsSender.saveSentCount(SmsSender.sentCount -= getSmsCount(purchaseIndex));
        // Menu states 4 and 6 track their remaining stock at their own index. Other states use
        // purchaseIndex, and neither branch goes below 0.
        if (GameMenu.state != 4 && GameMenu.state != 6) {
            if (GameMenu.typeCodes[purchaseIndex] > 0) {
                GameMenu.typeCodes[purchaseIndex]--;
            }
        } else if (GameMenu.typeCodes[GameMenu.state] > 0) {
            GameMenu.typeCodes[GameMenu.state]--;
        }
        saveState();
        purchaseState = 3;
    }

    /**
     * Serializes the typeCodes ints and the flags in a fixed order. loadState reads exactly this
     * order, so any field added here must be added there at the same position. The skill table is
     * saved to its own store through saveTable.
     */
    public static void saveState() {
        byte[] data = null;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOut);

            for (int idx = 0; idx < GameMenu.typeCodes.length; idx++) {
                dataOut.writeInt(GameMenu.typeCodes[idx]);
            }
            // If building the bytes throws, data stays null. The write block below then fails
            // inside its own try, so no record is stored.
            dataOut.writeBoolean(SaveStore.ready);
            dataOut.writeInt(InventoryData.amount);
            dataOut.writeBoolean(GameMenu.healActive);
            dataOut.writeInt(GameMenu.bonusCount);
            dataOut.writeInt(GameMenu.expMultiplier);
            dataOut.writeInt(GameMenu.goldMultiplier);
            dataOut.writeBoolean(GameMenu.speedActive);

            for (int idx = 0; idx < unlockedFlags.length; idx++) {
                dataOut.writeBoolean(unlockedFlags[idx]);
            }

            saveTable();
            data = byteOut.toByteArray();
            byteOut.close();
            dataOut.close();
        } catch (Exception e) {
        }

        try {
            RecordStore store;
            // Opening with create set to true makes the store if missing. An existing store has
            // its record 1 overwritten, so only one record is ever added.
            if ((store = RecordStore.openRecordStore(
                    new StringBuffer("buylike").append(SaveStore.storePrefix).toString(), true))
                    .getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Stores the skill table as a row count, then each row's length followed by its values. A null
     * row or a null table is written as a length of 0.
     */
    private static void saveTable() {
        byte[] data = null;

        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOut);

            if (SkillManager.skills != null) {
                dataOut.writeInt(SkillManager.skills.length);
                for (int idx = 0; idx < SkillManager.skills.length; idx++) {
                    if (SkillManager.skills[idx] != null) {
                        dataOut.writeInt(SkillManager.skills[idx].length);
                        for (int col = 0; col < SkillManager.skills[idx].length; col++) {
                            dataOut.writeInt(SkillManager.skills[idx][col]);
                        }
                    } else {
                        dataOut.writeInt(0);
                    }
                }
            } else {
                dataOut.writeInt(0);
            }

            data = byteOut.toByteArray();
            byteOut.close();
            dataOut.close();
        } catch (Exception e) {
        }

        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore(
                    new StringBuffer("buylike").append(SaveStore.skillPrefix).toString(), true))
                    .getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Restores the fields written by saveState. The store is opened with create set to true, so a
     * first run creates an empty store and leaves all fields unchanged.
     */
    public static void loadState() {
        Object placeholder = null;
        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore(
                    new StringBuffer("buylike").append(SaveStore.storePrefix).toString(), true))
                    .getNumRecords() > 0) {
                byte[] record = store.getRecord(1);
                ByteArrayInputStream byteIn = new ByteArrayInputStream(record);
                DataInputStream dataIn = new DataInputStream(byteIn);

                // Reads as many ints as typeCodes currently holds. A record written with a
                // different length misaligns every field after it, or ends in an exception that is
                // printed, leaving fields read so far already overwritten.
                for (int idx = 0; idx < GameMenu.typeCodes.length; idx++) {
                    GameMenu.typeCodes[idx] = dataIn.readInt();
                }
                SaveStore.ready = dataIn.readBoolean();
                InventoryData.amount = dataIn.readInt();
                GameMenu.healActive = dataIn.readBoolean();
                GameMenu.bonusCount = dataIn.readInt();
                GameMenu.expMultiplier = dataIn.readInt();
                GameMenu.goldMultiplier = dataIn.readInt();
                GameMenu.speedActive = dataIn.readBoolean();

                for (int idx = 0; idx < unlockedFlags.length; idx++) {
                    unlockedFlags[idx] = dataIn.readBoolean();
                }

                // Restores the skill table from its separate store before the streams are closed.
                loadTable();
                byteIn.close();
                dataIn.close();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    private static void loadTable() {
        Object placeholder = null;
        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore(
                    new StringBuffer("buylike").append(SaveStore.skillPrefix).toString(), true))
                    .getNumRecords() > 0) {
                byte[] record = store.getRecord(1);
                ByteArrayInputStream byteIn = new ByteArrayInputStream(record);
                DataInputStream dataIn = new DataInputStream(byteIn);
                // A count of 0 leaves the table null, matching how saveTable writes a null table.
                int count = dataIn.readInt();
                SkillManager.skills = null;
                if (count != 0) {
                    SkillManager.skills = new int[count][];
                    for (int idx = 0; idx < SkillManager.skills.length; idx++) {
                        int rowLen;
                        // Rows saved with length 0 stay null, so a row that was empty but non-null
                        // before saving comes back as null.
                        if ((rowLen = dataIn.readInt()) != 0) {
                            SkillManager.skills[idx] = new int[rowLen];
                            for (int col = 0; col < rowLen; col++) {
                                SkillManager.skills[idx][col] = dataIn.readInt();
                            }
                        }
                    }
                }
                byteIn.close();
                dataIn.close();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Draws a translucent box at the given y, centred horizontally, with wrapped text inside a
     * margin. With width equal to screenWidth, the text x works out to (textMargin + 6) >> 1; for
     * example, a margin of 10 gives 8.
     */
    private static void drawMessage(String text, int width, int height, int y) {
        DrawUtil.fillAlphaRect(GameState.screenGraphics, GameScreen.screenWidth - width >> 1, y, width,
                height, 2130706432);
        SoundPlayer.drawWrappedText(GameState.screenGraphics, text, 15597476,
                (GameScreen.screenWidth - (width - 2 - GameListener.textMargin)) + 4 >> 1, y + 6,
                width - GameListener.textMargin, height - 8);

        // Key mask 51488 scrolls down once the text is fully shown and reveals more text
        // otherwise. Mask 1028 does the same with upward scrolling.
        if (GameScreen.isKeyHeld(51488)) {
            if (SoundPlayer.isTextShown()) {
                SoundPlayer.scrollDown();
            } else {
                SoundPlayer.advanceText();
            }
        } else if (GameScreen.isKeyHeld(1028)) {
            if (SoundPlayer.isTextShown()) {
                SoundPlayer.scrollUp();
            } else {
                SoundPlayer.advanceText();
            }
        }
    }
}
