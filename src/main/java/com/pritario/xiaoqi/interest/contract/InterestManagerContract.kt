/*
 * Declares the presenter surface for the circle member manager screen: loading a circle's members,
 * and removing one member with a completion callback.
 */
package com.pritario.xiaoqi.interest.contract

import com.pritario.xiaoqi.base.BasePresenter
import views.InterestManagerView

abstract class InterestManagerContract {
    abstract class Presenter(view: InterestManagerView)
        : BasePresenter<InterestManagerView>(view) {
        abstract fun loadMembers(circleId: Long)

        abstract fun removeMember(circleId: Long, peer_uid: String, callback: () -> Unit)
    }
}
