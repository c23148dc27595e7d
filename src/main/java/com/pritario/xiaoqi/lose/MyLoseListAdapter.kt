/*
 * Binds LoseListModel rows into item_home_lose_main_lose_list and lets callers remove a row by
 * lose_id.
 */
package com.pritario.xiaoqi.lose

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.lose.model.LoseListModel
import com.pritario.xiaoqi.lose.widget.LoseListItemView

class MyLoseListAdapter : BaseQuickAdapter<LoseListModel, BaseViewHolder>(R.layout.item_home_lose_main_lose_list) {
    /**
     * A row is filled only when the inflated root is a LoseListItemView; any other root is left
     * unbound.
     */
    override fun convert(helper: BaseViewHolder, item: LoseListModel) {
        val loseItemView = helper.itemView
        if (loseItemView is LoseListItemView) {
            loseItemView.setLostListBean(item)
        }
    }

    /**
     * A linear scan that returns the first position whose lose_id matches, or -1 when none does.
     */
    private fun indexOfLoseId(loseId: Long): Int {
        val list = data
        for ((index, value) in list.withIndex()) {
            if (loseId == value.lose_id) {
                return index
            }
        }
        return -1
    }

    /**
     * Removes only the first match, so with duplicate ids the other rows stay.
     */
    fun removeLose(loseId: Long) {
        val index = indexOfLoseId(loseId)
        if (index != -1) {
            remove(index)
        }
    }
}
