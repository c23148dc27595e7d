/*
 * Shows a comment icon and count for a LoseListModel and reports clicks on the whole view. setData
 * stores the model and fills in the count text, and the throttled click listener passes that
 * stored model to the callback. Child views are looked up through a cache keyed by id.
 */
package com.pritario.xiaoqi.lose.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.lose.model.LoseListModel
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.formatCount
import com.pritario.xiaoqi.utils.setThrottledClickListener

open class LoseCommentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Stays null until setCommentCallback is called, and clicks are ignored until then.
     */
    private var commentCallback: ((message: LoseListModel) -> Unit)? = null

    /**
     * Only views that were found are stored, so a missing id is searched again on every call.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    private var model: LoseListModel? = null

    init {
        // getLayout is open and runs during construction, so an override must not read the
        // subclass's own properties, which are not yet set.
        LayoutInflater.from(context).inflate(getLayout(), this, true)
        setThrottledClickListener {
            // Until setData runs, the model is null and clicks do nothing.
            model?.let {
                commentCallback?.invoke(it)
            }
        }
    }

    private fun formatCommentCount(count: Int): String {
        return when {
            // A count of zero or below shows the fixed label instead of a number.
            count <= 0 -> "评论"
            else -> count.formatCount().toString()
        }
    }

    open fun getLayout() = R.layout.holder_lost_comment

    fun setCommentCallback(callback: ((message: LoseListModel) -> Unit)?) {
        this.commentCallback = callback
    }

    fun setData(m: LoseListModel) {
        this.model = m
        if (m.comments_count > 0) {
          // The !! throws if the layout has no comment_num; for a positive count this color
          // replaces any earlier setCommentColor.
          findCachedView<TextView>(R.id.comment_num)!!.setTextColor(GlobalContext.appContext.getColor(R.color.text_hint))
        }
        findCachedView<TextView>(R.id.comment_num)?.text =
            formatCommentCount(m.comments_count)
    }

    fun refreshData() {
        // Does nothing before the first setData.
        val m = model ?: return
        setData(m)
    }

    fun setCommentIcon(@DrawableRes id: Int) {
        findCachedView<ImageView>(R.id.comment_icon)!!
            .setImageResource(id)
    }

    fun setCommentColor(@ColorRes id: Int) {
        findCachedView<TextView>(R.id.comment_num)!!
            .setTextColor(ContextCompat.getColor(context, id))
    }

    fun <T : View> findCachedView(id: Int): T? {
        val v = viewCache[id]
        if (v == null) {
            val view = findViewById<T>(id) ?: return null
            viewCache[id] = view
            return view
        }
        // Unchecked cast: asking for a cached id with a different T fails only where the result is
        // used.
        return v as T
    }
}
