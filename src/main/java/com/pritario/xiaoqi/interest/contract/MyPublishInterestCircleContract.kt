/*
 * Declares the presenter contract for loading a paged list of circles, with a boolean flag passed
 * on each load.
 */
package com.pritario.xiaoqi.interest.contract

import com.pritario.xiaoqi.base.BasePresenter
import views.MyPublishInterestCircleView

abstract class MyPublishInterestCircleContract {
    abstract class Presenter(view: MyPublishInterestCircleView) : BasePresenter<MyPublishInterestCircleView>(view) {
        abstract fun loadCircles(push: Boolean)

    }

}
