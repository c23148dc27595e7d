/*
 * Shows one paged list of express orders in a pull-to-refresh layout; the "express_type" argument
 * set in create fixes which list it is. initViews reads that kind, builds the adapter and
 * listeners, then starts the first refresh. Pull-down and load-more both go through loadData,
 * which picks a presenter call based on the kind. The presenter answers through the view
 * callbacks: showList appends a page, showMoreList replaces the list, showLoading ends paging and
 * setRefreshing drives the spinner.
 */
package com.pritario.xiaoqi.express

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.base.BaseFragment
import com.pritario.xiaoqi.express.bean.ExpressListModel
import com.pritario.xiaoqi.express.bean.ExpressListResultModel
import com.pritario.xiaoqi.express.contract.ExpressMainContract
import com.pritario.xiaoqi.express.contract.ExpressMainPresenter
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.widget.CustomLoadMoreView
import com.pritario.xiaoqi.widget.itemdecoration.SimpleItemDecoration
import kotlinx.android.synthetic.main.fragment_recycler_refresh_layout.*
import express.view.ExpressMainView

class ExpressMainChildFragment : BaseFragment<ExpressMainContract.Presenter>(), ExpressMainView {

    private var expressType: String = ""
    private lateinit var mAdapter: MyExpressListAdapter

    companion object {
        fun create(type: String): ExpressMainChildFragment {
            val fragment = ExpressMainChildFragment()
            val bundle = Bundle()
            bundle.putString("express_type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Used for the first load and for pull-down; it shows the spinner before asking for data with
     * isRefresh true.
     */
    private fun refresh() {
        setRefreshing(true)
        loadData(true)
    }

    /**
     * isRefresh is true from refresh and false from the load-more listener; "my_publish" and
     * "my_receive" each get their own presenter call, and any other kind, including an empty one
     * when the argument is missing, goes to loadExpressList.
     */
    private fun loadData(isRefresh: Boolean) {
        when (expressType) {
            "my_publish" -> presenter.refreshExpressList(isRefresh)
            "my_receive" -> presenter.loadMoreExpressList(isRefresh)
            else -> presenter.loadExpressList(expressType, isRefresh)
        }
    }

    override fun createPresenter(): ExpressMainContract.Presenter {
        return ExpressMainPresenter(this)
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_recycler_refresh_layout
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // This has to run before the adapter is built, because the adapter takes the kind.
        expressType = arguments?.getString("express_type") ?: ""
        mAdapter = MyExpressListAdapter(expressType)
        rv_fragment_lose_main_list.adapter = mAdapter
        rv_fragment_lose_main_list.layoutManager = LinearLayoutManager(context)
        rv_fragment_lose_main_list.addItemDecoration(SimpleItemDecoration(0, 0, dpToPx(8), dpToPx(15), dpToPx(15)))
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setEnableLoadMore(true)
        // Reaching the end of the list asks for the next page, not a refresh.
        mAdapter.setOnLoadMoreListener({ loadData(false) }, rv_fragment_lose_main_list)
        // Pull-to-refresh only starts once the list is scrolled to the top
        srl_fragment_lose_main_refresh.setOnChildScrollUpCallback(object : SwipeRefreshLayout.OnChildScrollUpCallback {
            override fun canChildScrollUp(parent: SwipeRefreshLayout, child: View?): Boolean {
                return rv_fragment_lose_main_list.canScrollVertically(-1)
            }
        })
        srl_fragment_lose_main_refresh.setOnRefreshListener { refresh() }
        refresh()
    }

    override fun showList(result: ExpressListResultModel) {
        // Appends rather than replaces, then lets the adapter take another load-more.
        mAdapter.addData(result.results)
        mAdapter.loadMoreComplete()
    }

    override fun onEvent(event: BaseEvent) {
        super.onEvent(event)
        when (event.eventType) {
            "event_lose_delete" -> {
                val data = event.obj
                if (data is ExpressListModel) {
                    // Payloads of any other type are ignored.
                    mAdapter.removeOrder(data.order_id)
                }
            }
            "event_publish_express_success" -> {
                // Only the "my_publish" list reloads after a new publish; other kinds keep their
                // rows.
                if (expressType == "my_publish") {
                    presenter.refreshExpressList(true)
                }
            }
        }
    }

    override fun showMoreList(result: ExpressListResultModel) {
        // Replaces every row with this result and drops earlier pages.
        mAdapter.setNewData(result.results)
    }

    override fun showLoading() {
        mAdapter.loadMoreEnd()
    }

    override fun hideLoading() {
    }

    override fun setRefreshing(b: Boolean) {
        // Safe call: the synthetic view can be null once the view is destroyed, so a late
        // presenter callback does nothing.
        srl_fragment_lose_main_refresh?.isRefreshing = b
    }
}
