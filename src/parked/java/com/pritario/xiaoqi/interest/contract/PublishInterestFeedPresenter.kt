package com.pritario.xiaoqi.interest.contract

import android.annotation.SuppressLint
import com.luck.picture.lib.entity.LocalMedia
import com.pritario.xiaoqi.base.BaseModel
import com.pritario.xiaoqi.circle.CircleApi
import com.pritario.xiaoqi.circle.requestbean.VideoSignModel
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.interest.InterestApi
import com.pritario.xiaoqi.interest.bean.PublishInterestFeedParams
import com.pritario.xiaoqi.utils.AppContextHolder
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublish
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef.ITXVideoPublishListener
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef.TXPublishParam
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef.TXPublishResult
import com.uber.autodispose.AutoDispose.autoDisposable
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager as HttpClient
import com.pritario.xiaoqi.http.RxSchedulers
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import functions.Mapper
import com.pritario.xiaoqi.utils.ToastUtils
import views.PublishInterestFeedView

class PublishInterestFeedPresenter(view: PublishInterestFeedView) : PublishInterestFeedContract.Presenter(view) {

    override fun publishFeed(params: PublishInterestFeedParams) {
        HttpClient
                .create(InterestApi::class.java, ApiConfig.config())
                .publishFeed(params)
                .compose(RxSchedulers.ioToMain())
                .`as`(autoDisposable(provider))
                .subscribe(object : ApiObserver<Any?>() {
                    override fun onError(exception: ApiException) {
                        super.onError(exception)
                        view.onPublishFailed()
                        ToastUtils.show(exception.errorMsg)
                    }

                    override fun onSuccess(t: Any?) {
                        view.onPublishSucceeded()
                    }
                })
    }

    /**
     * The subscription is not tied to provider, so the upload and its callbacks can outlive the
     * view's scope. The returned Disposable is discarded, hence the suppression.
     */
    @SuppressLint("CheckResult")
    override fun publishVideo(localMedia: LocalMedia, function: (result: TXPublishResult) -> Unit, functionFail: () -> Unit) {
        // The upload signature comes first and is then used to upload the file. ioToMain is
        // applied again after flatMap, so the upload's emissions are rescheduled the same way as
        // the request's.
        HttpClient.create(CircleApi::class.java, ApiConfig.config())
                .getVideoSign()
                .compose(RxSchedulers.ioToMain())
                .flatMap(createUploadMapper(localMedia))
                .compose(RxSchedulers.ioToMain())
                .subscribe({ notifySuccess(function, it) }) { notifyFailure(functionFail, it) }
    }

    private fun createUploadMapper(localMedia: LocalMedia): Mapper<BaseModel<VideoSignModel>, Flowable<TXPublishResult>> {
        return Mapper { model -> buildPublishObservable(localMedia, model) }
    }

    companion object {

        /**
         * BUFFER keeps the single result if it is emitted before downstream requests it.
         */
        private fun buildPublishObservable(localMedia: LocalMedia, model: BaseModel<VideoSignModel>): Flowable<TXPublishResult> {
            return Flowable.create({ publishVideoFile(model, localMedia, it) }, BackpressureStrategy.BUFFER)
        }

        private fun notifySuccess(function: (result: TXPublishResult) -> Unit, result: TXPublishResult) {
            function(result)
        }

        /**
         * A new uploader is created on each call. The signature is null when the response carries
         * no data.
         */
        private fun publishVideoFile(model: BaseModel<VideoSignModel>, localMedia: LocalMedia, emitter: FlowableEmitter<TXPublishResult>) {
            val publish = TXUGCPublish(AppContextHolder.getContext())
            val param = TXPublishParam()
            param.signature = model.data?.sign
            param.videoPath = localMedia.g()
            param.coverPath = localMedia.y()
            publish.setListener(object : ITXVideoPublishListener {
                // Progress is ignored; only completion is forwarded.
                override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {

                }

                // Emits exactly one result and then completes. The result is passed on whatever it
                // contains, so an unsuccessful upload still reaches function, not functionFail.
                override fun onPublishComplete(result: TXPublishResult) {
                    emitter.onNext(result)
                    emitter.onComplete()
                }
            })
            publish.publishVideo(param)
        }

        /**
         * throwable is dropped; callers learn only that the upload failed.
         */
        private fun notifyFailure(functionFail: () -> Unit, throwable: Throwable) {
            functionFail.invoke()
        }
    }
}
