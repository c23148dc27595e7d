/*
 * Lists the partner posts the current user has published, reusing the main partner screen's layout
 * and adapter. The publish and "mine" controls are hidden and the title is replaced. The presenter
 * drives paging through the same view callbacks: replace on the first page, append on later ones,
 * plus the empty and end states. The same app events update rows in place or trigger a full
 * reload. The screen has no route annotation, and the main partner screen opens it with an
 * explicit Intent.
 */
package com.pritario.xiaoqi.partner

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.login.bean.AccountBean
import com.pritario.xiaoqi.partner.bean.PartnerListResultBean
import com.pritario.xiaoqi.partner.contract.PartnerMineContract
import com.pritario.xiaoqi.partner.contract.PartnerMinePresenter
import com.pritario.xiaoqi.utils.clickWithDebounce
import com.pritario.xiaoqi.utils.gone
import com.pritario.xiaoqi.widget.CustomLoadMoreView
import com.pritario.xiaoqi.widget.EmptyView
import com.umeng.socialize.utils.DeviceConfigInternal

import kotlinx.android.synthetic.main.activity_partner_main.*

import router.Router

import com.pritario.xiaoqi.partner.contract.PartnerMineView

/**
 * 我发布的交友
 */
class PartnerMineActivity : BaseActivity<PartnerMineContract.Presenter>(), PartnerMineView {

    private lateinit var mAdapter: PartnerAdapter

    /**
     * Shares activity_partner_main, so the synthetic view ids are the main screen's, and initAll
     * adjusts them.
     */
    override fun getLayoutId() = R.layout.activity_partner_main

    override fun createPresenter(): PartnerMineContract.Presenter = PartnerMinePresenter(this)

    override fun setPartners(partnerListResultBean: PartnerListResultBean) {
        mAdapter.setNewData(partnerListResultBean.results)
    }

    override fun appendPartners(partnerListResultBean: PartnerListResultBean) {
        mAdapter.addData(partnerListResultBean.results)
        // Ends the footer's loading state so the next scroll to the bottom can request another
        // page.
        mAdapter.loadMoreComplete()
    }

    override fun setRefreshing(refreshing: Boolean) {
        // The safe call skips the update if the synthetic lookup returns null.
        srl_fragment_circle_refresh?.isRefreshing = refreshing
    }

    override fun showEmptyView() {
        mAdapter.setEmptyView(EmptyView(this))
    }

    override fun showLoadMoreEnd() {
        mAdapter.loadMoreEnd()
    }

    override fun initAll(state: Bundle?) {
        // Overrides the layout's default title for this list.
        tvTitle.text = "我发布的"

        // Hides the controls that lead to this screen and to publishing, leaving only the list.
        tvPartnerMine.gone()
        iv_partner_publish.gone()

        mAdapter = PartnerAdapter()

        rv_partner_main.adapter = mAdapter
        rv_partner_main.layoutManager = LinearLayoutManager(DeviceConfigInternal.context)
        mAdapter.run {
            setLoadMoreView(CustomLoadMoreView())
            setEnableLoadMore(true)
            // false requests the next page; true, used for the first load and refreshes, starts
            // over.
            setOnLoadMoreListener({ getPresenter().loadPartners(false) }, rv_partner_main)
        }
        // Reports whether the list can scroll further up; a pull only triggers refresh once it
        // cannot.
        srl_fragment_circle_refresh.setOnChildScrollUpCallback { _, _ -> rv_partner_main.canScrollVertically(-1) }
        srl_fragment_circle_refresh.setOnRefreshListener {
            setRefreshing(true)
            getPresenter().loadPartners(true)
        }
        iv_partner_publish.clickWithDebounce {
            Router.navigate("/partner/publish/activity")
        }
        // Issued after all listeners are attached so the first page finds the adapter ready.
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
                // Non-Long or absent ids become 0L before reaching the adapter.
                val id = event.any as? Long ?: 0L
                mAdapter.decreaseCommentsCount(id)
            }

            "event_follow_state_change" -> {
                // Casts that fail return from onEvent, skipping the adapter call.
                val user = event.obj as? AccountBean ?: return
                mAdapter.updateRelationStatus(user)
            }

            "event_circle_delete" -> {
                val feedBean = event.obj as? CircleBean ?: return
                mAdapter.removeByFeedId(feedBean.feed_id)
            }

            "event_publish_partner" -> {
                // Publishing from anywhere reloads this list from the first page.
                setRefreshing(true)
                getPresenter().loadPartners(true)
            }
        }
    }
}
