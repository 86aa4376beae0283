package app.storage

import android.graphics.Color

/**
 * Colour arithmetic for the views.
 */
object ColorEvaluator {

    /** The colour with its alpha replaced (0..255). */
    @JvmStatic
    fun withAlpha(color: Int, alpha: Int): Int =
        Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))

    /** The colour darkened by the given amounts per channel (alpha, red, green, blue), kept in 0..255. */
    @JvmStatic
    fun evaluate(color: Int, alpha: Int, red: Int, green: Int, blue: Int): Int =
        Color.argb(
            (Color.alpha(color) - alpha).coerceIn(0, 255),
            (Color.red(color) - red).coerceIn(0, 255),
            (Color.green(color) - green).coerceIn(0, 255),
            (Color.blue(color) - blue).coerceIn(0, 255)
        )

    /** The factor that takes current to target, limited so that current times it stays in min..max. */
    @JvmStatic
    fun clamp(current: Float, target: Float, min: Float, max: Float): Float =
        target.coerceIn(min, max) / current
}
