/*
 * Shows a bottom sheet of actions for one account: report opens a report dialog, block opens a
 * confirmation dialog, and cancel only closes the sheet. Each action closes the sheet right after
 * starting its follow-up dialog, so that dialog outlives the sheet.
 */
package com.pritario.xiaoqi.personal.dialog

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseBottomSheetDialog
import com.pritario.xiaoqi.dialog.CommonDialog
import com.pritario.xiaoqi.login.bean.AccountBean
import com.pritario.xiaoqi.main.dialog.ReportDialog
import com.pritario.xiaoqi.utils.ActivityUtils
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.SpanUtils
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.setThrottledClickListener

/**
 * Bottom sheet with report, block and cancel actions for one account. onBlockConfirmed runs only
 * when the block confirmation is accepted, never from this sheet directly.
 */
class UserDetailMoreDialog(
    val accountBean: AccountBean = AccountBean(),
    val onBlockConfirmed: () -> Unit = {}
) : BaseBottomSheetDialog() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_user_detail_more
    }


    // requireView throws if the view is not yet inflated, so the three rows can only be looked up
    // from here on.
    override fun initViews(savedInstanceState: Bundle?) {

        val llReport = requireView().findViewById<LinearLayoutCompat>(R.id.ll_user_detail_more_report)
        llReport.setThrottledClickListener {

            // The report dialog goes on the top activity's fragment manager, not on this sheet, so
            // it stays up after dismiss() below closes the sheet.
            val topActivity = ActivityUtils.getTopActivity() as FragmentActivity

            ReportDialog(null, null, accountBean.userId, 1).showIfAbsent(topActivity.supportFragmentManager)
            dismiss()
        }

        val tvCancel = requireView().findViewById<TextView>(R.id.tv_user_detail_cancel)
        tvCancel.setThrottledClickListener { dismiss() }

        val llBlacklist = requireView().findViewById<LinearLayoutCompat>(R.id.ll_user_detail_more_black)
        llBlacklist.setThrottledClickListener {

            // Of the two buttons, only confirm calls onBlockConfirmed. The message names the
            // account by nickName.
            CommonDialog.Builder(context)
                .setTitle2("将对方拉黑")
                .setConfirmText("确定")
                .apply {
                    setConfirmBackgroundRes(R.drawable.bg_shape_ff621e_22dp)
                    setCancelBackgroundRes(R.drawable.bg_shape_f5f5f5_22dp)
                    setCancelText("取消")
                    setConfirmTextColor(R.color.color_white)
                    setCancelTextColor(R.color.color_0f0f0f)
                }
                .setOnConfirmListener {
                    onBlockConfirmed.invoke()
                }
                .setMessage(
                    SpanUtils()
                        .append("确定将")
                        .append(accountBean.nickName)
                        .setForegroundColor(ContextCompat.getColor(GlobalContext.getAppContext(), R.color.color_0f0f0f))
                        .append("加入黑名单吗？你们将无法查看对方的主页，也无法互动")
                        .create()
                )
                .build()
                .show()

            // The sheet closes as soon as the confirmation shows. The confirm listener keeps its
            // own reference to onBlockConfirmed, so the callback still works afterwards.
            dismiss()
        }
    }

    // Both heights are the same 184 dp, which is 552 px at a density of 3.
    override fun getScreenHeight(): Int {
        return getPeekHeight()
    }

    override fun getPeekHeight(): Int {
        return 184.dpToPx()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
