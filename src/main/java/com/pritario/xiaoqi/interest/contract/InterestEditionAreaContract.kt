/*
 * Presenter contract for plate management: load the creation qualification for an id and publish a
 * plate's text to a circle.
 */
package com.pritario.xiaoqi.interest.contract

import com.pritario.xiaoqi.base.BasePresenter
import views.InterestEditionAreaView

/**
 * @desc 版块管理
 */
object InterestEditionAreaContract {
    abstract class Presenter(view: InterestEditionAreaView)
        : BasePresenter<InterestEditionAreaView>(view) {

        abstract fun loadQualification(id: Long)

        abstract fun publishPlate(circleId: Long, text: String)
    }
}
