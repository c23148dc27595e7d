/*
 * Uploads a picked video and submits a new post. uploadVideo first fetches an upload signature
 * from CircleApi. It then wraps a TXUGCPublish upload in a Flowable that emits the publish result
 * once and completes; the result reaches the success callback, and any error reaches the failure
 * callback. publishCircle posts the parameters and tells the PublishCircleView of success or
 * failure. Only publishCircle is bound to the presenter's scope with AutoDispose.
 */
package com.pritario.xiaoqi.circle.contract

import android.annotation.SuppressLint
import com.luck.picture.lib.entity.LocalMedia
import com.pritario.xiaoqi.circle.CircleApi
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.circle.requestbean.PublishCommunityParams
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils
import com.pritario.xiaoqi.utils.GlobalContext
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublish
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef.ITXVideoPublishListener
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef.TXPublishResult
import com.uber.autodispose.AutoDispose
import view.PublishCircleView
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class PublishCirclePresenter constructor(view: PublishCircleView) : PublishCircleContract.Presenter(view) {
    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is not kept, so the
     * upload is not tied to the presenter's scope.
     */
    @SuppressLint("CheckResult")
    override fun uploadVideo(localMedia: LocalMedia, function: (result: TXPublishResult) -> Unit, functionFail: () -> Unit) {
        HttpManager.getService(CircleApi::class.java, ApiConfig.getBaseUrl())
                .getVideoSign()
                .compose(RxSchedulers.io2mainFlow())
                .flatMap { model ->
                    Flowable.create<TXPublishResult>({ emitter ->
                        val publish = TXUGCPublish(GlobalContext.getAppContext())
                        val param = TXUGCPublishTypeDef.TXPublishParam()
                        // The signature may be null when the reply has no data, and it is assigned
                        // to the upload parameters as it is.
                        param.signature = model.data?.sign
                        //此处为上传视频文件的路径
                        param.videoPath = localMedia.availablePath
                        // The cover image is the picked media's video thumbnail path.
                        param.coverPath = localMedia.videoThumbnailPath
                        //注册监听器
                        publish.setListener(object : ITXVideoPublishListener {

                            // Progress is ignored, so the stream emits nothing until the upload
                            // completes.
                            override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {
                                // uploadBytes/totalBytes ；已上传字节数/总字节数
                            }

                            override fun onPublishComplete(result: TXPublishResult) {
                                // Every result given to onPublishComplete is emitted as a success,
                                // so the success callback must inspect the result itself.
                                emitter.onNext(result)
                                emitter.onComplete()
                            }
                        })
                        //开始上传
                        publish.publishVideo(param)
                    }, BackpressureStrategy.BUFFER)
                }
                .compose(RxSchedulers.io2mainFlow())
                .subscribe({ objResult ->
                    function(objResult)
                }) {
                    // Any error, from the signature request or the upload stream, calls
                    // functionFail without passing on the cause.
                    functionFail()
                }
    }

    override fun publishCircle(params: PublishCommunityParams) {
        HttpManager.getService(CircleApi::class.java, ApiConfig.getBaseUrl())
                .publishFeed(params)
                .compose(RxSchedulers.io2mainFlow())
                .`as`(AutoDispose.autoDisposable(this.scopeProvider))
                .subscribe(object : ApiObserver<CircleBean?>() {
                    override fun onSuccess(bean: CircleBean?) {
                        // A successful reply with a null body tells the view of neither success
                        // nor failure.
                        bean?.apply {
                            view.onPublishSuccess(this)
                        }
                    }

                    override fun onError(exception: ApiException) {
                        super.onError(exception)
                        // The view is told of the failure before the toast shows the server's
                        // message.
                        view.onPublishFailed()
                        ToastUtils.show(exception.errorMsg)
                    }
                })
    }
}
