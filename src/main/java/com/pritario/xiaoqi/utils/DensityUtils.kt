package com.pritario.xiaoqi.utils

import android.content.Context

object DensityUtils {
    /** dp to px. */
    fun px(context: Context, dp: Double): Float = (dp * context.resources.displayMetrics.density).toFloat()

    fun dp2px(context: Context, dp: Double): Int = px(context, dp).toInt()

    /** dp to whole px at the system's density. */
    @JvmStatic
    fun dp2px(dp: Int): Int = (dp * android.content.res.Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp(dp: Int): Int = dp2px(dp)

    @JvmStatic
    fun dpToPx(dp: Int): Int = dp2px(dp)
}
