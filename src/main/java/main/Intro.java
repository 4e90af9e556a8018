package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageLoader;

/**
 * The splash steps of distribution mode 1 (screen 1): the question whether to play music, drawn by
 * GameScreen on backgroundImage with buttonImage and logoImage, then the logo animation.
 */
final class Intro {
    static Image backgroundImage;
    static Image buttonImage;
    static Image logoImage;

    /** Frames the logo takes to rise from the bottom edge to the centre. */
    private static final int RISE_FRAMES = 20;
    /** Frames the logo animation lasts. */
    private static final int LOGO_FRAMES = 40;
    private static int frame;

    private Intro() {
    }

    /** Loads the images that are not loaded yet; an image that cannot be loaded stays null. */
    static void load() {
        if (backgroundImage == null) {
            backgroundImage = ImageLoader.loadImage("/gjlogo/bg.png");
        }
        if (buttonImage == null) {
            buttonImage = ImageLoader.loadImage("/gjlogo/button.png");
        }
        if (logoImage == null) {
            logoImage = ImageLoader.loadImage("/gjlogo/logo.png");
        }
        // Reset on every load so the logo starts from the bottom edge each time the intro plays.
        frame = 0;
    }

    static void unload() {
        backgroundImage = null;
        buttonImage = null;
        logoImage = null;
        // Asks for a collection right after the three images are dropped, so their memory can go
        // at once.
        System.gc();
    }

    /**
     * One frame of the logo animation: the logo rises from the bottom edge to the centre of the
     * background and stays there.
     *
     * @return true on the frame the animation has ended
     */
    static boolean drawLogoAnimation() {
        Graphics g = GameState.screenGraphics;
        int width = GameScreen.screenWidth;
        int height = GameScreen.screenHeight;
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, width >> 1, height >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (logoImage != null) {
            int rise = Math.min(frame, RISE_FRAMES);
            // At rise 0 the logo's centre is half its height below the bottom edge, so it is
            // hidden; at rise 20 the centre is at height/2. With height 320 and a 40 px logo, y
            // runs from 340 to 160, 9 px a frame.
            int y = height + logoImage.getHeight() / 2 - (height / 2 + logoImage.getHeight() / 2) * rise / RISE_FRAMES;
            g.drawImage(logoImage, width >> 1, y, Graphics.HCENTER | Graphics.VCENTER);
        }
        // Frames 20 to 39 hold the logo still. The counter is reset on the last frame so the next
        // call starts over.
        if (++frame < LOGO_FRAMES) {
            return false;
        }
        frame = 0;
        return true;
    }
}
