/*
 * User feed presenter contract: loadFeed takes a user id and a flag to restart paging.
 */
package com.pritario.xiaoqi.main.contract

import app.presenter.MineChildFeedView
import com.pritario.xiaoqi.base.BasePresenter

object MineChildFeedContract {

    abstract class Presenter(view: MineChildFeedView) :
        BasePresenter<MineChildFeedView>(view) {
        abstract fun loadFeed(userId: String, refresh: Boolean)
    }
}
