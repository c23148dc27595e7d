/*
 * Sends a PDF file URL to the conversion endpoint and reports the outcome to the view. The
 * subscription is bound through AutoDispose to the presenter's scope provider. A non-null result
 * goes to onPdfChangeSuccess, while errors and empty results both end in onPdfChangeFailed.
 */
package com.pritario.xiaoqi.main.pdf

import com.pritario.xiaoqi.http.ApiException

import com.uber.autodispose.AutoDispose

import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager as HttpClient
import com.pritario.xiaoqi.http.RxSchedulers

import com.pritario.xiaoqi.utils.ToastUtils

import com.pritario.xiaoqi.main.eat.EatMainApiService

class PdfChangePresenter(view: PdfChangeView) : PdfChangeContract.Presenter(view) {

    /**
     * Each call starts its own request, and nothing in this method cancels an earlier one.
     */
    override fun startConversion(url: String) {
        val params = mapOf(Pair("pdf_file", url))
        HttpClient.getService(EatMainApiService::class.java, ApiConfig.getBaseUrl())
                .convertPdf(params,120)
                .compose(RxSchedulers.mainFlow())
                .`as`(AutoDispose.autoDisposable(getScopeProvider()))
                .subscribe(object : ApiObserver<PdfChangeResultBean>() {
                    // The base observer's handling runs first, then the view is told and the error
                    // message is shown as a toast.
                    override fun onFailure(exception: ApiException) {
                        super.onFailure(exception)
                        getView().onPdfChangeFailed()
                        ToastUtils.showToast(exception.errorMsg)
                    }

                    override fun onSuccess(result: PdfChangeResultBean?) {
                        // A missing result is treated as a failed conversion
                        if (result == null) {
                            // Unlike onFailure, this path shows no toast.
                            getView().onPdfChangeFailed()
                        } else {
                            getView().onPdfChangeSuccess(result)
                        }
                    }
                })
    }
}
