/*
 * Declares the presenter contract for a user detail screen: loading home and account data, and
 * blocking, following or unfollowing a user by uid.
 */
package com.pritario.xiaoqi.personal.contract

import com.pritario.xiaoqi.base.BasePresenter
import contract.UserDetailView

class UserDetailContract {

    abstract class Presenter(view: UserDetailView) : BasePresenter<UserDetailView>(view) {
        abstract fun loadUserHome(uid: String)
        abstract fun loadAccountInfo(uid: String)
        abstract fun blockUser(uid: String)
        abstract fun followUser(uid: String)
        abstract fun unfollowUser(uid: String)
    }

}
