package app.storage

import app.util.DayStarts

/**
 * Schedule state of a daily job from the time it last ran: 0 = ran today, 1 = ran yesterday,
 * 2 = ran two or more days ago or never (time 0), i.e. due.
 */
object AdScheduler {

    @JvmStatic
    fun getScheduleState(lastTime: Long): Int {
        if (lastTime == 0L) return 2
        val days = (DayStarts.INSTANCE.todayStart - DayStarts.INSTANCE.getDayStart(lastTime)) / (24 * 60 * 60 * 1000L)
        return days.coerceIn(0L, 2L).toInt()
    }
}
