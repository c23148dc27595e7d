/*
 * Shows a bottom sheet with one comment, written as nickname, a full-width colon, then the
 * content, and offers reply, copy, delete, report and cancel. Reply, delete and report pass the
 * action codes 0, 1 and 2 to the caller's function and then dismiss. Copy writes the content to
 * the clipboard itself, shows a toast and dismisses. Cancel only dismisses. Both the peek height
 * and the screen height are fixed at 312 dp.
 */
package com.pritario.xiaoqi.circle.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.circle.bean.CircleCommentsBean
import com.pritario.xiaoqi.dialog.BaseBottomSheetDialog
import com.pritario.xiaoqi.login.SessionManager
import com.pritario.xiaoqi.utils.SpanUtils
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.setOnThrottledClickListener
import com.pritario.xiaoqi.utils.setVisible
import com.pritario.xiaoqi.utils.ToastUtils

/**
 * 更多操作弹窗
 */
class CircleDetailMoreDialog(
    val circleCommentsBean: CircleCommentsBean = CircleCommentsBean(),
    val function: (action: Int) -> Unit = {}
) : BaseBottomSheetDialog() {
    override fun getLayoutId(): Int = R.layout.dialog_circle_detail_more


    private fun copyToClipboard(text: String?) {
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A null content becomes an empty clip rather than failing, and the clip label is left
        // empty.
        val clip = ClipData.newPlainText("", text.orEmpty())
        clipboard.setPrimaryClip(clip)
    }

    override fun initViews(bundle: Bundle?) {

        //评论的内容
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_circle_detail_more_content).text =
            SpanUtils().append(circleCommentsBean.user_info?.nickName.orEmpty())
                .append("：").append(circleCommentsBean.content.orEmpty())
                .create()


        //回复
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_circle_detail_more_replay)
            .setOnThrottledClickListener {
                function(0)
                dismiss()
            }

        //复制
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_dialog_circle_detail_more_copy)
            .setOnThrottledClickListener {
                copyToClipboard(circleCommentsBean.content)
                ToastUtils.show("复制成功")

                dismiss()
            }

        //删除 （控制自己的评论才显示删除，默认不显示）
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_dialog_circle_detail_more_delete).apply {
            // A missing user_info makes the check false, so the delete row stays hidden.
            setVisible(circleCommentsBean.user_info?.isMyself() == true)
        }.setOnThrottledClickListener {
            function(1)
            dismiss()
        }

        //其他人的评论才显示举报
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_dialog_circle_detail_more_report).apply {
            // If user_info or its base is missing, the right side is null. Report then shows
            // unless getUserId also returns null, so a comment with no author data can still be
            // reported.
            setVisible(SessionManager.getInstance().getUserId() != circleCommentsBean.user_info?.base?.user_id)
        }.setOnThrottledClickListener {
            function(2)
            dismiss()
        }


        //取消
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_circle_detail_more_cancel)
            .setOnThrottledClickListener {
                dismiss()
            }
    }

    // Returning the peek height means the sheet never grows past 312 dp.
    override fun getScreenHeight(): Int {
        return getPeekHeight()
    }

    override fun getPeekHeight(): Int {
        return dpToPx(312)
    }

    override fun getAnimationDuration(): Long {
        return 150
    }
}
