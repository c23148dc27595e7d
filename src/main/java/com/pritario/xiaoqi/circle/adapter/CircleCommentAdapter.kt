/*
 * Lists the comments of one feed, handing each comment to CircleDetailReplayView along with the
 * feed id, feed author id and content type fixed when the adapter was built.
 */
package com.pritario.xiaoqi.circle.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.circle.bean.CircleCommentsBean
import com.pritario.xiaoqi.circle.widget.CircleDetailReplayView

class CircleCommentAdapter(
    private val feedId: Long,
    private val feedAuthorId: String?,
    private val contentType: String?
) :
    BaseQuickAdapter<CircleCommentsBean, BaseViewHolder>(R.layout.item_circle_detail_comments) {

    private fun findPositionByCommentId(commentId: Long): Int {
        return data.indexOfFirst { it.comment_id == commentId }
    }

    override fun convert(helper: BaseViewHolder, item: CircleCommentsBean) {
        (helper.itemView as? CircleDetailReplayView)?.setData(
            item, feedId, feedAuthorId, contentType
        )
    }

    /**
     * Removes the first comment with this id; an id not found in data leaves the list unchanged.
     */
    fun removeByCommentId(commentId: Long) {
        val position = findPositionByCommentId(commentId)
        if (position != RecyclerView.NO_POSITION) remove(position)
    }
}
