/*
 * Builds the bottom tab bar as an elevated card. At construction it inflates a layout that holds a
 * LinearLayout container and computes the gap between tabs. It then creates one BaseTabView per
 * type in tabTypes, in index order, and adds each to the container. Views are kept in tabViewMap
 * so that setCurrentTab and setTabBadge can reach them by type. A click only reports the tab type
 * and the view's current selected flag to the callback; selection changes only when the caller
 * invokes setCurrentTab.
 */
package com.pritario.xiaoqi.widget.maintab

import android.content.Context
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.utils.ScreenUtils
import com.pritario.xiaoqi.utils.dpToPx

class MainTabBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    /**
     * Sorting by index() makes left-to-right order follow index values, not enum or array order.
     */
    private class IndexComparator : Comparator<HomeBarType> {
        override fun compare(o1: HomeBarType, o2: HomeBarType): Int = compareValues(o1.index(), o2.index())
    }


    private val tabWidth = ScreenUtils.dpToPx(35f)
    private val edgePadding = ScreenUtils.dpToPx(30f) // 设置两边的边距
    /**
     * Set by getTabSpace at the start of addTabs, before layoutTab reads it for end-tab widths.
     */
    private var tabSpacing = 0 // 动态计算的间距

    private var callBack : TabBarCallBack? = null

    /**
     * Stays NONE until setCurrentTab is first called.
     */
    private var currentTab = HomeBarType.NONE

    /**
     * Yields HOME, CIRCLE, PUBLISH, CHAT, MINE (indices 0 to 4); the filter keeps only
     * non-negative indices.
     */
    private val tabTypes = arrayOf<HomeBarType>(
        HomeBarType.HOME, HomeBarType.CHAT, HomeBarType.CIRCLE, HomeBarType.MINE, HomeBarType.PUBLISH)
        .filter { it.index() >= 0 }
        .sortedWith(IndexComparator())

    private val tabViewMap = ArrayMap<HomeBarType, BaseTabView>()

    init {
        clipChildren = false
        // 布局资源 id
        LayoutInflater.from(context).inflate(R.layout.tab_bar_common, this, true)
        cardElevation = dpToPx(10).toFloat()
        // 背景颜色资源 id
        setCardBackgroundColor(resources.getColor(R.color.color_100_FFFFFF))

        // Must follow the inflate call, since each add method looks up tab_container in the
        // inflated layout.
        addTabs()
        // 添加TAB 在此之前把所有符合条件的Tab找出来 并做好排序


    }


    /**
     * 计算间距宽度
     */
    private fun getTabSpace(): Int {
        val tabCount = tabTypes.size
        if(tabCount <= 1) {
            return 0
        }
        // Example at 3 px per dp on a 1080 px screen: (1080 - 180 - 5 × 105) / 4 = 375 / 4 = 93
        // px, using integer division.
        val tabSpace = (ScreenUtils.getScreenWidth(context) - (edgePadding * 2) - tabWidth * tabCount) / (tabCount - 1)
        // Clamped to 0 when the icons plus edge padding are wider than the screen.
        if(tabSpace <= 0) {
            return 0
        }
        return tabSpace
    }

    /**
     * 添加Chat Tab
     */
    private fun addChatTab() {
        val chatTab = TabChatView(context)
        layoutTab(HomeBarType.CHAT.index(), chatTab)
        // view.isSelected is the state set by the last setCurrentTab call, so the callback learns
        // whether the tab was already current.
        chatTab.setOnClickListener { view ->
            callBack?.onTabClick(HomeBarType.CHAT, view.isSelected)
        }
        tabViewMap[HomeBarType.CHAT] = chatTab

        findViewById<LinearLayout>(R.id.tab_container).addView(chatTab)
    }

    /**
     * 添加Circle Tab
     */
    private fun addCircleTab() {
        val circleTab = TabCircleView(context)
        layoutTab(HomeBarType.CIRCLE.index(), circleTab)
        circleTab.setOnClickListener { view ->
            circleTab.refreshSelected()
            callBack?.onTabClick(HomeBarType.CIRCLE, view.isSelected)
        }
        tabViewMap[HomeBarType.CIRCLE] = circleTab

        findViewById<LinearLayout>(R.id.tab_container).addView(circleTab)
    }

    /**
     * 添加Home Tab
     */
    private fun addHomeTab() {
        val homeTab = TabDiscoverView(context)
        layoutTab(HomeBarType.HOME.index(), homeTab)
        homeTab.setOnClickListener { view ->
            callBack?.onTabClick(HomeBarType.HOME, view.isSelected)
        }
        tabViewMap[HomeBarType.HOME] = homeTab

        findViewById<LinearLayout>(R.id.tab_container).addView(homeTab)
    }

    /**
     * 添加Mine Tab
     */
    private fun addMineTab() {
        val mineTab = TabMineView(context)
        layoutTab(HomeBarType.MINE.index(), mineTab)
        mineTab.setOnClickListener { view ->
            callBack?.onTabClick(HomeBarType.MINE, view.isSelected)
        }
        tabViewMap[HomeBarType.MINE] = mineTab

        findViewById<LinearLayout>(R.id.tab_container).addView(mineTab)
    }

    /**
     * 添加Publish Tab
     */
    private fun addPublishTab() {
        val publishTab = TabPublishView(context)
        layoutTab(HomeBarType.PUBLISH.index(), publishTab)
        publishTab.setOnClickListener { view ->
            callBack?.onTabClick(HomeBarType.PUBLISH, view.isSelected)
        }
        tabViewMap[HomeBarType.PUBLISH] = publishTab

        findViewById<LinearLayout>(R.id.tab_container).addView(publishTab)
    }

    /**
     * 添加所有Tab
     */
    private fun addTabs() {
        // 添加Tab
        tabSpacing = getTabSpace()
        tabTypes.forEach {
            when(it) {
                HomeBarType.CHAT -> addChatTab()
                HomeBarType.CIRCLE -> addCircleTab()
                HomeBarType.HOME -> addHomeTab()
                HomeBarType.MINE -> addMineTab()
                HomeBarType.PUBLISH -> addPublishTab()
                else -> {}
            }
        }
    }

    /**
     * 布局Tab的展示
     */
    private fun layoutTab(index: Int, tabView: BaseTabView) {
        // 第一个和最后一个的样式
        if(index == 0 || index == tabTypes.lastIndex) {
            // 设置宽度
            val layoutParams = LinearLayout.LayoutParams(tabWidth + edgePadding + tabSpacing / 2, LinearLayout.LayoutParams.MATCH_PARENT)
            // The index passed in is the type's index(), which equals its position in tabTypes
            // because the indices run 0 to 4 without gaps. An end tab's width is icon width + edge
            // padding + half a gap, e.g. 105 + 90 + 46 = 241 px.
            tabView.layoutParams = layoutParams
            tabView.setImageAlignment(index == tabTypes.lastIndex, edgePadding)
        } else {
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            // Middle tabs share the width left by the two end tabs equally by weight.
            layoutParams.weight = 1f
            tabView.layoutParams = layoutParams
        }
    }


    /**
     * Selects the matching view and deselects the rest. A type with no view, such as NONE,
     * deselects every tab but still becomes currentTab.
     */
    fun setCurrentTab(type: HomeBarType) {
        currentTab = type
        tabViewMap.keys.forEach {
            tabViewMap[it]?.setTabSelected(it == type)
        }
    }

    fun getCurrentTab() = currentTab

    /**
     * Ignored for types with no view; of the tab views, only TabChatView draws the count.
     */
    fun setTabBadge(tab: HomeBarType, count: Int) {
        tabViewMap[tab]?.setRedDotCount(count)
    }

    fun setTabBarCallBack(callBack: TabBarCallBack) {
        this.callBack = callBack
    }
}
