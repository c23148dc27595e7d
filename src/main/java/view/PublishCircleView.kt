package view

import com.pritario.xiaoqi.circle.bean.CircleBean

/**
 * The publish screen as PublishCirclePresenter sees it: the created post, or a failed publish.
 */
interface PublishCircleView {
    fun onPublishSuccess(circleBean: CircleBean)
    fun onPublishFailed()
}
