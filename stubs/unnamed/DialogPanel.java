// Stand-in for the entry point of the QQ community / ranking SDK (outside code). It sends the
// ranking requests as HttpRequests to HttpRequest.sngameUrl, where only the in-process
// RankingServer answers, and passes each answer back through listener.handleCommand: 3 for submit,
// 7 for navigate(1001), 12 for navigate(2005). A request to any other address is never answered,
// so the caller's timeout ends it. navigate(1, 10) shows the community page.
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import main.RankingScreen;

public final class DialogPanel {
    private GameCanvas context;
    private RankingScreen listener;
    /** The stand-in has no QQ sign-in, so every upload is by this one player. */
    private static final String NICK = "Player";
    private Navigator result;

    /**
     * width and height are the pages' size, leftKeyCode and rightKeyCode the soft-key codes and
     * entryId the SDK entry; gameId and extra are not used by the stand-in. The server addresses
     * are the descriptor values Server-Url and Sngame-Url when they are set.
     */
    public DialogPanel(MIDlet midlet, Display display, Displayable parent, RankingScreen listenerIn,
            int width, int height, int leftKeyCode, int rightKeyCode, int entryId, int gameId, String extra) {
        context = new GameCanvas(midlet, display, parent, width, height, leftKeyCode, rightKeyCode, entryId);
        listener = listenerIn;
        String url;
        if ((url = midlet.getAppProperty("Server-Url")) != null) {
            HttpRequest.serverUrl = url;
        }
        if ((url = midlet.getAppProperty("Sngame-Url")) != null) {
            HttpRequest.sngameUrl = url;
            HttpRequest.sngameBackupUrl = url;
        }
    }

    /** Uploads score for the player; answers command 3. The other arguments are not used. */
    public void submit(int score, String a, int b, int c, String d, String e, String f) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(score);
            out.writeUTF(NICK);
            send("submit", bytes.toByteArray(), 3);
        } catch (IOException ex) {
        }
    }

    /** 1001 asks for the player's best score (command 7, then getResult()); 2005 for the ranking list (command 12). */
    public void navigate(int id) {
        switch (id) {
            case 1001:
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    new DataOutputStream(bytes).writeUTF(NICK);
                    send("best", bytes.toByteArray(), 7);
                } catch (IOException ex) {
                }
                break;
            case 2005:
                send("list", null, 12);
                break;
        }
    }

    /** Shows the community page; back returns to the game's screen. */
    public void navigate(int page, int count) {
        context.display.setCurrent(new CommunityPage(context));
    }

    /** The last answer to navigate(1001), with its best score; null before one arrives. */
    public Navigator getResult() {
        return result;
    }

    private void send(String path, byte[] body, int command) {
        HttpRequest request = new HttpRequest(HttpRequest.sngameUrl + path, body, new Handler(this, command));
        if (body != null) {
            request.setMethod("POST");
        }
        RankingServer.send(request);
    }

    void answer(int command, Navigator response) {
        if (command == 7 && response.getId() == 0) {
            response.score = Integer.parseInt(response.getText());
            result = response;
        }
        listener.handleCommand(command, response);
    }
}
