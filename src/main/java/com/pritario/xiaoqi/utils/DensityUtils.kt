package com.pritario.xiaoqi.utils

import android.content.Context

object DensityUtils {
    /** dp to px. */
    fun px(context: Context, dp: Double): Float = (dp * context.resources.displayMetrics.density).toFloat()

    fun dp2px(context: Context, dp: Double): Int = px(context, dp).toInt()
}
