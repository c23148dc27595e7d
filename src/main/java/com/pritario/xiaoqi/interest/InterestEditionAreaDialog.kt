package com.pritario.xiaoqi.interest

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseBottomSheetDialog
import com.pritario.xiaoqi.utils.DensityUtils
import com.pritario.xiaoqi.utils.onDebouncedClick

/**
 * Bottom sheet for entering a plate name. onConfirm runs only for non-empty input.
 */
class InterestEditionAreaDialog(val onConfirm: (String) -> Unit = {}) : BaseBottomSheetDialog() {

    override fun getAnimationDuration(): Long {
        return 150
    }

    override fun initViews(bundle: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_dialog_interest_edition_price_btn).onDebouncedClick {
            val text = requireView().findViewById<AppCompatEditText>(R.id.et_dialog_interest_edition_price).text.toString()
            // Empty input is dropped without feedback, and the sheet closes either way.
            // Whitespace-only text still passes.
            if (!TextUtils.isEmpty(text)) {
                onConfirm.invoke(text)
            }
            dismiss()
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_dialog_interest_edition_price_close).onDebouncedClick {
            dismiss()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // DialogFragment.setStyle takes effect only if it is called before the dialog is created,
        // so it belongs in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.completeDialogTheme)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_interest_edition_area
    }

    override fun getPeekHeight(): Int {
        // 200 dp converted to pixels for the collapsed height.
        return DensityUtils.dp2px(200)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
