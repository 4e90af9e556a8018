package main;
import javax.microedition.lcdui.Image;
import unnamed.DrawUtil;
import unnamed.GameFlags;
import unnamed.GameListener;
import unnamed.Menu;
import unnamed.SkillManager;
import unnamed.SoundPlayer;

public final class GameScreen extends GameState implements GameListener {

    // ========== Input state ==========
    public static boolean[] pressedKeys;
    public static int screenWidth;
    public static int screenHeight;
    public static Menu menu;

    // ========== Images ==========
    private static Image frameImage;
    static Image[] iconImages;
    static Image[] icons;
    private static Image actorImage;
    private static Image[] backdropImages;

    // ========== State flags ==========
    private static boolean inputActive;

    static boolean autoFire;
    static int animFrame3;
    static boolean dialogOpen;
    static boolean closing;
    static int killCount;
    public static boolean menuActive;
    public static boolean gameOver3;
    public static boolean hintShown;


    // ========== Scrolling ==========
    private static Image backgroundImage;
    private static int panelLeft;
    private static int panelRight;

    // ========== Menu cursor ==========
    static int cursorY;
    static boolean flashActive;
    static boolean selectionLocked;

    // ========== Status popup ==========
    private static Unit statusEntry;
    private static int statusTimer;
    static int statusId;
    private static int statusBlink;
    static boolean statusVisible;
    private static String statusText;
    private static int menuWidth;

    // ========== Skill timers ==========
    private static Image skillImage;
    private static int sparkleX;
    private static int sparkleDx;
    private static int sparkleY;
    private static int sparkleDy;

    // ========== Game counter ==========
    private static long counterStart;
    public static int counter;
    static int counterLevel;
    static boolean counterStarted;
    static boolean counterReset;
    private static boolean digitsChanged;
    private static HeadAnimator spriteA;
    private static HeadAnimator countSprite;
    private static HeadAnimator hundredsSprite;
    private static HeadAnimator spriteD;
    private static HeadAnimator onesSprite;

    // ========== Effects ==========
    private static int effectId;
    private static int barWidth;
    private static int effectPhase;
    private int animTick;

    // ========== Entity digits ==========
    private static int[] digits;
    private static int slotIndex;
    static boolean manualMode;
    private long lastFireTime;
    private long currentTime;

    // ========== Flash effect ==========
    static int flashCounter;
    static boolean flashing;

    // Cooldown timer
    static int cooldown;

    private static boolean selectionDone;
    private static boolean hintToggle;

    // Render scrolling background and the pending combo keys
    private void renderScroll() {
        // Scrolling background: black base + patterned tiles
        GameState.screenGraphics.setClip(-100, 0, screenWidth + 200, screenHeight);
        GameState.screenGraphics.setColor(0);
        GameState.screenGraphics.fillRect(-100, 0, screenWidth + 200, screenHeight);
        // Shift binds looser than minus, so this is (screenHeight - image height) / 2, which
        // centres the strip vertically. The two image draws below use the same centring.
        GameState.screenGraphics.setClip(-100, screenHeight - backgroundImage.getHeight() >> 1,
                backgroundImage.getWidth() + 200, backgroundImage.getHeight());
        GameState.screenGraphics.setColor(0x4D9BB9);
        // The 40 sits inside the shift, so the band starts (40 + screenHeight - image height) / 2.
        // That is 20 pixels below the centred strip top, and the band is 80 pixels shorter than
        // the image.
        GameState.screenGraphics.fillRect(-100, 40 + (screenHeight - backgroundImage.getHeight()) >> 1,
                backgroundImage.getWidth() + 200, backgroundImage.getHeight() - 80);
        GameState.screenGraphics.drawImage(backgroundImage, panelLeft, screenHeight - backgroundImage.getHeight() >> 1, 0);
        GameState.screenGraphics.drawImage(backgroundImage, panelRight, screenHeight - backgroundImage.getHeight() >> 1, 0);

        if (inputActive) {
            boolean firstSelected = true;
            int itemIndex = 0;

            // Render each digit
            for (int i = 0; i < digits.length; i++) {
                // Zero and negative (already matched) entries are neither drawn nor checked, so
                // only pending keys show.
                if (digits[i] <= 0) continue;

                int x;
                int y;
                // Slot 0 uses a fixed height 48 above the bottom band. Any other slot offsets by
                // that entity's hitBox[1], so entities[slotIndex] must exist.
                if (slotIndex == 0) {
                    x = screenWidth / 2;
                    y = screenHeight - 50 - 48;
                } else {
                    x = screenWidth / 2;
                    y = screenHeight - 50 + GameState.entities[slotIndex].hitBox[1];
                }

                // Horizontal offset for each key, 33 pixels apart. With 4 digits, i=0 gives
                // 2-0-12+33=23 and i=1 gives -10. With 3 digits, i=0 gives 1 and i=1 gives -32.
                if (digits.length % 2 == 0) {
                    itemIndex = digits.length / 2 - i * 33 - 12 + 33;
                } else {
                    itemIndex = digits.length / 2 - i * 33;
                }

                // Blink the first pending digit
                if (firstSelected) {
                    firstSelected = false;
                    if ((animTick % 6) >= 3) {
                        GameState.screenGraphics.setClip(x - 11 - itemIndex, y - 7, 38, 33);
                        GameState.screenGraphics.drawImage(actorImage, x - 77 - 11 - itemIndex, y - 24 - 7, 20);
                        GameState.screenGraphics.setClip(x - itemIndex, y, 18, 18);
                        GameState.screenGraphics.drawImage(actorImage, x - 18 - itemIndex, y - 24, 20);
                        drawComboKeyLit(x + 3 - itemIndex, y + 3, digits[i] - 1);
                        // The lit frame has been drawn, so skip the normal drawing of this key.
                        continue;
                    }
                }
                GameState.screenGraphics.setClip(x - 11 - itemIndex, y - 7, 38, 33);
                GameState.screenGraphics.drawImage(actorImage, x - 77 - 11 - itemIndex, y - 24 - 7, 20);
                GameState.screenGraphics.setClip(x - itemIndex, y, 18, 18);
                GameState.screenGraphics.drawImage(actorImage, x - itemIndex, y - 24, 20);
                drawComboKey(x + 3 - itemIndex, y + 3, digits[i] - 1);
            }

            // Input is checked only in auto-fire or manual mode. Drawing above happens either way.
            if (autoFire || manualMode) {
                boolean empty = true;

                // Check the input against the first pending digit
                for (int i = 0; i < digits.length; i++) {
                    if (digits[i] <= 0)
                    {
                        continue;
                    }

                    empty = false;

                    // For any key after the first, more than 400 ms since the last match undoes
                    // the earlier matches. They become positive again and the combo restarts from
                    // key 1.
                    if (i > 0) {
                        currentTime = System.currentTimeMillis();
                        if (currentTime - lastFireTime > 400L) {
                            lastFireTime = currentTime;

                            // Timed out: restore the digits already matched
                            for (int j = 0; j < i; j++) {
                                digits[j] = Math.abs(digits[j]);
                            }
                            break;
                        }
                    }

                    // A matched digit is marked negative
                    switch (digits[i]) {
                        case 1:
                            if (checkComboKey1(true)) {
                                digits[i] = -Math.abs(digits[i]);
                                lastFireTime = System.currentTimeMillis();
                                currentTime = System.currentTimeMillis();
                            }
                            break;
                        case 2:
                            if (checkComboKey2(true)) {
                                digits[i] = -Math.abs(digits[i]);
                                lastFireTime = System.currentTimeMillis();
                                currentTime = System.currentTimeMillis();
                            }
                            break;
                        case 3:
                            if (checkComboKey3(true)) {
                                digits[i] = -Math.abs(digits[i]);
                                lastFireTime = System.currentTimeMillis();
                                currentTime = System.currentTimeMillis();
                            }
                            break;
                        case 4:
                            if (checkComboKey4(true)) {
                                digits[i] = -Math.abs(digits[i]);
                                lastFireTime = System.currentTimeMillis();
                                currentTime = System.currentTimeMillis();
                            }
                            // fallthrough
                        case 5:
                            if (checkComboKey5(true)) {
                                digits[i] = -Math.abs(digits[i]);
                                lastFireTime = System.currentTimeMillis();
                                currentTime = System.currentTimeMillis();
                            }
                            break;
                        case 6:
                            if (checkComboKey6(true)) {
                                digits[i] = -Math.abs(digits[i]);
                                lastFireTime = System.currentTimeMillis();
                                currentTime = System.currentTimeMillis();
                            }
                            break;
                        case 7:
                            if (checkComboKey7(true)) {
                                digits[i] = -Math.abs(digits[i]);
                                lastFireTime = System.currentTimeMillis();
                                currentTime = System.currentTimeMillis();
                            }
                            // fallthrough
                        case 8:
                            if (checkComboKey8(true)) {
                                digits[i] = -Math.abs(digits[i]);
                                lastFireTime = System.currentTimeMillis();
                                currentTime = System.currentTimeMillis();
                            }
                            break;
                        case 9:
                            if (checkComboKey9(true)) {
                                digits[i] = -Math.abs(digits[i]);
                                lastFireTime = System.currentTimeMillis();
                                currentTime = System.currentTimeMillis();
                            }
                            break;
                        case 10:
                            if (checkComboKey10(true)) {
                                digits[i] = -Math.abs(digits[i]);
                                lastFireTime = System.currentTimeMillis();
                                currentTime = System.currentTimeMillis();
                            }
                            break;
                        case 11:
                            if (checkComboKey11(true)) {
                                digits[i] = -Math.abs(digits[i]);
                                lastFireTime = System.currentTimeMillis();
                                currentTime = System.currentTimeMillis();
                            }
                            break;
                        case 12:
                            if (checkComboKey12(true)) {
                                digits[i] = -Math.abs(digits[i]);
                                lastFireTime = System.currentTimeMillis();
                                currentTime = System.currentTimeMillis();
                            }
                            break;
                    }
                    break;
                }

                // No positive entry is left, meaning every key is matched or the array holds none.
                // The combo is closed with -1 through the manual or the normal path.
                if (empty) {
                    if (manualMode) {
                        finishManualCombo(-1, slotIndex);
                    } else {
                        finishCombo(-1, slotIndex);
                    }
                }
            }

            // Advances the blink phase for the next frame only while input is active.
            animTick++;
        }

        // Both copies move 20 pixels left each frame.
        panelLeft -= 20;
        panelRight -= 20;

        // A copy that has fully left the screen is placed right after the other one, so the two
        // leapfrog and the strip never shows a gap.
        if (panelLeft <= -backgroundImage.getWidth()) {
            panelLeft = panelRight + backgroundImage.getWidth();
        } else if (panelRight <= -backgroundImage.getWidth()) {
            panelRight = panelLeft + backgroundImage.getWidth();
        }
    }

    /**
     * Starts the two copies 240 pixels apart, at -100 and 140. The image is dropped here and must
     * be set again before renderScroll runs.
     */
    public static void resetScroll() {
        backgroundImage = null;
        panelLeft = -100;
        panelRight = 140;
    }

    /**
     * cursorY of -1 means no menu row is chosen yet.
     */
    public static void resetSelection() {
        flashActive = true;
        cursorY = -1;
        selectionLocked = false;
    }

    /**
     * Draws the HUD frame and the HP/MP/Exp bars, runs frame input, and updates the potion
     * cooldown and the status and skill widgets. It returns early when the HUD is hidden or the
     * minimap is up.
     */
    private void drawMenu() {
        if (GameFlags.hudHidden)
            return;
        if (GameState.minimapVisible) {
            return;
        }

        GameScreen screen;

        // Draw menu frame + player HUD
        DrawUtil.drawImage(GameState.screenGraphics, backdropImages[1], 0, 0);
        GameState.screenGraphics.setColor(0);
        GameState.screenGraphics.setClip(45 + 5, 21, 88, 13);
        GameState.screenGraphics.fillRect(45 + 5, 21, 88, 13);
        GameState.screenGraphics.setColor(0xE3CFC4);
        GameState.screenGraphics.fillRect(45 + 6, 22, 86, 11);
        GameState.screenGraphics.setColor(0x6A2619);
        GameState.screenGraphics.fillRect(45 + 9, 24, 80, 7);
        GameState.screenGraphics.setColor(0);
        GameState.screenGraphics.fillRect(45 + 10, 25, 78, 5);
        GameState.screenGraphics.setColor(0);
        GameState.screenGraphics.setClip(45 + 4, 31, 80, 10);
        GameState.screenGraphics.fillRect(45 + 4, 31, 80, 10);
        GameState.screenGraphics.setColor(0xE3CFC4);
        GameState.screenGraphics.fillRect(45 + 5, 32, 78, 8);
        GameState.screenGraphics.setColor(0x6A2619);
        GameState.screenGraphics.fillRect(45 + 7, 33, 74, 6);
        GameState.screenGraphics.setColor(0);
        GameState.screenGraphics.fillRect(45 + 8, 34, 72, 4);
        GameState.screenGraphics.setColor(0);
        GameState.screenGraphics.setClip(45 + 5, 40, 71, 9);
        GameState.screenGraphics.fillRect(45 + 5, 40, 71, 9);
        GameState.screenGraphics.setColor(0xE3CFC4);
        GameState.screenGraphics.fillRect(45 + 6, 41, 69, 7);
        GameState.screenGraphics.setColor(0x6A2619);
        GameState.screenGraphics.fillRect(45 + 9, 42, 63, 5);
        GameState.screenGraphics.setColor(0);
        GameState.screenGraphics.fillRect(45 + 10, 43, 61, 3);

        // HP bar
        GameState.screenGraphics.setColor(0x84020B);
        GameState.screenGraphics.setClip(45 + 10, 25, 0, 5);
        GameState.screenGraphics.fillRect(45 + 10, 25, 0, 5);
        GameState.screenGraphics.setColor(0xFF0014);
        GameState.screenGraphics.setClip(45 + 10, 25, 78, 5);
        // Bar length is proportional to hp. For example, hp 50 of max 100 gives 78*50/100 = 39
        // pixels. The max must be non-zero. The MP and Exp bars below follow the same rule with
        // widths 72 and 61.
        GameState.screenGraphics.fillRect(45 + 10, 25,
                78 * SkillManager.getHp(0) / SkillManager.getMaxHp(0), 5);

        // MP bar
        GameState.screenGraphics.setColor(0x0C3E60);
        GameState.screenGraphics.setClip(45 + 8, 34, 0, 4);
        GameState.screenGraphics.fillRect(45 + 8, 34, 0, 4);
        GameState.screenGraphics.setColor(0x27A0FF);
        GameState.screenGraphics.setClip(45 + 8, 34, 72, 4);
        GameState.screenGraphics.fillRect(45 + 8, 34,
                72 * SkillManager.getMp(0) / SkillManager.getMaxMp(0), 4);

        // Exp bar
        GameState.screenGraphics.setColor(0x00BA85);
        GameState.screenGraphics.setClip(45 + 10, 43, 61, 3);
        GameState.screenGraphics.fillRect(45 + 10, 43,
                61 * SkillManager.getExp(0) / SkillManager.getMaxExp(), 3);
        GameState.screenGraphics.setColor(0xB0EA4A);
        GameState.screenGraphics.fillRect(45 + 10, 43,
                61 * SkillManager.getExp(0) / SkillManager.getMaxExp(), 3);

        // Player level
        DrawUtil.drawNumber(GameState.screenGraphics, frameImage,
                SkillManager.getLevel(0),
                45 + 14, 50, 6, frameImage.getHeight(), 2);

        // Input processing
        screen = this;
        // Game input and the soft keys are handled only when there is no vibrate state, no
        // closing, no open menu and no pending save.
        if (!GameState.vibrateEnabled && !closing && !menuActive && !GameState.requestSave) {
            SkillManager.processInput();
            SoundPlayer.drawSoftKeys(GameState.screenGraphics, "thương thành ", "menu");

            if (!GameState.minimapVisible && GameState.nextScreen == 7) {
                if (isKeyPressed(65536)) {
                    SoundPlayer.setActive(false);
                    screen.startSelected();
                } else if (isKeyPressed(32768)) {
                    // For bestScore 601 or 602 this key only sets selectionDone, and the message
                    // below is shown instead of opening the dialog.
                    if (GameState.bestScore == 601 || GameState.bestScore == 602) {
                        selectionDone = true;
                    } else {
                        selectionDone = false;
                        GameMenu.setDialogOpen(true);
                    }
                } else if (isKeyPressed(524288)) {
                    hintToggle = !hintToggle;
                }
            }

            // selectionDone stays set until the key is pressed on another bestScore, so the
            // message is re-added every frame until then.
            if (selectionDone) {
                SoundPlayer.setActive(false);
                addMessage(" 此功能教学关卡后开启！");
            }
        }

        // Update potion cooldown
        if (screen.cooldown <= 0) {
            if (killCount > 0)
                tryUseLife(false);
        } else if (--screen.cooldown < 0)
            screen.cooldown = 0;

        GameState.screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        // The potion count shows only on even flashCounter values. While flashCounter counts down,
        // this makes the text blink.
        if (flashCounter % 2 == 0) {
            GameState.screenGraphics.setColor(0xF6D20E);
            DrawUtil.drawString(GameState.screenGraphics,
                    new StringBuffer().append("thuốc X ").append(killCount).toString(),
                    5, 60, 0);
        }

        // With no potions left, the blink counts down and then rearms at 8 with flashing cleared.
        // With any potions left, the counter is held at 0, so the text stays steady.
        if (killCount <= 0) {
            if (flashCounter > 0 && --flashCounter <= 0) {
                flashing = false;
                flashCounter = 8;
            }
        } else {
            flashCounter = 0;
        }

        if (!GameState.vibrateEnabled && !closing) {
            if (!GameState.minimapVisible && GameState.nextScreen == 7) {
                if (isKeyPressed(262144)) {
                    tryUseLife(true);
                }
            }
        }

        drawStatusBar(screenWidth, 0);
        // The skill widgets are centred horizontally. Shift binds looser than minus, so x =
        // (screenWidth - skillImage width) / 2.
        drawTimers(screenWidth - skillImage.getWidth() >> 1, screenHeight - skillImage.getHeight() / 2);
    }

    /**
     * Draws the popup for the last hit unit while statusTimer is above zero. statusVisible is
     * cleared on every call, so showStatus must set it again each frame for it to count.
     */
    private static void drawStatusBar(int x, int y) {
        if (statusTimer > 0) {
            // A unit with no health left blinks every other frame and is dismissed after 20
            // blinks, even if time remains on statusTimer.
            if (statusEntry.maxHealth <= 0) {
                if (statusBlink % 2 == 0)
                    statusEntry.animSet.draw(x, 24, statusEntry.flags[0], statusEntry.flags[1], statusEntry.frame);
                statusBlink++;
                if (statusBlink > 20) {
                    statusTimer = 0;
                    statusBlink = 0;
                }
            } else {
                statusEntry.animSet.draw(x, 24, statusEntry.flags[0], statusEntry.flags[1], statusEntry.frame);
            }

            // Status panel background
            GameState.screenGraphics.setColor(0);
            GameState.screenGraphics.setClip(x - 84, 24, 84, 50);
            GameState.screenGraphics.fillRect(x - 84, 24, 84, 11);
            GameState.screenGraphics.setColor(0x97E2FF);
            GameState.screenGraphics.fillRect(x - 1 - 82, 25, 82, 9);
            GameState.screenGraphics.setColor(0x450BC8);
            GameState.screenGraphics.fillRect(x - 84 + 4, 26, 78, 7);
            GameState.screenGraphics.setColor(0);
            GameState.screenGraphics.fillRect(x - 84 + 5, 27, 76, 5);

            // Both lengths are scaled to 76 pixels by the unit's scale, so scale must be non-zero.
            // The red prevHealth bar is drawn under the green one, and the red part shows recent
            // damage.
            int maxLen = 76 * statusEntry.prevHealth / statusEntry.scale;
            int curLen = 76 * statusEntry.maxHealth / statusEntry.scale;
            // Health bars
            GameState.screenGraphics.setColor(0xFF0014);
            GameState.screenGraphics.fillRect(x - 84 + 5, 27, maxLen, 5);
            GameState.screenGraphics.setColor(0x50DD14);
            GameState.screenGraphics.fillRect(x - 84 + 5, 27, curLen, 5);

            SoundPlayer.drawText(GameState.screenGraphics, statusText, x - 2, 37, 0xFF0000, 0, 24);

            // prevHealth closes 1/20 of the gap each frame, at least 2. For example, prevHealth
            // 100 and maxHealth 40 give a step of 3. It is clamped so it never drops below
            // maxHealth.
            if (statusEntry.prevHealth > statusEntry.maxHealth) {
                statusEntry.prevHealth -= (statusEntry.prevHealth - statusEntry.maxHealth) / 20 == 0 ? 2 : (statusEntry.prevHealth - statusEntry.maxHealth) / 20;
                if (statusEntry.prevHealth <= statusEntry.maxHealth) {
                    statusEntry.prevHealth = statusEntry.maxHealth;
                }
            }

            statusEntry.tickFrame(false);
            statusTimer--;

            if (statusTimer <= 0) {
                clearStatus();
            }
        }

        statusVisible = false;
    }

    static void clearStatus() {
        statusEntry = null;
        statusTimer = 0;
        statusBlink = 0;
        statusVisible = false;
    }

    /**
     * Each call restarts the 40-frame popup. A new unit index replaces the shown copy and takes
     * that unit's prevHealth. The same index only updates maxHealth, so its damage bar keeps
     * draining from the old value.
     */
    static void showStatus(Unit unit) {
        statusVisible = true;
        if (statusEntry != null) {
            if (statusId != unit.index) {
                statusEntry = null;
                statusEntry = new Unit();
                statusEntry.spawn((short) unit.type);
                statusEntry.weaponSet = unit.weaponSet;
                statusEntry.maxHealth = unit.maxHealth;
                // This test is always true here, since the outer branch already ensured the index
                // differs.
                if (statusId != unit.index) {
                    statusEntry.prevHealth = unit.prevHealth;
                }
                statusId = unit.index;
                statusEntry.scale = unit.scale;
                statusEntry.size = unit.size;
                statusEntry.flags[0] = false;
                setStatusText(statusEntry, statusEntry.type);
            } else {
                statusEntry.maxHealth = unit.maxHealth;
            }
        } else {
            statusEntry = null;
            statusEntry = new Unit();
            statusEntry.spawn((short) unit.type);
            statusEntry.weaponSet = unit.weaponSet;
            statusEntry.maxHealth = unit.maxHealth;
            statusEntry.prevHealth = unit.prevHealth;
            statusId = unit.index;
            statusEntry.scale = unit.scale;
            statusEntry.size = unit.size;
            statusEntry.flags[0] = false;
            setStatusText(statusEntry, statusEntry.type);
        }
        statusTimer = 40;
    }

    /**
     * Picks the portrait animation and caption for a unit type. Types 13/14 and 60/61 share one
     * entry each, and unlisted types keep their current animation.
     */
    private static void setStatusText(Unit unit, int type) {
        switch (type) {
            case 9:
                unit.setAnim(17, true);
                statusText = new StringBuffer().append(unit.size).append("cấp ").toString();
                break;

            case 18:
                unit.setAnim(17, true);
                statusText = GameState.bestScore == 104 ? "đại cường đạo " : new StringBuffer().append(unit.size).append("cấp ").toString();
                break;

            case 19:
                unit.setAnim(17, true);
                statusText = new StringBuffer().append(unit.size).append("cấp ").toString();
                break;

            case 20:
                unit.setAnim(24, true);
                statusText = "Kim vương gia ";
                break;

            case 13:
            case 14:
                unit.setType(14, 22);
                statusText = "Nga Mi bạch làm làm ";
                break;

            case 60:
            case 61:
                unit.setType(60, 19);
                statusText = "lang vương kim hoa ";
                break;

            case 38:
                unit.setAnim(17, true);
                statusText = new StringBuffer().append(unit.size).append("cấp ").toString();
                break;

            default:
                statusText = new StringBuffer().append(unit.size).append("cấp ").toString();
                break;
        }
    }

    private static void drawTimers(int x, int y) {
        int skillIds[] = {3, 4};

        for (int i = 0; i < skillIds.length; i++) {
            // The cooldown is scaled to 0..360 against menuWidth, so menuWidth must be non-zero
            // before this runs.
            int angle = SkillManager.getCooldown(skillIds[i]) * 360 / menuWidth;

            if (SkillManager.getState(skillIds[i]) == 1) {
                // Skill active
                DrawUtil.drawRegion(GameState.screenGraphics,
                        skillImage,
                        x + i * skillImage.getWidth() / 2,
                        y,
                        skillImage.getWidth() / 2,
                        skillImage.getHeight() / 2,
                        i * skillImage.getWidth() / 2,
                        0);
            } else if (SkillManager.getCooldown(skillIds[i]) == 0) {
                // Skill ready
                DrawUtil.drawRegion(GameState.screenGraphics,
                        skillImage,
                        x + i * skillImage.getWidth() / 2,
                        y,
                        skillImage.getWidth() / 2,
                        skillImage.getHeight() / 2,
                        i * skillImage.getWidth() / 2,
                        skillImage.getHeight() / 2);
            } else {
                // Cooldown - show progress arc
                DrawUtil.drawRegion(GameState.screenGraphics,
                        skillImage,
                        x + i * skillImage.getWidth() / 2,
                        y,
                        skillImage.getWidth() / 2,
                        skillImage.getHeight() / 2,
                        i * skillImage.getWidth() / 2,
                        0);

                // One digit below 10 and two from 10 up. The count is used to centre the number in
                // its half of the image.
                int digitCount = SkillManager.getCooldown(skillIds[i]) / 10 > 0 ? 2 : 1;

                GameState.screenGraphics.setClip(
                        x + i * skillImage.getWidth() / 2 + 5,
                        y + 5,
                        (skillImage.getWidth() / 2) - 10,
                        (skillImage.getHeight() / 2) - 10);
                GameState.screenGraphics.setColor(0x727272);
                GameState.screenGraphics.fillArc(
                        x + i * skillImage.getWidth() / 2 + 2,
                        y + 2,
                        (skillImage.getWidth() / 2) - 4,
                        (skillImage.getHeight() / 2) - 4,
                        0,
                        (angle * 360) / 20);

                DrawUtil.drawNumber(GameState.screenGraphics,
                        iconImages[2],
                        SkillManager.getCooldown(skillIds[i]),
                        x + i * skillImage.getWidth() / 2 + ((skillImage.getWidth() / 2) - (iconImages[2].getWidth() / 10) * digitCount >> 1),
                        y + ((skillImage.getHeight() / 2) - iconImages[2].getHeight() >> 1),
                        iconImages[2].getWidth() / 10,
                        iconImages[2].getHeight(),
                        0);

                // Sparkle when the cooldown is almost over
                if (angle <= 1) {
                    int baseX = x + i * skillImage.getWidth() / 2;
                    int halfW = skillImage.getWidth() / 2;
                    int halfH = skillImage.getHeight() / 2;

                    GameState.screenGraphics.setClip(baseX, y, halfW, halfH);
                    GameState.screenGraphics.setColor(0xFFFFFF);

                    GameState.screenGraphics.drawString("*", baseX + sparkleX, y + sparkleY, 0);
                    GameState.screenGraphics.drawString("*", baseX + sparkleX, y + halfH - 10 + sparkleDy, 0);

                    GameState.screenGraphics.drawString("*", baseX + halfW + sparkleDx, y + sparkleY, 0);
                    GameState.screenGraphics.drawString("*", baseX + halfW + sparkleDx, y + halfH - 10 + sparkleDy, 0);

                    // Stars step 3 across and 2 down each frame until sparkleX reaches a quarter
                    // of the image width, then all offsets reset to 0 and the run repeats.
                    if (sparkleX < halfW / 2) {
                        sparkleX += 3;
                        sparkleY += 2;

                        if (sparkleDx > -(halfW / 2)) {
                            sparkleDx -= 3;
                            sparkleDy -= 2;
                        }
                    } else {
                        sparkleX = 0;
                        sparkleDx = 0;
                        sparkleY = 0;
                        sparkleDy = 0;
                    }
                }
            }
        }
    }

    /**
     * Counts one event per run. It restarts the head animation, marks the digits for redraw and
     * stamps the start time. Calls are ignored until counterStarted is cleared. counterLevel goes
     * up by one every 5 counts.
     */
    public static void advanceCounter() {
        if (!counterStarted) {
            spriteA.setupFrame(1, true);
            digitsChanged = true;
            counterStart = System.currentTimeMillis();
            counter++;
            counterStarted = true;
            counterLevel = counter / 5;
        }
    }

    /**
     * Creates the sprites on first use. Each one drops back to its idle frame when its one-shot
     * animation ends. In the three digit sprites, frame 10 means no digit is shown.
     */
    private static void drawCounterDigits(int x, int y) {
        if (spriteA == null) {
            spriteA = new HeadAnimator();
            spriteA.startAnimation(21, 0);
        }
        if (countSprite == null) {
            countSprite = new HeadAnimator();
            countSprite.startAnimation(22, 0);
        }
        if (hundredsSprite == null) {
            hundredsSprite = new HeadAnimator();
            hundredsSprite.startAnimation(25, 10);
        }
        if (spriteD == null) {
            spriteD = new HeadAnimator();
            spriteD.startAnimation(25, 10);
        }
        if (onesSprite == null) {
            onesSprite = new HeadAnimator();
            onesSprite.startAnimation(25, 10);
        }

        if (counterReset) {
            countSprite.setupFrame(1, true);
            counterReset = false;
        }

        spriteA.render(x - 10, screenHeight - 120);
        countSprite.render(x, screenHeight - 120 - 40);
        hundredsSprite.render(x - 135, screenHeight - 120 + 20);
        spriteD.render(x - 115, screenHeight - 120 + 20);
        onesSprite.render(x - 95, screenHeight - 120 + 20);

        if (spriteA.animId == 1 && spriteA.finished) {
            spriteA.setupFrame(0, true);
        }
        if (countSprite.animId == 1 && countSprite.finished) {
            countSprite.setupFrame(0, true);
        }
        if (hundredsSprite.animId != 10 && hundredsSprite.finished) {
            hundredsSprite.setupFrame(10, true);
        }
        if (spriteD.animId != 10 && spriteD.finished) {
            spriteD.setupFrame(10, true);
        }
        if (onesSprite.animId != 10 && onesSprite.finished) {
            onesSprite.setupFrame(10, true);
        }

        // Digits and the timeout are handled only once the counter is at least 1.
        if (counter < 1) {
            return;
        }

        if (digitsChanged) {
            if (counter < 0) {
                onesSprite.setupFrame(10, true);
            } else {
                // The number is split into ones, tens and hundreds. For example, 123 gives 3, 2
                // and 1, and leading places show frame 10 (no digit).
                onesSprite.setupFrame(counter % 10, true);
            }
            if (counter < 10) {
                spriteD.setupFrame(10, true);
            } else {
                spriteD.setupFrame(counter % 100 / 10, true);
            }
            if (counter < 100) {
                hundredsSprite.setupFrame(10, true);
            } else {
                hundredsSprite.setupFrame(counter % 1000 / 100, true);
            }
            digitsChanged = false;
        }

        int elapsed = (int) (System.currentTimeMillis() - counterStart);
        // 120*1000/60 = 2000 ms after the last count, the counter falls back to 0.
        if (elapsed >= 120 * 1000 / 60) {
            counter = 0;
        }
    }

    /**
     * Choosing a new effect always restarts its bar width and phase at 0.
     */
    public static void setEffectState(int state) {
        effectId = state;
        barWidth = 0;
        effectPhase = 0;
    }
}
