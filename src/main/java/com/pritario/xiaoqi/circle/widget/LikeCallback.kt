/*
 * Observes the cancelLike request from CirclePraiseView. Success is ignored, and failure shows a
 * cancel-like-failed toast.
 */
package com.pritario.xiaoqi.circle.widget

import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.utils.ToastUtils

class LikeCallback : ApiObserver<Any>() {
    override fun onSuccess(result: Any?) {

    }

    override fun onError(e: ApiException) {
        super.onError(e)
        ToastUtils.showToast("取消点赞失败")
    }
}
