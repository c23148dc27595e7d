/*
 * Presenter contract for a circle detail screen: load the detail by id, and join or leave the
 * circle.
 */
package com.pritario.xiaoqi.interest.contract

import com.pritario.xiaoqi.base.BasePresenter
import views.InterestDetailView

/**
 * @desc 兴趣
 */
object InterestDetailContractContract {
    abstract class Presenter(view: InterestDetailView)
        : BasePresenter<InterestDetailView>(view) {
        abstract fun loadCircleDetail(id: Long)

        abstract fun joinCircle(id: Long)

        abstract fun leaveCircle(id: Long)
    }
}
