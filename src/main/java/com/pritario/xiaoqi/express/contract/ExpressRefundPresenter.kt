/*
 * Submits a refund request for an order and reports the outcome to ExpressRefundView. The three
 * strings travel as one map under order_id, reason and supplement. The returned PreOrderBean goes
 * to showRefundOrder, and onRefundFinished is called after both success and failure, so the view
 * hears that the request ended on either path.
 */
package com.pritario.xiaoqi.express.contract

import com.pritario.xiaoqi.express.ExpressApi
import com.pritario.xiaoqi.express.bean.PreOrderBean
import com.pritario.xiaoqi.http.ApiException
import com.uber.autodispose.AutoDispose
import express.view.ExpressRefundView
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils

class ExpressRefundPresenter(view:ExpressRefundView):ExpressRefundContract.Presenter(view){

    override fun submitRefund(order_id:String,reason:String,supplement:String) {
        HttpManager.getService(ExpressApi::class.java,ApiConfig.baseUrl())
                .refundOrder(mapOf("order_id" to order_id,"reason" to reason,"supplement" to supplement))
                .compose(RxSchedulers.applySchedulers())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(object : ApiObserver<PreOrderBean?>(){
                    override fun onSuccess(t: PreOrderBean?) {
                        view.showRefundOrder(t)
                        view.onRefundFinished()
                    }

                    override fun onError(e: ApiException) {
                        // super.onError runs before onRefundFinished and the errorMsg toast.
                        super.onError(e)
                        view.onRefundFinished()
                        ToastUtils.showToast(e.errorMsg)
                    }
                })
    }
}
