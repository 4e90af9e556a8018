package main;

/**
 * A short text that rises above the hero and fades out (GameScreen.addFloatingText). The first
 * constructor argument is the outer instance the decompiled caller passes; it is not kept.
 */
final class FloatingText {
    String text;
    int color;
    /** Height above the hero's anchor, counted down as the text rises. */
    int offsetY = 0;
    /** Frames spent in phase 1; the text goes after about six. */
    int age = 0;
    /** 0 while rising, 1 while stacked and ageing. */
    int phase = 0;

    /**
     * outer is ignored; offsetY, age and phase start at 0, so every text starts rising from the
     * anchor.
     */
    FloatingText(Object outer, String text, int color) {
        this.text = text;
        this.color = color;
    }
}
