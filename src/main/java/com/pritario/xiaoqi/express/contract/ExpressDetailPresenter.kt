/*
 * Drives the order-detail screen: each method sends one query or action for an order id through
 * ExpressApi and reports back to ExpressDetailView. Cancel, accept, ship and preview all return a
 * PreOrderBean. Each of these hands the bean to its own view method and calls onDetailError after
 * both success and failure. Loading the detail passes an ExpressDetailBean to showDetail.
 * sendMessage fires a request whose reply SendMessageObserver ignores. Every subscription is tied
 * to the inherited scopeProvider through AutoDispose, and errors first pass through ApiObserver's
 * base onError.
 */
package com.pritario.xiaoqi.express.contract

import com.pritario.xiaoqi.express.ExpressApi
import com.pritario.xiaoqi.express.bean.ExpressDetailBean
import com.pritario.xiaoqi.express.bean.PreOrderBean
import com.pritario.xiaoqi.express.bean.SendMsgExpressModel
import com.pritario.xiaoqi.http.ApiException
import com.uber.autodispose.AutoDispose
import express.view.ExpressDetailView
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils

class ExpressDetailPresenter(view:ExpressDetailView):ExpressDetailContract.Presenter(view){
    override fun cancelOrder(order_id:String) {
        // The order id travels as a one-entry map under "order_id"; this call uses the
        // cancelPassengerOrder endpoint, and its reply goes to showRefundOrder.
        HttpManager.getService(ExpressApi::class.java,ApiConfig.baseUrl())
                .cancelPassengerOrder(mapOf("order_id" to order_id))
                .compose(RxSchedulers.applySchedulers())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(object :ApiObserver<PreOrderBean?>(){
                    override fun onSuccess(t: PreOrderBean?) {
                        view.showRefundOrder(t)
                        view.onDetailError()
                    }

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        view.onDetailError()
                        // errorMsg goes straight to ToastUtils here, while acceptOrder routes it
                        // through the view's own showToast.
                        ToastUtils.showToast(e.errorMsg)
                    }
                })
    }

    override fun acceptOrder(order_id: String) {
        HttpManager.getService(ExpressApi::class.java,ApiConfig.baseUrl())
                .acceptOrder(mapOf("order_id" to order_id))
                .compose(RxSchedulers.applySchedulers())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(object :ApiObserver<PreOrderBean?>(){
                    override fun onSuccess(t: PreOrderBean?) {
                        // The fixed success toast is shown before the returned bean reaches
                        // showPreOrder.
                        ToastUtils.showToast("接单成功！")
                        view.showPreOrder(t)
                        view.onDetailError()

                    }

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        view.onDetailError()
                        // orEmpty makes sure view.showToast always receives a String, empty when
                        // errorMsg is null.
                        view.showToast(e.errorMsg.orEmpty())
                    }
                })
    }

    override fun shipOrder(order_id:String) {
        HttpManager.getService(ExpressApi::class.java,ApiConfig.baseUrl())
                .shipOrder(mapOf("order_id" to order_id))
                .compose(RxSchedulers.applySchedulers())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(object :ApiObserver<PreOrderBean?>(){
                    override fun onSuccess(t: PreOrderBean?) {
                        view.showPayResult(t)
                        view.onDetailError()
                    }

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        view.onDetailError()
                        ToastUtils.showToast(e.errorMsg)
                    }
                })
    }

    override fun loadDetail(order_id:String) {
        // getExpressDetail takes the order id as a plain argument, unlike the action calls that
        // wrap it in a map.
        HttpManager.getService(ExpressApi::class.java,ApiConfig.baseUrl())
                .getExpressDetail(order_id)
                .compose(RxSchedulers.applySchedulers())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(object :ApiObserver<ExpressDetailBean?>(){
                    override fun onSuccess(t: ExpressDetailBean?) {
                        // The detail load neither calls onDetailError on success nor touches the
                        // view on failure beyond the toast.
                        view.showDetail(t)
                    }

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        ToastUtils.showToast(e.errorMsg)
                    }
                })
    }

    override fun loadOrderPreview(order_id: String) {
        HttpManager.getService(ExpressApi::class.java,ApiConfig.baseUrl())
                .getOrderPreview(mapOf("order_id" to order_id))
                .compose(RxSchedulers.applySchedulers())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(object :ApiObserver<PreOrderBean?>(){
                    override fun onSuccess(t: PreOrderBean?) {
                        // Preview results go to showPreOrderUpdate, distinct from the showPreOrder
                        // used after acceptOrder.
                        view.showPreOrderUpdate(t)
                        view.onDetailError()

                    }

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        view.onDetailError()
                        ToastUtils.showToast(e.errorMsg)
                    }
                })
    }

    override fun sendMessage(order_id:String,peer_id:String){
        HttpManager.getService(ExpressApi::class.java,ApiConfig.baseUrl())
                .sendMessage(SendMsgExpressModel(peer_id,order_id))
                .compose(RxSchedulers.applySchedulers())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(SendMessageObserver())
    }

}
