/*
 * Formats a millisecond timestamp as year, month and day in the default time zone, joined by the
 * given separator, with Calendar's zero-based month shifted by one and no zero padding.
 */
package app.util

import java.util.Calendar

object DateFormatter {

    /**
     * 格式化日期/时间
     *
     * @param aMillis 时间戳-毫秒
     * @param flag    分隔符
     */
    fun formatDate(aMillis: Long, flag: String): String {
        val c = Calendar.getInstance()
        c.timeInMillis = aMillis
        return c[Calendar.YEAR].toString() + flag + (c[Calendar.MONTH] + 1) + flag + c[Calendar.DAY_OF_MONTH]
    }
}
