package views

import com.pritario.xiaoqi.interest.bean.InterestCircleListBean

/**
 * The circle search results bound to SearchInterestContract's presenter.
 */
interface SearchInterestView {
    fun showSearchResult(interestBean: InterestCircleListBean)
    fun showMoreSearchResult(interestBean: InterestCircleListBean)
    fun showNoMore()
}
