/*
 * Shows one paged list of LoseListModel items chosen by the lose_type argument, with
 * pull-to-refresh and load-more. initViews reads the type, wires MyLoseListAdapter and the swipe
 * layout, and then starts a refresh. The presenter is asked through loadList(type, isRefresh), and
 * its results arrive through the LoseMainView callbacks that replace, append or end the list. A
 * delete event removes the matching row without a reload.
 */
package com.pritario.xiaoqi.lose

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.base.BaseFragment
import com.pritario.xiaoqi.lose.contract.LoseMainContract
import com.pritario.xiaoqi.lose.contract.LoseMainPresenter
import com.pritario.xiaoqi.lose.model.LoseListModel
import com.pritario.xiaoqi.lose.model.LoseListResultModel
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.widget.CustomLoadMoreView
import com.pritario.xiaoqi.widget.itemdecoration.SimpleItemDecoration
import kotlinx.android.synthetic.main.fragment_lose_main_child.*
import views.LoseMainView

class LoseMainChildFragment : BaseFragment<LoseMainContract.Presenter>(), LoseMainView {
    private lateinit var mAdapter: MyLoseListAdapter

    companion object Factory {
        fun newInstance(loseType: String): LoseMainChildFragment {
            val fragment = LoseMainChildFragment()
            val args = Bundle()
            args.putString("lose_type", loseType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The empty string is the default when the argument is missing, and it is also what the first
     * tab passes.
     */
    private var loseType: String = ""

    /**
     * Turns the spinner on before asking for the first page, so the initial load and swipe
     * gestures both show progress.
     */
    private fun refreshData() {
        setRefreshing(true)
        presenter.loadList(loseType, true)
    }

    private fun loadMore() {
        presenter.loadList(loseType, false)
    }

    private fun onRefreshTriggered() {
        refreshData()
    }

    /**
     * -1 checks upward scrolling. While the list can still scroll up, the swipe layout does not
     * start a refresh, so pull-to-refresh only fires at the top. Both parameters are ignored.
     */
    private fun canChildScrollUp(layout: SwipeRefreshLayout, view: View?): Boolean {
        return rv_fragment_lose_main_list.canScrollVertically(-1)
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        loseType = arguments?.getString("lose_type") ?: ""
        mAdapter = MyLoseListAdapter()
        rv_fragment_lose_main_list.adapter = mAdapter
        rv_fragment_lose_main_list.layoutManager = LinearLayoutManager(context)
        rv_fragment_lose_main_list.addItemDecoration(SimpleItemDecoration(
                0,
                0,
                dpToPx(8),
                dpToPx(15),
                dpToPx(15)))
        mAdapter.loadMoreView = CustomLoadMoreView()
        mAdapter.setEnableLoadMore(true)
        // Load-more passes false, so the presenter is asked for the next page rather than a
        // reload.
        mAdapter.setOnLoadMoreListener({ loadMore() }, rv_fragment_lose_main_list)

        srl_fragment_lose_main_refresh.setOnChildScrollUpCallback { parent, child -> canChildScrollUp(parent, child) }
        srl_fragment_lose_main_refresh.setOnRefreshListener { onRefreshTriggered() }
        refreshData()
    }

    override fun refreshList(result: LoseListResultModel) {
        mAdapter.setNewData(result.results)
    }

    /**
     * loadMoreComplete frees the footer so the next scroll to the end can trigger another load.
     */
    override fun appendList(result: LoseListResultModel) {
        mAdapter.addData(result.results)
        mAdapter.loadMoreComplete()
    }

    /**
     * loadMoreEnd marks the end of the list, so the footer stops calling loadMore.
     */
    override fun noMoreData() {
        mAdapter.loadMoreEnd()
    }

    override fun showEmpty() {
        mAdapter.setNewData(null)
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        // The safe call skips the update when the view lookup returns null, as it can once the
        // view is gone.
        srl_fragment_lose_main_refresh?.isRefreshing = isRefreshing
    }

    /**
     * Only event_lose_delete carrying a LoseListModel is handled. Other objects are ignored, and
     * an id that is not in the list changes nothing.
     */
    override fun onEvent(event: BaseEvent) {
        super.onEvent(event)
        when (event.eventType) {
            "event_lose_delete" -> {
                (event.obj as? LoseListModel)?.let {
                    mAdapter.removeLose(it.lose_id)
                }
            }
        }
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_lose_main_child
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun createPresenter(): LoseMainContract.Presenter {
        return LoseMainPresenter(this)
    }
}
