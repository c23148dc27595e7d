/*
 * Formats counts as short strings with at most one decimal place, using K for thousands and W for
 * ten thousands, and adds Int helpers that convert dp to pixels through ScreenUtils.
 */
package com.pritario.xiaoqi.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 获取格式化后的数字字符串.
 */
fun Number.formatCount(): CharSequence {
    // Only values from 1000 to 9999 use the K form; other values are divided by 10000, so values
    // below 1000 give a quotient under 1 and are returned unchanged.
    val isThousand = toDouble() >= 1000.0 && toDouble() < 10000.0
    val factor = when (isThousand) {
        true -> 1000.00
        else -> 10000.00
    }
    val value = toDouble() / factor
    if (!(value >= 1.0)) {
        return "$this"
    }
    val simpleValue = BigDecimal(value)
        .setScale(1, RoundingMode.HALF_UP)
        .toDouble()
    // Whole results drop the decimal: 9960 gives 9.96, rounds to 10.0 and prints 10K, while 12345
    // prints 1.2W.
    if (simpleValue.toInt().toDouble() == simpleValue) {
        val title = if (isThousand) "%dK" else "%dW"
        val simpleInt = simpleValue.toInt()
        return title.format(simpleInt)
    } else {
        val title = if (isThousand) "%.1fK" else "%.1fW"
        return title.format(simpleValue)
    }
}

@JvmName("formatCountOf")
fun formatCount(count: Number): CharSequence = count.formatCount()

fun Int.dpToPx(): Int {
    return ScreenUtils.dpToPx(this.toFloat())
}

@JvmName("dpToPxOf")
fun dpToPx(dp: Int): Int = dp.dpToPx()

val Int.dpToPx: Int get() = dpToPx()
