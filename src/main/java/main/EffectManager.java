/*
 * Keeps a fixed pool of 15 short-lived sprite effects, each stored as a row of ten ints, and draws
 * and advances every active one on each call to updateEffects. addEffect writes a type-3 effect
 * into the slot at a rotating index and converts world coordinates to screen coordinates using the
 * camera. Once the index wraps, a new effect overwrites whatever that slot held. Each tick,
 * updateEffects switches on the row's type, draws the current image frame through
 * DrawUtil.drawNumber onto GameState.screenGraphics and advances the row's counters. When an
 * animation ends, it frees the slot by zeroing its type.
 */
package main;

import unnamed.DrawUtil;

/**
 * Not thread-aware: both updateEffects and addEffect mutate the same rows without synchronization,
 * so they must be called from the same game-loop thread.
 */
public final class EffectManager {
    // per effect: x, y, frame, image frame, variant, type, counter/dx, dy, unused, unused
    private int[][] effects = new int[15][10];
    /**
     * Slot that the next addEffect writes. It grows past the last row and is wrapped back to 0
     * lazily at the start of the next addEffect, so it can briefly equal 15.
     */
    private int nextIndex = 0;

    EffectManager() {
        resetEffects();
    }

    /**
     * Walks all 15 rows in order and draws each one. Rows whose animation has more frames use
     * continue to skip the slot-freeing code at the bottom of the loop. Rows that finish, or whose
     * type is 0 or unknown, fall through to it.
     */
    final void updateEffects() {
        EffectManager self = this;
        for (int idx = 0; idx < self.effects.length; idx++) {
            int step = 0;
            // Type 1 is a rising pop-up, type 2 is a projectile-like arc, and type 3 is the frame
            // sequence that addEffect creates. Any other value is treated as an empty slot.
            switch (self.effects[idx][5]) {
                case 1:
                    int[] offsetTable = {0, 8, 12, 14, 16};
                    // The counter in field 6 runs 0 to 9 while the effect lives, so halving it
                    // indexes offsetTable at 0 to 4. For example, a counter of 5 gives index 2 and
                    // lifts the image by 12 pixels above its base height of 21 (variant 1) or 16
                    // (variant 0).
                    int frameIndex = self.effects[idx][6] / 2;
                    if (self.effects[idx][4] == 1) {
                        DrawUtil.drawNumber(GameState.screenGraphics, GameScreen.iconImages[2], self.effects[idx][3], self.effects[idx][0],
                                self.effects[idx][1] - 21 - offsetTable[frameIndex], 22, 21, 2);
                    } else if (self.effects[idx][4] == 0) {
                        DrawUtil.drawNumber(GameState.screenGraphics, GameScreen.iconImages[1], self.effects[idx][3], self.effects[idx][0],
                                self.effects[idx][1] - 16 - offsetTable[frameIndex], 18, 16, 2);
                    }
                    self.effects[idx][6]++;
                    // After the tenth drawn frame the counter reaches 10. The code breaks instead
                    // of continuing, so the slot is freed below.
                    if (self.effects[idx][6] < 10) {
                        continue;
                    }
                    break;
                case 2:
                    if (self.effects[idx][4] == 1) {
                        DrawUtil.drawNumber(GameState.screenGraphics, GameScreen.iconImages[2], self.effects[idx][3], self.effects[idx][0],
                                self.effects[idx][1], 13, 15, 2);
                    } else if (self.effects[idx][4] == 0) {
                        DrawUtil.drawNumber(GameState.screenGraphics, GameScreen.iconImages[1], self.effects[idx][3], self.effects[idx][0],
                                self.effects[idx][1], 10, 10, 2);
                    }
                    // Field 6 acts as a fixed horizontal step and field 7 as a vertical step.
                    // Adding 3 to field 7 each tick bends the path downward like gravity.
                    self.effects[idx][0] += self.effects[idx][6];
                    self.effects[idx][1] += self.effects[idx][7];
                    self.effects[idx][7] += 3;
                    // Example: with field 7 starting at 0, it becomes 3, 6, ..., 18, 21, so the
                    // effect lives 7 ticks. This branch clears its own fields, including x and the
                    // steps, and then uses continue, so the shared reset below is not needed.
                    if (self.effects[idx][7] >= 20) {
                        self.effects[idx][0] = 0;
                        self.effects[idx][2] = 0;
                        self.effects[idx][5] = 0;
                        self.effects[idx][6] = 0;
                        self.effects[idx][7] = 0;
                    }
                    continue;
                case 3:
                    // For this type, field 2 is the animation frame. addEffect starts it at 1, and
                    // it is drawn for frames 1 through 7.
                    int frame = self.effects[idx][2];
                    if (self.effects[idx][4] == 0) {
                        // Per-frame extra upward offsets for the unmirrored variant, indexed by
                        // frame 0 to 7. Frame 2 uses icon sheet 0 and every other frame uses sheet
                        // 1.
                        int[] offsets = {0, 0, 21, 21, 22, 21, 21, 21};
                        switch (frame) {
                            case 0:
                            case 2:
                                DrawUtil.drawNumber(GameState.screenGraphics, GameScreen.iconImages[0], self.effects[idx][3], self.effects[idx][0],
                                        self.effects[idx][1] - 11 - offsets[frame], 12, 11, 2);
                                break;
                            default:
                                DrawUtil.drawNumber(GameState.screenGraphics, GameScreen.iconImages[1], self.effects[idx][3], self.effects[idx][0],
                                        self.effects[idx][1] - 11 - offsets[frame], 12, 11, 2);
                                break;
                        }
                    } else if (self.effects[idx][4] == 1) {
                        // Mirrored variant: frames 0 and 2 use sheet 0 and frame 1 uses sheet 1.
                        // Frames 3 to 7 use the larger 14 by 16 cells of sheet 2, with a 16-pixel
                        // base lift instead of 11.
                        int[] offsets = {0, 0, 21, 21, 23, 20, 20, 20};
                        switch (frame) {
                            case 0:
                            case 2:
                                DrawUtil.drawNumber(GameState.screenGraphics, GameScreen.iconImages[0], self.effects[idx][3], self.effects[idx][0],
                                        self.effects[idx][1] - 11 - offsets[frame], 12, 11, 2);
                                break;
                            case 1:
                                DrawUtil.drawNumber(GameState.screenGraphics, GameScreen.iconImages[1], self.effects[idx][3], self.effects[idx][0],
                                        self.effects[idx][1] - 11 - offsets[frame], 12, 11, 2);
                                break;
                            default:
                                DrawUtil.drawNumber(GameState.screenGraphics, GameScreen.iconImages[2], self.effects[idx][3], self.effects[idx][0],
                                        self.effects[idx][1] - 16 - offsets[frame], 14, 16, 2);
                                break;
                        }
                    }
                    self.effects[idx][2]++;
                    // When frame 7 is incremented to 8, the loop falls out of the switch and the
                    // slot is released.
                    if (self.effects[idx][2] < 8) {
                        continue;
                    }
                    break;
                default:
                    break;
            }
            // finished or inactive effect: free the slot
            self.effects[idx][2] = 0;
            self.effects[idx][5] = 0;
        }
    }

    /**
     * Records a new type-3 effect and returns immediately. Drawing happens later in updateEffects.
     * The kind argument is stored as the image frame passed to drawNumber, and mirrored picks the
     * variant in field 4.
     */
    final void addEffect(int x, int y, int kind, boolean mirrored) {
        boolean mirror = mirrored;
        int kind2 = kind;
        int y2 = y;
        int x2 = x;
        EffectManager self = this;
        // Ring-buffer wrap. With 15 slots, the sixteenth call reuses slot 0 even if that effect is
        // still animating.
        if (nextIndex >= self.effects.length) {
            self.nextIndex = 0;
        }

        // Converts to screen space once, at spawn time. For example, x = 100 with cameraLeft = 40
        // stores 60. Later camera moves are not applied to the stored position, and y is also
        // raised 6 pixels.
        self.effects[self.nextIndex][0] = x2 - GameState.cameraLeft;
        self.effects[self.nextIndex][1] = y2 - GameState.cameraTop - 6;
        // Starts at frame 1 rather than 0, so the type-3 switch never draws its frame-0 entry for
        // effects created here.
        self.effects[self.nextIndex][2] = 1;
        self.effects[self.nextIndex][3] = kind2;
        self.effects[self.nextIndex][4] = mirror ? 1 : 0;
        self.effects[self.nextIndex][5] = 3;
        self.effects[self.nextIndex][6] = 0;
        self.effects[self.nextIndex][7] = 0;
        self.effects[self.nextIndex][8] = 0;
        self.effects[self.nextIndex][9] = 0;
        self.nextIndex++;
    }

    /**
     * Marks every slot inactive by zeroing only the type field. updateEffects treats type 0 as
     * empty, so the other fields need no clearing. Resetting nextIndex inside the loop just sets
     * it to 0 repeatedly.
     */
    private void resetEffects() {
        for (int idx = 0; idx < effects.length; idx++) {
            effects[idx][5] = 0;
            nextIndex = 0;
        }
    }
}
