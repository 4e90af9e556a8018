package main;

/**
 * Direction keys held by touch rather than by the keypad. A direction whose allow flag is false
 * counts as held (Player walks or keeps its held pose); GameScreen.resetPlayState lets all of them
 * go. touchMode is set while the game is played by touch.
 */
final class InputState {
    static boolean allowLeft = true;
    static boolean allowUp = true;
    static boolean allowDown = true;
    static boolean allowRight = true;
    static boolean allowFire = true;
    static boolean touchMode;

    private InputState() {
    }
}
