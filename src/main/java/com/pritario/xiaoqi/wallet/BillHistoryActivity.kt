/*
 * Lists bill entries for one month, using the month text shown on screen as the query key for
 * every request. At start the current month is formatted as yyyy-MM and loaded. Picking a month in
 * SelectDateDialog rewrites that text and reloads, and scrolling to the end asks for more with the
 * same text. The presenter replies through showBills for fresh data, appendBills for extra rows,
 * showLoadEnd when nothing remains and showEmpty when there is none. The inner adapter binds each
 * BillHistoryBean to one row.
 */
package com.pritario.xiaoqi.wallet

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.main.dialog.SelectDateDialog
import com.pritario.xiaoqi.utils.DateFormatUtil
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.wallet.bean.BillHistoryBean
import com.pritario.xiaoqi.wallet.contract.BillHistoryContract
import com.pritario.xiaoqi.wallet.contract.BillHistoryPresenter
import com.pritario.xiaoqi.widget.CustomLoadMoreView
import views.BillHistoryView
import kotlinx.android.synthetic.main.activity_bill_history.*
import java.util.Calendar
import java.util.Date

/**
 * Description: 账单 <br>
 */
@Route(path = "/wallet/bill/history/activity")
class BillHistoryActivity : BaseActivity<BillHistoryContract.Presenter>(), BillHistoryView {

    private lateinit var mAdapter: BillHistoryAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_bill_history
    }

    override fun createPresenter(): BillHistoryContract.Presenter = BillHistoryPresenter(this)

    override fun initWidgets(savedInstanceState: Bundle?) {
        tvTitle.text = "我的账单"

        val date = DateFormatUtil.formatDate(Date(System.currentTimeMillis()), "yyyy-MM")
        tv_withdraw_history_date.text = date

        mAdapter = BillHistoryAdapter()
        rv_withdraw_history.adapter = mAdapter
        rv_withdraw_history.layoutManager = LinearLayoutManager(this)
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setEnableLoadMore(true)
        // Passing the RecyclerView lets the adapter call loadMoreData when the list is scrolled to
        // its end.
        mAdapter.setOnLoadMoreListener(this::loadMoreData, rv_withdraw_history)

        tv_withdraw_history_date.setThrottledClickListener {
            val dateStr = tv_withdraw_history_date.text
            // Two dash-separated numbers open the dialog at that year and month; any other count
            // of parts opens a plain dialog. A part that is not a number makes toInt throw.
            val arr = dateStr.split("-").map { it.toInt() }
            val dialog = if (arr.size == 2) SelectDateDialog.newInstance(arr[0], arr[1], 1) else SelectDateDialog()
            dialog.setOnDateSelectedListener { calendar: Calendar ->
                val date = String.format("%d-%d", calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1)
                tv_withdraw_history_date.text = date
                mPresenter.loadBillHistory(date)
            }
            dialog.showIfAbsent(supportFragmentManager)
        }

        mPresenter.loadBillHistory(date)
    }

    override fun showBills(list: MutableList<BillHistoryBean>) {
        mAdapter.setNewData(list)
    }

    override fun appendBills(list: MutableList<BillHistoryBean>) {
        mAdapter.addData(list)
        // Ends the current load-more round so that scrolling further can request the next page.
        mAdapter.loadMoreComplete()
    }

    override fun showLoadEnd() {
        // Marks the list as fully loaded, so scrolling starts no further requests.
        mAdapter.loadMoreEnd()
    }

    override fun showEmpty() {
        mAdapter.setEmptyView(R.layout.icy_empty_view)
        // Clearing the data lets the empty view set just before it appear.
        mAdapter.setNewData(null)
    }

    private fun loadMoreData() {
        // Only the month string is sent; the presenter decides which page comes next.
        mPresenter.loadBillHistory(tv_withdraw_history_date.text.toString())
    }

    inner class BillHistoryAdapter : BaseQuickAdapter<BillHistoryBean, BaseViewHolder>(R.layout.item_bill_history) {
        /**
         * Order ids are shown after the 订单编号 label.
         */
        override fun convert(helper: BaseViewHolder, item: BillHistoryBean) {
            helper.getView<AppCompatTextView>(R.id.tv_item_bill_history_amount).text = item.show_earning_money
            helper.getView<AppCompatTextView>(R.id.tv_item_bill_history_time).text = item.created_at
            helper.getView<AppCompatTextView>(R.id.tv_item_bill_history_desc).text = item.content
            helper.getView<AppCompatTextView>(R.id.tv_item_bill_history_order).text = String.format("订单编号：%s", item.order_id)
        }
    }
}
