/*
 * A custom view showing one feed entry as a split date, its text and an optional thumbnail of the
 * first attachment. init inflates the item layout into the view and sets a throttled click
 * listener. setCircleBean stores the bean that this listener reads, so a click before any bean is
 * set does nothing. Each call to setCircleBean resets backgrounds and visibility on both the
 * attachment path and the no-attachment path, so the view can be rebound to another entry without
 * keeping the previous entry's state.
 */
package com.pritario.xiaoqi.main.widget

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.route.navigateByPathWithBundle

import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.SpanUtils
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.setVisible
import com.pritario.xiaoqi.utils.show

import com.pritario.xiaoqi.image.ImageLoader

open class MineFeedItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.item_child_feed, this, true)
        // The bean is read at click time, so a click always opens the entry bound most recently.
        // The entry's feed_id is passed as object_id.
        setThrottledClickListener {
            circleBean?.let {
                val bundle = Bundle().apply {
                    putLong("object_id", it.feed_id)
                }
                navigateByPathWithBundle("/circle/detail/activity", bundle)
            }
        }
    }

    /**
     * Declared after init, but the click lambda only reads it after construction has finished.
     */
    private var circleBean:CircleBean?=null
    fun setCircleBean(circleBean: CircleBean) {
        this.circleBean = circleBean
        // Takes the "MM-dd" part of the timestamp
        val formatDate = circleBean.updated_at?.subSequence(5, 10)?.split("-")
        // The date renders as month plus slash at size 18, followed by the day at size 14.
        findViewById<AppCompatTextView>(R.id.tv_mine_child_feed_item_date).text = SpanUtils().append(
            "${
                formatDate?.getOrNull(0) ?: ""
            }/"
        ).setFontSize(18, true).append("${formatDate?.getOrNull(1) ?: ""}").setFontSize(14, true).create()
        findViewById<AppCompatTextView>(R.id.tv_mine_child_feed_item_content).run {
            // The background is restored on every call, because the attachment branch replaces it
            // with transparent and a rebound view could otherwise keep that.
            setBackgroundResource(R.drawable.bg_child_feed)
            // Null or empty content hides the text view.
            setVisible(!TextUtils.isEmpty(circleBean.content))
            text = circleBean.content
        }
        (circleBean.content_detail?.attachments?.getOrNull(0))?.let {
            findViewById<AppCompatTextView>(R.id.tv_mine_child_feed_item_content).setBackgroundResource(R.color.transparent)
            findViewById<AppCompatImageView>(R.id.iv_mine_child_feed_item_img).show()
            val attachmentsSize = circleBean.content_detail?.attachments?.size?:0
            if (attachmentsSize > 1) {
                findViewById<AppCompatTextView>(R.id.tv_mine_child_feed_item_total).apply {
                    show()
                    // For example, 3 attachments give "共3张". A single attachment hides the label
                    // instead.
                    text = String.format("共%d张", attachmentsSize)
                }
            } else {
                findViewById<AppCompatTextView>(R.id.tv_mine_child_feed_item_total).hide()
            }
            // Type 2 gets a play icon overlay. Other types clear the foreground so that a rebound
            // view does not keep the icon.
            if (it.type == 2) {
                findViewById<AppCompatImageView>(R.id.iv_mine_child_feed_item_img).foreground =
                    ContextCompat.getDrawable(
                        GlobalContext.appContext, R.drawable.icon_play
                    )
            } else {
                findViewById<AppCompatImageView>(R.id.iv_mine_child_feed_item_img).foreground = null
            }
            ImageLoader.getInstance().load(it.data?.url).centerCrop().roundedCorners(4.dpToPx())
                .into(findViewById<AppCompatImageView>(R.id.iv_mine_child_feed_item_img))
        } ?: run {
            findViewById<AppCompatImageView>(R.id.iv_mine_child_feed_item_img).hide()
            findViewById<AppCompatTextView>(R.id.tv_mine_child_feed_item_total).hide()

        }
    }
}
