/*
 * Abstract presenter binding BasePresenter to WithdrawView, requiring withdraw for an integer
 * amount.
 */
package com.pritario.xiaoqi.wallet.contract

import com.pritario.xiaoqi.base.BasePresenter
import views.WithdrawView

class WithdrawContract {

    abstract class Presenter(view: WithdrawView) : BasePresenter<WithdrawView>(view) {
        abstract fun withdraw(amount: Int)
    }

}
