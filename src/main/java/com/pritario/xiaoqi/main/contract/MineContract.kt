package com.pritario.xiaoqi.main.contract

import app.presenter.MineView
import com.pritario.xiaoqi.base.BasePresenter

object MineContract {

    abstract class Presenter(view: MineView) :
        BasePresenter<MineView>(view) {
        /**
         * Clears one of the tab's counts: "fans", "follow" or "visitor". Loading the unread
         * counts needs no argument.
         */
        abstract fun clearUnread(clearType: String)
        abstract fun loadUnreadCount()
    }
}
