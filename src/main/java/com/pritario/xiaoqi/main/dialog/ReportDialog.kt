/*
 * Bottom sheet for reporting either a piece of content or a peer. Reasons come from
 * ConfigRepository and fill a four-column grid. A tap records the selected position and moves the
 * highlight, and the submit button sends the chosen reason to one of two CircleApi endpoints,
 * picked by type. The request is disposed when the dialog's lifecycle reaches ON_DESTROY. On
 * success it toasts and dismisses; on failure it toasts and the sheet stays open.
 */
package com.pritario.xiaoqi.main.dialog

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.circle.CircleApi
import com.pritario.xiaoqi.circle.requestbean.ReportCommonRequest
import com.pritario.xiaoqi.dialog.BaseBottomSheetDialog
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.utils.ConfigRepository
import com.pritario.xiaoqi.utils.LifecycleProviders
import com.pritario.xiaoqi.utils.StaggerItemDecoration
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.uber.autodispose.AutoDispose
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import kotlinx.android.synthetic.main.dialog_report.*
import com.pritario.xiaoqi.utils.ToastUtils

class ReportDialog(
    private val contentType: String? = null,
    private val objectId: Long? = null,
    private val peerId: String = "",
    // 0 reports a piece of content, any other value reports the peer only
    private val type: Int = 0
) : BaseBottomSheetDialog() {

    /**
     * Adapter position of the chosen reason, or -1 while none is picked; submitReport sends
     * nothing at -1.
     */
    private var selectedPosition = -1
    private lateinit var mReportAdapter: ReportAdapter

    override fun getLayoutId(): Int = R.layout.dialog_report
    override fun getPeekHeight(): Int = 234.dpToPx()
    override fun getAnimationDuration(): Long = 150L

    override fun initViews(savedInstanceState: Bundle?) {
        mReportAdapter = ReportAdapter()
        rv_dialog_report.apply {
            adapter = mReportAdapter
            // Four vertical columns; the decoration passes 8 dp in its third slot and 0 dp in the
            // others.
            layoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
            addItemDecoration(
                StaggerItemDecoration(
                    0.dpToPx(),
                    0.dpToPx(),
                    8.dpToPx(),
                    0.dpToPx()
                )
            )
        }
        // Reasons are the report.common list of the fetched config; a null config or a missing
        // list passes null to setNewData.
        ConfigRepository.fetchConfig(lifecycle) { config ->
            mReportAdapter.setNewData(config?.report?.common)
        }
        // highlightSelected reads the old selectedPosition, so it must run before the field is
        // overwritten.
        mReportAdapter.setOnItemClickListener { _, _, position ->
            mReportAdapter.highlightSelected(position, selectedPosition)
            selectedPosition = position
        }

        tv_dialog_report_btn.setThrottledClickListener {
            submitReport()
        }

        iv_dialog_report_close.setThrottledClickListener {
            dismiss()
        }
    }

    private fun submitReport() {
        // Until a reason is tapped, pressing submit sends nothing and shows nothing.
        if (selectedPosition == -1) return
        // A null item becomes an empty reason string.
        val reason = mReportAdapter.getItem(selectedPosition) ?: ""
        // type 0 reports the content with its contentType and objectId. Any other value calls
        // reportUser with those two fields set to null, keeping only peerId and the reason.
        val flowable = if (type == 0) {
            HttpManager.getService(CircleApi::class.java, ApiConfig.getBaseUrl())
                .reportCommon(
                    ReportCommonRequest(
                        peerId,
                        contentType,
                        objectId,
                        reason
                    )
                )
        } else {
            HttpManager.getService(CircleApi::class.java, ApiConfig.getBaseUrl())
                .reportUser(
                    ReportCommonRequest(
                        peerId,
                        null,
                        null,
                        reason
                    )
                )
        }
        // Disposed at the dialog's ON_DESTROY, so a late reply cannot toast or dismiss a destroyed
        // dialog.
        flowable
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(LifecycleProviders.from(lifecycle, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ApiObserver<Any>() {

                override fun onSuccess(t: Any?) {
                    ToastUtils.show("举报成功！")
                    dismiss()
                }

                override fun onFailure(exception: ApiException) {
                    super.onFailure(exception)
                    ToastUtils.show(exception.errorMsg)
                }
            })
    }

    inner class ReportAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_report) {
        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.setText(R.id.tv_report_content, item)
        }

        /**
         * Marks the text of newPos as selected and clears oldPos. When both are the same it only
         * sets the item selected again, so a second tap never deselects it.
         */
        fun highlightSelected(newPos: Int, oldPos: Int) {
            // Posting defers the lookup to the view's message queue. rv_dialog_report may be null
            // once the view is gone, and then nothing runs.
            rv_dialog_report?.post {
                if (newPos == oldPos) {
                    rv_dialog_report
                        .findViewHolderForAdapterPosition(newPos)
                        ?.run {
                            itemView.findViewById<AppCompatTextView>(R.id.tv_report_content).isSelected = true
                        }
                } else {
                    // Positions with no bound holder, such as rows not laid out, are skipped by
                    // the safe call and keep whatever state they had.
                    rv_dialog_report
                        .findViewHolderForAdapterPosition(newPos)
                        ?.run {
                            itemView.findViewById<AppCompatTextView>(R.id.tv_report_content).isSelected = true
                        }
                    rv_dialog_report
                        .findViewHolderForAdapterPosition(oldPos)
                        ?.run {
                            itemView.findViewById<AppCompatTextView>(R.id.tv_report_content).isSelected = false
                        }

                }
            }
        }
    }
}
