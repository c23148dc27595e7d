/*
 * Shows a pull-to-refresh, load-more list of express orders for users who are not assistants,
 * driven by ExpressUnMainPresenter. A refresh, on first view setup or on a swipe, calls the
 * presenter with true, and reaching the end of the list calls it with false. The presenter answers
 * through the view callbacks: showMoreList replaces the rows and rebuilds the header, showList
 * appends a page, showLoading ends load-more, and setRefreshing drives the spinner. A delete event
 * removes the matching order from the adapter.
 */
package com.pritario.xiaoqi.express

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.base.BaseFragment
import com.pritario.xiaoqi.base.FragmentSwitchListener
import com.pritario.xiaoqi.express.bean.ExpressListModel
import com.pritario.xiaoqi.express.bean.ExpressListResultModel
import com.pritario.xiaoqi.express.contract.ExpressUnMainContract
import com.pritario.xiaoqi.express.contract.ExpressUnMainPresenter
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.widget.CustomLoadMoreView
import kotlinx.android.synthetic.main.fragment_lose_main.*
import app.route.navigateByPath
import express.view.ExpressUnMainView

class ExpressCommonMainFragment : BaseFragment<ExpressUnMainContract.Presenter>(), ExpressUnMainView, FragmentSwitchListener {

    private var expressType: String = ""

    /** Lets ExpressMainActivity hide this list when the 我的订单 tab is chosen. */
    override fun onCurrentFragmentChanged(currentFragment: Fragment) {
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_lose_main
    }

    private lateinit var mAdapter: ExpressUnMainListAdapter

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // Falls back to an empty string when the arguments or the "express_type" key are absent,
        // which is the case for fragments built by create.
        expressType = arguments?.getString("express_type").orEmpty()
        mAdapter = ExpressUnMainListAdapter()

        // 列表
        rv_fragment_lose_main_list.adapter = mAdapter
        rv_fragment_lose_main_list.layoutManager = LinearLayoutManager(context)

        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setEnableLoadMore(true)
        mAdapter.setHeaderAndEmpty(true)
        // Reaching the end of the list asks for the next page with false, so the presenter can
        // tell it apart from a full refresh.
        mAdapter.setOnLoadMoreListener({ loadData(false) }, rv_fragment_lose_main_list)

        // 刷新
        srl_fragment_lose_main_refresh.setOnChildScrollUpCallback { parent, child ->
            rv_fragment_lose_main_list.canScrollVertically(-1)
        }
        // The swipe gesture only starts when the list can't scroll further up, because the
        // callback above returns canScrollVertically(-1), which stays true while rows remain
        // above.
        srl_fragment_lose_main_refresh.setOnRefreshListener {
            refreshData()
        }

        // Loads the first page as soon as the views are set up.
        refreshData()
    }

    private fun refreshData() {
        setRefreshing(true)
        loadData(true)
    }

    private fun loadData(isFetchMyLostHeader: Boolean) {
        presenter.loadUnMainList(isFetchMyLostHeader)
    }

    override fun setRefreshing(refreshing: Boolean) {
        // The synthetic lookup yields null once the fragment's view is gone, and the safe call
        // then does nothing.
        srl_fragment_lose_main_refresh?.isRefreshing = refreshing
    }

    override fun showLoading() {
        // Ends load-more on the adapter, so its footer stops asking for further pages.
        mAdapter.loadMoreEnd()
    }

    override fun showList(result: ExpressListResultModel) {
        mAdapter.addData(result.results)
        mAdapter.loadMoreComplete()
    }

    override fun showMoreList(result: ExpressListResultModel) {
        // Old headers are removed first so that repeated refreshes don't stack several verify
        // headers.
        mAdapter.removeAllHeaderView()

        val view = LayoutInflater.from(requireContext())
                .inflate(R.layout.header_assistant_verify_view, null).apply {
                    this.setThrottledClickListener {
                        navigateByPath("/express/verify/activity")
                    }
                }
        mAdapter.setHeaderView(view)
        // setNewData replaces every row, unlike showList, which appends a page.
        mAdapter.setNewData(result.results)
    }

    override fun createPresenter(): ExpressUnMainContract.Presenter =
            ExpressUnMainPresenter(this)

    override fun onEvent(event: BaseEvent) {
        super.onEvent(event)

        if (event.eventType == "event_lose_delete") {
            // An event with any other payload type is ignored through the safe cast.
            val model = event.obj as? ExpressListModel ?: return
            mAdapter.removeOrder(model.order_id)
        }
    }

    companion object Factory {
        fun create(): ExpressCommonMainFragment {
            val args = Bundle()

            val fragment = ExpressCommonMainFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
