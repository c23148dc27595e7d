/*
 * Binds CircleBean items to rows inflated from fragment_mine_item. convert passes each item to the
 * row's root view only when that view is a MineFeedItemView, and any other root view is left
 * unbound. The adapter also stores an optional click listener.
 */
package com.pritario.xiaoqi.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.main.widget.MineFeedItemView

class MineFeedItemAdapter : BaseQuickAdapter<CircleBean, BaseViewHolder>(R.layout.fragment_mine_item) {

    private val tag = MineFeedItemAdapter::class.java.simpleName

    private var itemClickListener: OnItemClickListener? = null

    override fun convert(helper: BaseViewHolder, item: CircleBean) {
        val view = helper.itemView
        if (view is MineFeedItemView) {
            view.setCircleBean(item)
        }
    }

    fun setItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    interface OnItemClickListener

}
