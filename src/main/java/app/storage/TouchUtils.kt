package app.storage

import android.view.View

/**
 * Touch checks in window coordinates (the coordinates an activity's dispatchTouchEvent sees).
 */
object TouchUtils {

    /** The platform's default touch slop, 8dp. */
    private val tapSlop get() = ScreenUtils.dp(8f)

    @JvmStatic
    fun isWithinTapSlop(downX: Float, downY: Float, x: Float, y: Float): Boolean =
        Math.hypot((x - downX).toDouble(), (y - downY).toDouble()) <= tapSlop

    /** False for a null view or one not shown. */
    @JvmStatic
    fun isPointInView(view: View?, x: Float, y: Float): Boolean {
        if (view == null || !view.isShown) {
            return false
        }
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return x >= location[0] && x < location[0] + view.width && y >= location[1] && y < location[1] + view.height
    }
}
