/*
 * Shows a paged list of LoseListModel through MyLoseListAdapter, loaded by MyLoseListPresenter,
 * with load-more but no pull-to-refresh. The presenter is called as loadList(isRefresh) with no
 * type, and its results arrive through the MyLoseListView callbacks. A publish-success event
 * reloads from the first page so that a newly published entry can appear.
 */
package com.pritario.xiaoqi.lose

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.base.BaseFragment
import com.pritario.xiaoqi.lose.contract.MyLoseListContract
import com.pritario.xiaoqi.lose.contract.MyLoseListPresenter
import com.pritario.xiaoqi.lose.model.LoseListResultModel
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.widget.CustomLoadMoreView
import com.pritario.xiaoqi.widget.itemdecoration.SimpleItemDecoration
import kotlinx.android.synthetic.main.fragment_my_lose_list.*
import views.MyLoseListView
import com.pritario.xiaoqi.base.FragmentSwitchListener

class MyLoseListFragment : BaseFragment<MyLoseListContract.Presenter>(), MyLoseListView, FragmentSwitchListener {
    private lateinit var mAdapter: MyLoseListAdapter

    companion object Factory {
        fun create(): MyLoseListFragment {
            val fragment = MyLoseListFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * SimpleItemDecoration gets the same values as in LoseMainChildFragment, except that
     * dpToPx(12) replaces 0 as the first argument.
     */
    private fun setupRecyclerView() {
        mAdapter = MyLoseListAdapter()
        rv_fragment_my_lose_list.adapter = mAdapter
        rv_fragment_my_lose_list.layoutManager = LinearLayoutManager(context)
        rv_fragment_my_lose_list.addItemDecoration(SimpleItemDecoration(
                dpToPx(12),
                0,
                dpToPx(8),
                dpToPx(15),
                dpToPx(15))
        )
        mAdapter.loadMoreView = CustomLoadMoreView()
        mAdapter.setEnableLoadMore(true)
        // Load-more passes false, so the presenter is asked for the next page rather than a
        // reload.
        mAdapter.setOnLoadMoreListener({ loadMore() }, rv_fragment_my_lose_list)
    }

    private fun loadMore() {
        presenter.loadList(false)
    }

    /**
     * The adapter must exist before loadList is called, because the result callbacks use the
     * lateinit mAdapter and reading it before it is set throws.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        setupRecyclerView()
        presenter.loadList(true)
    }

    override fun refreshList(result: LoseListResultModel) {
        mAdapter.setNewData(result.results)
    }

    /**
     * loadMoreComplete frees the footer for the next load, while noMoreData calls loadMoreEnd
     * instead to stop further loads.
     */
    override fun appendList(result: LoseListResultModel) {
        mAdapter.addData(result.results)
        mAdapter.loadMoreComplete()
    }

    override fun noMoreData() {
        mAdapter.loadMoreEnd()
    }

    /**
     * Passing null to setNewData empties the list.
     */
    override fun showEmpty() {
        mAdapter.setNewData(null)
    }

    /**
     * Reloads with isRefresh true so the list is replaced rather than appended to.
     */
    override fun onEvent(event: BaseEvent) {
        super.onEvent(event)
        when (event.eventType) {
            "event_publish_lose_success" -> {
                presenter.loadList(true)
            }
        }
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_my_lose_list
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCurrentFragmentChanged(currentFragment: Fragment) {

    }

    override fun createPresenter(): MyLoseListContract.Presenter {
        return MyLoseListPresenter(this)
    }
}
