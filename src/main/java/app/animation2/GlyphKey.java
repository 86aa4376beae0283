/*
 * Immutable key for one glyph that holds its shapes, character, size and font. Its hash is taken
 * from the character, style and font family only.
 */
package app.animation2;

import java.util.List;

public class GlyphKey {

    private final List shapes;
    private final char character;
    private final double width;
    private final double height;
    private final String fontFamily;
    private final String style;


    public GlyphKey(List shapes, char character, double width, double height, String fontFamily, String style) {
        this.shapes = shapes;
        this.character = character;
        this.width = width;
        this.height = height;
        this.fontFamily = fontFamily;
        this.style = style;
    }

    /**
     * This is static so a caller can compute the hash from raw values without building a key.
     * style and fontFamily must be non-null. For 'A' the first step is 65 * 31 = 2015, before the
     * string hashes are mixed in.
     */
    public static int hashOf(char character, String style, String fontFamily) {
        return (((character * 31) + style.hashCode()) * 31) + fontFamily.hashCode();
    }

    public List getShapes() {
        return this.shapes;
    }

    public int hashCode() {
        return hashOf(this.character, this.style, this.fontFamily);
    }

    public double getHeight() {
        return this.height;
    }
}
