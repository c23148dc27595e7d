/*
 * Stacks a content TextView above a toggle TextView, both built in code. setContent sets the text
 * and state, and update() then applies the line limit and the toggle's label. After the next
 * layout, update() also decides whether the toggle shows. A tap on the toggle flips the state,
 * runs update() and reports the new state to the expand listener; setContent reports nothing.
 */
package com.pritario.xiaoqi.widget.expandabletext

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pritario.xiaoqi.R

/**
 * Text collapsed to maxCollapsedLines lines, with a toggle below that expands or collapses it.
 */
class ExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val maxCollapsedLines: Int
    private val contentView = TextView(context)
    private val toggleView = TextView(context)
    private var expanded = false
    private var expandListener: ((Boolean) -> Unit)? = null

    init {
        orientation = VERTICAL
        val a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView)
        // Read from the layout attribute, with 6 when the attribute is absent.
        maxCollapsedLines = a.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, 6)
        a.recycle()
        contentView.setTextColor(ContextCompat.getColor(context, R.color.color_100_333333))
        contentView.textSize = 15f
        // The END ellipsis marks collapsed text that was cut; update() reads this to tell whether
        // the text runs past the limit.
        contentView.ellipsize = android.text.TextUtils.TruncateAt.END
        toggleView.setTextColor(ContextCompat.getColor(context, R.color.color_event_3))
        toggleView.textSize = 14f
        toggleView.setOnClickListener {
            expanded = !expanded
            update()
            expandListener?.invoke(expanded)
        }
        addView(contentView)
        addView(toggleView)
    }

    fun setContent(text: CharSequence?, expanded: Boolean) {
        this.expanded = expanded
        contentView.text = text
        update()
    }

    fun setExpandListener(listener: (Boolean) -> Unit) {
        expandListener = listener
    }

    private fun update() {
        contentView.maxLines = if (expanded) Int.MAX_VALUE else maxCollapsedLines
        toggleView.setText(if (expanded) R.string.expand_text_collapse else R.string.expand_text_expand)
        // The toggle shows only when the text is longer than the collapsed lines.
        contentView.post {
            // With no layout yet, the toggle keeps its previous visibility.
            val layout = contentView.layout ?: return@post
            // Text counts as cut when its last shown line has ellipsized characters; text of
            // exactly maxCollapsedLines lines has none, so the toggle stays hidden.
            val truncated = layout.lineCount > 0 && layout.getEllipsisCount(layout.lineCount - 1) > 0
            toggleView.visibility = if (expanded || truncated) VISIBLE else GONE
        }
    }
}
