/*
 * Drops clicks that arrive within intervalMillis of the last accepted click.
 */
package com.pritario.xiaoqi.utils

import android.view.View
import kotlin.math.abs

/**
 * 防抖点击事件
 */
open class ThrottledClickListener(
    private val callback: ((v: View?) -> Unit)?,
    private val intervalMillis: Long
) :
    View.OnClickListener {
    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        val timeInterval = abs((currentClickTime - lastClickTime))
        // With 300 ms, clicks at 1000, 1200 and 1400 ms run, drop, run, since 200 is not over 300
        // but 400 is; abs makes a backward clock jump count as elapsed time.
        if (timeInterval > intervalMillis) { //满足点击间隔
            callback?.invoke(v)
            lastClickTime = currentClickTime
        }
    }
}
