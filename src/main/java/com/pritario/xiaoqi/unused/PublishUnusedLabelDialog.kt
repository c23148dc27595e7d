/*
 * Reuses the claim-price bottom-sheet layout to collect a short label, with the title and hint set
 * in code. The text is handed to onConfirm before the dialog closes. Empty input shows a toast and
 * keeps the dialog open.
 */
package com.pritario.xiaoqi.unused

import android.os.Bundle
import android.text.InputFilter
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseBottomSheetDialog
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.setThrottledClickListener
import kotlinx.android.synthetic.main.dialog_publish_claim_price.*
import com.pritario.xiaoqi.utils.ToastUtils

class PublishUnusedLabelDialog(
    val onConfirm: (String) -> Unit = {}
) : BaseBottomSheetDialog() {
    // <editor-fold defaultstate="collapsed" desc=":-> Init">
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Theme_MyApp_BottomSheetDialog)
    }

    override fun getLayoutId(): Int = R.layout.dialog_publish_claim_price

    override fun getPeekHeight(): Int = dpToPx(132)

    override fun getAnimationDuration(): Long = 150

    override fun initViews(savedInstanceState: Bundle?) {
        iv_dialog_publish_claim_price_close.setThrottledClickListener {
            dismiss()
        }

        tv_dialog_publish_claim_price_title.text = "添加特点"

        et_dialog_publish_claim_price.hint = "输入特点，最多4个字"
        // Caps the input at four characters, and longer pasted text is cut to fit.
        et_dialog_publish_claim_price.filters = arrayOf(
            InputFilter.LengthFilter(4)
        )

        tv_dialog_publish_claim_price_btn.setThrottledClickListener {
            // Only empty input is rejected, so a label made only of spaces still reaches
            // onConfirm.
            if (et_dialog_publish_claim_price.text.isNullOrEmpty()) {
                ToastUtils.showToast("请输入特点")
                return@setThrottledClickListener
            }
            onConfirm(et_dialog_publish_claim_price.text.toString())
            dismiss()
        }
    }
    // </editor-fold>
}
