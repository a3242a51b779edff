/*
 * Turns epoch milliseconds and Dates into display text using SimpleDateFormat patterns,
 * calendar-day comparisons, and relative "ago" labels taken from localized string resources
 * through getAppString. The relative labels measure elapsed time against the device clock at call
 * time and pick a bucket: minutes, hours, days, weeks or a plain date. formatChatTime and
 * formatSmartTime combine the day checks with the formatters. A new SimpleDateFormat is created on
 * each call, so no formatter instance is shared.
 */
package com.client.common.utils

import com.client.common.R
import com.jalbeza.baselibrary.utils.ext.getAppString

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtils {
    /**
     * 时间戳转换成字符窜
     *
     * @param time 时间戳
     * @param type 格式化样式
     */
    fun formatTimestamp(time: Long, type: String?): String {
        val date = Date(time)
        // No locale is given, so the device default locale shapes month names and digits.
        val sdf: SimpleDateFormat = SimpleDateFormat(type)
        return sdf.format(date)
    }

    fun daysBetween(date1: Date?, date2: Date?): Int {
        val cal1: Calendar = Calendar.getInstance()
        cal1.setTime(date1)
        val cal2: Calendar = Calendar.getInstance()
        cal2.setTime(date2)
        val dayOfYear1: Int = cal1.get(Calendar.DAY_OF_YEAR)
        val dayOfYear2: Int = cal2.get(Calendar.DAY_OF_YEAR)
        val year1: Int = cal1.get(Calendar.YEAR)
        val year2: Int = cal2.get(Calendar.YEAR)
        // Across years, the full year lengths from year1 up to year2 (exclusive) are summed, then
        // the day-of-year difference is added. For example, day 365 of a non-leap year to day 1 of
        // the next year gives 365 + (1 - 365) = 1. Time of day is ignored.
        if (year1 != year2) {
            var timeDis = 0

            for (i in year1 until year2) {
                // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400.
                timeDis += if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    366
                } else {
                    365
                }
            }

            return timeDis + (dayOfYear2 - dayOfYear1)
        } else {
            return dayOfYear2 - dayOfYear1
        }
    }


    fun formatMillis(format: String?, time: Long): String {
        // Locale.US keeps digits and month names the same whatever the device locale.
        return SimpleDateFormat(format, Locale.US).format(time)
    }


    fun formatDate(format: String?, date: Date?): String {
        val simpleDateFormat = SimpleDateFormat(format, Locale.US)
        return simpleDateFormat.format(date)
    }


    fun formatDuration(rest: Long): String {
        var millis = rest
        // 默认是毫秒ms ,所以要除以 1000 转秒钟
        millis /= 1000
        //十进制化为时间，传进来的参数
        var hh = (millis / 60 / 60 % 24).toString()
        var mm = (millis / 60 % 60).toString()
        var ss = (millis % 60).toString()
        // Hours wrap at 24, so whole days are lost. For example, 90061000 ms is 90061 s, which is
        // 25:01:01 and prints as "01:01:01".
        if (millis / 60 / 60 % 24 < 10) {
            hh = "0$hh"
        }
        if (millis / 60 % 60 < 10) {
            mm = "0$mm"
        }
        if (millis % 60 < 10) {
            ss = "0$ss"
        }
        // The hour part is shown only when it is non-zero, so 125000 ms prints "02:05".
        return if (millis / 60 / 60 % 24 > 0) {
            "$hh:$mm:$ss"
        } else {
            "$mm:$ss"
        }
    }

    fun formatChatTime(time: Long): String {
        var message = ""
        val now = Calendar.getInstance();
        val todayISO =  formatDate("MM-dd-yyyy", now.time)
        val otherDayISO = com.client.common.utils.TimeUtils.formatDate("MM-dd-yyyy", Date(time))
        // When the calendar date matches today, only "HH:mm" is returned.
        if (todayISO != otherDayISO) {
            // A different date at most one calendar day away returns the localized "yesterday"
            // plus a space, with no time.
            if (com.client.common.utils.TimeUtils.daysBetween(Date(time), Date(now.timeInMillis)) <= 1) {
                return R.string.yesterday.getAppString() + " "
            } else {
                // Older messages get the full date, two spaces, then the time, in the form
                // "MM-dd-yyyy  HH:mm".
                message =  com.client.common.utils.TimeUtils.formatMillis("MM-dd-yyyy", time)
                message += "  "
            }
        }
        message +=  formatMillis("HH:mm", time)
        return message
    }



    fun parseDate(format: String?, dateStr: String?): Date {
        return try {
            val time =  SimpleDateFormat(format, Locale.US).parse(dateStr)
            // A null parse result and any parse exception both fall back to the current time.
            time ?: Date()
        } catch (e: Exception) {
            e.printStackTrace()
            Date()
        }
    }

    fun formatLastActive(offlineTime: Long, isOnline: Boolean): String {
        return if (isOnline) {
            R.string.active_now.getAppString()
        } else {
            val nowTime = Date().time
            val time = nowTime - offlineTime
            // Under an hour, minutes are rounded up by adding 1, so 30 s shows 1 and 59 min 59 s
            // shows 60. Under a day, hours are truncated, so 90 min shows 1. Under a week, whole
            // days are shown; beyond that, whole weeks, so 20 days shows 2.
            if (time < 3600 * 1000) {
                String.format(
                    R.string.active_minutes_ago.getAppString(),
                    (time / 1000 / 60).toInt() + 1
                )
            } else if (time < 24 * 3600 * 1000) {
                String.format(
                    R.string.active_hours_ago.getAppString(),
                    (time / 1000 / 60 / 60).toInt()
                )
            } else if (time < 7 * 24 * 3600 * 1000) {
                String.format(
                    R.string.active_days_ago.getAppString(),
                    (time / 1000 / 60 / 60 / 24).toInt()
                )
            } else {
                String.format(
                    R.string.active_weeks_ago.getAppString(),
                    (time / 1000 / 60 / 60 / 24 / 7).toInt()
                )
            }
        }
    }

    fun formatShortPublishTime(publishTime: Long): String {
        val nowTime = Date().time
        val time = nowTime - publishTime
        return if (time < 3600 * 1000) {
            String.format(
                R.string.minutes_ago.getAppString(),
                (time / 1000 / 60).toInt() + 1
            )
        } else if (time < 24 * 3600 * 1000) {
            String.format(
                R.string.hours_ago.getAppString(),
                (time / 1000 / 60 / 60).toInt()
            )
        } else if (time < 30 * 24 * 3600 * 1000L) {
            String.format(
                R.string.days_ago.getAppString(),
                (time / 1000 / 60 / 60 / 24).toInt()
            )
        } else {
            // Past 30 days, only month and day are shown; formatPublishTime differs only by adding
            // the year.
            formatMillis("MM-dd", publishTime)
        }

    }


    fun formatPublishTime(publishTime: Long): String {
        val nowTime = Date().time
        val time = nowTime - publishTime
        return if (time < 3600 * 1000) {
            String.format(
                R.string.minutes_ago.getAppString(),
                (time / 1000 / 60).toInt() + 1
            )
        } else if (time < 24 * 3600 * 1000) {
            String.format(
                R.string.hours_ago.getAppString(),
                (time / 1000 / 60 / 60).toInt()
            )
        } else if (time < 30 * 24 * 3600 * 1000L) {
            String.format(
                R.string.days_ago.getAppString(),
                (time / 1000 / 60 / 60 / 24).toInt()
            )
        } else {
            formatMillis("MM-dd-yyyy",  publishTime)
        }

    }



    /**
     * Only the calendar year in the default time zone is compared, so a time late on the last day
     * of the previous year is not the same year.
     */
    fun isSameYear(time: Long): Boolean {
        val c = Calendar.getInstance()
        c.setTime(Date(time))
        val year: Int = c.get(Calendar.YEAR)
        val c1 = Calendar.getInstance()
        c1.setTime(Date())
        val year1: Int = c1.get(Calendar.YEAR)
        return year == year1
    }
    fun isToday(time: Long): Boolean {
        val c = Calendar.getInstance()
        c.setTime(Date(time))
        val year: Int = c.get(Calendar.YEAR)
        // MONTH is 0-based; the +1 is applied to both sides, so the comparison is unaffected.
        val month: Int = c.get(Calendar.MONTH) + 1
        val day: Int = c.get(Calendar.DAY_OF_MONTH)
        val c1 = Calendar.getInstance()
        c1.setTime(Date())
        val year1: Int = c1.get(Calendar.YEAR)
        val month1: Int = c1.get(Calendar.MONTH) + 1
        val day1: Int = c1.get(Calendar.DAY_OF_MONTH)
        return year == year1 && month == month1 && day == day1
    }

    fun formatWithPattern(time: Long, pattern: String, locale: Locale?): String {
        val dateFormat = SimpleDateFormat(pattern, locale)
        return dateFormat.format(Date(time))
    }

    fun formatSmartTime(time: Long): String {
        // Today shows the time only, the same year adds the abbreviated month and day, and an
        // older time also adds the year.
        return if (isToday(time)) {
            formatWithPattern(time, "HH:mm:ss", Locale.getDefault())
        } else if (isSameYear(time)) {
            formatWithPattern(time, "MMM dd, HH:mm:ss", Locale.getDefault())
        } else {
            formatWithPattern(time, "MMM dd,yyyy HH:mm:ss", Locale.getDefault())
        }
    }

}
