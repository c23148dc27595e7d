/*
 * Shows one channel's items in a two-column staggered grid, loading them through a presenter that
 * uses this fragment as its view. The first load and pull-to-refresh call load with true and turn
 * the spinner on. Reaching the list end calls load with false. The presenter replies through
 * showResults (replace), appendResults (add a page) and showLoadMoreEnd. Delete events remove the
 * matching item locally without reloading.
 */
package com.pritario.xiaoqi.unused

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.base.BaseFragment
import com.pritario.xiaoqi.unused.contract.UnusedMainChildContract
import com.pritario.xiaoqi.unused.contract.UnusedMainChildPresenter
import com.pritario.xiaoqi.unused.model.UnusedListModel
import com.pritario.xiaoqi.unused.model.UnusedListResultModel
import com.pritario.xiaoqi.utils.StaggerItemDecoration
import com.pritario.xiaoqi.widget.CustomLoadMoreView
import ui.ChildListView

class UnusedMainChildFragment : BaseFragment<UnusedMainChildContract.Presenter>(),
    ChildListView {

    companion object Factory {

        /**
         * The channel id travels in the arguments bundle, so it survives fragment recreation.
         */
        fun newInstance(channelId: Int): UnusedMainChildFragment {
            val bundle = Bundle()
            bundle.putInt("channel_id", channelId)
            val fragment = UnusedMainChildFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var channelId = 0

    private lateinit var mAdapter: UnusedListAdapter

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_unused_main_child
    }

    override fun createPresenter(): UnusedMainChildContract.Presenter {
        return UnusedMainChildPresenter(this)
    }

    override fun initAll(view: View, bundle: Bundle?) {
        // If the arguments or the key are missing, the channel falls back to 0.
        channelId = arguments?.getInt("channel_id", 0) ?: 0

        mAdapter = UnusedListAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_fragment_unused_main_list).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_fragment_unused_main_list).layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.rv_fragment_unused_main_list).addItemDecoration(StaggerItemDecoration(0))
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setEnableLoadMore(true)
        // This is the paging call with false, while refreshList passes true.
        mAdapter.setOnLoadMoreListener(
            { getPresenter().load(channelId, false)},
            requireView().findViewById<RecyclerView>(R.id.rv_fragment_unused_main_list))
        // canScrollVertically(-1) stays true until the list reaches its top, so a pull-down starts
        // a refresh only from the top.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_fragment_unused_main_refresh)
            .setOnChildScrollUpCallback { _, _ ->
                requireView().findViewById<RecyclerView>(R.id.rv_fragment_unused_main_list).canScrollVertically(
                    -1
                )
            }
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_fragment_unused_main_refresh)
            .setOnRefreshListener {
                refreshList()
            }
        refreshList()
    }

    private fun refreshList() {
        // The spinner stays on until setRefreshing(false) is called.
        setRefreshing(true)
        getPresenter().load(channelId, true)
    }

    override fun setRefreshing(refreshing: Boolean) {
        // The safe calls make this do nothing once the view is gone.
        view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_unused_main_refresh)?.isRefreshing = refreshing
    }


    override fun showResults(result: UnusedListResultModel) {
        mAdapter.setNewData(result.results)
    }

    override fun appendResults(result: UnusedListResultModel) {
        mAdapter.addData(result.results)
        // Marks the page finished so the adapter can fire the load-more listener again.
        mAdapter.loadMoreComplete()
    }

    override fun showLoadMoreEnd() {
        mAdapter.loadMoreEnd()
    }

    override fun onLoadFailed() {
        
    }

    override fun onEvent(event: BaseEvent) {
        super.onEvent(event)
        // Only this event type with a UnusedListModel payload removes an item. The safe cast
        // ignores any other payload.
        if (event.eventType == "event_unused_delete") {
            (event.obj as? UnusedListModel)?.let {
                mAdapter.removeByGoodId(it.good_id)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
