/*
 * Runs a task on the UI thread once a view has a size: at once if it is already measured,
 * otherwise just before its next draw. A null view or runnable does nothing.
 */
package com.pritario.xiaoqi.utils

import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.UiThread

object PreDrawHelper {
    @UiThread
    fun runWhenMeasured(v: View?, runnable: Runnable?) {
        if (v != null && runnable != null) {
            if (v.measuredWidth == 0 && v.measuredHeight == 0) {
                val vto = v.viewTreeObserver
                vto.addOnPreDrawListener(PreDrawRunner(v, runnable))
            } else {
                runnable.run()
            }
        }
    }

    private class PreDrawRunner(
        private val v: View,
        private val r: Runnable
    ) :
        ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            val vto = this.v.viewTreeObserver
            vto.removeOnPreDrawListener(this)
            this.r.run()
            // The listener removes itself so the task runs once, and returning false cancels this
            // draw pass so the task's changes show in the next frame.
            return false
        }
    }
}
