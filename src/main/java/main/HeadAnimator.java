/*
 * Plays a frame-sequence animation for a head portrait anchored to the bottom of the screen.
 * startAnimation takes a shared AnimationData from GameState.animations, loading its image on
 * first use, while loadAnimation builds a private AnimationData from an "/h_image/<id>.anim"
 * resource and a matching PNG. Both clear all state first and end in setupFrame, which picks the
 * first frame, mirrored frame offsets and clip bounds for the animation id. render needs one of
 * them to have run first, since it draws through animData and then calls advanceFrame to step the
 * timer and sequence.
 */
package main;

import java.io.DataInputStream;

import unnamed.ImageLoader;
import unnamed.SkillManager;

public final class HeadAnimator {

    // 动画数据与播放状态
    AnimationData animData;
    private int animIndex;    // 动画索引
    public int animId;    // 当前动画ID

    /**
     * Only indexes 0 (horizontal flip) and 1 (vertical flip) are read.
     */
    public boolean[] mirror = new boolean[8];   // 翻转标志 [水平, 垂直,0,0,0,0,0,0]
    /**
     * render draws at offsetX + x and offsetY - y, so with offsetY at the screen height a larger y
     * moves the head up from the bottom edge.
     */
    private int offsetX;    // 渲染偏移X
    private int offsetY;    // 渲染偏移Y

    int frameIndex;  // 当前帧序号
    /**
     * A negative value makes advanceFrame stop stepping.
     */
    private byte frameTimer; // 帧内计时器

    public int sequenceIndex;  // 当前序列步骤索引
    private boolean pendingReset;   // 标记是否需要重置
    boolean finished;  // 一次播放是否结束

    // 裁剪边界 (范围判定)
    private int clipX1, clipY1;
    /**
     * Copied from animData.clipBounds, four values per animation id, each negated on its mirrored
     * axis.
     */
    private int clipX2, clipY2;

    // 帧偏移与判定范围
    private int[] offsets = new int[4];
    private int[] spare = new int[4];
    private int[] bounds = new int[4];

    private void reset() {
        animData = null;
        offsetX = 0;
        offsetY = 0;
        clipX1 = 0;
        clipY1 = 0;
        clipX2 = 0;
        clipY2 = 0;

        for (int i = 0; i < mirror.length; i++) {
            mirror[i] = false;
        }

        for (int i = 0; i < 4; i++) {
            mirror[i] = false;
            offsets[i] = 0;
            spare[i] = 0;
            bounds[i] = 0;
        }

        frameIndex = 0;
        frameTimer = 0;
        animId = -1;
        sequenceIndex = 0;
        animIndex = 0;
        pendingReset = false;
        finished = false;
    }

    // 使用共享动画数据开始播放
    public final void startAnimation(int animSetId_, int animId_) {
        // Clearing first keeps the flags and offsets of the previous animation from carrying over.
        reset();
        animIndex = animSetId_;
        // The image is loaded only while it is null, so a shared set is loaded once and reused by
        // later calls.
        if (GameState.animations[animIndex].image == null) {
            GameState.animations[animIndex].load();
        }
        animData = GameState.animations[animIndex];

        animId = animId_;
        mirror[0] = false;
        offsetY = GameScreen.screenHeight;
        setupFrame(animId, true);
    }

    /**
     * Drops the image of shared set 29, so a later startAnimation of set 29 loads it again through
     * the null check.
     */
    public final void release(int animSetId) {
        animIndex = 29;
        GameState.animations[animIndex].image = null;
    }

    final void loadAnimation(int animSetId, int newAnimId, boolean flipped) {
        reset();
        int id = animSetId;
        HeadAnimator self = this;
        animData = new AnimationData();

        try {
            DataInputStream stream = new DataInputStream(self.getClass().getResourceAsStream("/h_image/" + id + ".anim"));
            animData.read(stream, id);
            stream.close();
        } catch (Exception e) {
            System.out.println("LoadAnim:err-ID=" + id);
        }

        animData.image = ImageLoader.loadImage("/h_image/head" + animSetId + ".png");
        animIndex = animSetId;
        animId = newAnimId;
        mirror[0] = flipped;
        // A flipped head is anchored at the right edge, e.g. offsetX 240 on a 240-pixel-wide
        // screen.
        if (flipped) {
            offsetX = GameScreen.screenWidth;
        } else {
            offsetX = 0;
        }

        offsetY = GameScreen.screenHeight;
        setupFrame(animId, true);
    }

    public final void render(int x, int y) {
        // Each render is one tick: draw the current frame, then advance.
        animData.draw(offsetX + x, offsetY - y, mirror[0], mirror[1], frameIndex);
        advanceFrame(false);
    }

    /**
     * Returns -1 when there is no frame or the timer is negative; otherwise counts one tick and
     * moves to the next step once it reaches that step's duration, e.g. with duration 3 the third
     * call switches frame. Passing the last step wraps to step 0 and sets finished.
     */
    final int advanceFrame(boolean flag) {
        if (frameIndex == -1) {
            return -1;
        } else {
            if (frameTimer < 0) {
                return -1;
            }

            ++frameTimer;
            if (frameTimer < animData.frameDuration(animId, sequenceIndex)) {
                return frameIndex;
            } else {
                ++sequenceIndex;
                if (sequenceIndex >= animData.sequenceLengths[animId]) {
                    sequenceIndex = 0;
                    finished = true;
                }

                frameIndex = animData.frameAt(animId, sequenceIndex);
                frameTimer = 0;
                return frameIndex;
            }
        }
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void setupFrame(int newAnimId, boolean flag) {
        // Also zeroes SkillManager.alpha each time an animation starts.
        SkillManager.alpha = 0;
        finished = false;
        animId = newAnimId;
        sequenceIndex = 0;
        frameTimer = 0;
        HeadAnimator self = this;
        self.frameIndex = self.animData.frameAt(self.animId, sequenceIndex);
        self.pendingReset = false;

        for (int i = 0; i < 4; ++i) {
            self.offsets[i] = 0;
        }

        // 每帧 8 个值，按翻转方向取偏移
        short[] frameOffsets = self.animData.frameOffsets;
        // Mirroring horizontally swaps and negates the left and right values, e.g. 0 = -12, 2 = 20
        // becomes 0 = -20, 2 = 12; vertical mirroring negates 1 and 3 and keeps only their low
        // byte.
        if (self.frameIndex != -1 && frameOffsets != null) {
            if (self.mirror[1]) {
                self.offsets[1] = (byte) (-frameOffsets[(self.frameIndex << 3) + 1]);
                self.offsets[3] = (byte) (-frameOffsets[(self.frameIndex << 3) + 3]);
            } else {
                self.offsets[1] = frameOffsets[(self.frameIndex << 3) + 1];
                self.offsets[3] = frameOffsets[(self.frameIndex << 3) + 3];
            }

            if (self.mirror[0]) {
                self.offsets[0] = -frameOffsets[(self.frameIndex << 3) + 2];
                self.offsets[2] = -frameOffsets[self.frameIndex << 3];
            } else {
                self.offsets[0] = frameOffsets[self.frameIndex << 3];
                self.offsets[2] = frameOffsets[(self.frameIndex << 3) + 2];
            }
        }

        HeadAnimator target = this;
        // A fixed box of -10..10 by -10..0, with its top at -5 for animations 54 and 55 of set 9.
        target.bounds[0] = -10;
        target.bounds[1] = -10;
        target.bounds[2] = 10;
        target.bounds[3] = 0;
        if (target.animIndex == 9 && (target.animId == 54 || target.animId == 55)) {
            target.bounds[1] = -5;
        }

        // Four values per animation id, so animation 3 reads clipBounds[12..15].
        clipX1 = self.animData.clipBounds[target.animId << 2];
        if (mirror[0]) {
            clipX1 = -clipX1;
        }

        clipY1 = self.animData.clipBounds[(target.animId << 2) + 1];
        if (mirror[1]) {
            clipY1 = -clipY1;
        }

        clipX2 = self.animData.clipBounds[(target.animId << 2) + 2];
        if (mirror[0]) {
            clipX2 = -clipX2;
        }

        clipY2 = self.animData.clipBounds[(target.animId << 2) + 3];
        if (mirror[1]) {
            clipY2 = -clipY2;
        }
    }
}
