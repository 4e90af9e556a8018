package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DrawUtil;
import unnamed.GameListener;
import unnamed.InventoryData;
import unnamed.ItemCatalog;
import unnamed.Menu;
import unnamed.SoundPlayer;
import unnamed.Timer;

public final class GameScreen extends GameCanvas implements GameListener {
    public static boolean[] pressedKeys;
    public static Menu menu;
    static int animFrame3;
    static int menuOffsetY;
    private static int cursorX;
    static int killCount;
    private static int listScroll;
    // 0 = choosing amounts, 1 = not-enough-money dialog, 2 = purchase confirmed
    private static int shopState;
    private static int[] amounts;
    private static int[] lastAmounts;
    private int holdCount; // key hold repeat counter
    private static String[] unitNames;
    private static String[] rewardTexts;
    private static boolean showTooltip;
    private static int[] effectFrames;
    private int panelHeight;
    private int panelWidth;
    private static int[] equipList;
    private Image[] images;

    /**
     * Handles shop input: leaving the shop, changing the amount of the
     * selected item, moving the cursor and confirming; also draws the
     * not-enough-money dialog.
     */
    private void updateMenu(int x, int y, int w, int h, int i) {
        switch (shopState) {
            case 0:
                // Leaving the shop clears the cursor, panel size and all amounts, so the next
                // visit starts empty. The images are dropped and then reloaded through
                // loadImages(0).
                if (isKeyHeld(65536) && !showTooltip) {
                    images = null;
                    loadImages(0);
                    // clear shop state for next session
                    animFrame3 = 0;
                    panelWidth = panelHeight = 0;
                    cursorX = 0;
                    for (int i3 = 0; i3 < amounts.length; i3++) {
                        amounts[i3] = 0;
                    }
                    SoundPlayer.play(false);
                    return;
                } else if (isDownPressed(false) && !ItemData.decreaseBlocked && !showTooltip) {
                    // Key-repeat delay. The first press acts at once and sets holdCount to 1.
                    // Later frames only count up until holdCount reaches 10, so a held key repeats
                    // every frame after a pause of about nine frames. The final else branch resets
                    // holdCount to 0 when no key is held.
                    if (holdCount > 0 && holdCount < 10) {
                        holdCount++;
                        return;
                    }
                    amounts[i]--;
                    if (holdCount < 1) {
                        holdCount = 1;
                    }
                    // Amounts never go below 0. The clamp returns early, so nothing after the
                    // switch runs for a step that hit the floor.
                    if (amounts[i] <= 0) {
                        amounts[i] = 0;
                        return;
                    }
                    break;
                } else if (isFirePressed(false) && !ItemData.increaseBlocked && !showTooltip) {
                    if (holdCount > 0 && holdCount < 10) {
                        holdCount++;
                        return;
                    }
                    amounts[i]++;
                    if (holdCount < 1) {
                        holdCount = 1;
                    }
                    // The total is computed after the increment, so it already includes the unit
                    // just added. For example, with prices 10, 20 and 30 and amounts 2, 1 and 0,
                    // the cost is 2*10 + 1*20 = 40. If that exceeds the gold, the increment is
                    // undone and the not-enough-money dialog opens.
                    int cost = amounts[0] * ItemCatalog.getPrice(26)
                            + amounts[1] * ItemCatalog.getPrice(27)
                            + amounts[2] * ItemCatalog.getPrice(28);
                    if (cost > InventoryData.getGold()) {
                        amounts[i]--;
                        shopState = 1;
                        holdCount = 0;
                    }
                    // The cap of 99 is checked after the gold check. An amount only reaches 100
                    // here if the gold still covered it, and it is then clamped back to 99.
                    if (amounts[i] > 99) {
                        amounts[i] = 99;
                        return;
                    }
                    break;
                } else if (isKeyHeld(1028) && !showTooltip) {
                    cursorX--;
                    // The cursor wraps around the three shop slots, 0 to 2.
                    if (cursorX < 0) {
                        cursorX = 2;
                    }
                    // Both cursor moves reset the list scroll to h - 200. For example, h = 320
                    // gives 120.
                    listScroll = h - 80 - 120;
                    SoundPlayer.play(false);
                    return;
                } else if (isKeyHeld(2304) && !showTooltip) {
                    cursorX++;
                    if (cursorX > 2) {
                        cursorX = 0;
                    }
                    listScroll = h - 80 - 120;
                    SoundPlayer.play(false);
                    return;
                } else if (isKeyHeld(49184)) { // confirm purchase
                    for (int i4 = 0; i4 < amounts.length; i4++) {
                        if (amounts[i4] > 0) {
                            shopState = 2;
                            SoundPlayer.play(false);
                        }
                    }
                    return;
                } else {
                    holdCount = 0;
                    return;
                }
            case 1:
                DrawUtil.drawPanel(screenGraphics, (x + w / 2) - 50, (y + h / 2) - 20, 100, 40, 1778207, 14416364);
                screenGraphics.setClip((x + w / 2) - 50, (y + h / 2) - 30, 100, 60);
                screenGraphics.setColor(0);
                // The text is drawn twice: first in black one pixel down and right as a shadow,
                // then in colour on top.
                DrawUtil.drawString(screenGraphics, "kim t\u1ec7 ch\u01b0a \u0111\u1ee7 ", (x + w / 2) + 2 + 1, ((y + h / 2) - (Timer.getLineHeight() / 2)) + 1, 17);
                screenGraphics.setColor(16711680);
                DrawUtil.drawString(screenGraphics, "kim t\u1ec7 ch\u01b0a \u0111\u1ee7 ", (x + w / 2) + 2, (y + h / 2) - (Timer.getLineHeight() / 2), 17);
                // Any of the dismiss keys closes the dialog and returns to choosing amounts. The
                // menu state changes only when SaveStore is ready and bestScore is neither 601 nor
                // 602.
                if (isKeyHeld(81952) || isKeyHeld(4112) || isKeyHeld(8256)) {
                    shopState = 0;
                    if (SaveStore.ready && bestScore != 601 && bestScore != 602) {
                        GameMenu.setState(2);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                // Only the first slot with a non-zero amount gets a message here. Setting
                // showTooltip blocks every state-0 action except confirm until drawRewards has
                // cleared all messages.
                for (int i5 = 0; i5 < amounts.length; i5++) {
                    if (amounts[i5] > 0) {
                        StringBuffer temp = new StringBuffer("\u0111\u1ea1t \u0111\u01b0\u1ee3c ");
                        int i6 = i5;
                        rewardTexts[i6] = temp.append(amounts[i6]).append("\u0111\u1ed3ng ").append(unitNames[i6]).toString();
                        int i7 = i5;
                        lastAmounts[i7] = amounts[i7];
                        showTooltip = true;
                        return;
                    }
                    shopState = 0;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Shows the first pending reward message; on confirmation adds the item,
     * pays for it and clears the message. Hides the dialog once none is left.
     */
    private static void drawRewards(int x, int y, int w, int h) {
        // Only the first slot with a pending message is drawn and handled per call. Each confirm
        // settles one slot, so three bought items need three confirms. Once no message is left,
        // showTooltip is cleared and shop input resumes.
        int i = 0;
        while (true) {
            if (i < amounts.length) {
                if (rewardTexts[i] != null) {
                    int i2 = i;
                    // The panel is as wide as the message plus 8 pixels and is centred
                    // horizontally on the area.
                    DrawUtil.drawPanel(screenGraphics, (x + w / 2) - (Timer.getFont().stringWidth(new StringBuffer("\u0111\u1ea1t \u0111\u01b0\u1ee3c ").append(amounts[i2]).append("\u0111\u1ed3ng ").append(unitNames[i2]).toString()) + 8) / 2, (y + h / 2) - 20, Timer.getFont().stringWidth(new StringBuffer("\u0111\u1ea1t \u0111\u01b0\u1ee3c ").append(amounts[i2]).append("\u0111\u1ed3ng ").append(unitNames[i2]).toString()) + 8, 40, 1778207, 14416364);
                    screenGraphics.setClip((x + w / 2) - (Timer.getFont().stringWidth(new StringBuffer("\u0111\u1ea1t \u0111\u01b0\u1ee3c ").append(amounts[i2]).append("\u0111\u1ed3ng ").append(unitNames[i2]).toString()) + 8) / 2, (y + h / 2) - 20, Timer.getFont().stringWidth(new StringBuffer("\u0111\u1ea1t \u0111\u01b0\u1ee3c ").append(amounts[i2]).append("\u0111\u1ed3ng ").append(unitNames[i2]).toString()) + 8, 60);
                    screenGraphics.setColor(0);
                    DrawUtil.drawString(screenGraphics, new StringBuffer("\u0111\u1ea1t \u0111\u01b0\u1ee3c ").append(amounts[i2]).append("\u0111\u1ed3ng ").append(unitNames[i2]).toString(), (x + w / 2) + 2 + 1, ((y + h / 2) - (Timer.getLineHeight() / 2)) + 1, 17);
                    screenGraphics.setColor(65280);
                    DrawUtil.drawString(screenGraphics, new StringBuffer("\u0111\u1ea1t \u0111\u01b0\u1ee3c ").append(amounts[i2]).append("\u0111\u1ed3ng ").append(unitNames[i2]).toString(), (x + w / 2) + 2, (y + h / 2) - (Timer.getLineHeight() / 2), 17);
                    if (isKeyHeld(49184)) {
                        killCount += amounts[i2];
                        // Shop slots 0 to 2 map to catalog ids 26 to 28, the same ids used for the
                        // prices in the cost check. Gold is spent only here, when the player
                        // acknowledges the message, not when the purchase is confirmed.
                        InventoryData.addItem(i2 + 26, 1, 0, amounts[i2]);
                        InventoryData.spendGold(amounts[i2] * ItemCatalog.getPrice(i2 + 26));
                        rewardTexts[i2] = null;
                        amounts[i2] = 0;
                        loadRecords();
                        SoundPlayer.play(false);
                        equipList = null;
                        return;
                    }
                    return;
                }
                i++;
            } else {
                showTooltip = false;
                return;
            }
        }
    }

    /**
     * Draws a horizontal bar from a three-part image: left cap, repeated
     * middle, right cap.
     */
    private static void drawTiledImage(Graphics gfx, Image image, int x, int y,
                                       int length) {
        // The image holds three equal parts: left cap, middle, right cap, each a third of the
        // width. For example, a 30-pixel-wide image and a length of 50 give parts of 10 pixels and
        // 50/10 - 2 + 1 = 4 middle tiles. Each part is cut out by setting a clip one part wide
        // before drawing the whole image.
        for (int i = 0; i < (length / (image.getWidth() / 3) - 2) + 1; i++) {
            gfx.setClip(x + (image.getWidth() / 3) + i * image.getWidth() / 3,
                    y, image.getWidth() / 3, image.getHeight());
            gfx.drawImage(image, x + (image.getWidth() / 3)
                    - image.getWidth() / 3 + i * image.getWidth() / 3, y, 0);
        }
        gfx.setClip(x, y, image.getWidth() / 3, image.getHeight());
        gfx.drawImage(image, x, y, 0);
        // The right cap is taken from the last third of the image by shifting the whole image left
        // by two part widths inside a clip placed at the bar's end.
        gfx.setClip(x + length - image.getWidth() / 3, y, image.getWidth() / 3,
                image.getHeight());
        gfx.drawImage(image, x + length - image.getWidth() / 3
                - (image.getWidth() / 3 << 1), y, 0);
    }

    /**
     * Animates short line segments running around an 18x18 square border.
     * Each record of four ints holds state, side, x offset and y offset.
     */
    private static void drawEffects(Graphics gfx, int x, int y, int width,
                                    int height, int insetX, int color) {
        gfx.setColor(color);
        // The clip limits drawing to the 18x18 square, so segment ends that pass a corner are cut
        // off.
        gfx.setClip(x, y, 18, 18);
        // effectFrames holds records of four ints. The first int is the state: 0 means on its
        // first run along a side, 1 means past the corner, and 2 or more means a free slot. The
        // array length should be a multiple of 4, because any extra ints are ignored.
        for (int i = 0; i < effectFrames.length / 4; i++) {
            if (effectFrames[i << 2] < 2) {
                switch (effectFrames[(i << 2) + 1]) {
                    case 0:
                        effectFrames[(i << 2) + 3]++;
                        // When a state-0 segment passes offset 17 (the corner of the 18-pixel
                        // square), it hands off by starting the first free slot on the next side.
                        // Side 0 leads to 3, 1 to 2, 2 to 0 and 3 to 1. The segment then becomes
                        // state 1, so it hands off only once. It frees itself when its offset
                        // reaches 20. If no slot is free, the run simply ends there.
                        if (effectFrames[(i << 2) + 3] > 17) {
                            if (effectFrames[(i << 2)] == 0) {
                                for (int j = 0; j < effectFrames.length / 4; j++) {
                                    if (effectFrames[j << 2] >= 2) {
                                        effectFrames[j << 2] = 0;
                                        effectFrames[(j << 2) + 1] = 3;
                                        effectFrames[(j << 2) + 2] = 0;
                                        effectFrames[(j << 2) + 3] = 0;
                                        break;
                                    }
                                }
                            }
                            effectFrames[i << 2] = 1;
                            if (effectFrames[(i << 2) + 3] >= 20) {
                                effectFrames[i << 2] = 2;
                            }
                        }
                        // Each segment is drawn as a line 3 pixels long, trailing behind its
                        // direction of travel.
                        gfx.drawLine(x + effectFrames[(i << 2) + 2],
                                y + 17 - effectFrames[(i << 2) + 3],
                                x + effectFrames[(i << 2) + 2],
                                y + 17 - effectFrames[(i << 2) + 3] + 3);
                        break;
                    case 1:
                        effectFrames[(i << 2) + 3]++;
                        if (effectFrames[(i << 2) + 3] > 17) {
                            if (effectFrames[i << 2] == 0) {
                                for (int j = 0; j < effectFrames.length / 4; j++) {
                                    if (effectFrames[j << 2] >= 2) {
                                        effectFrames[j << 2] = 0;
                                        effectFrames[(j << 2) + 1] = 2;
                                        effectFrames[(j << 2) + 2] = 0;
                                        effectFrames[(j << 2) + 3] = 0;
                                        break;
                                    }
                                }
                            }
                            effectFrames[i << 2] = 1;
                            if (effectFrames[(i << 2) + 3] >= 20) {
                                effectFrames[i << 2] = 2;
                            }
                        }
                        gfx.drawLine(x + 17 + effectFrames[(i << 2) + 2],
                                y + effectFrames[(i << 2) + 3],
                                x + 17 + effectFrames[(i << 2) + 2],
                                y + effectFrames[(i << 2) + 3] - 3);
                        break;
                    case 2:
                        effectFrames[(i << 2) + 2]++;
                        if (effectFrames[(i << 2) + 2] > 17) {
                            if (effectFrames[i << 2] == 0) {
                                for (int j = 0; j < effectFrames.length / 4; j++) {
                                    if (effectFrames[j << 2] >= 2) {
                                        effectFrames[j << 2] = 0;
                                        effectFrames[(j << 2) + 1] = 0;
                                        effectFrames[(j << 2) + 2] = 0;
                                        effectFrames[(j << 2) + 3] = 0;
                                        break;
                                    }
                                }
                            }
                            effectFrames[i << 2] = 1;
                            if (effectFrames[(i << 2) + 2] >= 20) {
                                effectFrames[i << 2] = 2;
                            }
                        }
                        gfx.drawLine(
                                x + 17 - effectFrames[(i << 2) + 2],
                                y + 17 + effectFrames[(i << 2) + 3],
                                x + 17 - effectFrames[(i << 2) + 2] + 3,
                                y + 17 + effectFrames[(i << 2) + 3]);
                        break;
                    case 3:
                        effectFrames[(i << 2) + 2]++;
                        if (effectFrames[(i << 2) + 2] > 17) {
                            if (effectFrames[i << 2] == 0) {
                                for (int j = 0; j < effectFrames.length / 4; j++) {
                                    if (effectFrames[j << 2] >= 2) {
                                        effectFrames[j << 2] = 0;
                                        effectFrames[(j << 2) + 1] = 1;
                                        effectFrames[(j << 2) + 2] = 0;
                                        effectFrames[(j << 2) + 3] = 0;
                                        break;
                                    }
                                }
                            }
                            effectFrames[i << 2] = 1;
                            if (effectFrames[(i << 2) + 2] >= 20) {
                                effectFrames[i << 2] = 2;
                            }
                        }
                        gfx.drawLine(x + effectFrames[(i << 2) + 2],
                                y + effectFrames[(i << 2) + 3],
                                x + effectFrames[(i << 2) + 2] - 3,
                                y + effectFrames[(i << 2) + 3]);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
