/*
 * Holds a color parsed from a string, expanding the short 4-character form first; the int
 * constructor only stores rawColor, so getColor then stays 0.
 */
package app.color;

import android.graphics.Color;
import android.graphics.Shader;

public class ColorSpec {
    private final int rawColor;
    private Shader.TileMode tileMode = Shader.TileMode.CLAMP;

    public ColorSpec(int rawColor) {
        this.rawColor = rawColor;
    }

    private int color;


    public int getColor() {
        return color;
    }

    public ColorSpec(String colorString) {
        this(0);
        // A 4-character string keeps its first character and doubles the other three, so "#f0a"
        // becomes "#ff00aa"; Color.parseColor throws IllegalArgumentException for unknown strings.
        if (colorString.length() == 4) {
            colorString = colorString.substring(0, 1) + colorString.charAt(1) + colorString.charAt(1) + colorString.charAt(2) + colorString.charAt(2) + colorString.charAt(3) + colorString.charAt(3);
        }
        this.color = Color.parseColor(colorString);
    }
}
