// Stand-in for the response handler of the QQ community SDK (outside code): the part of an
// HttpRequest that takes the server's answer back to the DialogPanel as one of its commands.
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class Handler {
    private DialogPanel panel;
    private int command;

    Handler(DialogPanel panelIn, int commandIn) {
        panel = panelIn;
        command = commandIn;
    }

    /** The SDK's own entry screens are not part of the stand-in, so there is none for any id. */
    public static Handler forId(int entryId) {
        return null;
    }

    /** The answer body is an int id (0 = ok) and a UTF text. */
    void handle(byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        panel.answer(command, new Navigator(in.readInt(), in.readUTF()));
    }
}
