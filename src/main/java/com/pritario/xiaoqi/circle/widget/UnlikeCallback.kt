/*
 * Observes the createLike request from CirclePraiseView. Success is ignored, and failure shows a
 * like-failed toast.
 */
package com.pritario.xiaoqi.circle.widget

import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.utils.ToastUtils

class UnlikeCallback : ApiObserver<Any>() {
    override fun onSuccess(result: Any?) {
    }

    override fun onError(e: ApiException) {
        super.onError(e)
        ToastUtils.showToast("点赞失败")
    }
}
