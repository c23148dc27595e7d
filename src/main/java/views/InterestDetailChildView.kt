package views

import com.pritario.xiaoqi.circle.bean.CircleResultBean

/**
 * One plate's posts on the circle page bound to InterestDetailChildContractContract's presenter.
 */
interface InterestDetailChildView {
    fun onRefreshData(bean: CircleResultBean)
    fun onLoadMoreData(bean: CircleResultBean)
    fun showNoMoreData()
    fun showEmpty()
}
