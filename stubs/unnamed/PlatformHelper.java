// Stand-in for the distribution-channel part of the operator billing SDK (outside code). Its values
// come from the MIDlet's descriptor (src/main/resources/game.jad); it has no channel SMS numbers or
// commands of its own, so the caller keeps its defaults.
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class PlatformHelper {
    private static MIDlet midlet;

    public PlatformHelper(MIDlet midletIn) {
        midlet = midletIn;
    }

    private static String property(String name) {
        return midlet != null ? midlet.getAppProperty(name) : null;
    }

    /** Descriptor value Channel-Type (0 or 1); 0 when it is not set. */
    public static int getChannelType() {
        String type = property("Channel-Type");
        return type != null ? Integer.parseInt(type.trim()) : 0;
    }

    /** {command, number} for one message of the given price; null entries keep the caller's defaults. */
    public static String[] getSmsInfo(int price) {
        return new String[2];
    }

    /** {command, number} for an item on channel 1; null entries keep the caller's defaults. */
    public String[] getChannelSmsInfo(int itemNo, int gameId) {
        return new String[2];
    }

    public static String getChannelCode() {
        return property("Channel-Code");
    }

    public static String getGameCode() {
        return property("Game-Code");
    }

    public static String getVersionCode() {
        return property("MIDlet-Version");
    }

    public static String getDeviceCode() {
        return property("microedition.platform");
    }

    public static String getUserCode() {
        return property("User-Code");
    }

    /** The same download address as the promo's link (descriptor value Tj1Url). */
    public static String getDownloadUrl() {
        return property("Tj1Url");
    }
}
