/*
 * Told of each MainTabBar tab click and whether that tab was already selected.
 */
package com.pritario.xiaoqi.widget.maintab

interface TabBarCallBack {
    fun onTabClick(tabIndex: HomeBarType, selected: Boolean)
}
