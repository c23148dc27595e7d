/*
 * Drives a circle detail screen with three independent requests: fetching the circle detail,
 * joining and leaving. Join and leave post a map whose only key is circle_id. On success they
 * report the new membership state to the view as true or false and ignore the response body. Every
 * failure only toasts the error message and leaves the view's state untouched. Each subscription
 * is bound to the presenter's scope provider through AutoDispose.
 */
package com.pritario.xiaoqi.interest.contract

import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.interest.InterestApi
import com.pritario.xiaoqi.interest.bean.InterestDetailBean
import com.uber.autodispose.AutoDispose
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager as HttpClient
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils
import views.InterestDetailView

/**
 * @desc 兴趣
 */
class InterestDetailContractPresenter(view: InterestDetailView) : InterestDetailContractContract.Presenter(view) {
    /**
     * The contract names this parameter id; Kotlin allows the rename, but named-argument calls
     * through the supertype still use id.
     */
    override fun leaveCircle(circleId: Long) {
        HttpClient
            .create(InterestApi::class.java, ApiConfig.getBaseUrl())
            .leaveCircle(mapOf("circle_id" to circleId))
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(getScopeProvider()))
            .subscribe(object : ApiObserver<Any>() {
                override fun onFailure(e: ApiException) {
                    super.onFailure(e)
                    ToastUtils.show(e.errorMsg)
                }

                // Reports false, not joined, only after the server has accepted the leave.
                override fun onSuccess(any: Any?) {
                    getView().onJoinStateChanged(false)
                }
            })
    }

    override fun loadCircleDetail(id: Long) {
        HttpClient
            .create(InterestApi::class.java, ApiConfig.getBaseUrl())
            .getCircleDetail(id)
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(getScopeProvider()))
            .subscribe(object : ApiObserver<InterestDetailBean>() {
                override fun onFailure(e: ApiException) {
                    super.onFailure(e)
                    ToastUtils.show(e.errorMsg)
                }

                // A null body is skipped, so the view gets neither a detail nor an error for it.
                override fun onSuccess(interestDetailBean: InterestDetailBean?) {
                    interestDetailBean?.let {
                        getView().showCircleDetail(it)
                    }
                }
            })
    }

    /**
     * Mirrors leaveCircle; the view is told true only after the join succeeds.
     */
    override fun joinCircle(circleId: Long) {
        HttpClient
            .create(InterestApi::class.java, ApiConfig.getBaseUrl())
            .joinCircle(mapOf("circle_id" to circleId))
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(getScopeProvider()))
            .subscribe(object : ApiObserver<Any>() {
                override fun onFailure(e: ApiException) {
                    super.onFailure(e)
                    ToastUtils.show(e.errorMsg)
                }

                override fun onSuccess(any: Any?) {
                    getView().onJoinStateChanged(true)
                }
            })
    }
}
