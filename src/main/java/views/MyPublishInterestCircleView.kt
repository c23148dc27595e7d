package views

import com.pritario.xiaoqi.circle.bean.CircleResultBean

/**
 * The user's own circle posts (我发布的) bound to MyPublishInterestCircleContract's presenter.
 */
interface MyPublishInterestCircleView {
    fun showRefreshed(it: CircleResultBean)
    fun showMore(circleResultBean: CircleResultBean)
    fun showEmpty()
    fun showNoMore()
}
