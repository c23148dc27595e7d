/*
 * Declares the presenter contract for publishing an interest feed post and for uploading one
 * picked video through the UGC upload kit. The video call takes a success function that receives
 * the publish result and a failure function with no arguments.
 */
package com.pritario.xiaoqi.interest.contract

import com.luck.picture.lib.entity.LocalMedia
import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.interest.bean.PublishInterestFeedParams
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef.TXPublishResult
import views.PublishInterestFeedView

abstract class PublishInterestFeedContract {
    abstract class Presenter(view: PublishInterestFeedView) : BasePresenter<PublishInterestFeedView>(view) {

        abstract fun publishFeed(params: PublishInterestFeedParams)

        abstract fun publishVideo(localMedia: LocalMedia, function: (result: TXPublishResult) -> Unit, functionFail: () -> Unit)

    }
}
