package main;

/**
 * An item pickup that rises, waits and flies to the top-left corner, where it goes into the bag
 * (GameScreen.addPopupText / updatePopupTexts). The first constructor argument is the outer
 * instance the decompiled caller passes; it is not kept.
 */
final class PopupItem {
    int itemId;
    int x;
    int y;
    int count;
    /** Color grade, also the text color. */
    int quality;
    /** Item level given to the bag. */
    int level;
    /** Bonus record id given to the bag, -1 for none. */
    int bonusId;
    /** 0 rising, 1 waiting, 2 flying. */
    int phase = 0;
    /** The height to rise to in phase 0, then the wait counter of phase 1. */
    int timer;

    /**
     * outer is ignored.
     */
    PopupItem(Object outer, int itemId, int x, int y, int count, int quality, int level, int bonusId) {
        this.itemId = itemId;
        this.x = x;
        this.y = y;
        this.count = count;
        this.quality = quality;
        this.level = level;
        this.bonusId = bonusId;
        // The height to rise to is 20 px above the spawn point; a pickup at y 150 rises to 130.
        this.timer = y - 20;
    }
}
