/*
 * Contract for the order-detail screen: a presenter bound to ExpressDetailView covering detail and
 * preview loading, messaging, and the accept, ship and cancel actions.
 */
package com.pritario.xiaoqi.express.contract

import com.pritario.xiaoqi.base.BasePresenter
import express.view.ExpressDetailView

class ExpressDetailContract {
    abstract class Presenter(view:ExpressDetailView):BasePresenter<ExpressDetailView>(view){
        abstract fun loadDetail(order_id:String)
        abstract fun sendMessage(order_id:String,peer_id:String)
        abstract fun shipOrder(order_id:String)
        abstract fun acceptOrder(order_id:String)
        abstract fun cancelOrder(order_id:String)
        abstract fun loadOrderPreview(order_id:String)
    }
}
