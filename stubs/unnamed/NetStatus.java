// Stand-in for the network status of the QQ community SDK pages (outside code): the state and
// progress that MenuCanvas shows in its bottom bar.
package unnamed;

import main.RankingScreen;

public final class NetStatus {
    public RankingScreen page;
    /** 0 = idle, 1 = connecting. */
    public int state = 0;
    /** Percent done while connecting. */
    public int progress = 0;

    public NetStatus(GameCanvas context) {
    }

    /** Called on every paint. The stand-in pages make no requests, so there is no progress to advance. */
    public void drawStatus() {
    }

    public void reset() {
        state = 0;
        progress = 0;
    }

    public void setState(int stateIn) {
        state = stateIn;
    }
}
