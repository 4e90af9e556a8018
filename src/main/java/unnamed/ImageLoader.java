package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Loads the game's resources from the jar. Every loader returns null when the resource is not
 * there, and the callers test for null.
 *
 * Binary files are big-endian (DataInputStream) and start with a count, since the length of a
 * resource stream cannot be relied on:
 *   short list  (/s_date/b_script<k>.bin, /m_s_date/m_script<k>.bin): u16 n, then n x s16
 *   story script (/story_data/s<id>.bin): u16 rows, then rows x 8 x s16
 */
public final class ImageLoader {

    /**
     * The image at the resource path, or null when it cannot be loaded.
     */
    public static Image loadImage(String path) {
        // A missing or undecodable image is reported and returned as null rather than thrown.
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            System.out.println("loadImage:err " + path);
            return null;
        }
    }

    /**
     * A flat list of shorts (actor records of 11 shorts each), or null when the file is absent.
     */
    public static short[] loadShorts(String path) {
        InputStream stream = ImageLoader.class.getResourceAsStream(path);
        if (stream == null) {
            return null;
        }
        short[] values = null;
        try {
            DataInputStream in = new DataInputStream(stream);
            // The leading u16 gives the count, so a file holding 0 yields an empty array rather
            // than null.
            values = new short[in.readUnsignedShort()];
            for (int i = 0; i < values.length; i++) {
                values[i] = in.readShort();
            }
            in.close();
        } catch (IOException e) {
            System.out.println("loadShorts:err " + path);
            // A file shorter than its count gives null, never a partly filled array.
            values = null;
        }
        return values;
    }

    /**
     * A story script: one row of 8 shorts per script step (opcode, five arguments, group size,
     * status). Each call returns new arrays, as the runner writes into the rows. Null when the
     * file is absent, so the built-in script is used instead.
     */
    public static short[][] loadLevel(String path) {
        InputStream stream = ImageLoader.class.getResourceAsStream(path);
        if (stream == null) {
            return null;
        }
        short[][] rows = null;
        try {
            DataInputStream in = new DataInputStream(stream);
            // Every row is exactly 8 shorts, so the file holds 2 + rows * 16 bytes.
            rows = new short[in.readUnsignedShort()][8];
            for (int r = 0; r < rows.length; r++) {
                for (int c = 0; c < 8; c++) {
                    rows[r][c] = in.readShort();
                }
            }
            in.close();
        } catch (IOException e) {
            System.out.println("loadLevel:err " + path);
            // A truncated script gives null, so the caller falls back to the built-in script.
            rows = null;
        }
        return rows;
    }
}
