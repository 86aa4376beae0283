/*
 * Keeps one month's holidays as a bit mask over day-of-month, fetched as a per-month JSON file
 * from a CDN and cached in preferences under its "yyyyMM" key. updateHolidays fills the mask, from
 * the cache when the month is already stored. isHoliday tests a date's day bit and also searches a
 * remote config string for the date. The mask lives only in memory, so isHoliday finds no bits
 * until updateHolidays has run in this process.
 */
package com.ixtafen.policy.util

import android.content.Context
import com.ixtafen.config.EwConfigSDK
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal object HolidayManager {
    private const val HTTP_URL = "https://cdn.dms.vendor.example/holiday/"

    /**
     * Bit n set means day n of the last loaded month is a holiday; days 1 to 31 all fit in a Long.
     */
    private var holidayBits = 0L

    /**
     * 直接根据日期判断
     *
     * @param day 判断是否为假日的日期
     * @return 判断结果，true表示是假日
     */
    fun isHoliday(day: Calendar): Boolean {
        // 将Calendar对象的日转换为整数，并根据需要调整为holidayBits中的索引
        val index: Int = day.get(Calendar.DATE) // 直接使用天数作为索引

        // 检查holidayBits中对应的比特位是否被设置
        val isHoliday = (holidayBits and (1L shl index)) != 0L
        // The fallback is a plain substring test of the date's "yyyyMMdd" text against the raw
        // config string.
        return isHoliday ||
                EwConfigSDK.umengSource.getStringValue("ewHolidays", "[]")
                    .contains(
                        SimpleDateFormat(
                            "yyyyMMdd",
                            Locale.getDefault()
                        ).format(day.time)
                    )
    }

    /**
     * 根据当前月份从预设的CDN地址中获取当前月的假日数据
     *
     * @param context 上下文信息
     */
    fun updateHolidays(context: Context) {
        val df = SimpleDateFormat("yyyyMM", Locale.US)
        val month = df.format(Date())
        val preferences = PrefsStore.getPreferences(context)
        if (preferences.contains(month)) {
            holidayBits = preferences.getLong(month, 0)
            return
        }

        if (month.length != 6) {
            return
        }

        val target = HTTP_URL +
                month.substring(0, 4) + "/" +
                month.substring(4) + ".json"
        // On a failed fetch the mask keeps its earlier value and nothing is cached.
        val jsonObject = PolicyHttpUtil.fetchJson(target) ?: return
        holidayBits = 0L
        val monthPart = month.substring(4)
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // Accepts only five-char keys that start with the two-digit month, e.g. "07-15" in
            // July, whose last two chars give day 15.
            val day = if (key.startsWith(monthPart) && key.length == 5) {
                val obj = jsonObject.optJSONObject(key)
                if (obj?.has("holiday") == true &&
                    obj.optBoolean("holiday", false)
                ) {
                    val dayString = key.substring(3)
                    try {
                        Integer.parseInt(dayString)
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
            } else {
                null
            }

            if (day != null) {
                holidayBits = holidayBits or (1L shl day)
            }
        }
        // An empty mask is cached too, so the month is not fetched again.
        val editor = preferences.edit()
        editor.putLong(month, holidayBits)
        editor.apply()
    }
}
