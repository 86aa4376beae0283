package app.storage

import android.os.SystemClock

/**
 * Tap timing per id: a tap that follows the previous one on the same id within the interval is a
 * fast click (dropped), and isAllowed answers whether this call follows the previous one for the id
 * within the interval (e.g. a second back press within 3 s exits).
 */
object ClickGuard {

    private const val FAST_CLICK_INTERVAL = 500L
    private val lastTimes = HashMap<Int, Long>()

    @JvmStatic
    fun isFastClick(viewId: Int): Boolean = isAllowed(viewId, FAST_CLICK_INTERVAL)

    @JvmStatic
    fun isAllowed(id: Int, intervalMs: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastTimes.put(id, now)
        return last != null && now - last < intervalMs
    }
}
