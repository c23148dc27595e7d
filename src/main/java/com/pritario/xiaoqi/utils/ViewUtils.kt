/*
 * Forwards to the View extension functions setThrottledClickListener, setVisible, show and hide.
 * Each action has several names, and all six click helpers end in setThrottledClickListener.
 */
package com.pritario.xiaoqi.utils

import android.view.View

/**
 * Static forms of the view helpers in ViewExtensionsKt, for callers that pass the view.
 */
object ViewUtils {
    @JvmStatic
    fun debounceClick(view: View, callback: (v: View?) -> Unit) = view.setThrottledClickListener(callback = callback)

    @JvmStatic
    fun setDebouncedClickListener(view: View, callback: (v: View?) -> Unit) = view.setThrottledClickListener(callback = callback)

    /**
     * Replaces a null view from the throttled listener with the view the listener was set on, so
     * callback always receives a View.
     */
    @JvmStatic
    fun onClick(view: View, callback: (v: View) -> Unit) = view.setThrottledClickListener { callback(it ?: view) }

    @JvmStatic
    fun click(view: View, callback: (v: View) -> Unit) = onClick(view, callback)

    @JvmStatic
    fun setClickListener(view: View, callback: (v: View) -> Unit) = onClick(view, callback)

    @JvmStatic
    fun onSingleClick(view: View, callback: (v: View) -> Unit) = onClick(view, callback)

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

    @JvmStatic
    fun showIf(view: View, condition: Boolean) = view.setVisible(condition)

    @JvmStatic
    fun show(view: View) = view.show()

    @JvmStatic
    fun visible(view: View) = view.show()

    @JvmStatic
    fun hide(view: View) = view.hide()

    @JvmStatic
    fun gone(view: View) = view.hide()
}
