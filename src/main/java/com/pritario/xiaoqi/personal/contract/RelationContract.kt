/*
 * Declares the presenter contract for user-relation lists chosen by an Int type, plus follow and
 * unfollow that report an Int status through a callback.
 */
package com.pritario.xiaoqi.personal.contract

import com.pritario.xiaoqi.base.BasePresenter
import contract.RelationView

class RelationContract {

    abstract class Presenter(view: RelationView) : BasePresenter<RelationView>(view) {
        abstract fun loadRelationList(type: Int)
        abstract fun follow(userId: String, function: (Int) -> Unit)
        abstract fun unfollow(userId: String, function: (Int) -> Unit)
    }
}
