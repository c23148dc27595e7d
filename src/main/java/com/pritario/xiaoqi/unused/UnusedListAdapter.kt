/*
 * Binds each UnusedListModel to a row showing its title, price, labels, seller avatar and
 * nickname, and a cover image whose height comes from getImageRatio. Tapping a row opens the
 * detail route with the item's good_id. Items with status 2 show the sold view, get a foreground
 * overlay and have their cover blurred, while other items hide that view and load a plain cover
 * sized to the computed height. removeByGoodId uses indexOfGoodId to find the first item with a
 * given good_id and then removes it from the adapter.
 */
package com.pritario.xiaoqi.unused

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.route.navigateByPathWithBundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.circle.bean.Data
import com.pritario.xiaoqi.unused.model.UnusedListModel
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.show
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import com.pritario.xiaoqi.image.ImageLoader

class UnusedListAdapter : BaseQuickAdapter<UnusedListModel, BaseViewHolder>(R.layout.item_unused_list) {
    /**
     * These multiply the 170 dp base in convert, so a cover is never taller than 170 × maxRatio dp
     * nor shorter than 170 × minRatio dp.
     */
    private val maxRatio = 1.2764705f
    private val minRatio = 0.87058824f

    /**
     * Scans the items in order and returns the first position whose good_id matches, or -1 if none
     * match, so later duplicates are never found.
     */
    private fun indexOfGoodId(good_id: Long): Int {
        data.forEachIndexed { index, item ->
            if (item.good_id == good_id) return index
        }
        return -1
    }

    // First two items use fixed ratios; the rest use the image's own ratio clamped to [minRatio, maxRatio].
    private fun getImageRatio(position: Int, data: Data): Float {
        return if (position == 0) {
            maxRatio
        } else if (position == 1) {
            minRatio
        } else {
            val width = data.w
            val height = data.h
            // A zero height gives ratio 0, which the clamp below turns into minRatio instead of
            // dividing by zero. For example, w=300 and h=200 give 1.5, which is clamped to
            // maxRatio, while w=h gives 1.0, which is kept.
            val ratio = if (height != 0) {
                width.toFloat() / height
            } else {
                0f
            }
            if (ratio > maxRatio) {
                maxRatio
            } else if (ratio < minRatio) {
                minRatio
            } else {
                ratio
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: UnusedListModel) {
        helper.setText(R.id.tv_title, item.caption)
        helper.setText(R.id.tv_price, "¥%s".format(item.show_price))
        helper.setText(R.id.tv_desc, item.labels)

        val data = item.content_detail?.attachments?.firstOrNull()?.data
        data?.let {
            val imageRatio = getImageRatio(helper.bindingAdapterPosition, it)
            // For example, a ratio of 1.0 makes the cover exactly 170 dp high in pixels, and the
            // same height is later passed to override for non-sold items.
            val height = (170.dpToPx() * imageRatio).toInt()
            val ivCover = helper.getView<AppCompatImageView>(R.id.ivCover)
            val layoutParams = ivCover.layoutParams
            layoutParams.height = height
            ivCover.layoutParams = layoutParams
            // Status 2 shows the sold view, puts the bg_inria drawable over the cover and loads
            // the image blurred.
            if (item.status == 2) {
                val ll_unused_list_item_sold = helper.getView<View>(R.id.ll_unused_list_item_sold)
                ll_unused_list_item_sold.show()
                ivCover.foreground = ContextCompat.getDrawable(GlobalContext.appContext, R.drawable.bg_inria)
                ImageLoader.getInstance()
                    .load(it.url)
                    .blur(15, 5)
                    .centerCrop()
                    .roundedCorners(
                        4.dpToPx(),
                        RoundedCornersTransformation.CornerType.TOP
                    )
                    .into(ivCover)
            } else {
                val ll_unused_list_item_sold = helper.getView<View>(R.id.ll_unused_list_item_sold)
                ll_unused_list_item_sold.hide()
                // Both the overlay and the old drawable are cleared so that a recycled row that
                // last showed a status-2 item does not keep its overlay or blurred image while the
                // new cover loads.
                ivCover.foreground = null
                ivCover.setImageDrawable(null)
                ImageLoader.getInstance()
                    .load(it.url)
                    .override(170.dpToPx(), height)
                    .roundedCorners(
                        4.dpToPx(),
                        RoundedCornersTransformation.CornerType.TOP
                    )
                    .centerCrop()
                    .into(ivCover)
            }
        }

        if (data == null) {
            // A recycled row must not keep the previous item's sold label, overlay or cover.
            helper.getView<View>(R.id.ll_unused_list_item_sold).hide()
            val ivCover = helper.getView<AppCompatImageView>(R.id.ivCover)
            ivCover.foreground = null
            ivCover.setImageDrawable(null)
        }

        ImageLoader.getInstance().load(item.user_info?.avatar).circleCrop().into(helper.getView(R.id.ivAvatar))
        helper.setText(R.id.tv_nickname, item.user_info?.nickName)
        // Passes the item's good_id under the key object_id to the detail route.
        helper.itemView.setThrottledClickListener {
            val bundle = Bundle().apply {
                putLong("object_id", item.good_id)
            }
            navigateByPathWithBundle("/unused/detail/activity", bundle)
        }
    }

    /**
     * Does nothing when no item matches, and only the first match is removed.
     */
    fun removeByGoodId(good_id: Long) {
        val indexOfFirst = indexOfGoodId(good_id)
        if (indexOfFirst != -1) {
            remove(indexOfFirst)
        }
    }
}
