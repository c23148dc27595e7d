/*
 * Handles plate management for a circle: it fetches the creation qualification for an id and
 * publishes new plate text. Publishing posts a map with circle_id and plate_text. On success it
 * hands the returned plates to the view and shows a success toast. A failure in either request
 * only toasts the server's error message.
 */
package com.pritario.xiaoqi.interest.contract

import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.interest.InterestApi
import com.pritario.xiaoqi.interest.bean.CreateQualificationBean
import com.pritario.xiaoqi.interest.bean.InterestPlateBeans
import com.uber.autodispose.AutoDispose
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager as HttpClient
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils
import views.InterestEditionAreaView

class InterestEditionAreaPresenter(view: InterestEditionAreaView)
    : InterestEditionAreaContract.Presenter(view) {
    /**
     * Passes id straight to getCreateQualification and forwards a non-null result to
     * onQualificationCreated.
     */
    override fun loadQualification(id: Long) {
        HttpClient
            .create(InterestApi::class.java, ApiConfig.getBaseUrl())
            .getCreateQualification(id)
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(getScopeProvider()))
            .subscribe(object : ApiObserver<CreateQualificationBean>() {
                override fun onFailure(e: ApiException) {
                    super.onFailure(e)
                    ToastUtils.show(e.errorMsg)
                }

                // A null qualification body is dropped without calling the view.
                override fun onSuccess(createQualificationBean: CreateQualificationBean?) {
                    createQualificationBean?.let {
                        getView().onQualificationCreated(it)
                    }
                }
            })
    }

    override fun publishPlate(circleId: Long, text: String) {
        HttpClient
            .create(InterestApi::class.java, ApiConfig.getBaseUrl())
            .publishPlate(mapOf("circle_id" to circleId, "plate_text" to text))
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(getScopeProvider()))
            .subscribe(object : ApiObserver<InterestPlateBeans>() {
                override fun onFailure(e: ApiException) {
                    super.onFailure(e)
                    ToastUtils.show(e.errorMsg)
                }

                // The toast shows only when the response has a body, so a null body gives neither
                // the plate update nor the success message.
                override fun onSuccess(interestPlateBeans: InterestPlateBeans?) {
                    interestPlateBeans?.let {
                        getView().onPlatesLoaded(it)
                        // Shown after the view has received the returned plates.
                        ToastUtils.show("发布成功")
                    }
                }
            })

    }
}
