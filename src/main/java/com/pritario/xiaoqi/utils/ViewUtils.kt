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
}
