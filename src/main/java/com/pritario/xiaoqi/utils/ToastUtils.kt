/*
 * Every variant ends in show or showMessage, which post the toast to the main looper. They may
 * therefore be called from any thread, and the toast appears once the main thread reaches the
 * posted task.
 */
package com.pritario.xiaoqi.utils

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast

/**
 * Shows short toasts on the main thread with the application context; empty messages are skipped.
 */
object ToastUtils {
    @JvmField
    val instance = this

    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun show(msg: String?) {
        // Null and empty messages return before anything is posted.
        if (TextUtils.isEmpty(msg)) return
        handler.post { Toast.makeText(GlobalContext.getAppContext(), msg, Toast.LENGTH_SHORT).show() }
    }

    @JvmStatic
    fun showToast(msg: String?) = show(msg)

    @JvmStatic
    fun showError(msg: String?) = show(msg)

    @JvmStatic
    fun showToast(msg: String?, duration: Int) = showMessage(msg, duration)

    @JvmStatic
    fun showSuccess(msg: String?) = show(msg)

    @JvmStatic
    fun showShort(msg: String?) = show(msg)

    @JvmStatic
    fun showMessage(msg: String?, duration: Int) {
        if (TextUtils.isEmpty(msg)) return
        // Passes duration to Toast as given, such as Toast.LENGTH_LONG.
        handler.post { Toast.makeText(GlobalContext.getAppContext(), msg, duration).show() }
    }
}
