/*
 * Observes the delete request started by CircleItemView. On success it posts event_circle_delete
 * with the view's circleBean as read when the response arrives. On failure it shows the server's
 * error message.
 */
package com.pritario.xiaoqi.circle.widget

import com.pritario.xiaoqi.base.EventDispatcher
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.utils.ToastUtils

class DeleteFeedCallback(private val view: CircleItemView) : ApiObserver<Any>() {
    override fun onSuccess(result: Any?) {
        EventDispatcher.getDefault().post(BaseEvent("event_circle_delete", view.circleBean))
    }

    override fun onError(e: ApiException) {
        super.onError(e)
        ToastUtils.showToast(e.errorMsg)
    }
}
