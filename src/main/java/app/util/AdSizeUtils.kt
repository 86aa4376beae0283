package app.util

import android.content.res.Resources

object AdSizeUtils {

    /**
     * The banner height in pixels that fits a format of formatHeightDp: the current height when it
     * is already tall enough, otherwise the format's height converted with the screen density.
     */
    @JvmStatic
    fun fitHeight(currentPx: Int, formatHeightDp: Int): Int {
        val formatPx = (formatHeightDp * Resources.getSystem().displayMetrics.density).toInt()
        return maxOf(currentPx, formatPx)
    }
}
