/*
 * Lost-and-found search results: showResults takes the first page, appendResults each later page,
 * and noMoreData marks that paging has ended.
 */
package views

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.lose.contract.SearchLoseContract
import com.pritario.xiaoqi.lose.model.LoseListResultModel

/**
 * The lost-and-found search results bound to SearchLoseContract's presenter.
 */
interface SearchLoseView : LifecycleHost<SearchLoseContract.Presenter> {
    fun showResults(result: LoseListResultModel)
    fun appendResults(result: LoseListResultModel)
    fun noMoreData()
}
