/*
 * Bottom sheet for picking a share target: each platform icon hands its SHARE_MEDIA value to the
 * callback passed in at construction and then closes the sheet, while the cancel text only closes
 * it. The caller decides what sharing to that platform means.
 */
package com.pritario.xiaoqi.share.share

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseBottomSheetDialog
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareDialog(
    val function: ((platform: SHARE_MEDIA) -> Unit) = {}
) :
    BaseBottomSheetDialog() {

    companion object Factory {
        fun newInstance(
            function: (platform: SHARE_MEDIA) -> Unit
        ): ShareDialog {
            return ShareDialog(function)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_act_share
    }

    override fun getPeekHeight(): Int {
        // Collapsed height of the sheet: 214 dp converted to pixels for the current screen
        // density.
        return 214.dpToPx
    }

    override fun getAnimationDuration(): Long {
        return 150
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Each target runs the callback first and only then dismisses, so the callback still runs
        // while the dialog is attached.
        requireView().findViewById<ImageView>(R.id.ivQQZone).setThrottledClickListener {
            function(SHARE_MEDIA.QZONE)
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.ivQQ).setThrottledClickListener {
            function(SHARE_MEDIA.QQ)
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.ivCircle).setThrottledClickListener {
            function(SHARE_MEDIA.WEIXIN_CIRCLE)
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.ivWeChat).setThrottledClickListener {
            function(SHARE_MEDIA.WEIXIN)
            dismiss()
        }
        // Cancel reports no platform to the callback.
        requireView().findViewById<AppCompatTextView>(R.id.tv_share_cancel).setThrottledClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
