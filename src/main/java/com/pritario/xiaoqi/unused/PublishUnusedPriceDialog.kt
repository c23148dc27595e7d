/*
 * A bottom-sheet dialog that edits a whole-number price: it prefills a number field with
 * currentPrice, and its confirm button parses the text and passes the Int to function before
 * dismissing. The close icon dismisses without calling function. Empty or unparsable text shows a
 * toast and leaves the dialog open, so function runs at most once per confirm tap.
 */
package com.pritario.xiaoqi.unused

import android.os.Bundle
import android.text.InputType
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseBottomSheetDialog
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.ToastUtils

class PublishUnusedPriceDialog(private val currentPrice: String = "", val function: (Int) -> Unit = {}) : BaseBottomSheetDialog() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_BottomSheet)
    }

    override fun getLayoutId(): Int = R.layout.dialog_publish_claim_price

    override fun initViews(view: Bundle?) {
        requireView().findViewById<AppCompatImageView>(R.id.iv_dialog_publish_claim_price_close).setThrottledClickListener {
            dismiss()
        }

        // Plain TYPE_CLASS_NUMBER has no signed or decimal flag, so typed prices are non-negative
        // whole numbers such as "120".
        requireView().findViewById<AppCompatEditText>(R.id.et_dialog_publish_claim_price).inputType = InputType.TYPE_CLASS_NUMBER
        requireView().findViewById<AppCompatEditText>(R.id.et_dialog_publish_claim_price).setText(currentPrice)

        requireView().findViewById<TextView>(R.id.tv_dialog_publish_claim_price_btn).setThrottledClickListener {
            val priceStr = requireView().findViewById<AppCompatEditText>(R.id.et_dialog_publish_claim_price).text
            if (priceStr.isNullOrEmpty()) {
                ToastUtils.show("请输入价格")
                return@setThrottledClickListener
            }
            // Text that does not parse as an Int, such as digits beyond Int.MAX_VALUE, shows a
            // toast and keeps the dialog open without calling the callback.
            val price = priceStr.toString().toIntOrNull()
            if (price == null) {
                ToastUtils.show("请输入价格")
                return@setThrottledClickListener
            }
            // An exception from the callback is only printed; dismiss still runs afterwards, so a
            // failing handler cannot keep the dialog open.
            try {
                function(price)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            dismiss()
        }
    }

    // Peek height and animation length are given to BaseBottomSheetDialog through these overrides:
    // 112 dp converted to pixels, and 150.
    override fun getPeekHeight(): Int = dpToPx(112)

    override fun getAnimationDuration(): Long = 150
}
