/*
 * Contract for the ExpressUnMainView list: a presenter that loads one page, optionally restarting
 * from the first.
 */
package com.pritario.xiaoqi.express.contract

import com.pritario.xiaoqi.base.BasePresenter
import express.view.ExpressUnMainView

class ExpressUnMainContract {
    abstract class Presenter(view:ExpressUnMainView):BasePresenter<ExpressUnMainView>(view){
        abstract fun loadUnMainList(refresh:Boolean)
    }
}
