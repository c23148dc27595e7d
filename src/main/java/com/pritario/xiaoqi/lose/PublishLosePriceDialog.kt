/*
 * Shows a bottom sheet where the user types an amount and returns it as an Int through the
 * constructor callback. The close icon dismisses without calling back, while the confirm button
 * checks that the field is not empty, parses it, calls back once and then dismisses.
 */
package com.pritario.xiaoqi.lose

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseBottomSheetDialog
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.ToastUtils

class PublishLosePriceDialog(val function: (Int) -> Unit = {}) : BaseBottomSheetDialog() {
    override fun getLayoutId(): Int = R.layout.dialog_publish_lose_price

    override fun getPeekHeight(): Int = dpToPx(200)

    override fun getAnimationDuration(): Long = 150

    override fun initViews(savedInstanceState: Bundle?) {
        requireView().findViewById<AppCompatImageView>(R.id.iv_dialog_publish_claim_price_close).setThrottledClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_dialog_publish_claim_price_btn).setThrottledClickListener {
            // An empty field only shows a toast and returns, so the sheet stays open and the
            // callback is not called.
            if (requireView().findViewById<AppCompatEditText>(R.id.et_dialog_publish_claim_price).text.isNullOrEmpty()) {
                ToastUtils.showToast("请输入赏金")
                return@setThrottledClickListener
            }
            try {
                // toIntOrNull yields null for text such as "12a" or a value past Int.MAX_VALUE, so
                // those cases pass 0. Any exception thrown by the callback is printed, and the
                // sheet still dismisses.
                function(requireView().findViewById<AppCompatEditText>(R.id.et_dialog_publish_claim_price).text?.toString()?.toIntOrNull() ?: 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.editBottomSheetDialogStyle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
