/*
 * Shows one circle's post feed, split by a flag given to switchFeed, with paging and live updates
 * from app events. initView reads the circle id and plate slug from the arguments and asks the
 * presenter for the first page. The presenter's replies fill the list through onRefreshData and
 * onLoadMoreData. The isMine field is shared by switchFeed and the load-more listener, so later
 * pages keep the current filter. onEvent patches single rows in place when follows, deletions,
 * likes or comments change elsewhere.
 */
package com.pritario.xiaoqi.interest

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.base.BaseFragment
import com.pritario.xiaoqi.circle.adapter.CircleAdapter
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.circle.bean.CircleResultBean
import com.pritario.xiaoqi.interest.contract.InterestDetailChildContractContract
import com.pritario.xiaoqi.interest.contract.InterestDetailChildPresenter
import com.pritario.xiaoqi.login.bean.AccountBean
import com.pritario.xiaoqi.widget.CustomLoadMoreView
import kotlinx.android.synthetic.main.fragment_interest_detail_child.*
import views.InterestDetailChildView

class InterestDetailChildFragment : BaseFragment<InterestDetailChildContractContract.Presenter>(), InterestDetailChildView {

    private lateinit var mAdapter: CircleAdapter
    private var circleId = 0L
    private var plateSlug = ""
    /**
     * Starts false, so the first load and any pages loaded before switchFeed is called use false.
     */
    private var isMine = false

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_interest_detail_child
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        arguments?.apply {
            circleId = getLong("circle_id")
            plateSlug = getString("plate_slug", "")
        }
        mAdapter = CircleAdapter(11)
        rv_interest_detail_child.adapter = mAdapter
        rv_interest_detail_child.layoutManager = LinearLayoutManager(context)
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setEnableLoadMore(true)
        mAdapter.setOnLoadMoreListener({
            // Load-more reuses the last flag given to switchFeed and asks for the next page.
            loadData(isMine, false)
        }, rv_interest_detail_child)
        loadData(isMine, true)
    }

    override fun onRefreshData(bean: CircleResultBean) {
        mAdapter.setNewData(bean.results)
    }

    override fun onLoadMoreData(bean: CircleResultBean) {
        mAdapter.addData(bean.results)
        mAdapter.loadMoreComplete()
    }

    /**
     * Unlike a data reset, this only sets the empty layout and leaves any rows already in the
     * adapter.
     */
    override fun showEmpty() {
        mAdapter.setEmptyView(R.layout.default_empty_view)
    }

    override fun showNoMoreData() {
        mAdapter.loadMoreEnd()
    }

    /**
     * Storing the flag before the refresh keeps the load-more listener in step with the feed now
     * shown.
     */
    fun switchFeed(isMine: Boolean) {
        this.isMine = isMine
        loadData(isMine, true)
    }

    /**
     * Each branch uses a safe cast and returns early when the event object is not the expected
     * type, so an event with the wrong payload leaves the list unchanged.
     */
    override fun onEvent(event: BaseEvent) {
        super.onEvent(event)
        when (event.eventType) {
            "event_follow_state_change" -> {
                mAdapter.updateRelationStatus(event.obj as? AccountBean ?: return)
            }
            "event_circle_delete" -> {
                mAdapter.removeByFeedId((event.obj as? CircleBean ?: return).feed_id)
            }
            "event_praise_state_change", "event_comment_state_success" -> {
                mAdapter.updateFeed(event.obj as? CircleBean ?: return)
            }
            "event_comment_state_delete" -> {
                // This event carries its value in any rather than obj; a missing or non-Long value
                // is passed on as 0L.
                mAdapter.decrementCommentsCount(event.any as? Long ?: 0L)
            }
        }
    }

    /**
     * Every request sends the circle id and plate slug read in initView, together with the feed
     * flag and whether to restart from the first page.
     */
    private fun loadData(isMine: Boolean, refresh: Boolean) {
        getPresenter().loadPosts(circleId, plateSlug, isMine, refresh)
    }

    override fun createPresenter(): InterestDetailChildContractContract.Presenter {
        return InterestDetailChildPresenter(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Keys must match those read in initView; a missing plate_slug falls back to an empty
         * string there.
         */
        fun newInstance(circle_id: Long, plate_slug: String): InterestDetailChildFragment {
            val fragment = InterestDetailChildFragment()
            val bundle = Bundle()
            bundle.putLong("circle_id", circle_id)
            bundle.putString("plate_slug", plate_slug)
            fragment.arguments = bundle
            return fragment
        }
    }
}
