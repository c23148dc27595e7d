/*
 * Base class for the bottom-bar tab views. Each subclass supplies its icon view and, optionally, a
 * title view. setTabSelected then applies one selected flag to this layout and to the icon, and
 * sets the title's text color. setImageAlignment pins the icon to one edge of this
 * ConstraintLayout. setRedDotCount does nothing here, so a tab shows a badge only if it overrides
 * it.
 */
package com.pritario.xiaoqi.widget.maintab

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.pritario.xiaoqi.R

abstract class BaseTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    abstract fun getTabImageView(): AppCompatImageView

    /**
     * May return null; updateTitleColor then skips the color change through the safe call.
     */
    abstract fun getTitleView(): TextView?

    open fun setTabSelected(selected: Boolean) {
        isSelected = selected
        getTabImageView().isSelected = selected
        updateTitleColor(selected)
    }

    private fun updateTitleColor(selected: Boolean) {
        // 选中 / 未选中的文字颜色资源 id
        if (selected) {
            getTitleView()?.setTextColor(ContextCompat.getColor(context, R.color.color_90_000000))
        } else {
            getTitleView()?.setTextColor(ContextCompat.getColor(context, R.color.color_20_000000))
        }
    }

    open fun setRedDotCount(count: Int) {

    }

    fun setImageAlignment(isEnd: Boolean, margin: Int) {
        // Returns without changing anything if the icon's params are not ConstraintLayout params.
        val layoutParams = getTabImageView().layoutParams as? LayoutParams ?: return
        // Only one horizontal constraint stays set. The margin goes on that same side: end plus
        // marginEnd, or start plus marginStart.
        if (isEnd) {
            layoutParams.startToStart = LayoutParams.UNSET
            layoutParams.endToEnd = LayoutParams.PARENT_ID
            layoutParams.marginEnd = margin
        } else {
            layoutParams.startToStart = LayoutParams.PARENT_ID
            layoutParams.endToEnd = LayoutParams.UNSET
            layoutParams.marginStart = margin
        }
    }

    /**
     * Changes only the icon's state and leaves this view's flag and the title color as they are.
     */
    protected fun setImageSelected(selected: Boolean) {
        getTabImageView().isSelected = selected
    }
}
