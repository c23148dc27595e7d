/*
 * Sets staggered-grid item spacing: an outer margin on the edge side, iteHorizontalSpace on the
 * inner side, a top gap and no bottom gap. Items without StaggeredGridLayoutManager params are
 * left unchanged.
 */
package com.pritario.xiaoqi.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 *@描述 瀑布流的分割线
 */
class StaggerItemDecoration(
    private val headMargin: Int = 0, //头部多出来的分割线
    private val iteHorizontalSpace: Int = 5.dpToPx,
    private val verticalSpace: Int = 5.dpToPx,
    private val marginHorizontal: Int = 15.dpToPx
) : RecyclerView.ItemDecoration() {

    private var topOffset = verticalSpace

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val itemPosition = parent.getChildAdapterPosition(view)
        val layoutParams = view.layoutParams
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            val spanIndex = layoutParams.spanIndex
            // Adapter positions 0 and 1 take headMargin as their top gap when it is positive, and
            // all others take verticalSpace.
            if (parent.getChildAdapterPosition(view) <= 1 && headMargin > 0) {
                topOffset = (headMargin.toFloat() + 0.5f).toInt()
            } else {
                topOffset = verticalSpace
            }
            outRect.run {
                // With the default values, span 0 gets 15dp on the left and 5dp on the right, and
                // span 1 gets the mirror.
                if (spanIndex % 2 == 0) {
                    set(marginHorizontal, topOffset, iteHorizontalSpace, 0)
                } else {
                    set(iteHorizontalSpace, topOffset, marginHorizontal, 0)
                }
            }
        }
    }
}
