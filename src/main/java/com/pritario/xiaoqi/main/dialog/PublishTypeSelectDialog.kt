/*
 * Bottom sheet offering three publish types. A tap on one passes its key to the registered
 * listener, and the close icon dismisses the sheet.
 */
package com.pritario.xiaoqi.main.dialog

import android.os.Bundle
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseBottomSheetDialog
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.setThrottledClickListener
import kotlinx.android.synthetic.main.dialog_publish_type_select.*

class PublishTypeSelectDialog : BaseBottomSheetDialog() {
    override fun getLayoutId(): Int = R.layout.dialog_publish_type_select

    // 222 dp, converted to pixels for the device density.
    override fun getPeekHeight(): Int = 222.dpToPx()

    // The sheet never grows beyond its peek height

    override fun getAnimationDuration(): Long = 150L

    override fun initViews(savedInstanceState: Bundle?) {
        // The sheet stays open after a pick, so closing it is left to the listener or the close
        // icon.
        iv_publish_type_base.setThrottledClickListener {
            typeSelectListener?.invoke("base")
        }
        iv_publish_type_tease.setThrottledClickListener {
            typeSelectListener?.invoke("tease")
        }
        iv_publish_type_confession.setThrottledClickListener {
            typeSelectListener?.invoke("confession")
        }
        iv_publish_type_close.setThrottledClickListener {
            dismiss()
        }
    }

    // Stays null until setTypeSelectListener is called, so taps before then do nothing.
    private var typeSelectListener: ((String) -> Unit)? = null

    fun setTypeSelectListener(function: (String) -> Unit) {
        typeSelectListener = function
    }
}
