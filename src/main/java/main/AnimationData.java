package main;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One animation set: an image and the sequences (animations) cut from it. Units share the sets in
 * GameState.animations (indexed by set id, which is also the unit type); HeadAnimator reads the
 * dialogue heads into sets of its own.
 *
 * .anim layout (big-endian, DataInputStream), as read by read():
 *   u8  sequenceCount
 *   per sequence:
 *     u8  steps
 *     steps x (s16 frame, u8 ticks)   frame shown on that step (-1 = none) and how many ticks it stays
 *     4 x s16 motion (clipBounds)     velX, velY, accelX, accelY in 1/256 px per tick for a unit facing
 *                                     right; a flip negates the matching axis (see HeadAnimator.setupFrame)
 *   u16 frameCount
 *   per frame:
 *     8 x s16 boxes (frameOffsets)    body box x1, y1, x2, y2, then attack box x1, y1, x2, y2, in pixels
 *                                     from the unit's foot point; an all-zero box means none
 *     u8  pieces
 *     pieces x 6 s16 (frames)         srcX, srcY, width, height of an image cell and its offset dx, dy
 *                                     from the foot point
 * A unit set lives in /s_image/<id>.anim with its image /s_image/s<id>.png.
 */
public final class AnimationData {

    /**
     * Null when the png cannot be loaded; draw then draws nothing, even with frames read.
     */
    public Image image;
    /** Image pieces of each frame, 6 shorts a piece; null while the set is not loaded. */
    public short[][] frames;
    /** 8 shorts a frame: body box then attack box. */
    public short[] frameOffsets;
    /** 4 values a sequence: the motion it starts a unit with. */
    public int[] clipBounds;
    /**
     * Steps of each sequence; frameAt gives -1 for a step at or past this count.
     */
    public int[] sequenceLengths;
    /** Set id: GameState.animations[index] == this. */
    public int index;

    /** Per sequence: frame of each step. */
    private short[][] stepFrames;
    /** Per sequence: ticks of each step. */
    private byte[][] stepTicks;

    /**
     * Fills flat tables in file order: 4 ints a sequence (s << 2) and 8 shorts a frame (f << 3).
     * Sequence 3's motion starts at 12, and frame 2's boxes start at 16.
     */
    public void read(DataInputStream in, int id) throws IOException {
        index = id;
        int count = in.readUnsignedByte();
        sequenceLengths = new int[count];
        clipBounds = new int[count << 2];
        stepFrames = new short[count][];
        stepTicks = new byte[count][];
        for (int s = 0; s < count; s++) {
            int steps = in.readUnsignedByte();
            sequenceLengths[s] = steps;
            stepFrames[s] = new short[steps];
            stepTicks[s] = new byte[steps];
            for (int i = 0; i < steps; i++) {
                stepFrames[s][i] = in.readShort();
                stepTicks[s][i] = (byte) in.readUnsignedByte();
            }
            for (int i = 0; i < 4; i++) {
                clipBounds[(s << 2) + i] = in.readShort();
            }
        }
        int frameCount = in.readUnsignedShort();
        frameOffsets = new short[frameCount << 3];
        frames = new short[frameCount][];
        for (int f = 0; f < frameCount; f++) {
            for (int i = 0; i < 8; i++) {
                frameOffsets[(f << 3) + i] = in.readShort();
            }
            // The piece count byte times 6 shorts; a count of 0 gives an empty frame that draws
            // nothing.
            short[] pieces = new short[in.readUnsignedByte() * 6];
            for (int i = 0; i < pieces.length; i++) {
                pieces[i] = in.readShort();
            }
            frames[f] = pieces;
        }
    }

    /**
     * Reads the set's data and image. A missing or broken file is only logged and leaves frames
     * null, so the set is tried again on the next load.
     */
    public void load() {
        // When the .anim is missing, stream is null and frames keeps what it had: null for a set
        // never read or already released.
        InputStream stream = AnimationData.class.getResourceAsStream("/s_image/" + index + ".anim");
        if (stream != null) {
            try {
                DataInputStream in = new DataInputStream(stream);
                read(in, index);
                in.close();
            } catch (IOException e) {
                // A failed read counts as not loaded, so the next setType or prepareUnit tries
                // again.
                frames = null;
            }
        }
        if (frames == null) {
            System.out.println("LoadAnim:err-ID=" + index);
        }
        // The image is tried even when the data failed, and a failed image leaves the data in
        // place.
        try {
            image = Image.createImage("/s_image/s" + index + ".png");
        } catch (IOException e) {
            image = null;
        }
    }

    /**
     * Drops the image and frame data; the set is read again by the next load.
     */
    public void release() {
        image = null;
        frames = null;
    }

    /**
     * The frame shown on a step of a sequence, or -1 when the step is past the end.
     */
    public int frameAt(int sequence, int step) {
        // Only the upper end is checked; a negative step or an unknown sequence throws.
        if (step >= sequenceLengths[sequence]) {
            return -1;
        }
        return stepFrames[sequence][step];
    }

    /**
     * How many ticks a step stays, at least 1.
     */
    public int frameDuration(int sequence, int step) {
        int ticks = stepTicks[sequence][step];
        // A 0-tick step still lasts one tick, so tickFrame always moves on.
        return ticks < 1 ? 1 : ticks;
    }

    /**
     * Draws a frame with its foot point at (x, y) on the screen. flipH mirrors it left-right
     * around x, flipV upside down around y. Frame -1 draws nothing.
     */
    public void draw(int x, int y, boolean flipH, boolean flipV, int frame) {
        if (frame < 0 || frames == null || image == null) {
            return;
        }
        Graphics g = GameState.screenGraphics;
        // The clip is reset to the whole screen so a clip left by earlier drawing cannot cut the
        // unit.
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        // Both flips together make a half turn. flipV alone is a mirror turned 180 degrees, which
        // draws the frame upside down.
        int transform = flipH ? (flipV ? Sprite.TRANS_ROT180 : Sprite.TRANS_MIRROR)
                : (flipV ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_NONE);
        short[] pieces = frames[frame];
        for (int i = 0; i < pieces.length; i += 6) {
            int w = pieces[i + 2];
            int h = pieces[i + 3];
            // Mirroring moves the piece to the other side of x. A piece at dx 4 and width 10 spans
            // 4..14, and flipped it spans -14..-4.
            int dx = flipH ? -pieces[i + 4] - w : pieces[i + 4];
            int dy = flipV ? -pieces[i + 5] - h : pieces[i + 5];
            g.drawRegion(image, pieces[i], pieces[i + 1], w, h, transform, x + dx, y + dy,
                    Graphics.TOP | Graphics.LEFT);
        }
    }
}
