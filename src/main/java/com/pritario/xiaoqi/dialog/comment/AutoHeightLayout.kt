package com.pritario.xiaoqi.dialog.comment

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.pritario.xiaoqi.utils.KeyboardUtils

/**
 * Watches the soft keyboard through the window's visible frame and reports when it shows, hides or
 * changes height.
 */
open class AutoHeightLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private var shownHeight = 0
    private val frame = Rect()

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        getWindowVisibleDisplayFrame(frame)
        // Anything over a quarter of the screen hidden at the bottom is taken for the keyboard.
        val hidden = rootView.height - frame.bottom
        val keyboard = if (hidden > rootView.height / 4) hidden else 0
        when {
            keyboard == shownHeight -> {}
            keyboard == 0 -> onKeyboardHidden()
            shownHeight == 0 -> onKeyboardShown(keyboard)
            else -> onKeyboardHeightChanged(keyboard)
        }
        shownHeight = keyboard
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    open fun onKeyboardShown(keyboardHeight: Int) {
        KeyboardUtils.setKeyboardHeight(keyboardHeight)
    }

    open fun onKeyboardHidden() {
    }

    open fun onKeyboardHeightChanged(keyboardHeight: Int) {
        KeyboardUtils.setKeyboardHeight(keyboardHeight)
    }
}
