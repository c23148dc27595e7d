/*
 * Publishes a circle announcement by posting the circle id and the notice text as a map, then
 * reports the outcome. On success, the returned circle detail goes to the view if it is present,
 * and a fixed success toast is shown either way. On failure, only the error message is toasted.
 */
package com.pritario.xiaoqi.interest.contract

import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.interest.InterestApi
import com.pritario.xiaoqi.interest.bean.InterestDetailBean
import com.uber.autodispose.AutoDispose.autoDisposable
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager as HttpClient
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils
import views.InterestNoticeView

class InterestNoticePresenter(view: InterestNoticeView) : InterestNoticeContract.Presenter(view) {


    /**
     * The request goes through the ioToMain transformer and is bound to the presenter's provider
     * scope.
     */
    override fun publishNotice(circleId: Long, notice: String) {
        HttpClient
                .create(InterestApi::class.java, ApiConfig.config())
                .publishNotice(mapOf("circle_id" to circleId, "announcement" to notice))
                .compose(RxSchedulers.ioToMain())
                .`as`(autoDisposable(provider))
                .subscribe(
                        object : ApiObserver<InterestDetailBean?>() {

                            override fun onError(exception: ApiException) {
                                super.onError(exception)
                                ToastUtils.show(exception.errorMsg)
                            }

                            override fun onSuccess(detailBean: InterestDetailBean?) {
                                // A null body skips the view update, but the success toast below
                                // still shows.
                                if (null != detailBean) {
                                    view.onNoticePublished(detailBean)
                                }
                                ToastUtils.show("发布成功")
                            }
                        }
                )
    }

}
