// Stand-in for the SMS sender of the operator billing SDK (outside code; the host has no
// javax.wireless.messaging). It answers UNPAID: every send ends as not sent and nothing is counted.
// Only a test's own call to answerPaidForTests(true) makes sends succeed.
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SmsSender {
    /** Messages sent for the purchase in progress; kept in the record store below. */
    public static int sentCount = 0;

    private static final String STORE = "smssender";
    private static boolean paid = false;
    private static int result = 0;

    /** For tests only: true makes every following send succeed. */
    public static void answerPaidForTests(boolean paidIn) {
        paid = paidIn;
    }

    /**
     * Sends count messages with text to number. The send ends within this call: result 0 with the
     * messages counted and saved when paid, result 1 (not sent) otherwise.
     */
    public void send(int count, String number, String text) {
        System.out.println(new StringBuffer("SmsSender stand-in: ").append(count).append(" x to ")
                .append(number).append(": ").append(text).append(paid ? " (paid by test)" : " (not sent)").toString());
        if (paid) {
            sentCount += count;
            saveSentCount(sentCount);
            result = 0;
        } else {
            result = 1;
        }
    }

    /** Sends end within send(), so nothing is ever still sending. */
    public static boolean isSending() {
        return false;
    }

    /** 0 when the last send went out in full, otherwise not sent. */
    public static int getResult() {
        return result;
    }

    /** The stored count, or 0 when none is stored. */
    public static int loadSentCount() {
        int count = 0;
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                count = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt();
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
        return count;
    }

    public static void saveSentCount(int count) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeInt(count);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
