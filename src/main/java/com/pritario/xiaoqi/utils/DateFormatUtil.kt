package com.pritario.xiaoqi.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats times with a SimpleDateFormat pattern in the device's time zone.
 */
object DateFormatUtil {
    fun formatMillis(millis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
}
