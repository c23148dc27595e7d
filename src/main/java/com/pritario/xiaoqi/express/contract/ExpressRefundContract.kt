/*
 * Contract for the refund screen: a presenter bound to ExpressRefundView that submits a refund
 * with order id, reason and supplementary text.
 */
package com.pritario.xiaoqi.express.contract

import com.pritario.xiaoqi.base.BasePresenter
import express.view.ExpressRefundView

class ExpressRefundContract {
    abstract class Presenter(view:ExpressRefundView):BasePresenter<ExpressRefundView>(view){
        abstract fun submitRefund(order_id:String,reason:String,supplement:String)
    }
}
