/*
 * Binds topic feed rows with the same CircleItemView layout as the main feed, but with no styling
 * that depends on position. When a feed changes elsewhere, updateByFeedId copies the changed
 * counts and states onto the stored bean and patches that row in place. It then resets the tools
 * on the row if it is visible, and logs the feed id, the resolved position and the header count.
 */
package com.pritario.xiaoqi.circle.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.circle.widget.CircleItemView
import com.pritario.xiaoqi.utils.LogUtils
import com.pritario.xiaoqi.utils.ThrottledRunner

class TopicChildAdapter(private val source: String) :
    BaseQuickAdapter<CircleBean, BaseViewHolder>(R.layout.item_circle_row) {
    private val tag = TopicChildAdapter::class.java.simpleName
    private val helperUtil = ThrottledRunner()
    private var itemClickListener: ItemClickListener2? = null

    // the last matching item wins
    private fun findPositionByFeedId(feedId: Long): Int {
        // With duplicates, a feed stored at indexes 3 and 7 resolves to 7, so the earlier copy
        // keeps its old counts until it is replaced.
        return data.indexOfLast { it.feed_id == feedId }
    }

    private fun refreshItemView(position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        // Adding headerLayoutCount turns the data index into the adapter position; rows off screen
        // are left for convert to bind again.
        recyclerView.findViewHolderForAdapterPosition(position + headerLayoutCount)?.let {
            (it.itemView as? CircleItemView)?.let { itemView ->
                itemView.resetTools()
            }
        }
    }


    override fun convert(helper: BaseViewHolder, item: CircleBean) {
        (helper.itemView as? CircleItemView)?.setCircleBean(item)
    }


    fun updateByFeedId(circleBean: CircleBean) {
        val position = findPositionByFeedId(circleBean.feed_id)
        val temp = data.getOrNull(position)
        // An unmatched feed id gives -1, so no bean is changed and the refresh returns early, but
        // the log still records position -1.
        temp?.let {
            it.has_liked = circleBean.has_liked
            it.user_info?.relation_status = circleBean.user_info?.relation_status ?: 0
            it.likes_count = circleBean.likes_count
            it.comments_count = circleBean.comments_count
        }
        refreshItemView(position)
        LogUtils.debugWithTag(tag, tag, "updateByFeedId", circleBean.feed_id, position, headerLayoutCount)
    }

    fun setItemClickListener(listener: ItemClickListener2?) {
        itemClickListener = listener
    }

    interface ItemClickListener2 {

    }

}
