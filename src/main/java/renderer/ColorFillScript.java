package renderer;

import android.graphics.Bitmap;
import android.renderscript.Short4;

import java.util.Arrays;

/**
 * The fill kernel RsColorFiller drives, run on the CPU. It stands where the class generated from
 * the RenderScript kernel stood (neither the .rs source nor the generated class is in the tree,
 * and RenderScript is deprecated and has no runtime off a device), with the same setters, but it
 * works straight on Bitmaps instead of Allocations.
 * <p>
 * For each pixel the key is (R << 8) | G of the index pixel. Where marks[key] != 0 the output
 * pixel becomes the flat colour (COLOR), the texture tiled from the top-left corner (TEXTURE) or
 * the image's pixel at the same place (IMAGE); every other pixel keeps its output value.
 */
public class ColorFillScript {
    public static final int FILL_COLOR = 1;
    public static final int FILL_TEXTURE = 5;
    public static final int FILL_IMAGE = 6;

    private int width;
    private int height;
    private final int[] marks = new int[65536];
    private Short4 color = new Short4();
    private int argb;
    private int fillType = FILL_COLOR;
    private int[] image;
    private int[] texture;
    private int textureWidth;
    private int textureHeight;

    // Region key of every index pixel, read once from the index bitmap it was made from, and the
    // bounding box of each key, so a pass only visits the rectangle its marked regions span.
    private Bitmap keysSource;
    private char[] keys;
    private final int[] keyLeft = new int[65536];
    private final int[] keyTop = new int[65536];
    private final int[] keyRight = new int[65536];
    private final int[] keyBottom = new int[65536];
    private int[] pixels;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The full-colour picture for FILL_IMAGE; it must be the index map's size. */
    public void setImage(Bitmap image) {
        this.image = readPixels(image, image.getWidth(), image.getHeight());
    }

    public void setTexture(Bitmap texture, int width, int height) {
        this.texture = readPixels(texture, width, height);
        textureWidth = width;
        textureHeight = height;
    }

    /** Copied, as the script's global array was: later changes to the argument are not seen. */
    public void setMarks(int[] marks) {
        System.arraycopy(marks, 0, this.marks, 0, this.marks.length);
    }

    /** Red, green, blue, alpha in x, y, z, w. */
    public void setColor(Short4 color) {
        this.color = color;
    }

    public void setFillType(int fillType) {
        this.fillType = fillType;
    }

    /** Packs the colour for the next fillRegions. */
    public void prepare() {
        argb = (color.w & 0xFF) << 24 | (color.x & 0xFF) << 16 | (color.y & 0xFF) << 8 | (color.z & 0xFF);
    }

    /**
     * Writes the marked regions into out, which must be the size given to setSize; out's other
     * pixels are kept.
     */
    public void fillRegions(Bitmap index, Bitmap out) {
        if (keysSource != index) {
            readKeys(index);
        }
        int left = width, top = height, right = -1, bottom = -1;
        for (int key = 0; key < marks.length; key++) {
            if (marks[key] != 0 && keyRight[key] >= 0) {
                left = Math.min(left, keyLeft[key]);
                top = Math.min(top, keyTop[key]);
                right = Math.max(right, keyRight[key]);
                bottom = Math.max(bottom, keyBottom[key]);
            }
        }
        // No marked region lies in this index map: out stays as it is.
        if (right < 0) {
            return;
        }
        int w = right - left + 1;
        int h = bottom - top + 1;
        if (pixels == null) {
            pixels = new int[width * height];
        }
        out.getPixels(pixels, 0, w, left, top, w, h);
        int i = 0;
        for (int y = top; y <= bottom; y++) {
            int row = y * width;
            for (int x = left; x <= right; x++, i++) {
                if (marks[keys[row + x]] == 0) {
                    continue;
                }
                switch (fillType) {
                    case FILL_COLOR:
                        pixels[i] = argb;
                        break;
                    case FILL_TEXTURE:
                        pixels[i] = texture[(y % textureHeight) * textureWidth + x % textureWidth];
                        break;
                    case FILL_IMAGE:
                        pixels[i] = image[row + x];
                        break;
                    default:
                        break;
                }
            }
        }
        out.setPixels(pixels, 0, w, left, top, w, h);
    }

    private void readKeys(Bitmap index) {
        int[] indexPixels = readPixels(index, width, height);
        keys = new char[indexPixels.length];
        Arrays.fill(keyLeft, Integer.MAX_VALUE);
        Arrays.fill(keyTop, Integer.MAX_VALUE);
        Arrays.fill(keyRight, -1);
        Arrays.fill(keyBottom, -1);
        int i = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++, i++) {
                int key = (indexPixels[i] >> 8) & 0xFFFF;
                keys[i] = (char) key;
                if (x < keyLeft[key]) keyLeft[key] = x;
                if (x > keyRight[key]) keyRight[key] = x;
                if (y < keyTop[key]) keyTop[key] = y;
                keyBottom[key] = y;
            }
        }
        keysSource = index;
    }

    /** Copies the whole image into out, which must be the size given to setSize. */
    public void copyImage(Bitmap out) {
        out.setPixels(image, 0, width, 0, 0, width, height);
    }

    public void destroy() {
        image = null;
        texture = null;
        keys = null;
        keysSource = null;
        pixels = null;
    }

    private static int[] readPixels(Bitmap bitmap, int width, int height) {
        int[] result = new int[width * height];
        bitmap.getPixels(result, 0, width, 0, 0, width, height);
        return result;
    }
}
