/*
 * Shows one circle feed entry from a CircleBean in the item_circle layout and handles the item's
 * own taps. setCircleBean stores the bean and pushes its fields into the child views. The detail
 * tap, the more menu and DeleteFeedCallback all read the stored bean later, so they act on
 * whichever bean was bound last. The type argument picks mode 0, which shows the tools row and the
 * more button, or mode 1, which hides both.
 */
package com.pritario.xiaoqi.circle.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.route.navigateByPathWithBundle
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.circle.CircleApi
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.main.dialog.ReportDialog
import com.pritario.xiaoqi.utils.ActivityUtils
import com.pritario.xiaoqi.utils.dialog.DialogUtils
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.setVisible
import com.pritario.xiaoqi.utils.show
import com.pritario.xiaoqi.widget.expandabletext.ExpandableTextView
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers

open class CircleItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Null until setCircleBean runs, and while it is null a tap on the item does nothing. It is
     * internal so that DeleteFeedCallback can read it when a delete succeeds.
     */
    internal var circleBean: CircleBean? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.item_circle, this, true)
        // A tap anywhere on the item opens the detail screen and passes feed_id under the
        // object_id key.
        setThrottledClickListener {
            circleBean?.let {
                val bundle = Bundle().apply {
                    putLong("object_id", it.feed_id)
                }
                navigateByPathWithBundle("/circle/detail/activity", bundle)
            }
        }
    }

    private fun showBottomDialog() {
        // The menu has a single entry: the delete label when the author is the current user,
        // otherwise the report label. Index 0 therefore stands for either action.
        val isMine = circleBean?.user_info?.isMyself() == true
        DialogUtils.instance.showItemListDialog(context, if (isMine) arrayOf("删除") else arrayOf("举报")){
            when(it){
                0 -> {
                    // Checked again when the entry is picked, against the bean bound at that
                    // moment, because the view may have been rebound while the dialog was open.
                    val isMine = circleBean?.user_info?.isMyself() == true
                    if (isMine){
                        // DeleteFeedCallback receives the result and broadcasts the deletion;
                        // nothing here changes the view itself.
                        HttpManager.getService(CircleApi::class.java, ApiConfig.getConfig())
                            .deleteFeed(mapOf("feed_id" to (circleBean?.feed_id ?: 0L)))
                            .compose(RxSchedulers.applySchedulers())
                            .compose(RxSchedulers.applySchedulers())
                            .subscribe(DeleteFeedCallback(this))
                    }else{
                        circleBean?.apply {
                            val activity = ActivityUtils.getTopActivity()
                            // The report dialog needs a FragmentManager, so the choice does
                            // nothing unless the top activity is a FragmentActivity. The author id
                            // falls back to an empty string.
                            if (activity is FragmentActivity) {
                                ReportDialog(this.content_type, this.feed_id, this.user_info?.userId ?: "").showIfAbsent(activity.supportFragmentManager)
                            }
                        }
                    }
                }
            }
        }
    }

    fun setCircleBean(circleBean: CircleBean, type: Int = 0) {
        // Any type other than 0 or 1 leaves the tools row as an earlier bind left it.
        when (type) {
            1 -> {
                hide(findViewById<CircleToolsView>(R.id.ctv_adapter_item_circle_tools))
            }
            0 -> {
                show(findViewById<CircleToolsView>(R.id.ctv_adapter_item_circle_tools))
            }
        }
        this.circleBean = circleBean
        findViewById<CircleUserInfoView>(R.id.cuiv_adapter_item_circle_userinfo).bind(
            circleBean.user_info,
            circleBean.publish_time,
            circleBean.show_type
        )
        when (type) {
            // Mode 0 hides the follow view and wires the more button to the delete/report menu.
            // Each bind replaces the earlier listener.
            0 -> {
                hide(findViewById<CircleFollowView>(R.id.cfv_circle_userinfo_feed_follow))
                show(findViewById<AppCompatImageView>(R.id.iv_circle_userinfo_more))
                findViewById<AppCompatImageView>(R.id.iv_circle_userinfo_more)
                    .setThrottledClickListener {
                        showBottomDialog()
                    }
            }
            1 -> {
                setVisible(
                    findViewById<CircleFollowView>(R.id.cfv_circle_userinfo_feed_follow),
                    findViewById<CircleFollowView>(R.id.cfv_circle_userinfo_feed_follow).visibility == View.VISIBLE
                )
                hide(findViewById<AppCompatImageView>(R.id.iv_circle_userinfo_more))
            }
        }
        // This runs after the mode switch, so confession and tease feeds hide the follow view in
        // either mode. An unlisted feed_from leaves the source icon as it was.
        when (circleBean.feed_from) {
            "base" -> {
                hide(findViewById<AppCompatImageView>(R.id.iv_circle_userinfo_feed_from))
            }
            "confession" -> {
                show(findViewById<AppCompatImageView>(R.id.iv_circle_userinfo_feed_from))
                findViewById<AppCompatImageView>(R.id.iv_circle_userinfo_feed_from)
                    .setImageResource(R.drawable.ic_feed_flag_confession)
                hide(findViewById<CircleFollowView>(R.id.cfv_circle_userinfo_feed_follow))
            }
            "tease" -> {
                show(findViewById<AppCompatImageView>(R.id.iv_circle_userinfo_feed_from))
                findViewById<AppCompatImageView>(R.id.iv_circle_userinfo_feed_from)
                    .setImageResource(R.drawable.ic_feed_flag_tease)
                hide(findViewById<CircleFollowView>(R.id.cfv_circle_userinfo_feed_follow))
            }
        }
        findViewById<ExpandableTextView>(R.id.etv_adapter_item_circle_content)
            .setContent(circleBean.content, circleBean.expanded)
        findViewById<ExpandableTextView>(R.id.etv_adapter_item_circle_content)
            .setExpandListener { expanded ->
                circleBean.expanded = expanded
            }
        findViewById<CircleImageInfoView>(R.id.ciiv_adapter_item_circle_images).setImages(circleBean.content_detail?.attachments)
        findViewById<CircleToolsView>(R.id.ctv_adapter_item_circle_tools).setData(circleBean)
        findViewById<CircleTopicView>(R.id.ctv_adapter_item_circle_topic).setData(circleBean)
    }

    /**
     * Refreshes only the tools row and leaves the rest of the bound content untouched.
     */
    fun resetTools() {
        findViewById<CircleToolsView>(R.id.ctv_adapter_item_circle_tools).refreshActions()
    }
}
