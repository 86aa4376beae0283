/*
 * Replaces a packed ARGB color's alpha with a new value clamped to 0–255, keeping red, green and
 * blue.
 */
package app.util.color;

public final class ColorUtils2 {

    public static final ColorUtils2 instance = new ColorUtils2();

    private ColorUtils2() {
    }

    public final int withAlpha(int colorInt, int a) {
        int r = (colorInt >> 16) & 0xFF;
        int g = (colorInt >>  8) & 0xFF;
        int b = colorInt & 0xFF;

        // Clamping keeps alpha within one byte; for 0x336699, a = 300 gives 0xFF336699 and a = -5
        // gives 0x00336699.
        if (a < 0) {
            a = 0;
        }

        if (a > 0xff) {
            a = 0xff;
        }

        return (a << 24) | (r << 16) | (g << 8) | b;
    }

}
