/*
 * Comment count button for one unused-goods item: setData stores the model and writes its
 * comments_count into comment_num, and a throttled tap hands the stored model to the callback set
 * by setCommentCallback. refresh re-renders from the same model, e.g. after its count has changed.
 * Taps before setData do nothing.
 */
package com.pritario.xiaoqi.unused.widget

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
import com.pritario.xiaoqi.unused.model.UnusedListModel
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.formatCount
import com.pritario.xiaoqi.utils.setThrottledClickListener

open class UnusedCommentView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attr, defStyle) {
    private var model: UnusedListModel? = null

    private var callback: ((UnusedListModel) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(getLayout(), this, true)
        setThrottledClickListener {
            model?.apply {
                callback?.invoke(this)
            }
        }

    }

    open fun getLayout() = R.layout.order_unused_comment_layout

    fun refresh() {
        model?.apply {
            setData(this)
        }
    }

    fun setData(model: UnusedListModel) {
        this.model = model
        // The color switches to text_black only for a positive count and is not reset for zero, so
        // it also overrides any earlier setCommentColor.
        if (model.comments_count > 0) {
            findViewById<TextView>(R.id.comment_num).setTextColor(
                GlobalContext.getAppContext().getColor(R.color.text_black)
            )
        }

        findViewById<TextView?>(R.id.comment_num)?.text = formatCommentCount(model.comments_count)
    }

    private fun formatCommentCount(commentCount: Int): CharSequence {
        // Zero or negative counts show the plain label instead of a number, e.g. 0 gives the label
        // and 12 goes to formatCount.
        return if (commentCount <= 0) {
            "评论"
        } else {
            formatCount(commentCount)
        }
    }

    fun setCommentCallback(callback: ((UnusedListModel) -> Unit)?) {
        this.callback = callback
    }

    /**
     * A later setData with a positive count replaces this color.
     */
    fun setCommentColor(@ColorRes colorRes: Int) {
        findViewById<TextView>(R.id.comment_num).setTextColor(ContextCompat.getColor(context, colorRes))
    }

    fun setCommentIcon(@DrawableRes res: Int) {
        findViewById<ImageView>(R.id.comment_icon).setImageResource(res)
    }
}
