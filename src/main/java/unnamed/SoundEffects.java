package unnamed;

import javax.microedition.media.Manager;

/**
 * Script sound effects. The game ships no sample files for them, so each id is a short tone on
 * the device's tone generator, one semitone higher per id above middle C.
 */
public final class SoundEffects {

    public static void play(int id) {
        try {
            // Note 60 is middle C, played for 150 ms at volume 80 of 100. Notes above 127 throw,
            // so ids over 67 stay silent.
            Manager.playTone(60 + id, 150, 80);
        } catch (Exception e) {
            // A device without a tone generator stays silent.
        }
    }
}
