/*
 * Lists the current user's own circle feeds, one page at a time, through a presenter and a
 * CircleAdapter. initData wires the adapter and its load-more listener, then asks for the first
 * page with true. Later pages are requested with false. The presenter answers through the view
 * callbacks: showRefreshed replaces the list, showMore appends and finishes the loading footer,
 * showNoMore ends paging, and showEmpty sets the empty layout. onEvent keeps rows in sync with
 * praise, comment, delete and follow events raised elsewhere.
 */
package com.pritario.xiaoqi.interest

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.circle.adapter.CircleAdapter
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.circle.bean.CircleResultBean
import com.pritario.xiaoqi.interest.contract.MyPublishInterestCircleContract
import com.pritario.xiaoqi.interest.contract.MyPublishInterestCirclePresenter
import com.pritario.xiaoqi.login.bean.AccountBean
import com.pritario.xiaoqi.widget.CustomLoadMoreView
import kotlinx.android.synthetic.main.activity_my_flash.*
import views.MyPublishInterestCircleView

class MyPublishInterestCircleActivity :
    BaseActivity<MyPublishInterestCircleContract.Presenter>(), MyPublishInterestCircleView {

    private lateinit var mAdapter: CircleAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_my_flash
    }

    override fun initData(savedInstanceState: Bundle?) {
        tvTitle.text = "我发布的"

        mAdapter = CircleAdapter(10)

        rv_content.adapter = mAdapter
        rv_content.layoutManager = LinearLayoutManager(this)

        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setEnableLoadMore(true)
        // Load-more passes false, unlike the initial true request, and the listener is bound to
        // rv_content so scrolling to the end triggers it.
        mAdapter.setOnLoadMoreListener({
            presenter.loadCircles(false)
        }, rv_content)

        presenter.loadCircles(true)
    }

    override fun showEmpty() {
        mAdapter.setEmptyView(R.layout.empty_view_base)
    }

    override fun showRefreshed(it: CircleResultBean) {
        // setNewData replaces whatever rows were there, so a refresh never mixes with older pages.
        mAdapter.setNewData(it.results)
    }

    override fun showMore(circleResultBean: CircleResultBean) {
        mAdapter.addData(circleResultBean.results)
        // loadMoreComplete returns the footer to idle so the next scroll to the bottom can fire
        // the listener again; without it the footer stays loading.
        mAdapter.loadMoreComplete()
    }

    override fun showNoMore() {
        // loadMoreEnd stops further load-more callbacks for this list.
        mAdapter.loadMoreEnd()
    }

    override fun createPresenter(): MyPublishInterestCircleContract.Presenter {
        return MyPublishInterestCirclePresenter(this)
    }

    override fun onEvent(event: BaseEvent) {
        super.onEvent(event)
        when (event.eventType) {
            "event_praise_state_change",
            "event_comment_state_success" -> {
                (event.obj as? CircleBean)?.let {
                    mAdapter.updateFeed(it)
                }
            }
            "event_circle_delete" -> {
                // The return leaves onEvent entirely when obj is not a CircleBean.
                val bean = event.obj as? CircleBean ?: return
                mAdapter.removeByFeedId(bean.feed_id)

            }
            "event_comment_state_delete" -> {
                // Unlike the other branches, this reads event.any rather than event.obj, and falls
                // back to 0L when it is absent or not a Long.
                mAdapter.decrementCommentsCount(event.any as? Long ?: 0L)
            }
            "event_follow_state_change" -> {
                (event.obj as? AccountBean)?.let {
                    mAdapter.updateRelationStatus(it)
                }
            }
        }
    }
}
