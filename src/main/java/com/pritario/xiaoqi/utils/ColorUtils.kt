/*
 * Blends two ARGB colors linearly, channel by channel, alpha included.
 */
package com.pritario.xiaoqi.utils

import android.graphics.Color

object ColorUtils {

    /**
     * 根据 fraction 计算从 startColor 到 endColor 中间的颜色
     *
     * @param fraction 0.0 ~ 1.0
     * @param startColor 起始颜色
     * @param endColor 结束颜色
     * @return 计算后的颜色
     */
    fun interpolateColor(fraction: Float, startColor: Int, endColor: Int): Int {
        val startR = Color.red(startColor)
        val startG = Color.green(startColor)
        val startB = Color.blue(startColor)
        val startA = Color.alpha(startColor)

        val endR = Color.red(endColor)
        val endG = Color.green(endColor)
        val endB = Color.blue(endColor)
        val endA = Color.alpha(endColor)

        // Each channel is start + fraction*(end-start), truncated by toInt: black to white at 0.5
        // gives 127.5, so 127. The fraction is not clamped, so values outside 0..1 yield channels
        // outside 0..255.
        val a = (startA + fraction * (endA - startA)).toInt()
        val r = (startR + fraction * (endR - startR)).toInt()
        val g = (startG + fraction * (endG - startG)).toInt()
        val b = (startB + fraction * (endB - startB)).toInt()

        return Color.argb(a, r, g, b)
    }
}
