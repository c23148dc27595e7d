package com.pritario.xiaoqi.widget.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing around each item, in px: horizontal on both sides, top above, bottom below; in the
 * five-value form, first is added above the first item and left and right replace horizontal.
 */
class SimpleItemDecoration(private val horizontal: Int, private val top: Int, private val bottom: Int) :
    RecyclerView.ItemDecoration() {
    private var first = 0
    private var left = horizontal
    private var right = horizontal

    constructor(first: Int, top: Int, bottom: Int, left: Int, right: Int) : this(0, top, bottom) {
        this.first = first
        this.left = left
        this.right = right
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(left, top + if (parent.getChildAdapterPosition(view) == 0) first else 0, right, bottom)
    }
}
