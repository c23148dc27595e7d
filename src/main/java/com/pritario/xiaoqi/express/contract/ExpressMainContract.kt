/*
 * Contract for the main express list: a presenter bound to ExpressMainView with typed, refresh and
 * load-more fetches, each able to restart from the first page.
 */
package com.pritario.xiaoqi.express.contract

import com.pritario.xiaoqi.base.BasePresenter
import express.view.ExpressMainView

class ExpressMainContract {
    abstract class Presenter(view:ExpressMainView):BasePresenter<ExpressMainView>(view){
        abstract fun loadExpressList(express_type: String,refresh:Boolean)
        abstract fun loadMoreExpressList(refresh: Boolean)
        abstract fun refreshExpressList(refresh: Boolean)

    }
}
