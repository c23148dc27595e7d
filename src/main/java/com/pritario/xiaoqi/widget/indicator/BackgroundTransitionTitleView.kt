/*
 * Extends the MagicIndicator pager title so that, on top of the base selected and deselected
 * handling, its background switches between two color resources when the navigator selects or
 * deselects it.
 */
package com.pritario.xiaoqi.widget.indicator

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import com.pritario.xiaoqi.R

class BackgroundTransitionTitleView(context: Context) : SimplePagerTitleView(context) {

    // 背景颜色资源 id
    var selectBackground = R.color.transparent
    /**
     * Both default to transparent; a new value shows only at the next selection callback, because
     * setting these fields does not reapply the background.
     */
    var unselectBackground = R.color.transparent

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        setBackgroundResource(unselectBackground)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        setBackgroundResource(selectBackground)
    }
}
