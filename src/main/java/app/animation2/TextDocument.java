/*
 * Immutable description of a text layer's text, font, size, colors, stroke, spacing and alignment,
 * with a hash that covers only some of those fields.
 */
package app.animation2;

public class TextDocument {
    public final String fontFamily;
    public final int lineHeight;
    public final boolean bold;
    public final String text;
    public final double size;
    final int fillColor;
    public final int strokeColor;
    final double strokeWidth;
    public final double tracking;
    public final int ascent;
    public final int justify;

    public TextDocument(String fontFamily, String text, double size, int fillColor, int strokeColor, double strokeWidth, double tracking, int ascent, int justify, int lineHeight, boolean bold) {
        this.fontFamily = fontFamily;
        this.text = text;
        this.size = size;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.tracking = tracking;
        this.ascent = ascent;
        this.justify = justify;
        this.lineHeight = lineHeight;
        this.bold = bold;
    }

    /**
     * The hash mixes fontFamily, text, size, both colors, strokeWidth and ascent; tracking,
     * justify, lineHeight and bold do not affect it.
     */
    public int hashCode() {
        // size is added as a double and the sum is truncated to int: a partial value of 3100 plus
        // a size of 12.5 gives 3112.
        int result = (int) (((this.fontFamily.hashCode() * 31) + this.text.hashCode()) * 31 + this.size);
        result = (((result * 31) + this.fillColor) * 31) + this.strokeColor;
        // Folding the high and low 32 bits of strokeWidth together gives the same value as
        // Double.hashCode.
        long bits = Double.doubleToLongBits(this.strokeWidth);
        return ((result * 31) + (int) (bits ^ bits >>> 32)) * 31 + this.ascent;
    }
}
