/*
 * Subscribes with unbounded demand and sends each reply down one of two paths. Subclasses override
 * onSuccess or onResult to take the data, and may override any error step. By default each error
 * step passes to the next and the last one logs.
 */
package com.pritario.xiaoqi.http

import com.pritario.xiaoqi.base.BaseModel
import com.pritario.xiaoqi.http.interceptor.ErrorCodeInterceptor
import com.pritario.xiaoqi.utils.LogUtils
import io.reactivex.FlowableSubscriber
import org.reactivestreams.Subscription

/**
 * Unwraps a BaseModel reply: code 0 hands data to onSuccess, any other code and every transport
 * error reach onError(ApiException), then onFailure, then onApiError, with the server's message.
 */
abstract class ApiObserver<T> : FlowableSubscriber<BaseModel<out T>> {

    override fun onSubscribe(s: Subscription) {
        // Requests every item at once, so delivery is not held back by demand.
        s.request(Long.MAX_VALUE)
    }

    override fun onNext(model: BaseModel<out T>) {
        if (model.code == 0) {
            // data may still be null on success.
            onSuccess(model.data)
        } else {
            onError(ApiException(model.code, model.msg))
        }
    }

    override fun onError(t: Throwable) {
        // Transport and parsing failures get the same ApiException mapping the interceptor
        // applies.
        onError(Converter.toApiException(t))
    }

    override fun onComplete() {
    }

    open fun onSuccess(t: T?) {
        onResult(t)
    }

    open fun onResult(t: T?) {
    }

    open fun onError(exception: ApiException) {
        onFailure(exception)
    }

    open fun onFailure(exception: ApiException) {
        onApiError(exception)
    }

    open fun onApiError(exception: ApiException) {
        LogUtils.errorWithTag("ApiObserver", "%s %s", exception.errorCode, exception.errorMsg)
    }

    /**
     * Exposes the interceptor's protected conversion so errors seen here carry the same codes.
     */
    private object Converter : ErrorCodeInterceptor() {
        public override fun toApiException(e: Throwable): ApiException = super.toApiException(e)
    }
}
