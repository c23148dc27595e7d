/*
 * Abstract presenter binding BasePresenter to BillHistoryView, requiring loadBillHistory for a
 * year_month key string.
 */
package com.pritario.xiaoqi.wallet.contract

import com.pritario.xiaoqi.base.BasePresenter
import views.BillHistoryView

class BillHistoryContract {

    abstract class Presenter(view: BillHistoryView) : BasePresenter<BillHistoryView>(view) {
        abstract fun loadBillHistory(year_month: String)
    }

}
