/*
 * Shows the partner feed as a paged list with pull-to-refresh, and links to publishing and to the
 * user's own posts. The presenter fetches pages and calls back into the view methods. setPartners
 * replaces the list and appendPartners adds a page. showEmptyView and showLoadMoreEnd cover empty
 * and final pages. Events posted elsewhere update rows in place, and a publish event reloads from
 * the start.
 */
package com.pritario.xiaoqi.partner

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.login.bean.AccountBean
import com.pritario.xiaoqi.partner.bean.PartnerListResultBean
import com.pritario.xiaoqi.partner.contract.PartnerMainContract
import com.pritario.xiaoqi.partner.contract.PartnerMainPresenter
import com.pritario.xiaoqi.utils.clickWithDebounce
import com.pritario.xiaoqi.widget.CustomLoadMoreView
import com.pritario.xiaoqi.widget.EmptyView
import com.umeng.socialize.utils.DeviceConfigInternal

import kotlinx.android.synthetic.main.activity_partner_main.*

import router.Router

import com.pritario.xiaoqi.partner.contract.PartnerMainView

/**
 * 交友首页
 */
@Route(path = "/partner/main/activity")
class PartnerMainActivity : BaseActivity<PartnerMainContract.Presenter>(), PartnerMainView {

    /**
     * Assigned only in initAll; a presenter callback or event arriving before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: PartnerAdapter

    override fun getLayoutId() = R.layout.activity_partner_main

    override fun createPresenter(): PartnerMainContract.Presenter = PartnerMainPresenter(this)

    override fun setPartners(partnerListResultBean: PartnerListResultBean) {
        // Replaces the whole adapter list, so it serves the first page after a refresh.
        mAdapter.setNewData(partnerListResultBean.results)
    }

    override fun appendPartners(partnerListResultBean: PartnerListResultBean) {
        mAdapter.addData(partnerListResultBean.results)
        // Without this the load-more footer stays in its loading state and no further page is
        // requested.
        mAdapter.loadMoreComplete()
    }

    override fun setRefreshing(refreshing: Boolean) {
        // The ?. skips the update when the synthetic view lookup yields null.
        srl_fragment_circle_refresh?.isRefreshing = refreshing
    }

    override fun showEmptyView() {
        mAdapter.setEmptyView(EmptyView(this))
    }

    override fun showLoadMoreEnd() {
        mAdapter.loadMoreEnd()
    }

    override fun initAll(state: Bundle?) {
        mAdapter = PartnerAdapter()

        rv_partner_main.adapter = mAdapter
        // Built from DeviceConfigInternal.context rather than this activity.
        rv_partner_main.layoutManager = LinearLayoutManager(DeviceConfigInternal.context)
        mAdapter.run {
            setLoadMoreView(CustomLoadMoreView())
            setEnableLoadMore(true)
            // Passes false for a next-page request, while the first load, pull-to-refresh and the
            // publish event pass true.
            setOnLoadMoreListener({ getPresenter().loadPartners(false) }, rv_partner_main)
        }
        // Returning true while the list can still scroll up lets the refresh gesture start only at
        // the top of the list.
        srl_fragment_circle_refresh.setOnChildScrollUpCallback { _, _ -> rv_partner_main.canScrollVertically(-1) }
        srl_fragment_circle_refresh.setOnRefreshListener {
            // Shows the spinner before the request; the presenter is expected to clear it through
            // setRefreshing(false).
            setRefreshing(true)
            getPresenter().loadPartners(true)
        }
        iv_partner_publish.clickWithDebounce {
            Router.navigate("/partner/publish/activity")
        }
        tvPartnerMine.clickWithDebounce {
            startActivity(Intent(this, PartnerMineActivity::class.java))
        }
        // Runs after the adapter and listeners are set, so the first page lands on a ready
        // adapter.
        getPresenter().loadPartners(true)
    }

    override fun onEvent(event: BaseEvent) {
        super.onEvent(event)
        when (event.eventType) {
            "event_praise_state_change",
            "event_comment_state_success" -> {
                val feedBean = event.obj as? CircleBean

                feedBean?.apply {
                    mAdapter.updateFeedState(feedBean)
                }

            }

            "event_comment_state_delete" -> {
                // A missing or non-Long id falls back to 0L, which is still handed to the adapter.
                val id = event.any as? Long ?: 0L
                mAdapter.decreaseCommentsCount(id)
            }

            "event_follow_state_change" -> {
                // The return leaves onEvent entirely, which is harmless here because nothing
                // follows the when.
                val user = event.obj as? AccountBean ?: return
                mAdapter.updateRelationStatus(user)
            }

            "event_circle_delete" -> {
                val feedBean = event.obj as? CircleBean ?: return
                mAdapter.removeByFeedId(feedBean.feed_id)
            }

            "event_publish_partner" -> {
                setRefreshing(true)
                // Only this event reloads the list; every other case patches the existing rows.
                getPresenter().loadPartners(true)
            }
        }
    }
}
