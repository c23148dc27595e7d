/*
 * Declares the publish-express contract: a presenter bound to PublishExpressView that can cancel
 * an order and submit an express order.
 */
package com.pritario.xiaoqi.express.contract

import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.express.bean.VerifyExpressBean
import express.view.PublishExpressView

interface PublishExpressContract {
    abstract class Presenter(view: PublishExpressView) : BasePresenter<PublishExpressView>(view) {
        abstract fun cancelOrder(order_id: String)
        abstract fun submitExpress(params: VerifyExpressBean)
    }
}
