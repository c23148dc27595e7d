/*
 * Shows and hides the soft keyboard through InputMethodManager, and keeps the keyboard height that
 * callers store with setKeyboardHeight.
 */
package com.pritario.xiaoqi.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    /**
     * 0 means no height has been stored yet; getKeyboardHeight then falls back to a third of the
     * screen, so a 2400 px screen gives 800.
     */
    private var keyboardHeight = 0

    fun showKeyboard(view: View) {
        // Takes focus first, because showSoftInput acts on the focused view.
        view.requestFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** The last measured keyboard height, or a third of the screen before any was measured. */
    fun getKeyboardHeight(): Int =
        if (keyboardHeight > 0) keyboardHeight else ScreenUtils.getScreenHeight(GlobalContext.getAppContext()) / 3

    fun setKeyboardHeight(height: Int) {
        keyboardHeight = height
    }
}
