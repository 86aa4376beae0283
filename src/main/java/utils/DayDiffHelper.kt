package utils

import app.util.DayStarts

/**
 * Whole calendar days from the day of a time to today (0 = today).
 */
object DayDiffHelper {

    @JvmStatic
    fun getDayDiff(timeMillis: Long): Int =
        Math.round((DayStarts.INSTANCE.todayStart - DayStarts.INSTANCE.getDayStart(timeMillis)) / (24 * 60 * 60 * 1000.0)).toInt()
}
