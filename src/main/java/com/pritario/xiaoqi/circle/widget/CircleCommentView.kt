/*
 * Shows a circle post's comment count in an inflated layout and passes taps on the whole view,
 * with the bound post, to a callback the caller supplies. setData stores the bean and writes the
 * count, and refreshData rewrites it from the stored bean after the count changed elsewhere. Taps
 * before setData, or with no callback set, do nothing.
 */
package com.pritario.xiaoqi.circle.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.utils.formatCount
import com.pritario.xiaoqi.utils.setThrottledClickListener

open class CircleCommentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var circleBean: CircleBean? = null
    /**
     * Read during init, so an override must not depend on subclass fields, which are still unset
     * at that point.
     */
    open val layout: Int get() = R.layout.item_circle_comment
    private var commentCallback: ((CircleBean) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(layout, this, true)
        setThrottledClickListener(callback = {
            circleBean?.let { circle ->
                //触发评论
                commentCallback?.invoke(circle)
            }
        })
    }

    fun refreshData() {
        circleBean?.let { circle ->
            setData(circle)
        }
    }

    fun setData(circleBean: CircleBean) {
        this.circleBean = circleBean
        findViewById<TextView>(R.id.comment_num)?.text = formatCommentCount(circleBean.comments_count)
    }

    private fun formatCommentCount(num: Int): CharSequence {
        // Counts of zero or less show the word 评论 (comment) instead of a number, so 0 gives the
        // label and 12 goes through formatCount.
        return if (num <= 0) "评论" else num.formatCount()
    }

    fun setCommentCallback(callback: ((CircleBean) -> Unit)?) {
        commentCallback = callback
    }

    fun setCommentColor(@ColorRes color: Int) {
        findViewById<TextView>(R.id.comment_num).setTextColor(
            ContextCompat.getColor(
                context,
                color
            )
        )
    }

    fun setCommentIcon(@DrawableRes icon: Int) {
        findViewById<ImageView>(R.id.comment_icon).setImageResource(icon)
    }
}
