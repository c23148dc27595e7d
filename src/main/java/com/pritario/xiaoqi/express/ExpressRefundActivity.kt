/*
 * Shows a fixed list of cancellation reasons and a free-text box for an order whose id comes in
 * the launching intent, then sends the chosen reason and the text to the presenter. Tapping a
 * reason row stores its index in selectedPosition and toggles the checkbox images through
 * ReasonAdapter. Both that tap and every text edit run updateSubmitButton, which enables the
 * button only when a reason is chosen and the text is not empty. Submitting shows the loading
 * state and onRefundFinished hides it again, while showRefundOrder returns RESULT_OK to the caller
 * and closes the screen.
 */
package com.pritario.xiaoqi.express

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.express.bean.PreOrderBean
import com.pritario.xiaoqi.express.contract.ExpressRefundContract
import com.pritario.xiaoqi.express.contract.ExpressRefundPresenter
import com.pritario.xiaoqi.utils.setThrottledClickListener
import express.view.ExpressRefundView
import kotlinx.android.synthetic.main.activity_express_refund.*
import com.pritario.xiaoqi.utils.ToastUtils

@Route(path = "/express/refund/activity")
class ExpressRefundActivity : BaseActivity<ExpressRefundContract.Presenter>(), ExpressRefundView {
    
    /**
     * Assigned in initWidgets, and only after the order id check passes.
     */
    private lateinit var mAdapter: ReasonAdapter
    
    private val reasonList = arrayListOf(
        "我不想要了/临时有事",
        "买不到/取不到/办不到",
        "订单信息有误",
        "小助手联系我撤销",
        "我对订单结果不满意",
        "有其他情况，无需帮忙"
    )
    
    /**
     * Index into the adapter's data for the chosen reason; -1 means none is chosen, which keeps
     * the submit button disabled.
     */
    private var selectedPosition: Int = -1
    
    override fun getLayoutId(): Int = R.layout.activity_express_refund
    
    override fun createPresenter(): ExpressRefundContract.Presenter = ExpressRefundPresenter(this)
    
    override fun initWidgets(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty string, so both a null id and an empty id finish the
        // screen below before any list or listener is set up.
        val orderId = intent.getStringExtra("order_id") ?: ""
        if (TextUtils.isEmpty(orderId)) {
            finish()
            return
        }
        
        mAdapter = ReasonAdapter()
        // The old index is passed before selectedPosition is overwritten so the adapter can
        // uncheck the previous row. For example, tapping row 2 while row 0 is chosen checks row 2,
        // unchecks row 0 and sets selectedPosition to 2.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            mAdapter.setSelectedItem(position, selectedPosition)
            selectedPosition = position
            updateSubmitButton()
        }
        rv_express_refund_reason_list.adapter = mAdapter
        rv_express_refund_reason_list.layoutManager = LinearLayoutManager(this)
        mAdapter.setNewData(reasonList)
        
        et_express_refund_reason.addTextChangedListener(contentWatcher)
        
        tv_express_refund_btn.setThrottledClickListener {
            // The label is read from the adapter's data. If no item comes back, the click ends
            // before the loading state is shown.
            val selectedReason = mAdapter.getItem(selectedPosition) ?: return@setThrottledClickListener
            showLoading(true)
            mPresenter.submitRefund(
                orderId,
                selectedReason,
                et_express_refund_reason.text?.toString().orEmpty()
            )
        }
    }
    
    /**
     * The refund order is not read; only an OK result with an empty intent is passed back before
     * the screen closes.
     */
    override fun showRefundOrder(refundOrder: PreOrderBean?) {
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }
    
    override fun onRefundFinished() {
        showLoading(false)
    }
    
    private val contentWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Shows a warning once the text reaches 200 characters; it only warns and does not
            // shorten the text.
            if (!TextUtils.isEmpty(s)) {
                if (s!!.length >= 200) {
                    ToastUtils.showToast("最多只能输入200个字哦")
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {
            // Updates the counter, so 37 characters shows 37/200. It then re-checks the button,
            // because clearing the box must disable it again.
            tvContentSize?.text = "${s?.length}/200"
            updateSubmitButton()
        }
    }
    
    private fun updateSubmitButton() {
        // Both conditions are needed. For example, a chosen row with empty text still gives alpha
        // 0.5 and a disabled button.
        if (selectedPosition == -1 || TextUtils.isEmpty(et_express_refund_reason.text)) {
            tv_express_refund_btn.alpha = 0.5f
            tv_express_refund_btn.isEnabled = false
        } else {
            tv_express_refund_btn.alpha = 1f
            tv_express_refund_btn.isEnabled = true
        }
    }
    
    inner class ReasonAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_express_refund_reason) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.tv_express_refund_reason, item)
        }
        
        fun setSelectedItem(position: Int, oldPosition: Int) {
            // Posting runs the lookup after any pending layout. Rows that are off screen have no
            // view holder, and the safe calls skip them.
            rv_express_refund_reason_list?.post {
                // Tapping the row that is already chosen only re-checks it, so a second tap never
                // unchecks a row.
                if (position == oldPosition) {
                    rv_express_refund_reason_list.findViewHolderForAdapterPosition(position)?.itemView
                        ?.findViewById<AppCompatImageView>(R.id.iv_express_refund_checkbox)?.isSelected = true
                    return@post
                }
                rv_express_refund_reason_list.findViewHolderForAdapterPosition(position)?.itemView
                    ?.findViewById<AppCompatImageView>(R.id.iv_express_refund_checkbox)?.isSelected = true
                rv_express_refund_reason_list.findViewHolderForAdapterPosition(oldPosition)?.itemView
                    ?.findViewById<AppCompatImageView>(R.id.iv_express_refund_checkbox)?.isSelected = false
            }
        }
    }
}
