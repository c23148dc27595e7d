/*
 * Shows one circle feed in a pull-to-refresh list with load-more paging. The type argument picks
 * the data source. The view code starts a refresh, load-more and pull-to-refresh requests go to
 * the presenter, and the presenter calls back through showData, appendData, showNoMore, showEmpty
 * and setRefreshing. Broadcast events change single feed items in the adapter, or reload the list
 * after a publish or an activation change.
 */
package com.pritario.xiaoqi.circle

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.base.BaseHomeFragment
import com.pritario.xiaoqi.circle.adapter.CircleAdapter
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.circle.bean.CircleResultBean
import com.pritario.xiaoqi.circle.contract.CircleChildContract
import com.pritario.xiaoqi.circle.contract.CircleChildPresenter
import com.pritario.xiaoqi.circle.widget.CircleTagHeaderView
import com.pritario.xiaoqi.login.SessionManager
import com.pritario.xiaoqi.login.bean.AccountBean
import com.pritario.xiaoqi.widget.CustomLoadMoreView
import kotlinx.android.synthetic.main.fragment_circle_list.*
import com.pritario.xiaoqi.circle.contract.CircleChildView
import com.pritario.xiaoqi.base.FragmentSwitchListener

/**
 * 圈子列表
 */
class CircleChildFragment : BaseHomeFragment<CircleChildContract.Presenter>(), CircleChildView,
    FragmentSwitchListener {
    /**
     * Zero picks the hot or following feed; any other value picks the latest feed.
     */
    private var type: Int = 0
    private val circleList: java.util.ArrayList<CircleBean> = java.util.ArrayList()
    private lateinit var mAdapter: CircleAdapter

    companion object {
        fun newInstance(type: Int): CircleChildFragment {
            val args = Bundle()
            args.putInt("type", type)
            val fragment = CircleChildFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun createPresenter(): CircleChildContract.Presenter {
        return CircleChildPresenter(this)
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_circle_list
    }

    override fun initView2(view: View) {
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // Read again here from the arguments set by newInstance; 0 is used when no arguments are
        // present.
        type = arguments?.getInt("type") ?: 0
        mAdapter = CircleAdapter(type)

        rv_fragment_circle_list.adapter = mAdapter
        rv_fragment_circle_list.layoutManager = LinearLayoutManager(context)

        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setEnableLoadMore(true)
        // Paging requests pass false to loadCircles, while refreshCircles passes true.
        mAdapter.setOnLoadMoreListener(
            { loadMoreFromServer() },
            rv_fragment_circle_list
        )

        // Tells the refresh layout whether the list can still scroll up, so a pull starts a
        // refresh only when the list is at its top.
        srl_fragment_circle_refresh.setOnChildScrollUpCallback { _, _ ->
            canChildScrollUp()
        }
        srl_fragment_circle_refresh.setOnRefreshListener {
            reloadOnRefresh()
        }
        refreshCircles()
    }

    override fun loadData(value: Long) {

    }

    private fun loadMoreFromServer() {
        loadCircles(false, type)
    }

    private fun canChildScrollUp(): Boolean {
        return rv_fragment_circle_list.canScrollVertically(-1)
    }

    private fun reloadOnRefresh() {
        refreshCircles()
    }

    /**
     * 刷新数据
     */
    private fun refreshCircles() {
        setRefreshing(true)
        loadCircles(true, type)
    }

    private fun loadCircles(loadFromServer: Boolean, type: Int) {
        // For type 0, the account's activated state decides between the hot and following feeds.
        // What the flag changes is left to the presenter.
        if (type == 0) {
            if (SessionManager.getInstance().isActivated()) {
                //已激活
                presenter.loadHot(loadFromServer)
            } else {
                //未激活
                presenter.loadFollowing(loadFromServer)
            }
        } else {
            presenter.loadLatest(loadFromServer)
        }
    }

    override fun showData(circleResultBean: CircleResultBean) {
        // The tag header appears only for type 0 when hot tags arrive. It is removed and rebuilt
        // on each showData, so header views do not pile up.
        if (type == 0 && circleResultBean.hot_tags.size != 0) {
            mAdapter.removeAllHeaderView()
            val headerView = CircleTagHeaderView(requireContext())
            headerView.setData(circleResultBean.hot_tags)
            mAdapter.setHeaderView(headerView)
        }
        mAdapter.setNewData(circleResultBean.results)
    }

    override fun appendData(circleResultBean: CircleResultBean) {
        // Adds a page to the end of the list and clears the adapter's loading state so the next
        // page can be requested.
        mAdapter.addData(circleResultBean.results)
        mAdapter.loadMoreComplete()
    }

    override fun showNoMore() {
        mAdapter.loadMoreEnd()
    }

    override fun showEmpty() {
        mAdapter.setEmptyView(R.layout.layout_intellect_empty)
    }

    override fun setRefreshing(refreshing: Boolean) {
        srl_fragment_circle_refresh?.isRefreshing = refreshing
    }

    /**
     * Each event type updates one item in place or reloads the list; unknown types are ignored.
     */
    override fun onEvent(event: BaseEvent) {
        super.onEvent(event)
        when (event.eventType) {
            "event_praise_state_change" -> {
                (event.obj as? CircleBean)?.let {
                    mAdapter.updateFeed(it)
                }
            }
            "event_comment_state_success" -> {
                (event.obj as? CircleBean)?.let {
                    mAdapter.updateFeed(it)
                }
            }
            "event_comment_state_delete" -> {
                // A missing or non-Long id becomes 0L.
                mAdapter.decrementCommentsCount(event.any as? Long ?: 0L)
            }
            "event_publish_success" -> {
                refreshCircles()
            }
            "event_follow_state_change" -> {
                (event.obj as? AccountBean)?.let {
                    mAdapter.updateRelationStatus(it)
                } ?: return
            }
            "event_circle_delete" -> {
                (event.obj as? CircleBean)?.let {
                    // 删除动态
                    mAdapter.removeByFeedId(it.feed_id)
                }
            }
            "event_update_chick_active_type" -> {
                refreshCircles()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCurrentFragmentChanged(currentFragment: Fragment) {
    }
}
