package com.pritario.xiaoqi.main.contract

import app.presenter.MineView
import com.pritario.xiaoqi.base.BasePresenter

object MineContract {

    abstract class Presenter(view: MineView) :
        BasePresenter<MineView>(view) {
        /**
         * Loads one user's info by id; unread counts need no id.
         */
        abstract fun loadUserInfo(userId: String)
        abstract fun loadUnreadCount()
    }
}
