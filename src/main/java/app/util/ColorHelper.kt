/*
 * Text and color helpers: one places a text baseline so glyphs center on a y coordinate, the other
 * formats an ARGB int as a hex string.
 */
package app.util

import android.graphics.Paint

object ColorHelper {

    fun getTextBaseline(paint: Paint, centerY: Float): Float {
        val fontMetrics = paint.fontMetrics
        // ascent is negative, so the text box height is bottom minus ascent; with ascent -30,
        // bottom 10 and centerY 100 the box top is 80 and the baseline 110.
        return centerY - (fontMetrics.bottom - fontMetrics.ascent) / 2 - fontMetrics.ascent
    }

    fun colorToHex(color: Int, needAlpha: Boolean): String {
        val alpha = color shr 24 and 0xFF
        val red = color shr 16 and 0xFF
        val green = color shr 8 and 0xFF
        val blue = color and 0xFF
        val stringBuilder = StringBuilder()
        stringBuilder.append("#")
        // Alpha is written only when partial, so 0x80FF0000 gives "#80ff0000" in lowercase; fully
        // opaque or fully transparent colors give "#rrggbb", or "#FFrrggbb" when needAlpha is set,
        // even for alpha 0.
        if (alpha != 0 && alpha != 0xFF) {
            val alphaStr = Integer.toHexString(alpha)
            stringBuilder.append(if (alphaStr.length == 2) alphaStr else "0$alphaStr")
        } else if (needAlpha) {
            stringBuilder.append("FF")
        }
        val redStr = Integer.toHexString(red)
        val greenStr = Integer.toHexString(green)
        val blueStr = Integer.toHexString(blue)
        stringBuilder.append(if (redStr.length == 2) redStr else "0$redStr")
        stringBuilder.append(if (greenStr.length == 2) greenStr else "0$greenStr")
        stringBuilder.append(if (blueStr.length == 2) blueStr else "0$blueStr")
        if (stringBuilder.length < 7 || stringBuilder.length > 9) {
            throw Exception("color err  " + 0xFF + "  " + color + "  " + stringBuilder + "  " + alpha + "  " + red + "  " + green + "  " + blue)
        }
        return stringBuilder.toString()
    }
}
