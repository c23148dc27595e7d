/*
 * Shows a bottom sheet where the user types the pick-up address, prefilled with any address passed
 * in. Confirming with an empty field shows a toast and keeps the sheet open. Otherwise the text
 * goes to function and the sheet closes. The close icon dismisses without calling function.
 */
package com.pritario.xiaoqi.lose

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView

import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseBottomSheetDialog
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.setThrottledClickListener

import com.pritario.xiaoqi.utils.ToastUtils

/**
 * function defaults to a no-op, so a dialog built without it discards the entered text.
 */
class PublishClaimAddressDialog(
    private val address: String? = null,
    val function: (String) -> Unit = {}
) : BaseBottomSheetDialog() {

    override fun getLayoutId(): Int {
        return R.layout.layout_dialog_publish_claim_address
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style applies before the dialog window is created.
        setStyle(STYLE_NO_TITLE, R.style.BottomSheetTransRoundDialogFragmentStyle)
    }

    override fun getPeekHeight(): Int {
        return dpToPx(220)
    }

    override fun getAnimationDuration(): Long {
        return 150L
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Prefills only a non-empty address, so the field keeps its layout default otherwise.
        if (!TextUtils.isEmpty(address)) {
            requireView().findViewById<AppCompatEditText>(R.id.et_dialog_publish_lose_address)
                .setText(address)
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_dialog_publish_lose_address_close)
            .setThrottledClickListener {
                dismiss()
            }
        requireView().findViewById<TextView>(R.id.tv_dialog_publish_lose_address_btn)
            .setThrottledClickListener {
                // Only empty text is rejected; text made only of spaces passes.
                if (requireView().findViewById<AppCompatEditText>(R.id.et_dialog_publish_lose_address)
                        .getText().isNullOrEmpty()
                ) {
                    ToastUtils.show("请输入捡拾地点")
                } else {
                    // The callback runs before dismiss, so the caller gets the value while the
                    // sheet is still shown.
                    function(
                        requireView().findViewById<AppCompatEditText>(R.id.et_dialog_publish_lose_address)
                            .getText().toString()
                    )
                    dismiss()
                }
            }
    }
}
