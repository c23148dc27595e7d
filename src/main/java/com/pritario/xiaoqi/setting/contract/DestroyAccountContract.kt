/*
 * Defines the account-destruction presenter contract: a presenter bound to a DestroyAccountView
 * that must implement destroyAccount().
 */
package com.pritario.xiaoqi.setting.contract

import com.pritario.xiaoqi.base.BasePresenter

import account.DestroyAccountView

class DestroyAccountContract {
    abstract class Presenter(view: DestroyAccountView) : BasePresenter<DestroyAccountView>(view) {
        abstract fun destroyAccount()
    }
}
