/*
 * Declares the login presenter's two network actions, each bound to a LoginView given at
 * construction.
 */
package com.pritario.xiaoqi.login

import com.pritario.xiaoqi.base.BasePresenter

interface LoginContract {

    abstract class Presenter(view: LoginView) : BasePresenter<LoginView>(view) {

        abstract fun login(phone: String, code: String)

        abstract fun sendSmsCode(phone: String)
    }
}
