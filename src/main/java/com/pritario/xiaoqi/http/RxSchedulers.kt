/*
 * Offers one transformer class under many factory names. Each factory returns a new
 * IoMainTransformer that moves subscription work to the io pool and delivery to the Android main
 * thread. The same object fits both Flowable and Observable chains through compose.
 */
package com.pritario.xiaoqi.http

import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Publisher

/**
 * Transformers that subscribe on the io scheduler and deliver on the main thread.
 */
object RxSchedulers {
    class IoMainTransformer<T> : FlowableTransformer<T, T>, ObservableTransformer<T, T> {
        /**
         * subscribeOn picks where the upstream runs and observeOn where the downstream callbacks
         * run; items are queued across the thread hop.
         */
        override fun apply(upstream: Flowable<T>): Publisher<T> =
            upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        override fun apply(upstream: Observable<T>): ObservableSource<T> =
            upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun <T> io2mainFlow(): FlowableTransformer<T, T> = IoMainTransformer()

    @JvmStatic
    fun <T> applySchedulers(): IoMainTransformer<T> = IoMainTransformer()

    @JvmStatic
    fun <T> ioToMain(): IoMainTransformer<T> = IoMainTransformer()

    @JvmStatic
    fun <T> ioMain(): IoMainTransformer<T> = IoMainTransformer()

    @JvmStatic
    fun <T> ioToMainFlow(): IoMainTransformer<T> = IoMainTransformer()

    @JvmStatic
    fun <T> mainFlow(): IoMainTransformer<T> = IoMainTransformer()

    fun <T> io(): IoMainTransformer<T> = IoMainTransformer()

    @JvmStatic
    fun <T> applySingleSchedulers(): IoMainTransformer<T> = IoMainTransformer()
}
