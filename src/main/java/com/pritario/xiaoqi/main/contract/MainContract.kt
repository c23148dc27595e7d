/*
 * Declares the main screen's two presenter operations, checking for an upgrade and reporting a
 * visit, bound to MainView.
 */
package com.pritario.xiaoqi.main.contract

import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.main.MainView

interface MainContract {

    abstract class Presenter(view: MainView) : BasePresenter<MainView>(view) {

        abstract fun checkUpgrade()

        abstract fun reportVisit()
    }
}
