package main;

/**
 * Whether a message box of the phone is up; GameScreen.pauseGame does not pause the game then.
 */
final class MessageBox {
    /**
     * False at start, so pauseGame pauses unless something has marked a box as up.
     */
    static boolean showing;

    private MessageBox() {
    }
}
