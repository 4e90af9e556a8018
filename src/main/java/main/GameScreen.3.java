package main;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AssetCache;
import unnamed.DrawUtil;
import unnamed.GameFlags;
import unnamed.GameListener;
import unnamed.InventoryData;
import unnamed.ItemCatalog;
import unnamed.Menu;
import unnamed.SkillManager;
import unnamed.SoundPlayer;
import unnamed.TextEffects;
import unnamed.Timer;
import unnamed.TouchTracker;

public final class GameScreen extends GameCanvas implements GameListener {
    public static boolean[] flags;
    public static int screenWidth;
    public static int screenHeight;
    public static Menu musicPlayer;
    public static ScreenLayout layout;
    public static Popup popup;
    static Image[] images;
    private static boolean eventPending;
    public static int sceneCounter;
    public static boolean sceneLocked;
    private HeadAnimator headAnimator;
    private int loadState;
    private int goldIndex = 0;
    private static Vector floatingTexts;
    private static Vector popupItems;
    private static int[][] effectRows;
    static int offsetX;
    static int areaIndex;
    private static Image[] loadingImages;
    static int potionCount;
    private static boolean transitionActive;
    private boolean firstFrame;
    private static int frameCounter;
    private static boolean hudDirty;
    private static boolean mapDirty;
    public static boolean hudVisible;
    static int dialogStep;
    public static boolean eventRunning;
    private static HeadAnimator heroAnimator;
    private static HeadAnimator allyAnimator;
    private static HeadAnimator enemyAnimator;
    private static HeadAnimator npcAnimator;
    private static HeadAnimator bossAnimator;
    private int introDelay;
    private int introStep;
    private int introFrame;
    private static int[][] slotStates;
    private static String[] slotLabels;
    private static int selectedSlot;

    // Steps through level loading, one state per frame.
    private void updateLoadState() {
        // Loading is spread over frames so each frame draws and the transition can animate; state
        // 7 is never used, so state 6 goes straight to 8.
        if (this.loadState == 0) {
            DrawUtil.startTransitionOut();
            // The cache is cleared while the screen fades out, before any new stage data is loaded
            // in state 4.
            AssetCache.reset();
            this.loadState = 1;
        } else if (this.loadState == 1) {
            // Waits for the fade out to finish so nothing is reset while it is still on screen.
            if (DrawUtil.isTransitionDone(1)) {
                this.loadState = 2;
            }
        } else if (this.loadState == 2) {
            loadRecords();
            Player.busy = false;
            GameMenu.visible = false;
            for (int itemIndex = 0; itemIndex < slotStates.length; itemIndex++) {
                slotStates[itemIndex][0] = 0;
            }
            for (int statIndex = 0; statIndex < slotLabels.length; statIndex++) {
                slotLabels[statIndex] = null;
            }
            effectRows = null;
            ScreenLayout.resetBackground();
            ScreenLayout.resetForeground();
            clearStatus();
            introDelay = 30;
            introStep = 0;
            introFrame = 0;
            selectedSlot = -1;
            firstFrame = true;
            transitionActive = false;
            GameFlags.active = false;
            eventPending = false;
            setFocus(-1, -1);
            SoundPlayer.setEnabled(false);
            Popup.reset(0, 0);
            sceneCounter = 0;
            ScreenLayout.resetCamera();
            sceneLocked = false;
            heroAnimator = null;
            allyAnimator = null;
            enemyAnimator = null;
            npcAnimator = null;
            bossAnimator = null;
            headAnimator = null;
            eventRunning = false;
            TouchTracker.tracking = false;
            SkillManager.resetBattle();
            SkillManager.clearSelection();
            this.loadState = 3;
        } else if (this.loadState == 3) {
            DrawUtil.fillScreen(screenGraphics, 0);
            if (!GameCanvas.quickLoad) {
                // Centers the 90-pixel tip panel in the screen height less 45 pixels kept for the
                // loading line at the bottom; for example height 320 gives (320 - 135) / 2 = 92.
                int dlgX = screenHeight - 45 - 90 >> 1;
                DrawUtil.drawPanel(screenGraphics, 0, dlgX, screenWidth, 90, 1778207, 14416364);
                DrawUtil.drawPanel(screenGraphics, 1, dlgX + 1, screenWidth - 2, 88, 14416364, 7581604);
                SoundPlayer.drawString(screenGraphics, "mẹo nhỏ ： ", -1, dlgX + 5, 15597476, 6362880, 20);
                // The wrap width is the number of characters that fit across the screen, less one.
                String[] lines = SoundPlayer.wrapText(GameTexts.getTips()[this.goldIndex], screenWidth / GameListener.charWidth - 1);
                for (int li2 = 0; li2 < lines.length; li2++) {
                    SoundPlayer.drawString(screenGraphics, lines[li2], -1, dlgX + 25 + (li2 * 20), 15259487, 4600143, 20);
                }
                SoundPlayer.drawString(screenGraphics, "đang tải ...... ", -1, screenHeight - 20, 16777215, 0, 20);
                this.goldIndex++;
                // Wraps the tip index so the tips cycle in order across loads.
                this.goldIndex %= GameTexts.getTips().length;
            }
            // The tip screen is drawn in a frame of its own, so it shows while the heavy loading
            // in state 4 runs in the next frame.
            this.loadState = 4;
        } else if (this.loadState == 4) {
            ItemData.load();
            setGameActive(true);
            ScriptRunner.loadStageData(GameCanvas.bestScore);
            ScriptRunner.loadChapter(GameCanvas.bestScore);
            initStage(GameCanvas.bestScore);
            layout.reload();
            frameCounter = 0;
            mapDirty = true;
            hudDirty = true;
            // A pending save slot restores the saved position, limits and zone after the stage has
            // loaded, then the slot is cleared so later loads start fresh.
            if (SaveStore.currentSlot != -1) {
                SaveStore.loadActor(SaveStore.currentSlot);
                ScreenLayout.posX = ScreenLayout.savedPosX;
                ScreenLayout.posY = ScreenLayout.savedPosY;
                ScreenLayout.limitX = ScreenLayout.savedLimitX;
                ScreenLayout.limitY = ScreenLayout.savedLimitY;
                ScreenLayout.zoneId = ScreenLayout.savedZoneId;
                SaveStore.currentSlot = -1;
            }
            this.loadState = 5;
        } else if (this.loadState == 5) {
            // A quick load skips the stage script and the tip screen.
            if (!GameCanvas.quickLoad) {
                ScriptRunner.loadScript(GameCanvas.bestScore, true);
                ScriptRunner.doneIds = null;
                ScriptRunner.runScript();
            }
            clearMessages();
            this.loadState = 6;
        } else if (this.loadState == 6) {
            // While this flag is set the state stays at 6 and the dialog is drawn every frame.
            if (GameCanvas.vibrateEnabled) {
                drawDialog();
            } else {
                DrawUtil.startTransitionIn();
                this.loadState = 8;
            }
        } else if (this.loadState == 8) {
            GameFlags.draw(GameCanvas.cameraX, GameCanvas.cameraY, screenGraphics);
            layout.update();
            // Scores of 100 and above go into play with music; lower ones load menu images instead
            // and loading starts over at state 0.
            if (GameCanvas.bestScore > 100) {
                drawMenu();
            }
            if (DrawUtil.isTransitionDone(1)) {
                this.loadState = 9;
            }
        } else if (this.loadState == 9) {
            this.loadState = 0;
            if (GameCanvas.bestScore < 100) {
                loadMenuImages();
            } else {
                loadingImages = null;
                playStageMusic(0);
                GameCanvas.nextScreen = 7;
            }
        }
    }

    private static void playStageMusic(int level) {
        if (GameCanvas.soundEnabled) {
            switch (level) {
                case 0:
                    musicPlayer.play(GameTexts.musicFiles[0], true, 1);
                    return;
                case 1:
                    // The hundreds digit of the score picks the track, for example 350 gives 3.
                    if (GameCanvas.bestScore / 100 == 2 || GameCanvas.bestScore / 100 == 8) {
                        musicPlayer.play(GameTexts.musicFiles[1], true, 1);
                        return;
                    } else if (GameCanvas.bestScore / 100 == 3) {
                        musicPlayer.play(GameTexts.musicFiles[3], true, 1);
                        return;
                    } else {
                        musicPlayer.play(GameTexts.musicFiles[2], true, 1);
                        return;
                    }
                case 2:
                    musicPlayer.play(GameTexts.musicFiles[4], true, 1);
                    return;
                case 3:
                    musicPlayer.play(GameTexts.musicFiles[5], false, 1);
                    return;
                case 4:
                    musicPlayer.play(GameTexts.musicFiles[6], false, 1);
                    return;
                case 5:
                    musicPlayer.play(GameTexts.musicFiles[1], true, 1);
                    return;
                case 6:
                    musicPlayer.play(GameTexts.musicFiles[2], true, 1);
                    return;
                default:
                    return;
            }
        }
        // Music stops when sound is off, whatever the requested level.
        musicPlayer.stop();
    }

    public static void pauseGame() {
        // No pause while a pointer is down, a message box is showing, screen 24 is active or exit
        // was requested.
        if (!Pointer.pressed && !MessageBox.showing && GameCanvas.nextScreen != 24 && !GameCanvas.requestExit) {
            musicPlayer.stop();
            GameCanvas.paused = true;
            GameCanvas.loadingFlag = true;
        }
    }

    public static void resetPlayState() {
        clearKeyState(0);
        InputFlags.leftReleased = true;
        InputFlags.rightReleased = true;
        InputFlags.upReleased = true;
        InputFlags.downReleased = true;
        InputFlags.fireReleased = true;
        GameCanvas.loadingFlag = false;
    }

    public static void clearKeyState(int type) {
        GameCanvas.tickCounter = 0;
        GameCanvas.selectedOption = 0;
        GameCanvas.pointerY = 0;
        GameCanvas.pointerX = 0;
    }

    // Maps a key code to its input bit mask; the first key after a pause only resumes the game.
    public static int keyToMask(int keyCode) {
        // The key that ends a pause is swallowed by returning 0 and only restarts the current
        // track.
        if (GameCanvas.paused) {
            GameCanvas.paused = false;
            if (GameCanvas.soundEnabled) {
                musicPlayer.play(musicPlayer.currentTrack, musicPlayer.looping, 1);
            }
            return 0;
        }
        // Each d-pad or soft key maps to the bit of a digit key, plus a high bit of its own for
        // the direction keys, for example -1 gives 1024 | 4, so a direction key and its digit key
        // satisfy the same test.
        switch (keyCode) {
            case -22:
                return 0x10000;
            case -21:
                return 0x8000;
            case -7:
                return 0x10000;
            case -6:
                return 0x8000;
            case -5:
                return 0x4020;
            case -4:
                return 8256;
            case -3:
                return 4112;
            case -2:
                return 2304;
            case -1:
                return 1028;
            case 48:
                return 1;
            case 49:
                return 2;
            case 50:
                return 4;
            case 51:
                return 8;
            case 52:
                return 16;
            case 53:
                return 32;
            case 54:
                return 64;
            case 55:
                return 128;
            case 56:
                return 256;
            case 57:
                return 512;
            case 35:
                return 524288;
            case 42:
                return 262144;
            default:
                return 0;
        }
    }

    public static boolean isKeyHeld(int mask) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        return (GameCanvas.pointerY & mask) != 0;
    }

    static boolean isLeftPressed(boolean allow) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        // The argument picks which input field is tested; mask 16416 is 16384 | 32, the bits that
        // keycode -5 and the digit 5 set.
        return (!GameCanvas.vibrateEnabled && !GameCanvas.dirtyFlag && !isKeyBlocked(allow ? GameCanvas.pointerY : GameCanvas.selectedOption)) && ((allow ? GameCanvas.pointerY : GameCanvas.selectedOption) & 16416) != 0;
    }

    static boolean isRightPressed(boolean allow) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        return (!GameCanvas.vibrateEnabled && !GameCanvas.dirtyFlag && !isKeyBlocked(allow ? GameCanvas.pointerY : GameCanvas.selectedOption)) && ((allow ? GameCanvas.pointerY : GameCanvas.selectedOption) & 2304) != 0;
    }

    static boolean isUpPressed(boolean allow) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        return (!GameCanvas.vibrateEnabled && !GameCanvas.dirtyFlag && !isKeyBlocked(allow ? GameCanvas.pointerY : GameCanvas.selectedOption)) && ((allow ? GameCanvas.pointerY : GameCanvas.selectedOption) & 1028) != 0;
    }

    static boolean isDownPressed(boolean allow) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        return (!GameCanvas.vibrateEnabled && !GameCanvas.dirtyFlag && !isKeyBlocked(allow ? GameCanvas.pointerY : GameCanvas.selectedOption)) && ((allow ? GameCanvas.pointerY : GameCanvas.selectedOption) & 4112) != 0;
    }

    static boolean isFirePressed(boolean allow) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        return (!GameCanvas.vibrateEnabled && !GameCanvas.dirtyFlag && !isKeyBlocked(allow ? GameCanvas.pointerY : GameCanvas.selectedOption)) && ((allow ? GameCanvas.pointerY : GameCanvas.selectedOption) & 8256) != 0;
    }

    static boolean isSoftLeftPressed(boolean allow) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        return (!GameCanvas.vibrateEnabled && !GameCanvas.dirtyFlag && !isKeyBlocked(GameCanvas.pointerY)) && (GameCanvas.pointerY & 2) != 0;
    }

    static boolean isSoftRightPressed(boolean allow) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        return (!GameCanvas.vibrateEnabled && !GameCanvas.dirtyFlag && !isKeyBlocked(GameCanvas.pointerY)) && (GameCanvas.pointerY & 8) != 0;
    }

    static boolean isOkPressed(boolean allow) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        return (!GameCanvas.vibrateEnabled && !GameCanvas.dirtyFlag && !isKeyBlocked(GameCanvas.pointerY)) && (GameCanvas.pointerY & 0x80) != 0;
    }

    static boolean isCancelPressed(boolean allow) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        return (!GameCanvas.vibrateEnabled && !GameCanvas.dirtyFlag && !isKeyBlocked(GameCanvas.pointerY)) && (GameCanvas.pointerY & 512) != 0;
    }

    static boolean isNumberPressed(boolean allow) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        return (!GameCanvas.vibrateEnabled && !GameCanvas.dirtyFlag && !isKeyBlocked(GameCanvas.pointerY)) && (GameCanvas.pointerY & 1) != 0;
    }

    private static boolean isStarPressed(boolean allow) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        return (!GameCanvas.vibrateEnabled && !GameCanvas.dirtyFlag && !isKeyBlocked(GameCanvas.pointerY)) && (GameCanvas.pointerY & 262144) != 0;
    }

    private static boolean isHashPressed(boolean allow) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        return (!GameCanvas.vibrateEnabled && !GameCanvas.dirtyFlag && !isKeyBlocked(GameCanvas.pointerY)) && (GameCanvas.pointerY & 524288) != 0;
    }

    private static boolean isKeyBlocked(int mask) {
        if (!DrawUtil.isTransitionDone(-1) || isInputLocked()) {
            return false;
        }
        // Both paths return false, so no key is ever blocked here.
        return false;
    }

    private static boolean isInputLocked() {
        // Input stays locked while the entity at buyActive exists but is not active; -1 means
        // none.
        return ScriptRunner.buyActive != -1 && !GameCanvas.entities[ScriptRunner.buyActive].active;
    }

    public static void addFloatingText(String text, int color) {
        FloatingText item = new FloatingText(cMIDlet.instance, text, color);
        floatingTexts.addElement(item);
    }

    private static int getFloatingTextY(int index) {
        return ((FloatingText) floatingTexts.elementAt(index)).offsetY;
    }

    private static void setFloatingTextY(int index, int y) {
        ((FloatingText) floatingTexts.elementAt(index)).offsetY = y;
    }

    private static int getFloatingTextAge(int index) {
        return ((FloatingText) floatingTexts.elementAt(index)).age;
    }

    private static void updateFloatingTexts() {
        Timer.setClip(screenGraphics, 0, 0, screenWidth, screenHeight);
        int count = floatingTexts.size();
        if (count > 0) {
            Actor player = GameCanvas.entities[0];
            for (int i = 0; i < count; i++) {
                // Every text is drawn above the player, 30 pixels higher plus its own rising
                // offset, and so it follows the player on screen.
                TextEffects.drawOutlined(screenGraphics, ((FloatingText) floatingTexts.elementAt(i)).text, (player.getX() >> 8) - GameCanvas.cameraX, (player.getY() >> 8) - GameCanvas.cameraY + getFloatingTextY(i) - 30, 1, 1, ((FloatingText) floatingTexts.elementAt(i)).color, 0, 33);
                switch (((FloatingText) floatingTexts.elementAt(i)).phase) {
                    case 0:
                        if (getFloatingTextY(i) > -15) {
                            setFloatingTextY(i, getFloatingTextY(i) - 5);
                        } else {
                            ((FloatingText) floatingTexts.elementAt(i)).phase = 1;
                        }
                        break;
                    case 1:
                        // In phase 1 each older text keeps rising until it sits 25 pixels above
                        // the next newer one, so the stack never overlaps; the newest stops at
                        // -15.
                        if (getFloatingTextY(i) > -15 - ((count - 1 - i) * 25)) {
                            setFloatingTextY(i, getFloatingTextY(i) - 5);
                        }
                        ((FloatingText) floatingTexts.elementAt(i)).age++;
                        // A text is removed after it has spent about 6 frames in phase 1; the
                        // index steps back and the count is read again so the shifted text is not
                        // skipped.
                        if (getFloatingTextAge(i) > 5) {
                            floatingTexts.removeElementAt(i);
                            i--;
                            count = floatingTexts.size();
                            break;
                        } else {
                            break;
                        }
                }
            }
        }
    }

    public static void addPopupText(int value, int x, int y, int param1, int param2, int param3, int param4) {
        PopupItem item = new PopupItem(cMIDlet.instance, value, x, y, param1, param2, param3, param4);
        popupItems.addElement(item);
    }

    private static void setPopupTextY(int index, int y) {
        ((PopupItem) popupItems.elementAt(index)).y = y;
    }

    private static int getPopupX(int index) {
        return ((PopupItem) popupItems.elementAt(index)).x;
    }

    private static int getPopupY(int index) {
        return ((PopupItem) popupItems.elementAt(index)).y;
    }

    private static int getPopupWidth(int index) {
        return ((PopupItem) popupItems.elementAt(index)).itemId;
    }

    private static int getPopupCount(int index) {
        return ((PopupItem) popupItems.elementAt(index)).count;
    }

    private static int getPopupFrame(int index) {
        return ((PopupItem) popupItems.elementAt(index)).quality;
    }

    private static void setPopupHeight(int index, int value) {
        ((PopupItem) popupItems.elementAt(index)).phase = value;
    }

    private static void setPopupSpeed(int index, int value) {
        ((PopupItem) popupItems.elementAt(index)).timer = value;
    }

    private static int getPopupSpeed(int index) {
        return ((PopupItem) popupItems.elementAt(index)).timer;
    }

    // Rises, waits, then flies to the top-left corner where the item is added to the inventory.
    private static void updatePopupTexts() {
        screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        // The size is read on every pass because arrived items are removed inside the loop.
        for (int i = 0; i < popupItems.size(); i++) {
            String text = "";
            // The count suffix is shown only when more than one is granted.
            if (getPopupCount(i) > 1) {
                text = "X" + getPopupCount(i);
            }
            TextEffects.drawOutlined(screenGraphics, ItemCatalog.getName(getPopupWidth(i)) + text, getPopupX(i), getPopupY(i), 1, 1, ItemCatalog.getColor(getPopupFrame(i)), 0, 33);
            switch (((PopupItem) popupItems.elementAt(i)).phase) {
                case 0:
                    setPopupTextY(i, getPopupY(i) - 10);
                    // Phase 0 rises 10 pixels a frame until y passes the value stored in the timer
                    // field, then that field is reset and reused as the wait counter.
                    if (getPopupY(i) < getPopupSpeed(i)) {
                        setPopupHeight(i, 1);
                        setPopupSpeed(i, 0);
                        break;
                    } else {
                        break;
                    }
                case 1:
                    setPopupSpeed(i, getPopupSpeed(i) + 1);
                    // The item waits about 10 frames before it starts flying.
                    if (getPopupSpeed(i) > 10) {
                        setPopupHeight(i, 2);
                        break;
                    } else {
                        break;
                    }
                case 2:
                    if (getPopupX(i) > 20) {
                        ((PopupItem) popupItems.elementAt(i)).x -= 10;
                    }
                    if (getPopupY(i) > 30) {
                        setPopupTextY(i, getPopupY(i) - 10);
                        break;
                    } else {
                        break;
                    }
            }
            // The item is granted and removed as soon as it is at or left of x 20 and at or above
            // y 30, whatever its phase.
            if (getPopupX(i) <= 20 && getPopupY(i) <= 30) {
                InventoryData.addItem(getPopupWidth(i), ((PopupItem) popupItems.elementAt(i)).category, 0, getPopupCount(i), getPopupFrame(i), ((PopupItem) popupItems.elementAt(i)).extra);
                popupItems.removeElementAt(i);
                // Steps back so the item that shifted into this slot is not skipped; when the
                // first item is removed the rest wait until the next frame.
                i--;
                if (i < 0) {
                    return;
                }
            }
        }
    }

    // Row layout: type, amount, x, y, phase, target y or wait counter.
    public static void addEffectRow(int type, int param, int x, int y) {
        if (effectRows == null) {
            // The first row creates the array; an empty list is kept as null rather than a
            // zero-length array, and removeEffectRow turns a one-row list back into null.
            effectRows = new int[1][6];
            effectRows[0][0] = type;
            effectRows[0][1] = param;
            effectRows[0][2] = x;
            effectRows[0][3] = y;
            effectRows[0][4] = 0;
            // Column 5 starts as the target height, 20 pixels above the spawn point, for example y
            // 200 rises to 180; once the row stops rising the same column is reused as the wait
            // counter.
            effectRows[0][5] = y - 20;
            return;
        }
        // The array grows by one row per call and the old row arrays are shared, not copied, so
        // earlier rows keep their contents.
        int[][] effects = new int[effectRows.length + 1][6];
        for (int i = 0; i < effectRows.length; i++) {
            effects[i] = effectRows[i];
        }
        effects[effectRows.length][0] = type;
        effects[effectRows.length][1] = param;
        effects[effectRows.length][2] = x;
        effects[effectRows.length][3] = y;
        effects[effectRows.length][4] = 0;
        effects[effectRows.length][5] = y - 20;
        effectRows = effects;
    }

    private static void removeEffectRow(int index) {
        // Removing the last remaining row sets the list to null, which updateEffectRows treats as
        // empty.
        if (effectRows.length <= 1) {
            effectRows = null;
            return;
        }
        // Each slot is then filled with an existing six-column row from the old array, so the
        // short row size given here is never what the later loops index.
        int[][] effects = new int[effectRows.length - 1][4];
        for (int i = 0; i < index; i++) {
            effects[i] = effectRows[i];
        }
        for (int i2 = index; i2 < effects.length; i2++) {
            effects[i2] = effectRows[i2 + 1];
        }
        effectRows = effects;
    }

    private void updateEffectRows() {
        if (effectRows != null) {
            screenGraphics.setClip(0, 0, screenWidth, screenHeight);
            // Types 0, 1 and 2 share the same rise, wait and fly motion and differ only in what
            // they grant on arrival; any other type is never moved or removed.
            for (int i = 0; i < effectRows.length; i++) {
                switch (effectRows[i][0]) {
                    case 0:
                        switch (effectRows[i][4]) {
                            case 0:
                                effectRows[i][3] -= 10;
                                if (effectRows[i][3] < effectRows[i][5]) {
                                    effectRows[i][4] = 1;
                                    effectRows[i][5] = 0;
                                    break;
                                } else {
                                    break;
                                }
                            case 1:
                                effectRows[i][5]++;
                                if (effectRows[i][5] > 10) {
                                    effectRows[i][4] = 2;
                                    break;
                                } else {
                                    // Removing a row shifts the later rows down one place, so the
                                    // index steps back to revisit the row that moved into this
                                    // slot; when the first row is removed the method stops for
                                    // this frame and the rest move on the next frame.
                                    break;
                                }
                            case 2:
                                // The row moves left 10 pixels per frame only while x is past a
                                // point just right of half the Timer width plus 6, for example
                                // width 40 gives 23 + 5 + 1 = 29.
                                if (effectRows[i][2] > (((Timer.getWidth() + 6) / 2) + 5) + 1) {
                                    effectRows[i][2] -= 10;
                                }
                                if (effectRows[i][3] > 31) {
                                    effectRows[i][3] -= 10;
                                    break;
                                } else {
                                    break;
                                }
                        }
                        // A row counts as arrived once x is at most 40 and y at most 80, which can
                        // happen before the motion phases end, because it is checked after every
                        // step.
                        if (effectRows[i][2] <= 40 && effectRows[i][3] <= 80) {
                            // Gold is scaled by the multiplier plus one, so a multiplier of 0
                            // grants the plain amount and 1 grants double.
                            InventoryData.addGold((GameMenu.goldMultiplier + 1) * effectRows[i][1]);
                            removeEffectRow(i);
                            i--;
                            if (i < 0) {
                                return;
                            }
                        }
                        break;
                    case 1:
                        switch (effectRows[i][4]) {
                            case 0:
                                effectRows[i][3] -= 10;
                                if (effectRows[i][3] < effectRows[i][5]) {
                                    effectRows[i][4] = 1;
                                    effectRows[i][5] = 0;
                                    break;
                                } else {
                                    break;
                                }
                            case 1:
                                effectRows[i][5]++;
                                if (effectRows[i][5] > 10) {
                                    effectRows[i][4] = 2;
                                    break;
                                } else {
                                    break;
                                }
                            case 2:
                                if (effectRows[i][2] > (((Timer.getWidth() + 6) / 2) + 5) + 1) {
                                    effectRows[i][2] -= 10;
                                }
                                if (effectRows[i][3] > 31) {
                                    effectRows[i][3] -= 10;
                                    break;
                                } else {
                                    break;
                                }
                        }
                        if (effectRows[i][2] <= 40 && effectRows[i][3] <= 80) {
                            // Rows of type 1 and type 2 both add to the potion count and show the
                            // same message, but grant different consumable ids.
                            InventoryData.addConsumable(26, 1, 0, effectRows[i][1]);
                            addMessage2("đạt được kim sang thuốc X+ " + effectRows[i][1], 65298);
                            potionCount += effectRows[i][1];
                            removeEffectRow(i);
                            i--;
                            if (i < 0) {
                                return;
                            }
                        }
                        break;
                    case 2:
                        switch (effectRows[i][4]) {
                            case 0:
                                effectRows[i][3] -= 10;
                                if (effectRows[i][3] < effectRows[i][5]) {
                                    effectRows[i][4] = 1;
                                    effectRows[i][5] = 0;
                                    break;
                                } else {
                                    break;
                                }
                            case 1:
                                effectRows[i][5]++;
                                if (effectRows[i][5] > 10) {
                                    effectRows[i][4] = 2;
                                    break;
                                } else {
                                    break;
                                }
                            case 2:
                                if (effectRows[i][2] > (((Timer.getWidth() + 6) / 2) + 5) + 1) {
                                    effectRows[i][2] -= 10;
                                }
                                if (effectRows[i][3] > 31) {
                                    effectRows[i][3] -= 10;
                                    break;
                                } else {
                                    break;
                                }
                        }
                        if (effectRows[i][2] <= 40 && effectRows[i][3] <= 80) {
                            InventoryData.addConsumable(43, 1, 0, effectRows[i][1]);
                            addMessage2("đạt được kim sang thuốc X+ " + effectRows[i][1], 65298);
                            potionCount += effectRows[i][1];
                            removeEffectRow(i);
                            i--;
                            if (i < 0) {
                                return;
                            }
                        } else {
                            continue;
                        }
                        break;
                }
            }
        }
    }

}
