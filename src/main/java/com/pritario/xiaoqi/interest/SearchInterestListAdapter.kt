/*
 * Binds each search result to a list row: a cover image with rounded corners, the member count and
 * the caption. Tapping a row opens the interest detail route and passes the bean along.
 */
package com.pritario.xiaoqi.interest

import android.os.Bundle

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.interest.bean.InterestCircleBean
import com.pritario.xiaoqi.utils.DensityUtils
import com.pritario.xiaoqi.utils.onSingleClick

import com.pritario.xiaoqi.image.ImageLoader
import router.Router

class SearchInterestListAdapter :
    BaseQuickAdapter<InterestCircleBean, BaseViewHolder>(R.layout.list_item_search_interest) {

    override fun convert(helper: BaseViewHolder, bean: InterestCircleBean?) {
        ImageLoader.getInstance()
            .load(bean?.picture_url)
            .roundCorners(DensityUtils.dp2px(4))
            .centerCrop()
            .into(helper.itemView.findViewById<AppCompatImageView>(R.id.iv_search_interest))

        helper.itemView.findViewById<AppCompatTextView>(R.id.tv_search_interest_person_num)
            .text = String.format("%s位圈友", bean?.member_count)


        helper.itemView.findViewById<AppCompatTextView>(R.id.tv_search_interest_title)
            .text = bean?.caption

        helper.itemView.onSingleClick {
            Bundle().apply {
                // The bean is stored under the key interest_bean for the detail screen.
                putSerializable("interest_bean", bean)
            }.let {
                Router.navigate("/interest/detail/activity", it)
            }
        }
    }
}
