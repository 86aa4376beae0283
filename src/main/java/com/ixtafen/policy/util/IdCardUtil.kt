/*
 * Validates 18-character resident ID numbers by format, check digit and birth date, and derives
 * birth time, gender and age. getBirthTimestamp and getGender run the format check first. The
 * other validators expect an 18-char input, so a caller runs matchesIdCardFormat before them.
 */
package com.ixtafen.policy.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal object IdCardUtil {
    // Was named isAdult, though it answers true for a minor (birth + 18 years still ahead);
    // named for what it returns, as EwPolicySDK calls it.
    fun isMinor(timestamp: Long): Boolean {
        val birthCal = Calendar.getInstance().apply { time = Date(timestamp) }
        // 出生时间加 18 年后仍晚于当前时间时返回 true
        birthCal.add(Calendar.YEAR, 18)
        return birthCal.time.after(Date())
    }

    /**
     * 是否通过身份证号码格式的校验
     */
    fun matchesIdCardFormat(idCardNo: String): Boolean {
        // Requires 18 chars: a non-zero first digit, five digits, year 1900–2039, month 01–12, day
        // 01–31 (00 rejected), three digits, then a digit or X/x.
        val regex = "^[1-9]\\d{5}(19\\d{2}|20[0-3]\\d)((0[1-9])|(1[0-2]))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$"
        return regex.toRegex().matches(idCardNo)
    }

    /**
     * 是否校验通过校验位
     */
    fun isValidCheckCode(idCardNo: String): Boolean {
        val checkCode = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        val verifyCode = intArrayOf(1, 0, 10, 9, 8, 7, 6, 5, 4, 3, 2)
        var sum = 0
        try {
            for (i in 0..16) {
                // Weighted sum over the first 17 chars; any non-digit throws NumberFormatException
                // and yields false. Expects at least 18 chars.
                sum += (idCardNo[i].toString()).toInt() * checkCode[i]
            }
            val check = verifyCode[sum % 11]
            // sum % 11 indexes verifyCode, where 10 stands for X; e.g. remainder 2 maps to 10, so
            // the last char must be X or x. A final X with any other check value fails toInt and
            // returns false.
            return (idCardNo[17] == 'x' || idCardNo[17] == 'X') && check == 10
                    || (idCardNo[17].toString()).toInt() == check
        } catch (e: NumberFormatException) {
            return false
        }
    }

    /**
     * 是否校验通过出生日期
     */
    fun isValidBirthDate(idCardNo: String): Boolean {
        val birthDate = idCardNo.substring(6, 14)
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        return try {
            val date = sdf.parse(birthDate)
            // The format round trip rejects days the lenient parser rolls over, such as a 30
            // February, and the after-check rejects future dates.
            date != null && !date.after(Date()) && sdf.format(date) == birthDate
        } catch (e: ParseException) {
            false
        }
    }

    /**
     * 获取出生日期毫秒数
     */
    fun getBirthTimestamp(idCardNo: String): Long? {
        if (!matchesIdCardFormat(idCardNo)) return null
        val birthDate = idCardNo.substring(6, 14)
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        return try {
            // No round-trip check is made here, so an out-of-range day rolls into the next month.
            sdf.parse(birthDate)?.time
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * 获取性别
     * @return 第17位数字为偶数时返回 true，格式不符时返回 null
     */
    fun getGender(idCardNo: String): Boolean? {
        if (!matchesIdCardFormat(idCardNo)) return null
        // The format check above ensures index 16 is a digit, so toInt cannot throw.
        return (idCardNo[16].toString()).toInt() % 2 == 0
    }

    /**
     * 返回年龄
     */
    fun getAge(birthTimestamp: Long): Int {
        val birthCal = Calendar.getInstance().apply { time = Date(birthTimestamp) }
        val todayCal = Calendar.getInstance().apply { time = Date() }

        val birthYear = birthCal.get(Calendar.YEAR)
        val todayYear = todayCal.get(Calendar.YEAR)
        var age = todayYear - birthYear

        // 精确到“月”+“日”
        birthCal.add(Calendar.YEAR, age)
        // Subtracts one when this year's birthday is still ahead, e.g. a birthday in month 10 seen
        // in month 5 turns 20 into 19.
        if (birthCal.time.after(Date())) {
            age--
        }
        return age
    }
}
