// Stand-in for the QQ ranking server (outside service), run inside the stand-in SDK on this machine
// at ADDRESS. It keeps every uploaded score (with the uploader's name) in the record store
// "rankingserver" and answers the best score and the list from them. Requests to any other address
// get no answer. Each answer comes back on its own thread after a short delay, as over a network.
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

final class RankingServer implements Runnable {
    static final String ADDRESS = "http://127.0.0.1/sngame/";
    private static final String STORE = "rankingserver";
    private static final long LATENCY = 300L;

    private HttpRequest request;

    private RankingServer(HttpRequest requestIn) {
        request = requestIn;
    }

    /** Delivers the request if it is addressed to this server; otherwise it is lost. */
    static void send(HttpRequest request) {
        if (request.getUrl().startsWith(ADDRESS)) {
            new Thread(new RankingServer(request)).start();
        }
    }

    public void run() {
        try {
            Thread.sleep(LATENCY);
            String path = request.getUrl().substring(ADDRESS.length());
            byte[] body = request.getBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            synchronized (RankingServer.class) {
                RecordStore store = RecordStore.openRecordStore(STORE, true);
                if (path.equals("submit")) {
                    // the record is the body as sent: int score, UTF nick
                    store.addRecord(body, 0, body.length);
                    out.writeInt(0);
                    out.writeUTF("");
                } else if (path.equals("best")) {
                    String nick = new DataInputStream(new ByteArrayInputStream(body)).readUTF();
                    int best = 0;
                    for (int id = 1; id < store.getNextRecordID(); id++) {
                        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
                        int score = in.readInt();
                        if (in.readUTF().equals(nick) && score > best) {
                            best = score;
                        }
                    }
                    out.writeInt(0);
                    out.writeUTF(String.valueOf(best));
                } else if (path.equals("list")) {
                    out.writeInt(0);
                    out.writeUTF(list(store));
                } else {
                    out.writeInt(1);
                    out.writeUTF("");
                }
                store.closeRecordStore();
            }
            request.getHandler().handle(bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Every upload, highest score first (equal scores in upload order), as "score|nick|#|...". */
    private static String list(RecordStore store) throws Exception {
        int count = store.getNextRecordID() - 1;
        int[] scores = new int[count];
        String[] nicks = new String[count];
        for (int n = 0; n < count; n++) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(n + 1)));
            int score = in.readInt();
            String nick = in.readUTF();
            int at = n;
            while (at > 0 && scores[at - 1] < score) {
                scores[at] = scores[at - 1];
                nicks[at] = nicks[at - 1];
                at--;
            }
            scores[at] = score;
            nicks[at] = nick;
        }
        StringBuffer text = new StringBuffer();
        for (int n = 0; n < count; n++) {
            text.append(scores[n]).append('|').append(nicks[n]).append("|#|");
        }
        return text.toString();
    }
}
