/*
 * Immutable record of one character with its font family, style and size; getters expose the
 * character, style and family.
 */
package app.animation2;

public class FontCharacter {
    private final String character;
    private final String fontFamily;
    private final String style;
    private final float size;

    public FontCharacter(String character, String fontFamily, String style, float size) {
        this.character = character;
        this.fontFamily = fontFamily;
        this.style = style;
        this.size = size;
    }

    public String getCharacter() {
        return this.character;
    }

    public String getStyle() {
        return this.style;
    }

    public String getFontFamily() {
        return this.fontFamily;
    }
}
