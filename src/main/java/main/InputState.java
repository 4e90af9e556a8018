package main;

/**
 * Direction keys held by touch rather than by the keypad. A direction whose allow flag is false
 * counts as held (Player walks or keeps its held pose); GameScreen.resetPlayState lets all of them
 * go. touchMode picks the attack chain that reads the fire key pressed during a swing (Player's
 * dead flag); the keypad plays it too, since the other chain never returns to idle.
 */
final class InputState {
    /**
     * All flags start true, so every direction counts as held until the flags are set.
     */
    static boolean allowLeft = true;
    static boolean allowUp = true;
    static boolean allowDown = true;
    static boolean allowRight = true;
    static boolean allowFire = true;
    static boolean touchMode = true;

    private InputState() {
    }
}
