/*
 * Abstract presenter binding BasePresenter to WithdrawHistoryView, requiring loadWithdrawHistory
 * for a year_month key string.
 */
package com.pritario.xiaoqi.wallet.contract

import com.pritario.xiaoqi.base.BasePresenter
import views.WithdrawHistoryView

class WithdrawHistoryContract {

    abstract class Presenter(view: WithdrawHistoryView) : BasePresenter<WithdrawHistoryView>(view) {
        abstract fun loadWithdrawHistory(year_month: String)
    }

}
