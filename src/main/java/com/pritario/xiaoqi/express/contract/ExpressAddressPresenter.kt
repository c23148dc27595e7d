/*
 * Implements the address presenter by sending each operation as one request through the ExpressApi
 * service that HttpManager builds for ApiConfig.baseUrl(). Every method uses the same chain: build
 * the service, apply the shared RxSchedulers transformer, and bind the subscription to the
 * inherited scopeProvider through AutoDispose so it is disposed when that scope ends. It then
 * subscribes an ApiObserver, whose success branch calls back into ExpressAddressView. The
 * presenter keeps no fields, so its methods have no call order to respect. Errors run the base
 * ApiObserver handling and then toast the exception message.
 */
package com.pritario.xiaoqi.express.contract

import com.pritario.xiaoqi.express.ExpressApi
import com.pritario.xiaoqi.express.bean.ExpressAddressBean
import com.pritario.xiaoqi.express.bean.ExpressAddressListBean
import com.pritario.xiaoqi.http.ApiException
import com.uber.autodispose.AutoDispose
import express.view.ExpressAddressView
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils

class ExpressAddressPresenter(view: ExpressAddressView) : ExpressAddressContract.Presenter(view) {
    override fun addAddress(params: ExpressAddressBean) {
        // The service is fetched from HttpManager on each call, not held in a field.
        HttpManager.getService(ExpressApi::class.java,ApiConfig.baseUrl())
                .addAddress(params)
                .compose(RxSchedulers.applySchedulers())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(object : ApiObserver<Any?>() {
                    override fun onSuccess(t: Any?) {
                        view.showEmpty()
                    }

                    // super.onError runs first so the shared ApiObserver error handling still
                    // happens before the toast.
                    override fun onError(e: ApiException) {
                        super.onError(e)
                        ToastUtils.showToast(e.message)
                    }
                })
    }

    override fun deleteAddress(id: Int) {
        // The id is passed to ExpressApi as a one-entry map under the key "id", not as a bean.
        HttpManager.getService(ExpressApi::class.java,ApiConfig.baseUrl())
                .deleteAddress(mapOf("id" to id))
                .compose(RxSchedulers.applySchedulers())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(object : ApiObserver<Any?>() {
                    override fun onSuccess(t: Any?) {
                        // The presenter holds no copy of the list, so updating the screen after a
                        // delete is left to the view's onRefresh.
                        view.onRefresh()
                    }

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        ToastUtils.showToast(e.message)
                    }
                })
    }

    override fun loadAddressList() {
        HttpManager.getService(ExpressApi::class.java,ApiConfig.baseUrl())
                .getAddressList()
                .compose(RxSchedulers.applySchedulers())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(object : ApiObserver<ExpressAddressListBean?>() {
                    override fun onSuccess(t: ExpressAddressListBean?) {
                        // The result can be null; it reaches showAddressList unchecked, so the
                        // view must handle null.
                        view.showAddressList(t)
                    }

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        ToastUtils.showToast(e.message)
                    }
                })
    }

    override fun updateAddress(params: ExpressAddressBean) {
        HttpManager.getService(ExpressApi::class.java,ApiConfig.baseUrl())
                .updateAddress(params)
                .compose(RxSchedulers.applySchedulers())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(object : ApiObserver<Any?>() {
                    override fun onSuccess(t: Any?) {
                        view.onLoadError()
                    }

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        ToastUtils.showToast(e.message)
                    }
                })
    }
}
