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
}
