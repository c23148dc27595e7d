package com.pritario.xiaoqi.widget.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing around each item, in px: horizontal on both sides, top above, bottom below.
 */
class SimpleItemDecoration(private val horizontal: Int, private val top: Int, private val bottom: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(horizontal, top, horizontal, bottom)
    }
}
