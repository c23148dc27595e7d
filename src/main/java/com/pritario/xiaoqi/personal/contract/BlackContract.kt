/*
 * Declares the presenter contract for the blocked-user list: loading that list and unblocking a
 * user by id.
 */
package com.pritario.xiaoqi.personal.contract

import com.pritario.xiaoqi.base.BasePresenter
import contract.BlackListView

class BlackContract {

    abstract class Presenter(view: BlackListView) : BasePresenter<BlackListView>(view) {
        abstract fun loadBlackList()
        abstract fun unblockUser(userId: String)
    }
}
