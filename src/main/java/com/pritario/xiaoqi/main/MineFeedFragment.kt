/*
 * Shows one user's feed as a paged list: newInstance stores the user id in the arguments, and
 * initViews reads it back, sets up the adapter and starts the first load through the presenter.
 * The presenter reports back through setData, appendData, showEmpty and showLoadMoreEnd, which all
 * act on the shared adapter, so they depend on initViews having created it.
 */
package com.pritario.xiaoqi.main

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritario.xiaoqi.base.FragmentSwitchListener
import app.presenter.MineChildFeedView
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseFragment
import com.pritario.xiaoqi.circle.bean.CircleResultBean
import com.pritario.xiaoqi.main.adapter.MineFeedItemAdapter
import com.pritario.xiaoqi.main.contract.MineChildFeedContract
import com.pritario.xiaoqi.main.contract.MineChildFeedPresenter
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.widget.CustomLoadMoreView
import com.pritario.xiaoqi.widget.itemdecoration.SimpleItemDecoration

class MineFeedFragment : BaseFragment<MineChildFeedContract.Presenter>(), FragmentSwitchListener, MineChildFeedView {

    /**
     * Caches views by id so repeated lookups skip findViewById; it holds only views of the current
     * view hierarchy.
     */
    private val views = mutableMapOf<Int, View?>()
    private lateinit var userId: String
    private lateinit var mAdapter: MineFeedItemAdapter


    companion object Factory {
        /**
         * Create the fragment through this method so the user id reaches initViews through the
         * arguments.
         */
        fun newInstance(userId: String): MineFeedFragment {
            val bundle = Bundle()
            bundle.putString("userId", userId)
            return MineFeedFragment().apply { arguments = bundle }
        }
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_child_mine_feed
    }


    override fun initViews(view: View, savedInstanceState: Bundle?) {
        userId = arguments?.getString("userId") ?: ""
        // With missing or empty arguments the method stops here, leaving the adapter and list
        // unset.
        if (TextUtils.isEmpty(userId)) return
        mAdapter = MineFeedItemAdapter()
        (getCachedView(R.id.rv_mine_child_feed) as RecyclerView).run {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(this@MineFeedFragment.context)
            addItemDecoration(SimpleItemDecoration(0, 0, 15.dpToPx()))
        }

        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setEnableLoadMore(true)
        // Scrolling to the end calls loadFeed with false, while the first load and fragment
        // switches pass true.
        mAdapter.setOnLoadMoreListener({
            presenter.loadFeed(userId, false)
        }, getCachedView(R.id.rv_mine_child_feed) as RecyclerView?)
        presenter.loadFeed(userId, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so the cache is cleared to stop later
        // lookups returning them.
        clearViews()
    }

    override fun onCurrentFragmentChanged(currentFragment: Fragment) {
        // The feed reloads only when this fragment becomes the current one.
        if (currentFragment == this) {
            presenter.loadFeed(userId, true)
        }
    }

    /**
     * 查找view
     * 然后add到缓存view里，再返回
     */
    fun getCachedView(viewId: Int): View? {
        // A null result, when the view is not created or the id is absent, is not cached, so the
        // next call looks it up again.
        return views[viewId] ?: view?.findViewById<View>(viewId)?.also {
            views[viewId] = it
        }
    }


    override fun clearViews() {
        views.clear()
    }

    override fun createPresenter(): MineChildFeedContract.Presenter {
        return MineChildFeedPresenter(this)
    }


    /**
     * 没有数据
     */
    override fun showEmpty() {
        // Clears the old rows first so only the empty layout is shown.
        mAdapter.setNewData(null)
        mAdapter.setEmptyView(R.layout.common_empty_layout)
    }

    /**
     * 刷新数据
     */
    override fun setData(circleResultBean: CircleResultBean) {
        mAdapter.setNewData(circleResultBean.results)
    }

    /**
     * 分页追加数据
     */
    override fun appendData(circleResultBean: CircleResultBean) {
        mAdapter.addData(circleResultBean.results)
        // Marks this page as done so the adapter can ask for the next one.
        mAdapter.loadMoreComplete()
    }

    /**
     * 显示加载更多结束
     */
    override fun showLoadMoreEnd() {
        mAdapter.loadMoreEnd()
    }
}
