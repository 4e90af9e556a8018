package unnamed;

/**
 * Called once each time the main menu is set up (GameScreen.initGame). Nothing the game shows
 * depends on it on this host; the call is kept for the menu set-up order.
 */
public final class Startup {

    /**
     * Empty, so calling it any number of times changes no state.
     */
    public static void launch() {
    }
}
