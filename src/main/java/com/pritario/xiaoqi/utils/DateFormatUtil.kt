/*
 * Formats dates with a new SimpleDateFormat in the China locale for each call, and names weekdays
 * from a table indexed by Calendar's day of week.
 */
package com.pritario.xiaoqi.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 日期格式化
 */
object DateFormatUtil {
    private val weekdays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    fun formatDate(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(date)

    fun formatMillis(millis: Long, pattern: String): String = formatDate(Date(millis), pattern)

    /** 星期几，如 "周一" */
    fun getWeekdayName(millis: Long): String {
        val calendar = Calendar.getInstance().apply { timeInMillis = millis }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus 1 indexes the table from
        // 周日; a Monday gives 2, which yields 周一.
        return weekdays[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }
}
