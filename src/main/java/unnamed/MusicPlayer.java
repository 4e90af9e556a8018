package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays one MIDI track at a time from the jar root. The last requested track and its loop flag
 * stay in currentTrack and looping after stop(), so the game can start it again when a pause
 * ends. A missing file or a device without MIDI leaves the game silent, never stopped.
 */
public final class MusicPlayer {
    public String currentTrack;
    public boolean looping;
    private Player player;

    /**
     * Stops the running track and starts the new one, endlessly when loop is set and otherwise
     * count times.
     */
    public void play(String track, boolean loop, int count) {
        // Only one Player is ever held; the old one is closed before the new one is made.
        stop();
        currentTrack = track;
        looping = loop;
        try {
            InputStream in = getClass().getResourceAsStream("/" + track);
            player = Manager.createPlayer(in, "audio/midi");
            player.realize();
            player.prefetch();
            // In MMAPI -1 loops without end. count must be at least 1, as 0 makes setLoopCount
            // throw and the track is dropped.
            player.setLoopCount(loop ? -1 : count);
            player.start();
        } catch (Exception e) {
            // Releases a half-built player. currentTrack and looping still keep the request.
            stop();
        }
    }

    public void stop() {
        if (player == null) {
            return;
        }
        try {
            // If stop fails, close still releases the player.
            player.stop();
        } catch (Exception e) {
        }
        player.close();
        player = null;
    }
}
