/*
 * Reads screen, status bar and navigation bar sizes from the framework resources and the window
 * manager, converts dp to pixels, and styles the status bar. Screen width and height are read once
 * and cached in this object. The status bar height helpers all go through getTopInset, which uses
 * GlobalContext rather than a passed context.
 */
package com.pritario.xiaoqi.utils

import android.view.Window
import android.content.Context
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager

object ScreenUtils {
    private var cachedWidth = -1
    private var cachedHeight = -1

    fun hasNavigationBar(context: Context): Boolean {
        val res = context.resources
        val id = res.getIdentifier("config_showNavigationBar", "bool", "android")
        // Starts from the framework flag, where a missing resource (id 0) gives false; the system
        // property and the global setting read below may override it.
        var hasNavBar = if (id > 0) res.getBoolean(id) else false

        try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val m = systemPropertiesClass.getMethod("get", String::class.java)
            // SystemProperties is reached by reflection, and any exception along the way leaves
            // the resource value unchanged.
            val navBarOverride = m.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String
            val isHideNavBar = Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0)

            // A property value of 1 or a setting of 1 forces false, and a property value of 0
            // forces true; any other values keep the resource result.
            if ("1" == navBarOverride || 1 == isHideNavBar) {
                hasNavBar = false
            } else if ("0" == navBarOverride) {
                hasNavBar = true
            }
        } catch (e: Exception) {
        }

        return hasNavBar
    }

    fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        //获取NavigationBar的高度
        var height = 0
        if (resourceId > 0) {
            // Returns 0 both when the dimen is missing and when hasNavigationBar reports no bar.
            if (hasNavigationBar(context)) {
                height = resources.getDimensionPixelOffset(resourceId)
            }
        }
        return height
    }

    fun getScreenHeight(context: Context): Int {
        // Caches the first positive height, and later calls return it without asking the window
        // manager again.
        if (cachedHeight <= 0) {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(dm)
            cachedHeight = dm.heightPixels
        }
        return cachedHeight
    }

    fun getScreenWidth(context: Context): Int {
        if (cachedWidth <= 0) {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(dm)
            cachedWidth = dm.widthPixels
            return dm.widthPixels
        }
        return cachedWidth
    }

    /**
     * dp转换成px
     */
    fun dpToPx(dpValue: Float): Int {
        return dipToPx(GlobalContext.getAppContext(), dpValue)
    }

    /**
     * dp转换成px
     */
    fun dipToPx(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    fun setStatusBarColor(window: Window, color: Int) {
        // Without this flag the window does not draw the status bar background, so the color would
        // have no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }

    fun setStatusBarLightMode(window: Window, light: Boolean) {
        StatusBarUtil.setStatusBarDarkIcons(window, light)
    }

    /** Moves the view below a transparent status bar by adding its height to the top margin. */
    fun applyTopInset(view: android.view.View) {
        (view.layoutParams as? android.view.ViewGroup.MarginLayoutParams)?.let {
            // Adds to whatever margin is already set, so each call moves the view down again;
            // views without margin layout params are left as they are.
            it.topMargin += getTopInset()
            // Reassigning the params makes the view request a new layout that uses the new margin.
            view.layoutParams = it
        }
    }

    @JvmStatic
    fun getStatusBarHeight(): Int = getTopInset()

    /**
     * The context is ignored, and the result comes from GlobalContext just as in the other
     * overload.
     */
    fun getStatusBarHeight(context: Context): Int = getTopInset()

    fun fitStatusBar(view: android.view.View) = applyTopInset(view)

    /** Height of the status bar, which content under a transparent bar must clear. */
    fun getTopInset(): Int {
        val res = GlobalContext.getResources()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // Returns 0 when the framework has no status_bar_height dimen.
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
