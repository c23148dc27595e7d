/*
 * Declares the presenter contract for publishing a circle post. It covers uploading a picked
 * video, with a callback that receives the upload result and a no-argument failure callback. It
 * also covers submitting the post parameters.
 */
package com.pritario.xiaoqi.circle.contract

import com.luck.picture.lib.entity.LocalMedia
import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.circle.requestbean.PublishCommunityParams
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef
import view.PublishCircleView

class PublishCircleContract {
    abstract class Presenter(view: PublishCircleView) : BasePresenter<PublishCircleView>(view) {
        abstract fun uploadVideo(localMedia: LocalMedia, function: (result: TXUGCPublishTypeDef.TXPublishResult) -> Unit, functionFail: () -> Unit)

        abstract fun publishCircle(params: PublishCommunityParams)
    }
}
