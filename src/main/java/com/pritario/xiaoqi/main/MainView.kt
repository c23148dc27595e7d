/*
 * The main screen's side of the upgrade check.
 */
package com.pritario.xiaoqi.main

import com.pritario.xiaoqi.main.bean.CheckUpgradeBean

interface MainView {
    fun showUpgrade(bean: CheckUpgradeBean)
}
