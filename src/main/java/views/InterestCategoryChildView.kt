package views

import com.pritario.xiaoqi.interest.bean.InterestCircleListBean

/**
 * One category's circle list bound to InterestCategoryChildContract's presenter.
 */
interface InterestCategoryChildView {
    fun onRefreshData(interestCircleListBean: InterestCircleListBean)
    fun onLoadMoreData(interestCircleListBean: InterestCircleListBean)
    fun showNoMoreData()
    fun showEmpty()
}
