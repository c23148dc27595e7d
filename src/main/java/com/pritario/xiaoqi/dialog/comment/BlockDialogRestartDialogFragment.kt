/*
 * Keeps the dialog from being hidden when the hosting fragment stops. onCreateDialog supplies a
 * MyDialog, and onStop sets its hide-block flag only for the duration of super.onStop. The hide
 * that DialogFragment performs there therefore does nothing, and later hides work again.
 */
package com.pritario.xiaoqi.dialog.comment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatDialog

import com.pritario.xiaoqi.dialog.BaseDialogFragment

open class BlockDialogRestartDialogFragment : BaseDialogFragment() {

    class MyDialog(context: Context?, theme: Int) : AppCompatDialog(context, theme) {

        private var hideBlocked = false

        /**
         * Returns without hiding while the flag is set, which onStop does around super.onStop.
         */
        override fun hide() {
            if (hideBlocked) {
                return
            }
            super.hide()
        }

        override fun show() {
            // Skips a second show on a dialog that is already visible.
            if (isShowing) {
                return
            }
            super.show()
        }

        fun setHideBlocked(hideBlocked: Boolean) {
            this.hideBlocked = hideBlocked
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = MyDialog(context, theme)
        dialog.window?.apply {
            applyWindowStyle(this)
        }
        return dialog
    }


    override fun onStop() {
        if (dialog is MyDialog) {
            (dialog as MyDialog).setHideBlocked(true)
        }
        super.onStop()
        if (dialog is MyDialog) {
            (dialog as MyDialog).setHideBlocked(false)
        }
    }



    /**
     * Cleared by clearViews, which onDestroyView calls after the view is torn down.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun clearViews() {
        viewCache.clear()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
