/*
 * Shows one lost-and-found post as a rounded card and opens its detail screen when the card is
 * tapped. The constructor inflates the card layout and installs a throttled click handler, and
 * setLostListBean stores the model and fills the child views from it. The click handler reads the
 * stored model at tap time, so a tap before the first bind does nothing. If the same view is
 * rebound to another model, later taps open that model's post.
 */
package com.pritario.xiaoqi.lose.widget

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.route.navigateByPathWithBundle
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.circle.widget.CircleImageInfoView
import com.pritario.xiaoqi.circle.widget.CircleUserInfoView
import com.pritario.xiaoqi.lose.model.LoseListModel
import com.pritario.xiaoqi.utils.SpanUtils
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.setVisible
import com.pritario.xiaoqi.utils.show

open class LoseListItemView : ConstraintLayout {
    /**
     * Holds the model from the last setLostListBean call. It stays null until then, and the click
     * handler skips navigation while it is null.
     */
    private var lostListBean: LoseListModel? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.lose_list_item_view, this, true)
        setBackgroundResource(R.drawable.shape_fffffffe_solid_12dp)
        this.setThrottledClickListener {
            val lostListBean = this.lostListBean
            if (lostListBean != null) {
                val bundle = Bundle().apply {
                    // The detail screen receives the post id as a Long under the key object_id.
                    putLong("object_id", lostListBean.lose_id)
                }
                navigateByPathWithBundle("/lose/detail/activity", bundle)
            }
        }
    }

    fun setLostListBean(loseListModel: LoseListModel) {
        this.lostListBean = loseListModel
        // A post counts as a loss post only when lose_from equals "lose". Any other value,
        // including null, gets the other icon set and lets the found-time row show.
        val isLoss = "lose" == loseListModel.lose_from

        findViewById<CircleUserInfoView>(R.id.cuiv_adapter_item_circle_userinfo).bind(loseListModel.user_info, loseListModel.publish_time)
        findViewById<AppCompatTextView>(R.id.tv_adapter_item_circle_content).text = loseListModel.content
        // The image grid width is 345 dp minus 10 dp on each side, which is 325 dp, converted to
        // pixels.
        findViewById<CircleImageInfoView>(R.id.ciiv_adapter_item_circle_images).setImages(loseListModel.content_detail?.attachments, (345 - 10 - 10).dpToPx())
        //时间
        findViewById<LinearLayoutCompat>(R.id.ll_lose_list_item_time).setVisible(!TextUtils.isEmpty(loseListModel.found_time) && !isLoss)
        //地址
        findViewById<LinearLayoutCompat>(R.id.ll_lose_list_item_location).setVisible(!TextUtils.isEmpty(loseListModel.address))
        // These texts are set even when their rows are hidden, so a hidden row still holds the
        // current model's value.
        findViewById<AppCompatTextView>(R.id.tv_lose_list_item_time).text = loseListModel.found_time
        findViewById<AppCompatTextView>(R.id.tv_lose_list_item_location).text = loseListModel.address
        findViewById<AppCompatImageView>(R.id.iv_lose_list_item_type).setImageResource(if (isLoss) R.drawable.ic_lose_item_loss else R.drawable.ic_lose_item_all)
        findViewById<TextView>(R.id.tv_adapter_item_circle_price).apply {
            // The price row hides only when price is exactly zero, but the amount shown comes from
            // show_price, so the two fields are read separately.
            setVisible(loseListModel.price != 0)
            text = SpanUtils().append("赏金：¥").setFontSize(12, true).append(loseListModel.show_price).setFontSize(20, true).create()
        }
        // Only status 1 shows the status badge. The else branch hides it, so a view rebound from a
        // status-1 post does not keep the badge.
        if (loseListModel.status == 1) {
            findViewById<AppCompatImageView>(R.id.iv_lose_list_item_status).apply {
                show()
                setImageResource(if (isLoss) R.drawable.ic_lose_status_loss else R.drawable.ic_lose_status_all)
            }
        } else {
            findViewById<AppCompatImageView>(R.id.iv_lose_list_item_status).hide()
        }
    }
}
