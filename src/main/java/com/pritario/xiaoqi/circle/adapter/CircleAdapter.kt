/*
 * Backs a feed list of CircleBean rows drawn by CircleItemView, and lets callers patch or remove
 * rows by feed id or user id after changes made elsewhere. Each update changes the matching bean
 * in data in place. It then calls refreshItemView, which resets the tools only on a row that is
 * currently on screen; rows off screen show the new values when convert binds them again. Lookups
 * return RecyclerView.NO_POSITION when nothing matches, and the public methods then change
 * nothing.
 */
package com.pritario.xiaoqi.circle.adapter

import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.circle.widget.CircleItemView
import com.pritario.xiaoqi.login.bean.AccountBean
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.ThrottledRunner
import com.pritario.xiaoqi.utils.dpToPx

class CircleAdapter(
    private val type: Int
) : BaseQuickAdapter<CircleBean, BaseViewHolder>(R.layout.item_circle_row) {


    private val tag = CircleAdapter::class.java.simpleName
    private val helperUtil = ThrottledRunner()
    private var itemClickListener: CircleAdapter.ItemClickListener2? = null

    /**
     * Returns the index in data of the first bean with this feed id, or NO_POSITION (-1) when none
     * matches.
     */
    private fun findPositionByFeedId(feedId: Long): Int {
        return data.indexOfFirst { it.feed_id == feedId }
    }

    private fun findPositionByUserId(userId: String?): Int {
        if (TextUtils.isEmpty(userId)) return RecyclerView.NO_POSITION
        return data.indexOfFirst {
            it.user_info?.base?.user_id == userId
        }
    }

    private fun refreshItemView(position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        // Data indexes leave out header rows, so headerLayoutCount is added to get the adapter
        // position; a null holder means the row is not laid out, and nothing is redrawn.
        recyclerView.findViewHolderForAdapterPosition(position + headerLayoutCount)?.let {
            (it.itemView as? CircleItemView)?.let { itemView ->
                itemView.resetTools()
            }
        }
    }


    override fun convert(helper: BaseViewHolder, item: CircleBean) {
        // the first feed item of a type-0 list gets top spacing and a rounded background
        if (helper.bindingAdapterPosition == 1 && type == 0) {
            helper.itemView.setPadding(0, 12.dpToPx, 0, 0)
            helper.itemView.background =
                ContextCompat.getDrawable(GlobalContext.getAppContext(), R.drawable.shape_r8_fff_bg)
        } else {
            // Holders are recycled and may still carry the top-row styling, so every other row
            // sets its padding and background again.
            helper.itemView.setPadding(0, 0, 0, 0)
            helper.itemView.setBackgroundColor(
                ContextCompat.getColor(
                    GlobalContext.getAppContext(),
                    R.color.white
                )
            )
        }
        (helper.itemView as? CircleItemView)?.setCircleBean(item)
    }

    fun decrementCommentsCount(feedId: Long) {
        val position = findPositionByFeedId(feedId)
        val circleBean = data.getOrNull(position)
        // An unknown feed id gives index -1, getOrNull yields null and refreshItemView returns
        // early, so nothing changes; a count of 0 would drop to -1 and is clamped back to 0.
        circleBean?.let {
            it.comments_count--
            if (it.comments_count < 0) it.comments_count = 0
        }
        refreshItemView(position)
    }

    fun removeByFeedId(feedId: Long) {
        val position = findPositionByFeedId(feedId)
        if (position != RecyclerView.NO_POSITION) remove(position)
    }

    fun updateRelationStatus(bean: AccountBean?) {
        val position = findPositionByUserId(bean?.userId)
        if (position == RecyclerView.NO_POSITION) return
        // The first match only sets where the scan starts; every later row by the same user is
        // updated too, so a user whose posts sit at indexes 2 and 5 has both rows refreshed.
        data.forEachIndexed { index, circleBean ->
            if (index >= position && circleBean.user_info?.base?.user_id == bean?.userId) {
                circleBean.user_info?.relation_status = bean?.relation_status ?: 0
                refreshItemView(index)
            }
        }
    }

    fun updateFeed(circleBean: CircleBean) {
        val position = findPositionByFeedId(circleBean.feed_id)
        val temp = data.getOrNull(position)
        // Only the liked state, relation status, likes and comment counts are copied onto the
        // stored bean, which keeps its instance and its other fields; a null incoming user_info
        // sets the relation status to 0.
        temp?.let {
            it.has_liked = circleBean.has_liked
            it.user_info?.relation_status = circleBean.user_info?.relation_status ?: 0
            it.likes_count = circleBean.likes_count
            it.comments_count = circleBean.comments_count
        }
        refreshItemView(position)
    }

    fun getType(): Int {
        return type
    }

    fun setItemClickListener(listener: ItemClickListener2?) {
        itemClickListener = listener
    }

    interface ItemClickListener2 {

    }

}
