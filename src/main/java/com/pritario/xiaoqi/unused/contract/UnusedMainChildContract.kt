/*
 * Declares the presenter contract for one channel's goods list, loaded by channel id with a
 * refresh flag.
 */
package com.pritario.xiaoqi.unused.contract

import com.pritario.xiaoqi.base.BasePresenter
import ui.ChildListView

interface UnusedMainChildContract {

    abstract class Presenter(view: ChildListView) : BasePresenter<ChildListView>(view) {
        abstract fun load(channelId: Int, refresh: Boolean)
    }
}
