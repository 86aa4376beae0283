package time

import android.content.Context
import java.util.TimeZone

object DateHelper {
    /**
     * Days since the epoch in the device's local time zone, so the number changes at local
     * midnight.
     */
    @JvmStatic
    fun getDayNumber(context: Context): Int {
        val now = System.currentTimeMillis()
        return ((now + TimeZone.getDefault().getOffset(now)) / 86_400_000L).toInt()
    }
}
