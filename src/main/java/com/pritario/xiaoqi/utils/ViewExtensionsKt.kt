package com.pritario.xiaoqi.utils

import android.view.View

/**
 * 项目名称：AIM
 * 类描述：View 扩展函数
 *
 */
fun View.setPaddings(
    start: Int? = null,
    top: Int? = null,
    end: Int? = null,
    bottom: Int? = null
) {
    // A null argument keeps the current value. Start and end map to left and right, regardless of
    // layout direction.
    setPadding(start ?: paddingLeft, top ?: paddingTop, end ?: paddingRight, bottom ?: paddingBottom)
}

fun View.hide() {
    this.visibility = View.GONE
}

fun View.show() {
    this.visibility = View.VISIBLE
}

@JvmName("hideView")
fun hide(view: View) = view.hide()

@JvmName("showView")
fun show(view: View) = view.show()

@JvmName("setViewThrottledClickListener")
fun setThrottledClickListener(view: View, clickListener: (v: View?) -> Unit) = view.setThrottledClickListener(callback = clickListener)

@JvmName("setViewVisible")
fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

fun View.setVisible(visible: Boolean) {
    // False uses GONE, so the view takes no layout space.
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * 防重复点击的 click 事件
 * @param intervalMillis 防重复点击的间隔,默认300ms
 * @param callback   点击后需要执行的操作
 */
fun View.setThrottledClickListener(
    intervalMillis: Long = 300L,
    callback: ((v: View?) -> Unit)?
) {
    this.setOnClickListener(ThrottledClickListener(callback, intervalMillis))
}

/** A click with setThrottledClickListener's default interval. */
fun View.click(callback: (v: View?) -> Unit) = setThrottledClickListener(callback = callback)

fun View.gone() = hide()

fun View.visible() = show()

fun View.setOnThrottledClickListener(callback: (v: View?) -> Unit) = setThrottledClickListener(callback = callback)

fun View.throttledClick(callback: (v: View?) -> Unit) = setThrottledClickListener(callback = callback)

/**
 * The throttled click listener under another name.
 */
fun View.clickWithTrigger(callback: (v: View?) -> Unit) = setThrottledClickListener(callback = callback)

/** The throttled click listener under the name the partner screens use. */
fun View.clickWithDebounce(callback: (v: View?) -> Unit) = setThrottledClickListener(callback = callback)

/** Shows the view when the condition holds, else hides it. */
fun View.showIf(condition: Boolean) = setVisible(condition)

/** The throttled click listener under the names the interest screens use. */
fun View.onDebouncedClick(callback: (v: View?) -> Unit) = setThrottledClickListener(callback = callback)

fun View.onSingleClick(callback: (v: View?) -> Unit) = setThrottledClickListener(callback = callback)

fun View.clickWithThrottle(intervalMillis: Long = 300L, listener: (v: View?) -> Unit) = setThrottledClickListener(intervalMillis, listener)

fun View.visible(visible: Boolean) = setVisible(visible)
