/*
 * Declares the presenter contract for publishing a text announcement to a circle identified by its
 * id.
 */
package com.pritario.xiaoqi.interest.contract

import com.pritario.xiaoqi.base.BasePresenter
import views.InterestNoticeView

abstract class InterestNoticeContract {
    abstract class Presenter(view: InterestNoticeView) : BasePresenter<InterestNoticeView>(view) {
        abstract fun publishNotice(circleId: Long, notice: String)
    }
}
