/*
 * A search screen for unused-item listings that shows results in a two-column staggered grid. The
 * search button and the grid's load-more callback both call presenter.search with the stored
 * keyword, and the presenter calls back into showResults, appendResults and showLoadMoreEnd.
 * appendResults handles the first page by replacing the list or showing an empty view, while
 * showResults adds a later page to the end and ends the loading state.
 */
package com.pritario.xiaoqi.unused

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.lose.widget.SearchLoseEmptyView
import com.pritario.xiaoqi.unused.model.UnusedListResultModel
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.StaggerItemDecoration
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.widget.CustomLoadMoreView

@Route(path = "/search/unused/activity")
class SearchUnusedActivity : BaseActivity<SearchUnusedContract.Presenter>(), SearchUnusedView {
    override fun getLayoutId(): Int = R.layout.activity_search_unused

    private lateinit var unusedAdapter: UnusedListAdapter
    private var emptyView: SearchLoseEmptyView? = null
    /**
     * Last submitted text; load-more sends it again, and the empty view displays it.
     */
    private var keyword: String = ""

    override fun createPresenter(): SearchUnusedContract.Presenter = SearchUnusedPresenter(this)

    override fun initWidgets(savedInstanceState: Bundle?) {
        setupRecyclerView()

        findViewById<TextView>(R.id.tv_search_unused_btn).setThrottledClickListener {
            // A null Editable becomes an empty string, which is still sent as a search.
            keyword = findViewById<EditText>(R.id.et_search_content).text?.toString() ?: ""
            presenter.search(keyword)
        }
    }

    private fun setupRecyclerView() {
        unusedAdapter = UnusedListAdapter()
        findViewById<RecyclerView>(R.id.rv_search_unused).adapter = unusedAdapter
        findViewById<RecyclerView>(R.id.rv_search_unused).layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.rv_search_unused).addItemDecoration(StaggerItemDecoration(0))
        unusedAdapter.setLoadMoreView(CustomLoadMoreView())
        unusedAdapter.setEnableLoadMore(true)
        // Load-more sends the same keyword, and the presenter's stored cursor, not anything here,
        // picks the next page.
        unusedAdapter.setOnLoadMoreListener({
            presenter.search(keyword)
        }, findViewById<RecyclerView>(R.id.rv_search_unused))
    }

    override fun showResults(unusedBean: UnusedListResultModel) {
        unusedAdapter.addData(unusedBean.results)
        unusedAdapter.loadMoreComplete()
    }

    override fun appendResults(unusedBean: UnusedListResultModel) {
        if (unusedBean.results.isNullOrEmpty()) {
            // The empty view is built once and reused on later empty searches, with its keyword
            // and text colour set again each time; the callback given to bindKeyword finishes the
            // activity.
            if (emptyView == null) emptyView = SearchLoseEmptyView(this)
            emptyView?.findViewById<TextView>(R.id.tv_empty_keyword)?.setTextColor(ContextCompat.getColor(GlobalContext.appContext, R.color.common_text_color_9))
            emptyView?.bindKeyword(keyword) {
                finish()
            }
            unusedAdapter.setEmptyView(emptyView)
            // Null data clears any earlier results so that the empty view is what shows.
            unusedAdapter.setNewData(null)
        } else {
            unusedAdapter.setNewData(unusedBean.results)
        }
    }

    override fun showLoadMoreEnd() {
        unusedAdapter.loadMoreEnd()
    }
}
