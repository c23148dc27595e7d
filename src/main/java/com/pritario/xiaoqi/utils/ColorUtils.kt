package com.pritario.xiaoqi.utils

import android.animation.ArgbEvaluator

object ColorUtils {
    /**
     * The colour between startColor (fraction 0) and endColor (fraction 1), channel by channel.
     */
    fun interpolateColor(fraction: Float, startColor: Int, endColor: Int): Int {
        return ArgbEvaluator().evaluate(fraction, startColor, endColor) as Int
    }
}
