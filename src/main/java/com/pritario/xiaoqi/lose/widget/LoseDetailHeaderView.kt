/*
 * Fills a lost-and-found detail header from a LoseListModel: author info, text, images, optional
 * found time and address, a type tag, a likes line, a reward price and a completed badge. A post
 * counts as lost only when lose_from equals "lose". That choice picks the icons and the likes
 * wording, and decides whether the found time can appear. setLostListBean is the only entry point
 * and sets every view each time it is called.
 */
package com.pritario.xiaoqi.lose.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.lose.model.LoseListModel
import com.pritario.xiaoqi.utils.SpanUtils
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setVisible
import com.pritario.xiaoqi.utils.show
import kotlinx.android.synthetic.main.view_lose_detail_header.view.*

open class LoseDetailHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var loseListModel: LoseListModel

    init {
        LayoutInflater.from(context).inflate(R.layout.view_lose_detail_header, this, true)
    }

    fun setLostListBean(loseListModel: LoseListModel) {
        this.loseListModel = loseListModel
        // The literal is on the left, so a null lose_from gives false and the post is treated as a
        // found item.
        val isLost = "lose" == loseListModel.lose_from
        cuiv_adapter_item_circle_userinfo.bind(loseListModel.user_info, loseListModel.publish_time)
        tv_adapter_item_circle_content.text = loseListModel.content
        // Image layout uses a width of 345dp converted to pixels.
        ciiv_adapter_item_circle_images.setImages(
            loseListModel.content_detail?.attachments,
            dpToPx(345)
        )
        // The time row needs both a found post and a non-empty found_time; a lost post hides it
        // even when a time is present.
        ll_lose_list_item_time.setVisible(
            !TextUtils.isEmpty(loseListModel.found_time) && !isLost
        )
        ll_lose_list_item_location.setVisible(
            !TextUtils.isEmpty(loseListModel.address)
        )
        tv_lose_list_item_time.text = loseListModel.found_time
        tv_lose_list_item_location.text = loseListModel.address
        iv_lose_list_item_type.setImageResource(
            if (isLost) R.drawable.icon_lose_detail_tag else R.drawable.icon_pickup_detail_tag
        )

        // likes_count fills the %d slot. Lost and found posts get different wording and icon for
        // the same count.
        if (isLost) {
            tv_lose_list_item_praise.text =
                String.format("Ta获得了%d株幸运草", loseListModel.likes_count)
            iv_lose_list_item_praise.setImageResource(R.drawable.icon_lose_bottom_tools_praise)
        } else {
            tv_lose_list_item_praise.text =
                String.format("Ta获得了%d朵小红花", loseListModel.likes_count)
            iv_lose_list_item_praise.setImageResource(R.drawable.icon_lose_bottom_tools_praise2)
        }

        // Visibility follows price being non-zero, but the shown amount comes from show_price,
        // styled at size 12 for the label and 20 for the amount.
        tv_adapter_item_circle_price.setVisible(loseListModel.price != 0)
        tv_adapter_item_circle_price.text = SpanUtils()
            .append("赏金：¥")
            .setFontSize(12, true)
            .append(loseListModel.show_price)
            .setFontSize(20, true)
            .create()

        // Only status 1 shows the completed badge, in a lost or found variant. Any other status
        // hides it, so a reused header does not keep a stale badge.
        if (loseListModel.status == 1) {
            iv_lose_list_item_status.show()
            iv_lose_list_item_status.setImageResource(
                if (isLost) R.drawable.icon_lose_detail_completed else R.drawable.icon_pickup_detail_completed
            )
        } else {
            iv_lose_list_item_status.hide()
        }
    }
}
