/*
 * Makes the status bar transparent and switches its icons between dark and light by changing the
 * window's flags.
 */
package com.pritario.xiaoqi.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager

object StatusBarUtil {
    @JvmStatic
    fun makeStatusBarTransparent(window: Window) {
        // The window applies statusBarColor only while it draws the system bar backgrounds, so
        // this flag is set before the colour.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }

    @JvmStatic
    fun makeStatusBarTransparent(activity: Activity) = makeStatusBarTransparent(activity.window)

    @JvmStatic
    fun setStatusBarDarkIcons(window: Window, dark: Boolean) {
        val flags = window.decorView.systemUiVisibility
        // Sets or clears only the light-status-bar bit and keeps the other system UI flags as they
        // were.
        window.decorView.systemUiVisibility =
            if (dark) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
