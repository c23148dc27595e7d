/*
 * Feeds MagicIndicator's CommonNavigator with one colour-fading title per string and an underline
 * of fixed size. Clicking a title sets the edit tag activity's pager to that index. The pager
 * listener the activity registers then moves the indicator.
 */
package com.pritario.xiaoqi.main

import android.content.Context
import android.view.View
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.widget.FixViewPager
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class TabTitleAdapter(private val titles: List<String>, val activity:EditTagActivity) :
    CommonNavigatorAdapter() {
    override fun getCount(): Int {
        return titles.size
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // MODE_EXACTLY draws the line at lineWidth, not at the title's width.
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        // Sizes are converted from dp with the app context; for example, 20dp at density 3 gives
        // 60px.
        indicator.lineWidth = UIUtil.dip2px(GlobalContext.appContext, 20.0).toFloat()
        indicator.lineHeight = UIUtil.dip2px(GlobalContext.appContext, 4.0).toFloat()
        indicator.roundRadius = UIUtil.dip2px(GlobalContext.appContext, 2.0).toFloat()
        indicator.setColors(GlobalContext.appContext.getColor(R.color.app_color))
        return indicator
    }

    /**
     * index runs from 0 to getCount() - 1 and picks the matching title.
     */
    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val simplePagerTitleView = ColorTransitionPagerTitleView(context)
        simplePagerTitleView.setNormalColor(GlobalContext.appContext.getColor(R.color._161616))
        simplePagerTitleView.setSelectedColor(GlobalContext.appContext.getColor(R.color._1D60D6))
        simplePagerTitleView.text = titles[index]
        simplePagerTitleView.setOnClickListener { view -> scrollToTab(activity, index, view) }
        return simplePagerTitleView
    }

    private fun scrollToTab(activity:EditTagActivity, index: Int, view: View?) {
        // The pager is looked up by id on each click, so the activity's layout must contain
        // view_pager.
        activity.findViewById<FixViewPager>(R.id.view_pager).currentItem = index
    }

    /**
     * Title weights only matter when adjust mode spreads tabs across the width. The activity turns
     * adjust mode off, so 0 is returned.
     */
    override fun getTitleWeight(context: Context?, index: Int): Float {
        return 0f
    }
}
