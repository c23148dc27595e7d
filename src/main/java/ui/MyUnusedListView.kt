/*
 * Callbacks from MyUnusedListContract's presenter to the list screen: a result to show, a result
 * to append, an empty result and the end of loading more.
 */
package ui

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.unused.contract.MyUnusedListContract
import com.pritario.xiaoqi.unused.model.UnusedListResultModel

/**
 * The user's published or collected items (MyUnusedChildListFragment).
 */
interface MyUnusedListView : LifecycleHost<MyUnusedListContract.Presenter> {
    fun setResults(result: UnusedListResultModel)
    fun appendResults(result: UnusedListResultModel)
    fun onEmptyResult()
    fun showLoadMoreEnd()
}
