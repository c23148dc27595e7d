/*
 * View contract for a paged list screen, with full replacement of results, appending a further
 * page, and signalling that no pages remain.
 */
package com.pritario.xiaoqi.unused

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.unused.model.UnusedListResultModel

interface SearchUnusedView : LifecycleHost<SearchUnusedContract.Presenter> {

    fun showResults(result: UnusedListResultModel)

    fun appendResults(result: UnusedListResultModel)

    fun showLoadMoreEnd()
}
