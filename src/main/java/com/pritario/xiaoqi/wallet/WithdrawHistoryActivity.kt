/*
 * Shows a paged list of withdrawal records for one month, keeping that month only as the text of
 * the date label. initWidgets fills the label with the current month, wires the adapter, its
 * load-more listener and a month picker, then asks the presenter for the first load. Every later
 * request reads or rewrites that label, so it is the screen's month state. The presenter answers
 * through the WithdrawHistoryView callbacks, which replace, append, end or empty the list.
 */
package com.pritario.xiaoqi.wallet

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.main.dialog.SelectDateDialog
import com.pritario.xiaoqi.utils.DateFormatUtil
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.wallet.bean.WithdrawHistoryBean
import com.pritario.xiaoqi.wallet.contract.WithdrawHistoryContract
import com.pritario.xiaoqi.wallet.contract.WithdrawHistoryPresenter
import com.pritario.xiaoqi.widget.CustomLoadMoreView
import views.WithdrawHistoryView
import java.util.Calendar
import java.util.Date

/**
 * <p>description：钱包提现历史
 */
@Route(path = "/wallet/withdraw/history/activity")
class WithdrawHistoryActivity
    : BaseActivity<WithdrawHistoryContract.Presenter>(), WithdrawHistoryView {

    // Binds each record's amount text, creation time and content into one row of
    // item_withdraw_history.
    inner class WithdrawHistoryAdapter : BaseQuickAdapter<WithdrawHistoryBean,
            BaseViewHolder>(R.layout.item_withdraw_history) {
        override fun convert(helper: BaseViewHolder, item: WithdrawHistoryBean) {
            helper.getView<AppCompatTextView>(R.id.tv_withdraw_history_money).text = item.show_withdraw_reality_total
            helper.getView<AppCompatTextView>(R.id.tv_withdraw_history_time).text = item.created_at
            helper.getView<AppCompatTextView>(R.id.tv_withdraw_history_account).text = item.content
        }
    }

    // Set in initWidgets, so the view callbacks below must not run before it.
    private lateinit var mAdapter: WithdrawHistoryAdapter

    override fun initWidgets(savedInstanceState: Bundle?) {
        // Formatted as yyyy-MM, so March 2023 gives "2023-03"; it is used both as the label and as
        // the first query.
        val now = DateFormatUtil.formatDate(Date(System.currentTimeMillis()), "yyyy-MM")
        findViewById<AppCompatTextView>(R.id.tv_withdraw_history_date)
                .text = now
        mAdapter = WithdrawHistoryAdapter()
        findViewById<RecyclerView>(R.id.rv_withdraw_history).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_withdraw_history)
                .layoutManager = LinearLayoutManager(this)

        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setEnableLoadMore(true)
        // The label is read when paging fires, so more rows always come from the month currently
        // displayed.
        mAdapter.setOnLoadMoreListener({
            presenter.loadWithdrawHistory(findViewById<AppCompatTextView>(R.id.tv_withdraw_history_date).text.toString())
        }, findViewById(R.id.rv_withdraw_history))

        findViewById<AppCompatTextView>(R.id.tv_withdraw_history_date)
                .setThrottledClickListener {
                    val dateStr = findViewById<AppCompatTextView>(R.id.tv_withdraw_history_date).text
                    // Parses the label back into year and month so the picker opens on the shown
                    // month; a label that does not split into exactly two parts falls back to the
                    // default dialog.
                    val datePart = dateStr.toString().split("-").map { it.toInt() }
                    val dialog = if (datePart.size == 2) {
                        SelectDateDialog.newInstance(datePart[0], datePart[1], 1)
                    } else {
                        SelectDateDialog()
                    }
                    dialog.setOnDateSelectedListener {
                        // Calendar.MONTH is zero-based, hence the +1; no zero padding is applied,
                        // so March 2023 becomes "2023-3".
                        val date = "%d-%d".format(it[Calendar.YEAR], it[Calendar.MONTH] + 1)
                        findViewById<AppCompatTextView>(R.id.tv_withdraw_history_date).text = date
                        presenter.loadWithdrawHistory(date)
                    }
                    dialog.showIfAbsent(supportFragmentManager)
                }

        presenter.loadWithdrawHistory(now)
    }

    override fun showHistory(list: MutableList<WithdrawHistoryBean>) {
        // Replaces any rows already shown with the new list.
        mAdapter.setNewData(list)
    }

    override fun appendHistory(list: MutableList<WithdrawHistoryBean>) {
        mAdapter.addData(list)
        // Ends the loading footer so the next scroll to the bottom can trigger another load.
        mAdapter.loadMoreComplete()
    }

    override fun showLoadMoreEnd() {
        mAdapter.loadMoreEnd()
    }

    override fun showEmpty() {
        mAdapter.setEmptyView(R.layout.view_default_empty)
        // Null clears the rows, so the empty layout set just above is what the list shows.
        mAdapter.setNewData(null)
    }

    override fun createPresenter(): WithdrawHistoryContract.Presenter = WithdrawHistoryPresenter(this)

    override fun getLayoutId() = R.layout.activity_withdraw_history
}
