package main;
import javax.microedition.lcdui.Image;
import unnamed.GameListener;
import unnamed.SoundPlayer;
import unnamed.Menu;
import unnamed.ImageLoader;
import unnamed.PanelRenderer;

public final class GameScreen extends GameState implements GameListener {
    public static Menu menu;
    public static DialogBox choiceBox;

    private Image[] extraImages;

    public static int[] itemIds;

    public static boolean active;

    static Image[] icons;

    static int currentIndex;
    static int animFrame3;
    static int frameCounter3;

    static int coinCount;
    private static int category;
    private int animFrame;
    private int animFrame2;

    static int lives2;

    public static int helpMode;

    private Image buttonImage;
    private Image buttonSelectedImage;
    private Image[] spriteSetA;
    private Image[] menuIcons;

    private int[] itemIndexes;
    private int[][] uiIdsA;
    private int[][] uiIdsB;
    private Image[] images;
    private Player subMenu;

    private boolean confirmFlag;

    private int panelWidth;
    private int panelHeight;

    private int elapsedFrames;

    private int scrollHeight;
    private int inputCooldown;

    public static int screenWidth;
    public static int screenHeight;

    public static boolean[] flags;

    private void drawPanel() {
        int targetPanelWidth;
        int targetPanelHeight;
        // The panel is capped at 176x208 only when the screen is larger in both directions;
        // otherwise it fills the whole screen, so centerX and centerY become 0.
        if (screenWidth > 176 && screenHeight > 208) {
            targetPanelWidth = 176;
            targetPanelHeight = 208;
        } else {
            targetPanelWidth = screenWidth;
            targetPanelHeight = screenHeight;
        }
        // The shift binds after the subtraction, so this is (screenWidth - targetPanelWidth) / 2;
        // a 240-wide screen gives centerX = 32.
        int centerX = screenWidth - targetPanelWidth >> 1;
        int centerY = screenHeight - targetPanelHeight >> 1;
        // The panel grows each frame; its content is drawn only once it is fully open
        boolean isAnimatingPanel = false;
        if (panelHeight < targetPanelHeight) {
            panelHeight += 60;
            if (panelHeight > targetPanelHeight)
                panelHeight = targetPanelHeight;
            isAnimatingPanel = true;
        }
        if (panelWidth < targetPanelWidth) {
            panelWidth += 50;
            if (panelWidth > targetPanelWidth)
                panelWidth = targetPanelWidth;
            // Width grows by 50 and height by 60 per frame, each clamped to the target. Content is
            // skipped until both reach the target, so opening a 176x208 panel from zero takes four
            // frames (height 60,120,180,208).
            isAnimatingPanel = true;
        }
        // The frame is drawn 20 pixels lower and 20 shorter than the panel size, which leaves the
        // top band free for the title strip drawn at centerY.
        PanelRenderer.drawPanel(screenGraphics, images[0], centerX, centerY + 20, panelWidth, panelHeight - 20);
        if (isAnimatingPanel) {
            return;
        }
        drawTiledImage(screenGraphics, images[1], centerX + targetPanelWidth / 2 - 60, centerY, 120);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[9], centerX + targetPanelWidth / 2 - (images[9].getWidth() >> 1),
                centerY + (images[1].getHeight() - images[9].getHeight() / 6 >> 1), images[9].getWidth(),
                images[9].getHeight() / 6, 0, 2 * images[9].getHeight() / 6);
        subMenu.sprite.draw(centerX + targetPanelWidth / 2, centerY + 80, subMenu.offsets[0], subMenu.offsets[1],
                subMenu.direction);
        subMenu.move(false);
        // The digit strip holds 11 equal cells: digits 0-9 followed by a separator glyph at cell
        // 10, which is drawn between current and maximum values.
        int digitWidth = images[5].getWidth() / 11;
        PanelRenderer.drawPanel(screenGraphics, images[7], centerX + 10, centerY + 85, 156, 115);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[2], centerX + 21, centerY + 90, 22, 11, 0, 0);
        unnamed.DrawUtil.drawNumber(screenGraphics, images[5], unnamed.SkillManager.getLevel(0), centerX + 21 + 22 + 2, centerY + 90 + 3,
                digitWidth, images[5].getHeight(), 0);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[2], centerX + 21, centerY + 90 + 14, 22, 11, 22, 0);
        unnamed.DrawUtil.drawNumber(screenGraphics, images[5], unnamed.SkillManager.getExpAmount(0), centerX + 21 + 22 + 2,
                centerY + 90 + 14 + 3, digitWidth, images[5].getHeight(), 0);
        // The separator starts one pixel after the last digit of the current value, and the
        // maximum starts one pixel after the separator. A 3-digit value with 6-pixel digits puts
        // the separator 19 pixels after the number start.
        unnamed.DrawUtil.drawRegion(screenGraphics, images[5],
                centerX + 21 + 22 + 2 + digitCount(unnamed.SkillManager.getExpAmount(0)) * digitWidth + 1, centerY + 90 + 14 + 3,
                digitWidth, images[5].getHeight(), digitWidth * 10, 0);
        unnamed.DrawUtil.drawNumber(screenGraphics, images[5], unnamed.SkillManager.expForNextLevel(),
                centerX + 21 + 22 + 2 + digitCount(unnamed.SkillManager.getExpAmount(0)) * digitWidth + 1 + digitWidth + 1,
                centerY + 90 + 14 + 3, digitWidth, images[5].getHeight(), 0);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[2], centerX + 21, centerY + 90 + 28, 22, 11, 0, 11);
        unnamed.DrawUtil.drawNumber(screenGraphics, images[5], unnamed.SkillManager.getAttack(0), centerX + 21 + 22 + 2,
                centerY + 90 + 28 + 3, digitWidth, images[5].getHeight(), 0);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[2], centerX + 21 + 70, centerY + 90 + 28, 22, 11, 22, 11);
        unnamed.DrawUtil.drawNumber(screenGraphics, images[5], unnamed.SkillManager.getDefense(0), centerX + 21 + 70 + 22 + 2,
                centerY + 90 + 28 + 3, digitWidth, images[5].getHeight(), 0);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[2], centerX + 21, centerY + 90 + 42, 22, 11, 0, 22);
        unnamed.DrawUtil.drawNumber(screenGraphics, images[5], unnamed.SkillManager.getEvade(0), centerX + 21 + 22 + 2,
                centerY + 90 + 42 + 3, digitWidth, images[5].getHeight(), 0);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[2], centerX + 21 + 70, centerY + 90 + 42, 22, 11, 22, 22);
        unnamed.DrawUtil.drawNumber(screenGraphics, images[5], unnamed.SkillManager.getCritRate(0), centerX + 21 + 70 + 22 + 2,
                centerY + 90 + 42 + 3, digitWidth, images[5].getHeight(), 0);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[2], centerX + 21, centerY + 90 + 56, 22, 11, 0, 33);
        unnamed.DrawUtil.drawNumber(screenGraphics, images[5], unnamed.SkillManager.clampHp(0), centerX + 21 + 22 + 2,
                centerY + 90 + 56 + 3, digitWidth, images[5].getHeight(), 0);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[5],
                centerX + 21 + 22 + 2 + digitCount(unnamed.SkillManager.clampHp(0)) * digitWidth + 1, centerY + 90 + 56 + 3, digitWidth,
                images[5].getHeight(), digitWidth * 10, 0);
        unnamed.DrawUtil.drawNumber(screenGraphics, images[5], unnamed.SkillManager.getMaxHp(0),
                centerX + 21 + 22 + 2 + digitCount(unnamed.SkillManager.clampHp(0)) * digitWidth + 1 + digitWidth + 1,
                centerY + 90 + 56 + 3, digitWidth, images[5].getHeight(), 0);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[2], centerX + 21, centerY + 90 + 70, 22, 11, 22, 33);
        unnamed.DrawUtil.drawNumber(screenGraphics, images[5], unnamed.SkillManager.getMp(0), centerX + 21 + 22 + 2,
                centerY + 90 + 70 + 3, digitWidth, images[5].getHeight(), 0);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[5],
                centerX + 21 + 22 + 2 + digitCount(unnamed.SkillManager.getMp(0)) * digitWidth + 1, centerY + 90 + 70 + 3, digitWidth,
                images[5].getHeight(), digitWidth * 10, 0);
        unnamed.DrawUtil.drawNumber(screenGraphics, images[5], unnamed.SkillManager.getMaxMp(0),
                centerX + 21 + 22 + 2 + digitCount(unnamed.SkillManager.getMp(0)) * digitWidth + 1 + digitWidth + 1,
                centerY + 90 + 70 + 3, digitWidth, images[5].getHeight(), 0);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[2], centerX + 21, centerY + 90 + 84, 44, 11, 0, 44);
        unnamed.DrawUtil.drawNumber(screenGraphics, images[5], unnamed.SkillManager.getTotalPower(), centerX + 21 + 44 + 2,
                centerY + 90 + 84 + 3, digitWidth, images[5].getHeight(), 0);
        // The clip is reset to the full screen before the corner button and gold line, which may
        // extend past the panel area.
        screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        unnamed.DrawUtil.drawAnchored(screenGraphics, images[6], centerX + targetPanelWidth, centerY + targetPanelHeight, 1, 40);
        unnamed.DrawUtil.drawImage(screenGraphics, images[3], centerX + (targetPanelWidth - images[3].getWidth() >> 1),
                centerY + targetPanelHeight - 20);
        screenGraphics.setColor(0);
        screenGraphics.setColor(0);
        // The string is drawn once in black offset by one pixel, then again in colour at the exact
        // position, which gives the text a drop shadow.
        unnamed.DrawUtil.drawString(screenGraphics, "kim " + unnamed.InventoryData.getGold(),
                centerX + targetPanelWidth / 2 + 1, centerY + targetPanelHeight - 3 + 1, 33);
        screenGraphics.setColor(16766976);
        unnamed.DrawUtil.drawString(screenGraphics, "kim " + unnamed.InventoryData.getGold(),
                centerX + targetPanelWidth / 2, centerY + targetPanelHeight - 3, 33);
        unnamed.DrawUtil.drawRegion(screenGraphics, images[8],
                centerX + targetPanelWidth + (images[6].getWidth() - images[8].getWidth() >> 1) - images[6].getWidth(),
                centerY + targetPanelHeight - images[6].getHeight() + (images[6].getHeight() - images[8].getHeight() / 3 >> 1),
                images[6].getWidth(), images[8].getHeight() / 3, 0, images[8].getHeight() / 3);
        // Going back drops the sub-menu sprite and the step-specific images, reloads the step-0
        // menu set and zeroes the panel size, so the panel animates open again next time.
        if (isKeyHeld(65536)) {
            subMenu = null;
            images = null;
            loadImages(0);
            animFrame3 = 0;
            panelHeight = 0;
            panelWidth = 0;
        }
    }

    public final void release() {
        spriteSetA = null;
        menuIcons = null;
        extraImages = null;
        itemIndexes = null;
        clearImages();
    }

    private void clearImages() {
        // Release whatever might still be referenced
        images = null;
        buttonImage = null;
        buttonSelectedImage = null;
    }

    /**
     * Both tables are indexed by step: names from uiIdsA come from the GameMenuUI folder and fill
     * the front of the array, and names from uiIdsB come from the GameUI folder and follow them.
     * Negative ids leave their slot null. Nothing is loaded while images is non-null, so
     * clearImages must run before a different step's set can load.
     */
    private boolean loadImages(int stepIndex) {
        if (images == null) {
            // The array is sized with uiIdsB.length, the number of rows, not the length of the row
            // for this step.
            images = new Image[uiIdsA[stepIndex].length + uiIdsB.length];
            for (int i = 0; i < uiIdsA[stepIndex].length; i++) {
                if (uiIdsA[stepIndex][i] >= 0) {
                    images[i] = ImageLoader.loadImage(new StringBuffer().append("/UI/GameMenuUI/ui")
                            .append(uiIdsA[stepIndex][i]).append(".png").toString());
                }
            }
            for (int i = 0; i < uiIdsB[stepIndex].length; i++) {
                if (uiIdsB[stepIndex][i] >= 0) {
                    images[i + uiIdsA[stepIndex].length] = ImageLoader.loadImage(new StringBuffer()
                            .append("/UI/GameUI/ui").append(uiIdsB[stepIndex][i]).append(".png").toString());
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Called each frame. It returns false only on the frame the menu is closed, and true
     * otherwise.
     */
    private boolean updateMenu() {
        loadImages(0);
        PanelRenderer.drawPanelFilled(screenGraphics, images[0], screenWidth - 98,
                screenHeight / 2 - scrollHeight / 2 - Math.abs(animFrame) - 20, 98, 40 + scrollHeight + (Math.abs(animFrame) << 1),
                16577514, 1);
        // The menu first grows by 30 pixels per frame until it is six entry heights tall. Only
        // then are the six entries drawn.
        if (scrollHeight >= images[1].getHeight() * 6) {
            for (int i = 0; i < 6; i++) {
                // inputCooldown serves as the row spacing. It grows by 10 per frame up to one
                // entry height, so the rows fan out before input is accepted.
                screenGraphics.drawImage(images[2], screenWidth - 73 - 4,
                        screenHeight / 2 - scrollHeight / 2 + 20 + i * inputCooldown - 20, 0);
                unnamed.DrawUtil.drawRegion(screenGraphics, images[3], screenWidth - (images[1].getWidth() + 25) + 4 + (images[2].getWidth() - images[3].getWidth()) / 2,
                        screenHeight / 2 - scrollHeight / 2 + 20 + i * inputCooldown + (images[2].getHeight() - images[3].getHeight() / 6) / 2 - 20,
                        images[3].getWidth(), images[3].getHeight() / 6, 0, i * images[3].getHeight() / 6);
            }
            if (inputCooldown < images[1].getHeight()) {
                inputCooldown += 10;
                if (inputCooldown >= images[1].getHeight())
                    inputCooldown = images[1].getHeight();
            } else {
                // The highlighted entry is redrawn clipped to one button rectangle at the row of
                // elapsedFrames, which holds the selected index from 0 to 5.
                screenGraphics.setClip(screenWidth - 73,
                        screenHeight / 2 - scrollHeight / 2 + 20 + elapsedFrames * inputCooldown - 20, images[2].getWidth(),
                        images[2].getHeight());
                screenGraphics.drawImage(images[1], screenWidth - 73 - 4,
                        screenHeight / 2 - scrollHeight / 2 + 20 + elapsedFrames * inputCooldown - 20, 0);
                unnamed.DrawUtil.drawRegion(screenGraphics, images[3], screenWidth - (images[1].getWidth() + 25) + 4 + (images[2].getWidth() - images[3].getWidth()) / 2,
                        screenHeight / 2 - scrollHeight / 2 + 20 + elapsedFrames * inputCooldown + (images[2].getHeight() - images[3].getHeight() / 6) / 2 - 20,
                        images[3].getWidth(), images[3].getHeight() / 6, 0, elapsedFrames * images[3].getHeight() / 6);
                // animFrame cycles 3, 2 ... -3 and then back to 3. Its absolute value widens the
                // background panel, which makes it pulse.
                if (animFrame > -3) {
                    animFrame--;
                } else {
                    animFrame = 3;
                }
                if (isKeyHeld(65536)) {
                    // Closing either switches to screen 7 or loads the menu images, depending on
                    // bestScore. Both paths then reset all menu animation state so the next
                    // opening starts from zero.
                    if (GameState.bestScore > 100) {
                        GameState.nextScreen = 7;
                    } else {
                        loadMenuImages();
                    }
                    clearImages();
                    elapsedFrames = 0;
                    animFrame3 = 0;
                    scrollHeight = 0;
                    inputCooldown = 0;
                    SoundPlayer.play(false);
                    GameState.entities[0].setState(0);
                    return false;
                }
                // Confirming maps entries 0-5 to image steps 2, 1, 3, 4, 5, 6. Entry 2 also builds
                // the sprite drawn by drawPanel.
                if (isKeyHeld(49184)) {
                    clearImages();
                    scrollHeight = 0;
                    inputCooldown = 0;
                    switch (elapsedFrames) {
                        case 0:
                            loadImages(2);
                            break;
                        case 1:
                            loadImages(1);
                            break;
                        case 2:
                            loadImages(3);
                            subMenu = new Player();
                            subMenu.reset();
                            subMenu.addSprite((short) 0);
                            subMenu.addSprite((short) 1);
                            subMenu.sprite.reset();
                            subMenu.setPosition(0, 0);
                            subMenu.autoSkill = false;
                            break;
                        case 3:
                            loadImages(4);
                            break;
                        case 4:
                            int flag = GameScreen.helpMode;
                            if (flag == 1) {
                                category = 1;
                            } else {
                                category = 0;
                            }
                            loadImages(5);
                            break;
                        case 5:
                            loadImages(6);
                            break;
                    }
                    // animFrame3 records the chosen entry plus one, so 0 means no sub-screen is
                    // open.
                    animFrame3 = elapsedFrames + 1;
                } else if (isKeyHeld(1028)) {
                    // Moving up from the first entry wraps to the last (5), and moving down from
                    // the last wraps to 0.
                    elapsedFrames--;
                    if (elapsedFrames < 0)
                        elapsedFrames = 5;
                    animFrame2 = 0;
                    SoundPlayer.play(false);
                } else if (isKeyHeld(2304)) {
                    elapsedFrames++;
                    if (elapsedFrames > 5)
                        elapsedFrames = 0;
                    animFrame2 = 0;
                    SoundPlayer.play(false);
                }
            }
        } else {
            scrollHeight += 30;
            if (scrollHeight >= images[1].getHeight() * 6) {
                scrollHeight = images[1].getHeight() * 6;
            }
        }
        String[] labels = new String[]{"thuộc tính ", "kỹ năng ", "túi đeo lưng ", "nhiệm vụ "};
        SoundPlayer.drawSoftKeys(screenGraphics, "xác định ", "trở về ");
        confirmFlag = false;
        return true;
    }

}
