package com.pritario.xiaoqi.utils

import android.app.Activity
import android.graphics.Color
import android.view.View

/**
 * Screens drawn under a transparent status bar.
 */
object ImmersiveUtils {
    @JvmStatic
    fun enableImmersive(activity: Activity) {
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    @JvmStatic
    fun setStatusBarTransparent(activity: Activity) = setStatusBarColor(activity, Color.TRANSPARENT)

    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) = ScreenUtils.setStatusBarColor(activity.window, color)

    /** Dark status bar icons, for a light page behind the bar. */
    @JvmStatic
    fun setDarkStatusBar(activity: Activity) = ScreenUtils.setStatusBarLightMode(activity.window, true)

    /** Light status bar icons, for a dark picture behind the bar. */
    @JvmStatic
    fun setLightStatusBar(activity: Activity) = ScreenUtils.setStatusBarLightMode(activity.window, false)
}
