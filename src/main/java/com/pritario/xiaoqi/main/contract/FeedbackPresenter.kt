/*
 * Submits feedback text to the mailbox endpoint and tells the view once the server accepts it;
 * failures show a toast. AutoDispose ties the call to scopeProvider.
 */
package com.pritario.xiaoqi.main.contract

import app.presenter.FeedbackView
import app.presenter.UserApi
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils
import com.uber.autodispose.AutoDispose

class FeedbackPresenter(view: FeedbackView) :
    FeedbackContract.Presenter(view) {

    override fun submitFeedback(text: String) {
        HttpManager.getService(UserApi::class.java, ApiConfig.getBaseUrl())
            .createMailbox(mapOf("text" to text))
            .compose(RxSchedulers.ioMain())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<Any>() {
                override fun onSuccess(`object`: Any?) {
                    // The response body is ignored, so even a null body counts as sent.
                    view.onFeedbackSent()
                }

                override fun onError(exception: ApiException) {
                    super.onError(exception)
                    ToastUtils.showToast(exception.errorMsg)
                }
            })
    }
}
