/*
 * Binds feed items (CircleBean) into partner list rows and keeps those rows in step with changes
 * made elsewhere. convert fills each row's user header, its bold plate-plus-content text and its
 * tools view, and wires clicks to the detail screen and to a delete-or-report menu. The public
 * update methods find items by feed_id or user id with linear scans and change the bean objects in
 * data in place. They then redraw only the visible PartnerToolsView through refreshToolsView,
 * instead of notifying the adapter.
 */
package com.pritario.xiaoqi.partner

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.circle.CircleApi
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.circle.widget.CircleFollowView
import com.pritario.xiaoqi.circle.widget.CircleUserInfoView
import com.pritario.xiaoqi.dialog.CommonDialog
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.interest.InterestApi
import com.pritario.xiaoqi.login.bean.AccountBean
import com.pritario.xiaoqi.main.dialog.ReportDialog
import com.pritario.xiaoqi.partner.widget.PartnerToolsView
import com.pritario.xiaoqi.utils.ActivityUtils
import com.pritario.xiaoqi.utils.SpanUtils
import com.pritario.xiaoqi.utils.clickWithDebounce
import com.pritario.xiaoqi.utils.dialog.DialogUtils
import com.pritario.xiaoqi.utils.hide

import org.greenrobot.eventbus.EventBus

import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager as HttpClient
import com.pritario.xiaoqi.http.RxSchedulers

import router.Router

import com.pritario.xiaoqi.utils.ToastUtils

class PartnerAdapter : BaseQuickAdapter<CircleBean, BaseViewHolder>(R.layout.adapter_item_partner) {
    /**
     * Linear scan that returns the first index whose feed_id matches, or -1; with duplicate
     * feed_ids only the first is found.
     */
    private fun findPositionByFeedId(feed_id: Long): Int {
        for ((index, item) in data.withIndex()) {
            if (item.feed_id == feed_id) {
                return index
            }
        }
        return -1
    }

    /**
     * Null or empty ids return -1 before the scan, so items whose user_id is also null are never
     * matched.
     */
    private fun findPositionByUserId(userId: String?): Int {
        if (TextUtils.isEmpty(userId)) {
            return -1
        }
        for ((index, item) in data.withIndex()) {
            if (item.user_info?.base?.user_id == userId) {
                return index
            }
        }
        return -1
    }

    private fun showBottomDialog(bean: CircleBean) {
        // Own feeds can be deleted, other users' feeds can be reported
        val isMine = bean.user_info?.isMyself ?: false
        val ss = if (isMine) arrayOf("删除") else arrayOf("举报")
        DialogUtils.showItemListDialog(mContext, ss) {
            // The menu has one entry, so index 0 is the only choice; isMyself is read again at tap
            // time, so the action follows the bean's current state.
            if (it == 0) {
                if (bean.user_info?.isMyself == true) {
                    CommonDialog
                            .Builder(mContext)
                            .setTitle("删除动态")
                            .setConfirmText("确定")
                            .setConfirmBackground(R.drawable.stroke_333333_1)
                            .setCancelBackground(R.drawable.shape_destroy_cancel_bg)
                            .setCancelText("取消")
                            .setConfirmTextColor(R.color.color_destroy_confirm)
                            .setCancelTextColor(R.color.color_100_5083ED)
                            .setOnConfirmListener {
                                // cycle_tweet items are deleted through InterestApi and every
                                // other content_type through CircleApi; both get the same feed_id
                                // map.
                                val observableOfCircleApi =
                                        if (bean.content_type == "cycle_tweet")
                                            HttpClient.getService(InterestApi::class.java, ApiConfig.getBaseUrl())
                                                    .deleteCycleTweet(mapOf(Pair("feed_id", bean.feed_id)))
                                        else
                                            HttpClient.getService(CircleApi::class.java, ApiConfig.getBaseUrl())
                                                    .deleteFeed(mapOf(Pair("feed_id", bean.feed_id)))
                                observableOfCircleApi
                                        .compose(RxSchedulers.mainFlow())
                                        .compose(RxSchedulers.mainFlow())
                                        .subscribe(object : ApiObserver<Any>() {
                                            override fun onFailure(exception: ApiException) {
                                                super.onFailure(exception)
                                                ToastUtils.showToast(exception.errorMsg)
                                            }

                                            // The row is not removed here; it stays until
                                            // something reacts to the event_circle_delete event
                                            // that carries the bean.
                                            override fun onSuccess(result: Any?) {
                                                EventBus.getDefault().post(BaseEvent("event_circle_delete", bean))
                                            }
                                        })
                            }
                            .setContent("每一条动态都是珍贵的回忆\n确定要删除吗？")
                            .build()
                            .show()
                } else {
                    // The report dialog needs a FragmentManager, so it is shown on the top
                    // activity and only when that activity is a FragmentActivity; otherwise
                    // nothing happens. A missing userId is sent as an empty string.
                    ActivityUtils.getTopActivity()?.let { activity ->
                        if (activity is FragmentActivity) {
                            ReportDialog(bean.content_type, bean.feed_id, bean.user_info?.userId
                                    ?: "")
                                    .showIfNotAdded(activity.supportFragmentManager)
                        }
                    }
                }
            }
        }
    }

    /**
     * Data indexes exclude header views, so headerLayoutCount is added to get the RecyclerView
     * position: with one header, data index 2 is holder position 3. Rows that are off screen have
     * no holder and are skipped; they show the new values when convert binds them again through
     * setData.
     */
    private fun refreshToolsView(position: Int) {
        if (position != -1) {
            recyclerView.findViewHolderForAdapterPosition(position + headerLayoutCount)?.let { holder ->
                val toolsView = holder.itemView.findViewById<PartnerToolsView>(R.id.ctv_adapter_item_partner_tools)
                toolsView?.refreshViews()
            }
        }
    }

    /**
     * Runs on every bind, so the click listeners are set again each time and capture the current
     * item.
     */
    override fun convert(helper: BaseViewHolder, item: CircleBean) {
        val userInfoView = helper.itemView.findViewById<CircleUserInfoView>(R.id.cuiv_adapter_item_partner_userinfo)
        userInfoView.bind(item.user_info, item.publish_time)
        val followView = helper.itemView.findViewById<CircleFollowView>(R.id.cfv_circle_userinfo_feed_follow)
        followView.hide()
        // The bold plate text runs straight into the content with no separator, and a null part
        // becomes empty.
        helper.itemView.findViewById<TextView>(R.id.expandable_text)
                .setText(SpanUtils()
                        .append(item.partner_plate ?: "")
                        .setBold()
                        .append(item.content ?: "")
                        .create())
        val toolsView = helper.itemView.findViewById<PartnerToolsView>(R.id.ctv_adapter_item_partner_tools)
        toolsView.setData(item)
        helper.itemView.clickWithDebounce {
            val params = Bundle()
            params.putLong("object_id", item.feed_id)
            params.putString("content_type", item.content_type)
            Router.navigate("/circle/detail/activity", params)
        }
        helper.itemView.findViewById<AppCompatImageView>(R.id.iv_partner_userinfo_more).clickWithDebounce {
            showBottomDialog(item)
        }
    }

    /**
     * An unknown feed makes getOrNull(-1) return null, and refreshToolsView ignores -1, so nothing
     * happens. The count never drops below zero: 0 becomes -1 and is then reset to 0.
     */
    fun decreaseCommentsCount(feedId: Long) {
        val position = findPositionByFeedId(feedId)
        data.getOrNull(position)?.let {
            it.comments_count--
            if (it.comments_count < 0) {
                it.comments_count = 0
            }
        }
        refreshToolsView(position)
    }

    /**
     * Only the first row with this feed_id is removed, and an unknown id is ignored.
     */
    fun removeByFeedId(feedId: Long) {
        val position = findPositionByFeedId(feedId)
        if (position != -1) {
            remove(position)
        }
    }

    /**
     * A null bean or a missing relation_status sets the status to 0. Every row of that user is
     * updated.
     */
    fun updateRelationStatus(bean: AccountBean?) {
        // A null bean or an empty userId gives -1 here, so the method returns without changing any
        // row.
        val position = findPositionByUserId(bean?.userId)
        if (position == -1) return
        // Rows before the first match cannot match, so the index check only skips them. Each
        // matching row gets the status, and its tools view is redrawn.
        data.forEachIndexed { index, circleBean ->
            if (index >= position && circleBean.user_info?.base?.user_id == bean?.userId) {
                circleBean.user_info?.relation_status = bean?.relation_status ?: 0
                refreshToolsView(index)
            }
        }
    }

    /**
     * Copies like state, relation status, likes and comment counts onto the first list item with
     * the same feed_id. A missing relation_status becomes 0, and an unknown feed_id changes
     * nothing.
     */
    fun updateFeedState(circleBean: CircleBean) {
        val position = findPositionByFeedId(circleBean.feed_id)
        data.getOrNull(position)?.let {
            it.has_liked = circleBean.has_liked
            it.user_info?.relation_status = circleBean.user_info?.relation_status ?: 0
            it.likes_count = circleBean.likes_count
            it.comments_count = circleBean.comments_count
        }
        refreshToolsView(position)
    }
}
