/*
 * Home screen presenter contract: one abstract method loads the banners for the view.
 */
package com.pritario.xiaoqi.main.contract

import app.presenter.HomeFragmentView
import com.pritario.xiaoqi.base.BasePresenter

object HomeFragmentContract {

    abstract class Presenter(view: HomeFragmentView) :
        BasePresenter<HomeFragmentView>(view) {
        abstract fun loadBanners()
    }
}
