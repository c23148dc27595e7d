/*
 * Presenter contract for a circle's post list, taking a circle id, plate text, a mine flag and a
 * refresh flag.
 */
package com.pritario.xiaoqi.interest.contract

import com.pritario.xiaoqi.base.BasePresenter
import views.InterestDetailChildView

/**
 * @desc 兴趣
 */
object InterestDetailChildContractContract {
    abstract class Presenter(view: InterestDetailChildView) : BasePresenter<InterestDetailChildView>(view) {
        abstract fun loadPosts(circleId: Long, plate_text: String, isMine: Boolean, refresh: Boolean)
    }
}
