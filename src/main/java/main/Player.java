/*
 * Runs the player unit's per-frame logic: update() handles scripted route commands from
 * GameState.levelData, then shop pickups, MP regen, and a state machine keyed on type (0, 1 and
 * 12) and animIndex, while move() integrates velocity, gravity and tile collision. Input goes
 * through applyHit() first, which takes skill keys and double taps before any direction handling,
 * and animations are switched with setType. Most finished animations return to type 0 animation 0
 * through updateBurst(). A combo started on frame 0 of type 0 animation 11 saves position and
 * facing and freezes enemies, and restoreAfterCombo() puts them back. Much of the chain state
 * lives in statics on SkillManager, SaveStore, GameScreen and GameState, so the order in which
 * those flags are set and cleared across frames matters.
 */
package main;

import unnamed.GameFlags;
import unnamed.ItemData;
import unnamed.PanelRenderer;
import unnamed.SkillManager;

// The player character. It reads key input and drives movement, attacks,
// aerial moves and special skills.
public final class Player extends Unit {

    /**
     * Timestamp in milliseconds of the last MP regen tick; starting at 0 makes the first update
     * after load pass the 3500 ms check at once.
     */
    private long lastRegenTime = 0;
    /**
     * Static request for a one-time refill of 5 MP to slot 0; update() applies and clears it, and
     * the end of death animation 18 sets it when GameState.inIntro is true.
     */
    static boolean townRequested = false;
    /**
     * savedX2, savedY2 and savedFacing hold the position and flags[0] captured on frame 0 of type
     * 0 animation 11; restoreAfterCombo() writes them back when the combo ends.
     */
    private int savedX2 = 0;
    /**
     * Entity height copied when type 1 animation 20 finishes; animation 31 compares the player's
     * height against it to decide whether to set fallSpeed -100.
     */
    private int startPower = 0;
    private int savedY2 = 0;
    private boolean savedFacing = false;
    /**
     * Guards type 1 animation 11 so its child spawn and effectTimer increment happen once per
     * play; cleared when the animation finishes.
     */
    private boolean skillCasting = false;
    /**
     * When true, skill keys check skillState per skill, reset cooldowns and show floating text on
     * failure, and some finished animations spawn a child unit or a drop; when false, a skill
     * fires only if skillState(0) is 1 and the MP can be spent.
     */
    public boolean autoSkill = true;

    static boolean resultReady = false;
    /**
     * update() uses resultValue in place of the pickup scan on a frame when shakePending is set,
     * then clears shakePending so the override applies to that one frame.
     */
    static boolean resultValue = false;
    static boolean shakePending = false;

    /**
     * Millisecond times of the two most recent calls to isDoubleTap(), compared against its 300 ms
     * window.
     */
    private long previousTapTime = 0;
    private long lastTapTime = 0;
    /**
     * Key snapshot taken from GameState when the player is created and replaced on each
     * isDoubleTap() call that fails; a second tap counts only if keysPressed and keysHeld both
     * match it.
     */
    private int lastPressed = GameState.keysPressed;
    private int lastHeld = GameState.keysHeld;

    static {
        // Built at class load but never stored.
        int[][][] unusedTable = {
                { {0, 5}, {0, 0, 15, 0, 0, 0}, {0, 4}, {0, 0, 1, 0, 0, 0, 1, 1, 0, 0, 0, 0}, {0, 3},
                        {0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0}, {0, 1}, {0, 0, 2, 0, 0, 0}, {0, 2}, {0, 0, 3, 0, 0, 0} },
                { {0, 5}, {0, 0, 15, 0, 0, 0}, {3, 0, 0, -3}, {0, 0, 0, 0, 0, 0}, {3, 1, 0, -4}, {0, 0, 0, 0, 0, 0} },
                { {0, -1}, {0, 0, 0, 0, 0, 0} },
                { {0, -2}, {0, 0, 0, 0, 0, 0} },
                { {0, 5}, {0, 15, 0, 0, 0, 0} },
                { {0, 5}, {0, 15, 0, 0, 0, 0} },
                { {0, 5}, {0, 15, 0, 0, 0, 0} },
                { {0, 5}, {0, 15, 0, 0, 0, 0} },
                { {0, 5}, {0, 15, 0, 0, 0, 0} },
                { {0, 5}, {0, 15, 0, 0, 0, 0} },
                { {0, 5}, {0, 15, 0, 0, 0, 0} },
                { {0, 5}, {0, 15, 0, 0, 0, 0} },
                { {0, 5}, {0, 15, 0, 0, 0, 0} },
                { {0, 5}, {0, 15, 0, 0, 0, 0} },
                { {1, 0}, {0, 0, 0, 0, 0, 0} },
                { {1, 0}, {0, 0, 16, 0, 0, 0} },
                { {1, 0}, {0, 0, 0, 0, 0, 0, 2, 4, 4, 0, 0, 0} }
        };
        shakePending = false;
        resultValue = false;
    }

    /**
     * Returns true when the frame ran to the end, or when a scripted unit without lockRoute
     * finished its route step; returns false when the unit is skipped, when a pickup press or the
     * shakePending result takes the frame, or when HP has run out.
     */
    final boolean update()
    {
        // Inactive units, frame -1, and a running event all skip the whole update and report
        // false.
        if (!flags[3]) return false;
        if (frame == -1) return false;
        if (GameState.eventActive) return false;
        // cooldown drops by one per frame that gets past the checks above and stops at 0.
        if (cooldown > 0)
            cooldown--;
        // Scripted units take commands from GameState.levelData[route], where column 0 holds the
        // command code and writing 99 into column 7 marks the command done.
        if (isScripted()) {
            // With lockRoute set, velocity does not pick up acceleration here, and the unit
            // carries on into the normal player logic after the route step.
            if (!lockRoute) {
                velX += accelX;
                velY += accelY;
            }
            // Without a route a scripted unit does nothing more this frame, unless lockRoute keeps
            // it going into normal play.
            if (route < 0) {
                if (!lockRoute)
                    return true;
            }
            else if (GameState.levelData[route][0] == 6) {
                // Command 6 moves with the current velocity and closes as soon as the running
                // animation finishes.
                move(false);
                if (isAnimDone()) {
                    GameState.levelData[route][7] = 99;
                    route = -1;
                }
            } else if (GameState.levelData[route][0] == 7) {
                move(false);
                // Command 7 closes once posX is within one frame's |velX| of destX in 8-bit fixed
                // point; for destX 10 and velX 300 the window is 2260 to 2860 around 2560.
                if ((posX >= (destX << 8) - Math.abs(velX) && posX <= (destX << 8) + Math.abs(velX))) {
                    // Done — finish exact-X movement
                    if (animIndex >= 4 && animIndex <= 7) {
                        // An animation in 4 to 7 is swapped for the one four lower, so 6 becomes
                        // 2, before the route is closed.
                        setAnim(animIndex - 4, true);
                    }
                    // Column 7 set to 99 flags the command as done, and route -1 sends the next
                    // frame down the no-route branch.
                    GameState.levelData[route][7] = 99;
                    route = -1;
                }
            } else if (GameState.levelData[route][0] == 8) {
                move(false);
                // Command 8 is the same arrival test on the Y axis, reading getPosition() against
                // destY << 8 with a tolerance of |velY|.
                if ((getPosition() >= (destY << 8) - Math.abs(velY) && getPosition() <= (destY << 8) + Math.abs(velY))) {
                    // Done — finish exact-Y movement
                    if (animIndex >= 4 && animIndex <= 7) {
                        setAnim(animIndex - 4, true);
                    }
                    GameState.levelData[route][7] = 99;
                    route = -1;
                }
            } else if (GameState.levelData[route][0] == 33) {

                // Command 33 places one actor per finished animation, taking positions from row
                // levelData[route][3] of ScriptRunner.makeDefaultTable() in the order given by
                // actorCursor.
                if (isAnimDone()) {
                    int packNo = 0;
                    // Column 1 encodes the pack: a multiple of ten maps straight to value / 10, so
                    // 30 gives 3, while 34 gives 3 + stageCountA + stageCountB.
                    if (GameState.levelData[route][1] % 10 == 0) {
                        packNo = (short) (GameState.levelData[route][1] / 10);
                    } else {
                        packNo = (short) (GameState.levelData[route][1] / 10 + ScriptRunner.stageCountA + ScriptRunner.stageCountB);

                    }
                    ScriptRunner.moveActorTo(((short) packNo), ScriptRunner.makeDefaultTable()[GameState.levelData[route][3]][ScriptRunner.actorCursor],
                            true, GameState.levelData[route][4], route);
                    // actorCursor is a static on ScriptRunner, so its place in the row carries
                    // over between frames and between units.
                    ScriptRunner.actorCursor++;

                    // When the cursor passes the end of the row it wraps to 0 and the command is
                    // closed, so a row of three entries takes three finished animations.
                    if (ScriptRunner.actorCursor >= ScriptRunner.makeDefaultTable()[GameState.levelData[route][3]].length) {
                        ScriptRunner.actorCursor = 0;
                        GameState.levelData[route][7] = 99;
                        route = -1;
                    }
                }
            }
            // Scripted units return here; with lockRoute set they also run the player logic below.
            if (!lockRoute)
                return (true);
        }
        // updateCounters() runs before the pickup check, so it also advances on frames that a
        // pickup press ends early.
        updateCounters();
        final boolean handled;
        if (!shakePending) {
            // The digit prompt is cleared each frame unless manualMode or lockRoute holds it, so
            // the scan below must set it again on every frame a pickup stays in range.
            if (!GameScreen.manualMode && !lockRoute) {
                GameScreen.setDigits(-1, -1);
            }
            // look for an entity standing on a pickup that the player can take
            boolean next=false;
            // The labelled loop starts at slot 1 and compares each unit's type with column 0 of
            // every ItemData shop entry; a left key press on an in-range match leaves both loops
            // at once.
            search:
            for (int slot = 1; slot < GameState.unitCount; slot++)
                for (int item = 0; item < ItemData.size(); item++) {
                    int[] entry = ItemData.getShop(item);
                    Unit other = GameState.entities[slot];
                    // An in-range match shows prompt 5 even without a press, and the scan keeps
                    // going so a later match can also set it.
                    if (entry[0] == other.type && other.isInRange()) {
                        GameScreen.setDigits(5, -1);
                        if (GameScreen.isLeftPressed(true)) {
                            // Screen 14 opens with menuPage from column 1 of the entry and
                            // coinCount set to the entry's index in ItemData, not the unit slot.
                            GameState.nextScreen = 14;
                            GameScreen.menuPage = entry[1];
                            GameScreen.coinCount = item;
                            next = true;
                            break search;
                        }
                    }
                }
            handled = next;
        } else {
            shakePending =false;
            // The stored result decides this frame instead of the scan; shakePending is already
            // cleared so the next frame scans again.
            handled = resultValue;
        }
        // A handled frame skips cooldown ticks, regen, movement, the state machine and the HP
        // check.
        if (handled)
            return false;
        SkillManager.tickCooldowns();
        // Regen runs when more than 3500 ms have passed since the last tick; the timestamp moves
        // on even when selectedIndex matches no case and nothing is added.
        if (System.currentTimeMillis() - lastRegenTime > 3500) {
            lastRegenTime = System.currentTimeMillis();
            // Regen is a share of max MP with integer division: for max 250, indexes 0 and 2 add
            // 250 / 100 = 2 and index 1 adds 500 / 100 = 5; with max MP below 100, indexes 0 and 2
            // add 0.
            switch (GameScreen.selectedIndex) {
                case 0:
                    SkillManager.addMp(0, SkillManager.getMaxMp(0) / 100);
                    break;
                case 1:
                    SkillManager.addMp(0, (SkillManager.getMaxMp(0) << 1) / 100);
                    break;
                case 2:
                    SkillManager.addMp(0, SkillManager.getMaxMp(0) / 100);
                    break;
                default:
                    break;
            }
        }

        // one-time refill requested from outside
        if (townRequested) {
            // The request is cleared right after use so the 5 MP arrive once per request.
            SkillManager.addMp(0, 5);
            townRequested = false;
        }
        // Movement, the state machine and the HP check only run when ScreenLayout does not block
        // this unit's index and it is not stunned; otherwise the frame ends with keyConsumed
        // cleared and true returned.
        if (!ScreenLayout.isBlocked(index) && !stunned) {
            // Movement is applied before the state machine, so a state change made below affects
            // motion from the next frame on.
            move(false);
            typeSwitch:
            switch (type) {
                case 0:
                    // While ScriptRunner.soundOn is set, type 0 only advances animation 11 and
                    // reads no input, then leaves the type switch.
                    if (ScriptRunner.soundOn) {
                        switch (animIndex) {
                            case 11:
                                GameFlags.battleFlag = true;
                                // Frame 0 of animation 11 is the combo start: enemies are frozen
                                // and position and facing saved for restoreAfterCombo() to bring
                                // back.
                                if (frameIndex == 0) {
                                    SkillManager.ready = true;
                                    freezeEnemies();
                                    savedX2 = posX;
                                    savedY2 = posY;
                                    savedFacing = flags[0];
                                }
                                if (isAnimDone()) {
                                    // The finished animation hands over to one of type 1
                                    // animations 33, 34 or 35: pick 0 gives 33, pick 1 gives 34,
                                    // any other pick gives 35.
                                    randomizeTarget();
                                    int pick = PanelRenderer.randomInt(3);
                                    if (pick == 0)
                                        setType(1, 33);
                                    else if (pick == 1)
                                        setType(1, 34);
                                    else
                                        setType(1, 35);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    switch (animIndex) {
                        case 0:
                            // After 2000 ms on animation 0 the timer goes through timerElapsed(0),
                            // key 14 is sent to SkillManager and animation 1 starts; the end of
                            // animation 1 sets comboDone and comes back here.
                            if (timerElapsed(2000)) {
                                timerElapsed(0);
                                SkillManager.pressKey(14);
                                setType(0, 1);
                                break;
                            }
                            if (SkillManager.comboKeyCount > 0 && !SkillManager.waiting && !SkillManager.comboDone
                                    && timerElapsed(2000)) {
                                SkillManager.showResult = true;
                                break;
                            }
                            // With two combo keys entered, comboDone with waiting set turns into
                            // comboFlag, which the block below handles in the same frame.
                            if (SkillManager.comboKeyCount == 2) {
                                if (SkillManager.comboDone && !SkillManager.waiting && timerElapsed(2000)) {
                                    SkillManager.showResult = true;
                                    break;
                                }
                                if (SkillManager.comboDone && SkillManager.waiting)
                                    SkillManager.comboFlag = true;
                            }
                            // SkillManager.comboFlag ends the battle. With autoSkill set, a drop spawns
                            // at the player's pixel position before the reset.
                            if (SkillManager.comboFlag) {
                                if (autoSkill) {
                                    // The drop is spawned at the pixel position (getFixedX() >> 8,
                                    // posY >> 8); its height of -25600 is -100 << 8, and fallSpeed
                                    // 10 growing by gravity 1 moves it back toward height 0.
                                    int dropIndex = spawnChild(-1, false, 3, 3, 100, false, getFixedX() >> 8, posY >> 8);
                                    GameState.entities[dropIndex].height = -25600;
                                    GameState.entities[dropIndex].fallSpeed = 10;
                                    GameState.entities[dropIndex].gravity = 1;
                                    ScreenLayout.resetLayout();
                                    ScreenLayout.placeSprite(dropIndex);
                                }
                                // resetBattle() runs whether or not a drop was spawned.
                                SkillManager.resetBattle();
                                break;
                            }
                            // Skill keys and double taps take priority; only when applyHit() takes
                            // nothing does the left key start the type 1 chain at animation 0 with
                            // key 0 and set dead, which touch mode reads when each chain step
                            // ends.
                            if (!applyHit()) {
                                if (GameScreen.isLeftPressed(true)) {
                                    SkillManager.pressKey(0);
                                    setType(1, 0);
                                    dead = true;
                                } else {
                                    // The directions are checked in turn and each call replaces
                                    // the animation, so when several keys are held the last one
                                    // wins: Up gives 3, Right gives 4, Down gives 2 with flags[0]
                                    // true, Fire gives 2 with flags[0] false. A clear allow flag
                                    // also starts the move unless the animation already matches.
                                    if (GameScreen.isUpPressed(false)
                                            || (!InputState.allowUp && animIndex != 3))
                                        walk(0);
                                    if (GameScreen.isRightPressed(false)
                                            || (!InputState.allowRight && animIndex != 4))
                                        walk(1);
                                    if (GameScreen.isDownPressed(false)
                                            || (!InputState.allowDown && animIndex != 2))
                                        walk(3);
                                    if (GameScreen.isFirePressed(false)
                                            || (!InputState.allowFire && animIndex != 2))
                                        walk(2);
                                }
                            }
                            break;
                        case 1:
                            // Animation 1 plays once after the 2000 ms timeout, then marks
                            // comboDone and goes back to animation 0.
                            if (isAnimDone()) {
                                SkillManager.comboDone = true;
                                setType(0, 0);
                            }
                            break;
                        case 2:
                        case 3:
                        case 4: {
                            // the animation before any skill input decides the branch
                            int currentAnim = animIndex;
                            if (!applyHit()) {
                                switch (currentAnim) {
                                    case 2:
                                        // From animation 2, Up and Right switch straight to
                                        // animations 3 and 4; otherwise releasing the key that
                                        // matches the current facing returns to animation 0
                                        // through updateBurst(), but only while that key's allow
                                        // flag is set.
                                        if (GameScreen.isUpPressed(false)) {
                                            setType(0, 3);
                                        } else if (GameScreen.isRightPressed(false)) {
                                            setType(0, 4);
                                        } else if (flags[0] && !GameScreen.isDownPressed(false) && InputState.allowDown) {
                                            updateBurst();
                                        } else if (!flags[0] && !GameScreen.isFirePressed(false) && InputState.allowFire) {
                                            updateBurst();
                                        }
                                        break;
                                    case 3:
                                        // From animations 3 and 4, Down or Fire turn to flags[0]
                                        // true or false and go to animation 2, and releasing the
                                        // key of the current direction returns to animation 0.
                                        if (GameScreen.isDownPressed(false)) {
                                            turnTo(true);
                                            setType(0, 2);
                                        } else if (GameScreen.isFirePressed(false)) {
                                            turnTo(false);
                                            setType(0, 2);
                                        } else if (!GameScreen.isUpPressed(false) && InputState.allowUp) {
                                            updateBurst();
                                        }
                                        break;
                                    case 4:
                                        if (GameScreen.isDownPressed(false)) {
                                            turnTo(true);
                                            setType(0, 2);
                                        } else if (GameScreen.isFirePressed(false)) {
                                            turnTo(false);
                                            setType(0, 2);
                                        } else if (!GameScreen.isRightPressed(false) && InputState.allowRight) {
                                            updateBurst();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // This timer check runs even on frames where applyHit() took a key.
                            if (timerElapsed(2000)) {
                                SkillManager.showResult = true;
                            }
                            break;
                        }
                        case 5:
                            // Animation 5 returns to animation 0 when it ends, unless HP is 0 or
                            // less, in which case enemies are released and death animation 18
                            // replaces the state updateBurst() just set.
                            if (!applyHit() && isAnimDone()) {
                                SkillManager.clearSelection();
                                updateBurst();
                                if (SkillManager.clampHp(0) <= 0) {
                                    unfreezeEnemies();
                                    setType(0, 18);
                                }
                            }
                            break;
                        case 9:
                            // modifier is held at 0 while animation 9 plays; animation 10 sets it
                            // to -1 when it finishes.
                            modifier=0;
                            // At its end animation 9 chains into 10, scrolls the dialog box and,
                            // with autoSkill set, spawns a child unit facing like the player.
                            if (isAnimDone()) {
                                setType(0, 10);
                                DialogBox.advanceScroll(4, 4);
                                if (autoSkill) {
                                    spawnChild(index, true, 8, 0, 100, flags[0], 50, 0);
                                }
                            }
                            break;
                        case 10:
                            // Animation 10 waits for its end; meanwhile Down while flags[0] is
                            // false, or Fire while it is true, sends key 6 and starts animation
                            // 13. turnTo() returns early in both cases since flags[0] already
                            // matches its argument.
                            if (!applyHit()) {
                                if (GameScreen.isLeftPressed(false)) {
                                    dead=true;
                                } else {
                                    if (GameScreen.isDownPressed(true) && !flags[0]) {
                                        turnTo(false);
                                        SkillManager.pressKey(6);
                                        setType(0, 13);
                                        break;
                                    }
                                    if (GameScreen.isFirePressed(true) && flags[0]) {
                                        turnTo(true);
                                        SkillManager.pressKey(6);
                                        setType(0, 13);
                                        break;
                                    }
                                }
                                if (isAnimDone()) {
                                    updateBurst();
                                    modifier = -1;
                                }
                                dead=false;
                            }
                            break;
                        case 11:
                            GameFlags.battleFlag = true;
                            // Same combo start as the soundOn path above: battleFlag on, and on
                            // frame 0 enemies frozen and position and facing saved.
                            if (frameIndex == 0) {
                                SkillManager.ready = true;
                                freezeEnemies();
                                savedX2 = posX;
                                savedY2 = posY;
                                savedFacing = flags[0];
                            }
                            if (isAnimDone()) {
                                randomizeTarget();
                                int pick = PanelRenderer.randomInt(3);
                                if (pick == 0)
                                    setType(1, 33);
                                else if (pick == 1)
                                    setType(1, 34);
                                else
                                    setType(1, 35);
                            }
                            break;
                        case 12:
                            // Animation 12 is entered by a double tap of Down or Fire; pressing
                            // left here sends key 15 and moves to type 1 animation 16.
                            if (GameScreen.isLeftPressed(true)) {
                                SkillManager.pressKey(15);
                                setType(1, 16);
                            } else
                            if (!applyHit()) {
                                // If the allow flag of the key matching the facing is set, the end
                                // of the animation returns to animation 0; otherwise it restarts
                                // at 12, so it repeats while that flag is clear. showResult is set
                                // on every frame of this branch.
                                if (InputState.allowDown && flags[0] || InputState.allowFire && !flags[0]) {
                                    if (isAnimDone())
                                        updateBurst();
                                } else if (isAnimDone()) {
                                    setType(0, 12);
                                }
                                SkillManager.showResult = true;
                            }
                            break;
                        case 13:
                            // Animation 13 takes the same input as 10, so pressing against the
                            // facing restarts it; when it ends it also clears dead and
                            // SaveStore.busy before returning to animation 0.
                            if (!applyHit()) {
                                if (GameScreen.isLeftPressed(false)) {
                                    dead = true;
                                } else {
                                    if (GameScreen.isDownPressed(true) && !flags[0]) {
                                        turnTo(false);
                                        SkillManager.pressKey(6);
                                        setType(0, 13);
                                        break;
                                    }
                                    if (GameScreen.isFirePressed(true) && flags[0]) {
                                        turnTo(true);
                                        SkillManager.pressKey(6);
                                        setType(0, 13);
                                        break;
                                    }
                                }
                                if (isAnimDone()) {
                                    updateBurst();
                                    dead = false;
                                    SaveStore.busy = false;
                                }
                            }
                            break;
                        case 14:
                            // Animation 14 ends by resetting the view and particles and handing
                            // over to type 1 animation 13.
                            if (isAnimDone()) {
                                ScreenLayout.resetView();
                                setType(1, 13);
                                GameScreen.stopParticles();
                            }
                            break;
                        case 17:
                            // Animation 17 is reached from type 1 animation 32 and ends the stage
                            // once it has played.
                            if (isAnimDone()) {
                                GameScreen.endStage();
                            }
                            break;
                        case 18:
                            // Death animation 18 releases frozen enemies when it ends, then either
                            // requests the 5 MP refill through townRequested or opens the save
                            // menu.
                            if (isAnimDone()) {
                                unfreezeEnemies();
                                // With the full version (inIntro follows SaveStore.ready) the death
                                // goes to GameMenu's revive offer instead of the save menu.
                                if (GameState.inIntro) {
                                    townRequested = true;
                                } else {
                                    GameScreen.openSaveMenu();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    // Under soundOn, type 1 plays animations 0 to 5 in order without input,
                    // returns to type 0 animation 0 after 5, and still runs combo repeats; it
                    // leaves without the SaveStore.busy reset below.
                    if (ScriptRunner.soundOn) {
                        switch (animIndex) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                if (isAnimDone())
                                    setType(1, animIndex + 1);
                                break;
                            case 5:
                                if (isAnimDone()) {
                                    updateBurst();
                                }
                                break;
                            case 33:
                            case 34:
                            case 35:
                                if (isAnimDone()) {
                                    randomizeTarget();
                                    if (SkillManager.active) {
                                        // Each repeat of a combo animation uses up one of
                                        // s_charge. When it reaches 1 the combo ends and the
                                        // saved position is restored.
                                        if (SkillManager.s_charge > 1) {
                                            SkillManager.s_charge--;
                                            int pick = PanelRenderer.randomInt(3);
                                            if (pick == 0)
                                                setType(1, 33);
                                            else if (pick == 1)
                                                setType(1, 34);
                                            else
                                                setType(1, 35);
                                        } else {
                                            restoreAfterCombo();
                                        }
                                    } else {
                                        restoreAfterCombo();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    // entity is the unit at GameState.selectedItem, or null when nothing is
                    // selected; animations 20 to 32 read its height and position.
                    Unit entity=null;
                    if (GameState.selectedItem !=-1)
                        entity = GameState.entities[GameState.selectedItem];
                    switch (animIndex) {
                        case 0:
                            // Animations 0 to 3 form the attack chain: while each plays, the left
                            // key sets dead, and pressing against the facing jumps to type 0
                            // animation 13 with key 6.
                            if (!applyHit()) {
                                if (GameScreen.isLeftPressed(false)) {
                                    dead = true;
                                } else {
                                    if (GameScreen.isDownPressed(true) && !flags[0]) {
                                        turnTo(false);
                                        SkillManager.pressKey(6);
                                        setType(0, 13);
                                        break typeSwitch;
                                    }
                                    if (GameScreen.isFirePressed(true) && flags[0]) {
                                        turnTo(true);
                                        SkillManager.pressKey(6);
                                        setType(0, 13);
                                    }
                                }
                                if (isAnimDone()) {
                                    // When a step ends outside touch mode, SaveStore.busy alone
                                    // decides: busy moves on to animation 1 with key 1, not busy
                                    // restarts at animation 0 with key 0.
                                    if (!InputState.touchMode) {
                                        if (!SaveStore.busy) {
                                            SkillManager.pressKey(0);
                                            setType(1, 0);
                                        } else {
                                            SkillManager.pressKey(1);
                                            setType(1, 1);
                                        }
                                    } else if (!dead || !SaveStore.busy) {
                                        // In touch mode dead decides: not dead returns to type 0
                                        // animation 0, dead with busy clear restarts at animation
                                        // 0, dead with busy set moves on. For example dead and
                                        // busy both true at the end of animation 0 send key 1 and
                                        // start animation 1.
                                        if (dead) {
                                            SkillManager.pressKey(0);
                                            setType(1, 0);
                                        } else {
                                            updateBurst();
                                        }
                                    } else {
                                        SkillManager.pressKey(1);
                                        setType(1, 1);
                                    }
                                    // dead is cleared after each finished step, and the plain
                                    // break leaves only the inner switch so SaveStore.busy is
                                    // reset below.
                                    dead = false;
                                    break;
                                }
                            }
                            // A step still playing leaves the whole type switch, which skips the
                            // SaveStore.busy reset.
                            break typeSwitch;
                        case 1:
                            // Animation 1 repeats the step logic of animation 0, moving on to
                            // animation 2 with key 2.
                            if (!applyHit()) {
                                if (GameScreen.isLeftPressed(false)) {
                                    dead = true;
                                } else {
                                    if (GameScreen.isDownPressed(true) && !flags[0]) {
                                        turnTo(false);
                                        SkillManager.pressKey(6);
                                        setType(0, 13);
                                        break typeSwitch;
                                    }
                                    if (GameScreen.isFirePressed(true) && flags[0]) {
                                        turnTo(true);
                                        SkillManager.pressKey(6);
                                        setType(0, 13);
                                    }
                                }
                                if (isAnimDone()) {
                                    if (!InputState.touchMode) {
                                        if (!SaveStore.busy) {
                                            SkillManager.pressKey(0);
                                            setType(1, 0);
                                        } else {
                                            SkillManager.pressKey(2);
                                            setType(1, 2);
                                        }
                                    } else if (!dead || !SaveStore.busy) {
                                        if (dead) {
                                            SkillManager.pressKey(0);
                                            setType(1, 0);
                                        } else {
                                            updateBurst();
                                        }
                                    } else {
                                        SkillManager.pressKey(2);
                                        setType(1, 2);
                                    }
                                    dead = false;
                                    break;
                                }
                            }
                            break typeSwitch;
                        case 2:
                            // Animation 2 repeats the same logic, moving on to animation 3 with
                            // key 3.
                            if (!applyHit()) {
                                if (GameScreen.isLeftPressed(false)) {
                                    dead = true;
                                } else {
                                    if (GameScreen.isDownPressed(true) && !flags[0]) {
                                        turnTo(false);
                                        SkillManager.pressKey(6);
                                        setType(0, 13);
                                        break typeSwitch;
                                    }
                                    if (GameScreen.isFirePressed(true) && flags[0]) {
                                        turnTo(true);
                                        SkillManager.pressKey(6);
                                        setType(0, 13);
                                    }
                                }
                                if (isAnimDone()) {
                                    if (!InputState.touchMode) {
                                        if (!SaveStore.busy) {
                                            SkillManager.pressKey(0);
                                            setType(1, 0);
                                        } else {
                                            SkillManager.pressKey(3);
                                            setType(1, 3);
                                        }
                                    } else if (!dead || !SaveStore.busy) {
                                        if (dead) {
                                            SkillManager.pressKey(0);
                                            setType(1, 0);
                                        } else {
                                            updateBurst();
                                        }
                                    } else {
                                        SkillManager.pressKey(3);
                                        setType(1, 3);
                                    }
                                    dead = false;
                                    break;
                                }
                            }
                            break typeSwitch;
                        case 3:
                            // Animation 3 repeats it again, moving on to animation 4 with key 4.
                            if (!applyHit()) {
                                if (GameScreen.isLeftPressed(false)) {
                                    dead = true;
                                } else {
                                    if (GameScreen.isDownPressed(true) && !flags[0]) {
                                        turnTo(false);
                                        SkillManager.pressKey(6);
                                        setType(0, 13);
                                        break typeSwitch;
                                    }
                                    if (GameScreen.isFirePressed(true) && flags[0]) {
                                        turnTo(true);
                                        SkillManager.pressKey(6);
                                        setType(0, 13);
                                    }
                                }
                                if (isAnimDone()) {
                                    if (!InputState.touchMode) {
                                        if (!SaveStore.busy) {
                                            SkillManager.pressKey(0);
                                            setType(1, 0);
                                        } else {
                                            SkillManager.pressKey(4);
                                            setType(1, 4);
                                        }
                                    } else if (!dead || !SaveStore.busy) {
                                        if (dead) {
                                            SkillManager.pressKey(0);
                                            setType(1, 0);
                                        } else {
                                            updateBurst();
                                        }
                                    } else {
                                        SkillManager.pressKey(4);
                                        setType(1, 4);
                                    }
                                    dead = false;
                                    break;
                                }
                            }
                            break typeSwitch;
                        case 4:
                            // Animation 4 reads no movement keys and passes to animation 5 with
                            // key 5 when it ends, unless a skill key is used.
                            if (!applyHit() && isAnimDone()) {
                                SkillManager.pressKey(5);
                                setType(1, 5);
                            }
                            break typeSwitch;
                        case 5:
                            // Animation 5 closes the chain: when it ends the player returns to
                            // type 0 animation 0, the dialog box scrolls and dead is cleared.
                            if (!applyHit()) {
                                if (GameScreen.isLeftPressed(false)) {
                                    dead = true;
                                } else {
                                    if (GameScreen.isDownPressed(true) && !flags[0]) {
                                        turnTo(false);
                                        SkillManager.pressKey(6);
                                        setType(0, 13);
                                        break typeSwitch;
                                    }
                                    if (GameScreen.isFirePressed(true) && flags[0]) {
                                        turnTo(true);
                                        SkillManager.pressKey(6);
                                        setType(0, 13);
                                    }
                                }
                                if (isAnimDone()) {
                                    updateBurst();
                                    DialogBox.advanceScroll(1, 4);
                                    dead = false;
                                    break;
                                }
                            }
                            break typeSwitch;
                        case 6:
                            // Animation 6 is the double-tap Up move. Its end starts animation 7
                            // with fallSpeed -16 and gravity 1; since move() adds fallSpeed << 8
                            // to height before adding gravity, height changes by -16, -15, down to
                            // -1 units of 256, reaching -136 << 8 after 16 frames.
                            if (isAnimDone()) {
                                setType(1, 7);
                                fallSpeed = -16;
                                gravity = 1;
                                // The dialog scroll happens only if SaveStore.busy was set, and
                                // busy is cleared either way.
                                if (SaveStore.busy)
                                    DialogBox.advanceScroll(4, 4);
                                SaveStore.busy = false;
                            }
                            break typeSwitch;
                        case 7:
                            // During animation 7 the left key sets dead, and the end of the
                            // animation clears it again before moving to 8.
                            if (GameScreen.isLeftPressed(false))
                                dead = true;
                            if (isAnimDone()) {
                                setType(1, 8);
                                dead = false;
                            }
                            break typeSwitch;
                        case 8:
                            // Animation 8 ends by switching to 9 with fallSpeed 8 and gravity 5,
                            // so the per-frame height change grows 8, 13, 18 and so on.
                            if (isAnimDone()) {
                                setType(1, 9);
                                fallSpeed = 8;
                                gravity = 5;
                            }
                            break typeSwitch;
                        case 9:
                            // Animation 9 lasts until getFixedHeight() reports 0 or more, then
                            // animation 10 plays.
                            if (getFixedHeight() >= 0)
                                setType(1, 10);
                            break typeSwitch;
                        case 10:
                            // Animation 10 returns to type 0 animation 0 when it ends, unless a
                            // skill key is used first.
                            if (!applyHit() && isAnimDone()) {
                                updateBurst();
                            }
                            break typeSwitch;
                        case 11:
                            // The spawn runs on the first frame of animation 11 only; effectTimer
                            // counts these casts.
                            if (!skillCasting) {
                                spawnChild(index, true, 10, 0, 100, flags[0], 20, 0);
                                GameScreen.effectTimer++;
                                skillCasting = true;
                            }
                            if (isAnimDone()) {
                                skillCasting = false;
                                // A cast that brings effectTimer to exactly 3 while specialId is 5
                                // turns on effectActive and plays animation 19; other casts return
                                // to animation 0.
                                if (GameScreen.effectTimer == 3
                                        && SkillManager.specialId == 5) {
                                    GameScreen.effectActive = true;
                                    setType(1, 19);
                                } else {
                                    updateBurst();
                                }
                            }
                            break typeSwitch;
                        case 12:
                            // Animation 12, from the soft-right skill, scrolls the dialog and
                            // chains into 17 when it ends.
                            if (isAnimDone()) {
                                DialogBox.advanceScroll(1, 2);
                                setType(1, 17);
                            }
                            break typeSwitch;
                        case 13:
                            // Animation 13, from the OK skill, resets the view and particles when
                            // it ends and moves on to 37.
                            if (isAnimDone()) {
                                ScreenLayout.resetView();
                                setType(1, 37);
                                GameScreen.stopParticles();
                            }
                            break typeSwitch;
                        case 14:
                            // Animation 14 clears battleFlag and sets SkillManager.waiting before
                            // returning to animation 0.
                            if (isAnimDone()) {
                                GameFlags.battleFlag = false;
                                SkillManager.waiting = true;
                                updateBurst();
                            }
                            break typeSwitch;
                        case 16:
                            // Animation 16, entered by the left key during type 0 animation 12,
                            // clears SaveStore.busy and scrolls the dialog when it ends.
                            if (isAnimDone()) {
                                SaveStore.busy=false;
                                DialogBox.advanceScroll(1, 1);
                                updateBurst();
                            }
                            break typeSwitch;
                        case 17:
                            // Animation 17 goes on to 18 only when specialId is 3 and menuOpen is
                            // set; both 17 and 18 otherwise end in type 0 animation 0.
                            if (isAnimDone()) {
                                if (SkillManager.specialId == 3 && SkillManager.menuOpen)
                                    setType(1, 18);
                                else {
                                    updateBurst();
                                }
                            }
                            break typeSwitch;
                        case 18:
                            if (isAnimDone()) {
                                updateBurst();
                            }
                            break typeSwitch;
                        case 19:
                            // Animation 19 resets the special effect that animation 11 turned on.
                            if (isAnimDone()) {
                                GameScreen.resetEffect();
                                SaveStore.busy=false;
                                updateBurst();
                            }
                            break typeSwitch;
                        case 20:
                            // Animation 20 is entered from 37 with a non-null entity; at its end
                            // the player is moved onto the entity's height, X and Y, and that
                            // height is kept in startPower.
                            if (isAnimDone()) {
                                GameFlags.battleFlag=false;
                                height = entity.getFixedHeight();
                                posX = entity.getFixedX();
                                posY = entity.getPosition();
                                startPower = entity.getFixedHeight();
                                setType(1, 27);
                                ScreenLayout.focusOn(GameState.selectedItem);
                            }
                            break typeSwitch;
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        case 25: {
                            // Animations 21 to 25 are the hits on the selected entity; advance
                            // decides whether another hit follows when the current one ends, and
                            // the left key sets dead and stops the flash.
                            boolean advance = false;
                            if (GameScreen.isLeftPressed(false)) {
                                dead = true;
                                GameScreen.flashActive=false;
                            }
                            if (isAnimDone()) {
                                height = entity.getFixedHeight();
                                posX = entity.getFixedX();
                                // The flash lasts twice the animation length, so a 6-frame hit
                                // gives flashTimer 12.
                                GameScreen.flashTimer = getAnimLength(animIndex) << 1;

                                // Outside touch mode another hit follows only while SaveStore.busy
                                // is set.
                                if (!InputState.touchMode) {
                                    if (SaveStore.busy) {
                                        advance = true;
                                    }
                                } else if (!dead || !SaveStore.busy) {
                                    // In touch mode dead with busy clear continues, dead with busy
                                    // set does not, and not dead stops; when not dead, cursorY is
                                    // 0 and hits remain, the sequence exits to animation 29 with
                                    // the selection locked and height reset to 0.
                                    if (dead) {
                                        advance = true;
                                    } else {
                                        advance = false;
                                        if (GameScreen.cursorY == 0 && SkillManager.pending < SkillManager.getEquipSlotCount()) {
                                            GameScreen.selectionLocked = true;
                                            GameScreen.flashActive = false;
                                            height = 0;
                                            ScreenLayout.releaseFocus();
                                            GameScreen.exitPrompted = false;
                                            GameScreen.setDigits(-1, -1);
                                            setType(1, 29);
                                        }
                                    }
                                }

                                // pending counts hits against getEquipSlotCount(); with 3 slots,
                                // three more hits can be added and the end after pending reaches 3
                                // goes to animation 31.
                                if (SkillManager.pending < SkillManager.getEquipSlotCount()) {
                                    if (advance) {
                                        SkillManager.pending++;
                                        ScreenLayout.lockOn(entity, true);
                                        int pick;
                                        // While the entity's getFixedHeight() is above -102400,
                                        // which is -400 << 8, only picks 1 and 3 are drawn at even
                                        // odds; at -102400 or below any of the five can follow.
                                        if (entity.getFixedHeight() > -102400)
                                            pick = PanelRenderer.randomInt(2) == 0 ? 1 : 3;
                                        else
                                            pick = PanelRenderer.randomInt(5);

                                        // Picks 0 and 3 flip facing before their animation: 0
                                        // gives 21, 1 gives 22, 2 gives 23, 3 gives 24 and 4 gives
                                        // 25.
                                        if (pick == 0) {
                                            turnTo(!flags[0]);
                                            setType(1, 21);
                                        } else if (pick == 1) {
                                            setType(1, 22);
                                        } else if (pick == 2) {
                                            setType(1, 23);
                                        } else if (pick == 3) {
                                            turnTo(!flags[0]);
                                            setType(1, 24);
                                        } else if (pick == 4) {
                                            setType(1, 25);
                                        }
                                        // After the pick, if the player is not off the left edge
                                        // and canMoveSide(velX < 0) is false, turn(flags[0]) is
                                        // called only when isFacing(entity); otherwise facing is
                                        // flipped through turnTo().
                                        if (!isOffLeft() && !canMoveSide(velX < 0)) {
                                            if (isFacing(entity))
                                                turn(flags[0]);
                                        } else if (flags[0])
                                            turnTo(false);
                                        else
                                            turnTo(true);
                                        GameScreen.resetSelection();
                                        dead = false;
                                    }
                                } else {
                                    // With every slot used, the flash and prompt are cleared,
                                    // focus released and animation 31 starts the finish.
                                    GameScreen.flashActive = false;
                                    GameScreen.setDigits(-1, -1);
                                    ScreenLayout.releaseFocus();
                                    setType(1, 31);
                                }
                                // SaveStore.busy is cleared at the end of every hit, so outside
                                // touch mode it must be set again during the next hit for the
                                // sequence to continue.
                                SaveStore.busy = false;
                            }
                            // The prompt showing the selected item is set again on every frame the
                            // flash is active.
                            if (GameScreen.flashActive)
                                GameScreen.setDigits(5, GameState.selectedItem);
                            break typeSwitch;
                        }
                        case 26:
                            // Animation 26 ends the sequence: knockback is cleared on enemies,
                            // selectedItem goes back to -1 and the player returns to type 0
                            // animation 0.
                            if (isAnimDone()) {
                                clearKnockback();
                                GameScreen.resetScroll();
                                GameState.selectedItem = -1;
                                updateBurst();
                            }
                            break typeSwitch;
                        case 27:
                            // Animation 27 waits until the game is not over, then snaps to the
                            // entity and starts animation 28 on that frame.
                            if (!GameState.gameOver) {
                                GameScreen.resetSelection();
                                GameScreen.setDigits(5, GameState.selectedItem);
                                height = entity.getFixedHeight();
                                posX = entity.getFixedX();
                                setType(1, 28);
                            }
                            break typeSwitch;
                        case 28:
                            // Each time animation 28 ends, a draw of 1 starts hit 22 and a draw of
                            // 3 flips and starts hit 24; the other three draws leave animation 28
                            // to draw again on a later frame where isAnimDone() is true.
                            if (isAnimDone()) {
                                int pick = PanelRenderer.randomInt(5);
                                if (pick == 1) {
                                    setType(1, 22);
                                } else if (pick == 3) {
                                    turnTo(!flags[0]);
                                    setType(1, 24);
                                }
                            }
                            break typeSwitch;
                        case 29:
                            // pending is zeroed here unless it has passed the slot count, and
                            // height returns to 0 before animation 30.
                            if (isAnimDone()) {
                                if (SkillManager.pending <= SkillManager.getEquipSlotCount())
                                    SkillManager.pending = 0;
                                height = 0;
                                setType(1, 30);
                            }
                            break typeSwitch;
                        case 30:
                            // Animation 30 waits until the game is not over, then restores the
                            // view, focuses slot 0 and plays 26 to finish.
                            if (!GameState.gameOver) {
                                setType(1, 26);
                                GameScreen.exitPrompted = false;
                                SaveStore.busy = false;
                                ScreenLayout.restoreView();
                                ScreenLayout.focusOn(0);
                            }
                            break typeSwitch;
                        case 31:
                            // Animation 31 leads to 32; if height is greater than startPower,
                            // fallSpeed -100 is set, which changes height by -100 << 8 on the next
                            // move.
                            if (isAnimDone()) {
                                setType(1, 32);
                                if (height > startPower)
                                    fallSpeed = -100;
                            }
                            break typeSwitch;
                        case 32:
                            if (isAnimDone()) {
                                // X is set in fixed point to the screen width plus cameraLeft.
                                // Facing is then chosen toward the selected entity.
                                posX = (GameScreen.screenWidth << 8) + GameState.cameraLeft;
                                if (posX <= entity.posX)
                                    turn(false);
                                else
                                    turn(true);
                                // Animation 32 hands over to type 0 animation 17, which ends the
                                // stage.
                                setType(0, 17);
                            }
                            break typeSwitch;
                        case 33:
                        case 34:
                        case 35:
                            // Each end of a combo animation draws another while
                            // SkillManager.active holds and s_charge is above 1, otherwise
                            // restoreAfterCombo() ends it; starting from 15, a combo plays the
                            // first animation plus 14 repeats.
                            if (isAnimDone()) {
                                randomizeTarget();
                                if (SkillManager.active) {
                                    if (SkillManager.s_charge > 1) {
                                        SkillManager.s_charge--;
                                        int pick = PanelRenderer.randomInt(3);
                                        if (pick == 0)
                                            setType(1, 33);
                                        else if (pick == 1)
                                            setType(1, 34);
                                        else
                                            setType(1, 35);
                                    } else {
                                        restoreAfterCombo();
                                    }
                                } else {
                                    restoreAfterCombo();
                                }
                            }
                            break typeSwitch;
                        case 37:
                            if (isAnimDone()) {
                                // Animation 37 starts the aerial sequence only for a selected
                                // entity whose type is not 27; with gravity 0 its height then
                                // changes by a steady -16 << 8 per frame through animation 20.
                                if (entity != null && entity.type != 27) {
                                    ScreenLayout.resetView();
                                    GameScreen.clearMessages();
                                    setType(1, 20);
                                    GameScreen.enableSkip();
                                    fallSpeed = -16;
                                    gravity = 0;
                                    break;
                                }
                                // With no usable entity the OK skill ends here, clearing
                                // battleFlag and enemy knockback.
                                GameFlags.battleFlag=false;
                                updateBurst();
                                clearKnockback();
                                break;
                            }
                            break typeSwitch;
                        default:
                            break typeSwitch;
                    }
                    // Only inner plain breaks reach here: the finished steps of animations 0 to 3
                    // and 5, and animation 37 when it ends; other cases leave with break
                    // typeSwitch and keep SaveStore.busy.
                    SaveStore.busy = false;
                    break;
                case 12:
                    // Type 12 pairs rest animations 0 to 3 with pressed animations 4 to 7: 0 and 4
                    // for Down, 1 and 5 for Fire, 2 and 6 for Up, 3 and 7 for Right.
                    switch (animIndex) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            // Each held key enters its pressed animation in turn, so the last key
                            // checked wins; a clear allow flag enters it too unless that key's
                            // rest animation is showing.
                            if (GameScreen.isUpPressed(false) || !InputState.allowUp && animIndex != 2) pressDirection(2);
                            if (GameScreen.isRightPressed(false)
                                    || !InputState.allowRight && animIndex != 3) pressDirection(3);
                            if (GameScreen.isDownPressed(false)
                                    || !InputState.allowDown && animIndex != 0) pressDirection(0);
                            if (GameScreen.isFirePressed(false)
                                    || !InputState.allowFire && animIndex != 1) pressDirection(1);
                            break;
                        case 4:
                            // A pressed animation returns to its rest animation only when the key
                            // is released and its allow flag is set.
                            if (!GameScreen.isDownPressed(false) && InputState.allowDown) releaseDirection(0);
                            break;
                        case 5:
                            if (!GameScreen.isFirePressed(false) && InputState.allowFire) releaseDirection(1);
                            break;
                        case 6:
                            if (!GameScreen.isUpPressed(false) && InputState.allowUp) releaseDirection(2);
                            break;
                        case 7:
                            if (!GameScreen.isRightPressed(false) && InputState.allowRight) releaseDirection(3);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // HP at 0 or below starts death animation 18 unless GameMenu.boostActive is set with
            // timer above 0; once 18 is running the state is not set again, and update() returns
            // false on each such frame.
            if ((GameMenu.timer <= 0 || !GameMenu.boostActive) && SkillManager.clampHp(0) <= 0) {
                if (animIndex != 18) {
                    setType(0, 18);
                    GameFlags.battleFlag = false;
                    ScreenLayout.resetView();
                    GameScreen.stopParticles();
                }
                return false;
            }
        }
        // keyConsumed is cleared only on frames that reach the end; early returns leave it as it
        // was.
        GameScreen.keyConsumed = false;
        return true;
    }

    // Move the player, checking left, right, up, and down collision.
    final boolean move(boolean local) {
        // apply velocity and gravity unless frameAdvanced is set
        if (!frameAdvanced) {
            // Height is in 8-bit fixed point and capped at 0, so a positive fallSpeed moves it
            // toward 0 and stops there; none of this runs while frameAdvanced is set.
            velX += accelX;
            velY += accelY;
            height += fallSpeed << 8;
            fallSpeed += gravity;
            if (height > 0) height = 0;
        }

        // skip if no velocity (e.g. idle animation)
        if (!local && velX == 0 && velY == 0) return false;

        // Because the fall and gravity step runs before the zero-velocity exit above, a unit at
        // rest still changes height; local forces the collision pass even with no velocity.
        int dx = velX;
        int dy = velY;

        // split large velocity into small steps
        // each step moves a little, so player cannot pass thin walls in one frame
        int steps = Math.max(Math.abs(dx / GameFlags.tileWidth) >> 8, Math.abs(dy / GameFlags.tileHeight) >> 8) + 1;
        // steps is one more than the whole tiles of travel on the larger axis: with tileWidth 16
        // and velX 8192, 8192 / 16 = 512 and 512 >> 8 = 2, so 3 steps of 2730 each.
        int stepX = dx / steps;
        int stepY = dy / steps;
        // A frozen unit takes zero-length steps, but the collision checks in the loop still run.
        if (isFrozen()) {
            stepX = 0;
            stepY = 0;
        }

        // reset contact flags at start of movement
        wallLeft = -1;
        wallRight = -1;
        wallUp = -1;
        wallDown = -1;

        // Each step moves X then Y, resolving each axis before the next; the checks use the sign
        // of the whole velocity, so they keep running after a blocked axis has its step zeroed.
        for (int i = 0; i < steps; i++) {
            posX += stepX;
            if (dx != 0) {
                boolean _chk = false;
                if (dx > 0) {
                    _chk = moveHorizontal(1, false);
                } else {
                    _chk = moveHorizontal(-1, false);
                }
                if (_chk) stepX = 0;
            }

            posY += stepY;
            if (dy != 0) {
                boolean _chk = false;
                if (dy > 0) {
                    _chk = moveVertical(1, false);
                } else {
                    _chk = moveVertical(-1, false);
                }
                if (_chk) stepY = 0;
            }

            // snapToFloor() returning true stops vertical stepping for the remaining steps.
            if (snapToFloor()) {
                stepY = 0;
            }
        }

        // contact effect
        if (wallLeft == -1) moveHorizontal(-1, true);

        // Only sides still at -1, the value set before the loop, get this probe.
        if (wallRight == -1) {
            moveHorizontal(1, true);
        }

        if (wallUp == -1) {
            moveVertical(-1, true);
        }

        if (wallDown == -1) {
            moveVertical(1, true);
        }

        // The result is true whenever the movement pass ran, blocked or not.
        return true;
    }

    /**
     * Ends a combo: refills s_charge to 15, clears battle state, puts back the position and facing
     * saved on frame 0 of animation 11, releases the frozen enemies and returns to type 0
     * animation 0.
     */
    private void restoreAfterCombo() {
        SkillManager.s_charge=15;
        GameFlags.battleFlag = false;
        SkillManager.waiting = true;
        SkillManager.active = false;
        posX = savedX2;
        posY = savedY2;
        // flags[0] is written directly rather than through turnTo(), so velX, accelX and walkSpeed
        // keep their signs.
        flags[0] = savedFacing;
        unfreezeEnemies();
        SkillManager.ready = false;
        updateBurst();
    }

    /**
     * Stuns each active unit from rangeStartF up to but not including rangeEndF, skipping types
     * 57, 52 and 7, and refreshes its hit box.
     */
    private static void freezeEnemies() {
        ScreenLayout.resetView();
        for (int slot = ScriptRunner.rangeStartF; slot < ScriptRunner.rangeEndF; slot++) {
            Unit ent = GameState.entities[slot];
            if (ent.type != 57 && ent.type != 52 && ent.type != 7 && ent.flags[3]) {
                ent.stunned = true;
                ent.getHitBox(false);
            }
        }
    }

    /**
     * Releases the stun over the same range; only types 57 and 52 are skipped here, so active type
     * 7 units are also set unstunned.
     */
    private static void unfreezeEnemies() {
        ScreenLayout.resetView();
        for (int slot = ScriptRunner.rangeStartF; slot < ScriptRunner.rangeEndF; slot++) {
            Unit ent = GameState.entities[slot];
            if (ent.type != 57 && ent.type != 52 && ent.flags[3]) {
                ent.stunned = false;
                ent.getHitBox(false);
            }
        }
    }

    /**
     * Clears knockedBack, as set by the OK skill, on active units in the range other than types 57
     * and 52.
     */
    private static void clearKnockback() {
        ScreenLayout.resetView();
        for (int slot = ScriptRunner.rangeStartF; slot < ScriptRunner.rangeEndF; slot++) {
            Unit ent = GameState.entities[slot];
            if (ent.type != 57 && ent.type != 52 && ent.flags[3]) {
                ent.knockedBack = false;
                ent.getHitBox(false);
            }
        }
    }

    // Handles skill keys; returns true when a key was consumed.
    // Skills 0-4 sit on keys 0, 1, 3, 7 and 9, as the help text and the locked-skill notice
    // (cursorX) number them; * stays the potion key and # the hint.
    private boolean applyHit() {
        // Keys are tested in a fixed order, number key, OK, Cancel, soft left, soft right, then
        // the double taps, and the first one pressed decides the frame.
        if (GameScreen.isNumberPressed(true)) {
            if (autoSkill) {
                // skillState 1 lets the skill fire if MP covers skillDamage(n); 2 shows a red
                // floating text; any other value sets notifyPending with cursorX naming the locked
                // skill's key.
                int _r = SkillManager.skillState(0);
                if (_r == 1) {
                    if (SkillManager.spendMp(0, SkillManager.skillDamage(0))) {
                        SkillManager.resetCooldown(0);
                        SkillManager.pressKey(7);
                        setType(0, 9);
                    } else
                        GameScreen.addFloatingText("khí lực chưa đủ", 0xFF0000);
                } else if (_r == 2)
                    GameScreen.addFloatingText("kỹ năng", 0xFF0000);
                else {
                    GameScreen.notifyPending = true;
                    GameScreen.cursorX = 0;
                }
            } else {
                if (SkillManager.skillState(0) == 1 && SkillManager.spendMp(0, SkillManager.skillDamage(0))) {
                    SkillManager.pressKey(7);
                    setType(0, 9);
                }
            }
            // The key counts as taken even when the skill could not fire, so the caller skips
            // direction input this frame.
            return true;
        }
        if (GameScreen.isOkPressed(true)) {
            if (autoSkill) {
                int _r = SkillManager.skillState(3);
                if (_r == 1) {
                    if (SkillManager.spendMp(0, SkillManager.skillDamage(3))) {
                        SkillManager.resetCooldown(3);
                        SkillManager.pressKey(10);
                        setType(1, 13);
                        GameFlags.battleFlag = true;
                        ScreenLayout.resetView();
                        // The OK skill sets knockedBack on each active unit in range except types
                        // 57, 52 and 7; clearKnockback() undoes it.
                        for (int slot = ScriptRunner.rangeStartF; slot < ScriptRunner.rangeEndF; slot++) {
                            Unit ent = GameState.entities[slot];
                            if (ent.type != 57 && ent.type != 52  && ent.type != 7 && ent.flags[3]) {
                                ent.knockedBack = true;
                                ent.getHitBox(false);
                            }
                        }
                        // Particles start at pixel X posX >> 8 and Y (getY() >> 8) - 37; for posX
                        // 25600 the X is 100.
                        GameScreen.startParticles(posX >> 8, (getY() >> 8) - 37, 0xFFFF);
                        return true;
                    } else
                        GameScreen.addFloatingText("khí lực chưa đủ", 0xFF0000);
                } else if (_r == 2)
                    GameScreen.addFloatingText("kỹ năng", 0xFF0000);
                else {
                    GameScreen.notifyPending = true;
                    GameScreen.cursorX = 7;
                }
            } else {
                if (SkillManager.skillState(0) == 1 && SkillManager.spendMp(0, SkillManager.skillDamage(3))) {
                    SkillManager.pressKey(10);
                    setType(1, 13);
                }
            }
            return true;
        }
        if (GameScreen.isCancelPressed(true)) {
            if (autoSkill) {
                int _r = SkillManager.skillState(4);
                if (_r == 1) {
                    if (SkillManager.spendMp(0, SkillManager.skillDamage(4))) {
                        SkillManager.resetCooldown(4);
                        SkillManager.pressKey(11);
                        setType(0, 11);
                    } else
                        GameScreen.addFloatingText("khí lực chưa đủ", 0xFF0000);
                } else if (_r == 2)
                    GameScreen.addFloatingText("kỹ năng", 0xFF0000);
                else {
                    GameScreen.notifyPending = true;
                    GameScreen.cursorX = 9;
                }
            } else {
                if (SkillManager.skillState(0) == 1 && SkillManager.spendMp(0, SkillManager.skillDamage(4))) {
                    SkillManager.pressKey(11);
                    setType(0, 11);
                }
            }
            return true;
        }
        // The soft left skill has no state-2 message: any state other than 1 goes to the
        // locked-skill notice with cursorX 1.
        if (GameScreen.isSoftLeftPressed(true)) {
            if (autoSkill) {
                int _r = SkillManager.skillState(1);
                if (_r == 1) {
                    if (SkillManager.spendMp(0, SkillManager.skillDamage(1))) {
                        SkillManager.pressKey(8);
                        setType(1, 11);
                    } else
                        GameScreen.addFloatingText("khí lực chưa đủ", 0xFF0000);
                } else {
                    GameScreen.notifyPending = true;
                    GameScreen.cursorX = 1;
                }
            } else {
                if (SkillManager.skillState(0) == 1 && SkillManager.spendMp(0, SkillManager.skillDamage(1))) {
                    SkillManager.pressKey(8);
                    setType(1, 11);
                }
            }

            return true;
        }
        if (GameScreen.isSoftRightPressed(true)) {
            if (autoSkill) {
                int _r = SkillManager.skillState(2);
                if (_r == 1) {
                    if (SkillManager.spendMp(0, SkillManager.skillDamage(2))) {
                        SkillManager.pressKey(9);
                        setType(1, 12);
                    } else
                        GameScreen.addFloatingText("khí lực chưa đủ", 0xFF0000);
                } else if (_r == 2)
                    GameScreen.addFloatingText("kỹ năng", 0xFF0000);
                else {
                    GameScreen.notifyPending = true;
                    GameScreen.cursorX = 3;
                }
            } else {
                if (SkillManager.skillState(0) == 1 && SkillManager.spendMp(0, SkillManager.skillDamage(2))) {
                    SkillManager.pressKey(9);
                    setType(1, 12);
                }
            }
            return true;
        }
        // double taps on a direction key trigger a jump or a dash
        if (GameScreen.isUpPressed(true)) {
            // Up needs a double tap and costs 19 MP, starting type 1 animation 6; without
            // autoSkill it also needs skillState(0) to be 1.
            if (isDoubleTap()) {
                if (autoSkill) {
                    if (SkillManager.spendMp(0, 19)) {
                        SkillManager.pressKey(12);
                        setType(1, 6);
                    } else
                        GameScreen.addFloatingText("khí lực chưa đủ", 0xFF0000);
                } else if (SkillManager.skillState(0) == 1 && SkillManager.spendMp(0, 19)) {
                    SkillManager.pressKey(12);
                    setType(1, 6);
                }
                return true;
            }
        } else if (GameScreen.isDownPressed(true)) {
            // A double tap of Down or Fire starts type 0 animation 12 with flags[0] true or false,
            // with no MP cost.
            if (isDoubleTap()) {
                setType(0, 12);
                turnTo(true);
                return true;
            }
        } else if (GameScreen.isFirePressed(true) && isDoubleTap()) {
            setType(0, 12);
            turnTo(false);
            return true;
        }
        // false lets the caller handle the left key and walking.
        return false;
    }

    /**
     * Common return to type 0 animation 0: clears battleFlag and SkillManager.ready, calls
     * timerElapsed(0) and clears key state 0 before switching.
     */
    private void updateBurst() {
        GameFlags.battleFlag = false;
        SkillManager.ready = false;
        timerElapsed(0);
        GameScreen.clearKeyState(0);
        setType(0, 0);
    }

    /**
     * Sets type 12 rest animation ind (0 to 3) after clearing battleFlag and calling
     * timerElapsed(0); other values only do the clearing.
     */
    private void releaseDirection(int ind) {
        GameFlags.battleFlag = false;
        timerElapsed(0);
        switch (ind) {
            case 0:
                setType(12,0);
                break;
            case 1:
                setType(12,1);
                break;
            case 2:
                setType(12,2);
                break;
            case 3:
                setType(12,3);
                break;
            default:
                break;
        }
    }

    /**
     * Maps a direction code to type 0: 0 gives animation 3, 1 gives 4, 2 gives 2 with flags[0]
     * false, 3 gives 2 with flags[0] true; other codes do nothing.
     */
    private void walk(int ind) {
        switch (ind) {
            case 0:
                setType(0, 3);
                break;
            case 1:
                setType(0, 4);
                break;
            case 2:
                setType(0, 2);
                turnTo(false);
                break;
            case 3:
                setType(0, 2);
                turnTo(true);
                break;
            default:
                break;
        }

    }

    /**
     * Sets type 12 pressed animation ind + 4, so 2 gives 6; codes outside 0 to 3 do nothing.
     */
    private void pressDirection(int ind) {
        switch (ind) {
            case 0:
                setType(12,4);
                break;
            case 1:
                setType(12,5);
                break;
            case 2:
                setType(12,6);
                break;
            case 3:
                setType(12,7);
                break;
            default:
                break;
        }
    }

    /**
     * Sets flags[0] to the given value and negates horizontal motion with it, so velX 512 becomes
     * -512 along with accelX and walkSpeed, then refreshes hit box and facing.
     */
    private void turnTo(boolean right) {
        // Returning early keeps a repeated call from flipping the velocities back.
        if (flags[0] == right) return;
        flags[0] = right;
        velX = -velX;
        accelX = -accelX;
        walkSpeed = -walkSpeed;
        getHitBox(false);
        refreshFacing(true);
    }

    // True when the same keys are pressed again within 300 ms.
    private boolean isDoubleTap() {
        // Each call shifts the timestamps, so the gap is measured from the previous call on any
        // key; taps at 1000 and 1250 ms with the same keys return true, and a third at 1400
        // returns true again.
        previousTapTime = lastTapTime;
        lastTapTime = System.currentTimeMillis();
        if (GameState.keysPressed == lastPressed && lastHeld == GameState.keysHeld
                && lastTapTime - previousTapTime <= 300) {
            return true;
        } else {
            // On a miss the key snapshot is replaced, so the next tap is compared against these
            // keys; a hit keeps the old snapshot.
            lastPressed = GameState.keysPressed;
            lastHeld = GameState.keysHeld;
            return false;
        }
    }

}
