/*
 * Presenter contract for profile editing: subclasses send a body map through one abstract update
 * method.
 */
package com.pritario.xiaoqi.main.contract

import app.presenter.EditProfileView
import com.pritario.xiaoqi.base.BasePresenter

object EditProfileContract {

    abstract class Presenter(view: EditProfileView) :
        BasePresenter<EditProfileView>(view) {
        abstract fun updateProfile(body: Map<String, Any>)
    }
}
