/*
 * Searches lost items by keyword and shows the pages in a list with load-more. Tapping the search
 * button stores the field's text in keyword and asks the presenter to search, and the list's
 * load-more trigger repeats the search with that same stored keyword. The presenter answers
 * through showResults for a fresh list, appendResults for a further page and noMoreData at the
 * end. initWidgets builds the adapter first, since every callback uses the lateinit mAdapter.
 */
package com.pritario.xiaoqi.lose

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.lose.contract.SearchLoseContract
import com.pritario.xiaoqi.lose.contract.SearchLosePresenter
import views.SearchLoseView
import com.pritario.xiaoqi.lose.model.LoseListResultModel
import com.pritario.xiaoqi.lose.widget.SearchLoseEmptyView
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.widget.CustomLoadMoreView
import com.pritario.xiaoqi.widget.itemdecoration.SimpleItemDecoration

/**
 *
 * Describe：对失物列表进行搜索的页面
 *
 *
 */
@Route(path = "/search/lose/activity")
class SearchLoseActivity : BaseActivity<SearchLoseContract.Presenter>(), SearchLoseView {

    private lateinit var mAdapter: MyLoseListAdapter
    private var emptyView: SearchLoseEmptyView? = null
    /**
     * Updated only on a search button tap, so text edited afterwards is not used by load-more
     * until the button is tapped again.
     */
    private var keyword: String = ""

    private fun setupRecyclerView() {
        mAdapter = MyLoseListAdapter()
        val rv = findViewById<RecyclerView>(R.id.rv_search_lose)
        rv.adapter = mAdapter
        rv.layoutManager = LinearLayoutManager(this@SearchLoseActivity)
        rv.addItemDecoration(SimpleItemDecoration(dpToPx(12), 0, dpToPx(8), dpToPx(15), dpToPx(15)))
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setEnableLoadMore(true)
        mAdapter.setOnLoadMoreListener({
            presenter.search(keyword)
        }, rv)
    }

    override fun appendResults(loseBean: LoseListResultModel) {
        mAdapter.addData(loseBean.results!!)
        mAdapter.loadMoreComplete()
    }

    override fun showResults(loseBean: LoseListResultModel) {
        if (loseBean.results.isNullOrEmpty()) {
            // The empty view is created once and reused, and it is rebound to the current keyword
            // each time. Its callback finishes the activity.
            if (emptyView == null) {
                emptyView = SearchLoseEmptyView(this)
            }
            emptyView?.bindKeyword(keyword) {
                finish()
            }
            mAdapter.setEmptyView(emptyView)
            // Clearing the data with null leaves no old rows, so the adapter shows the empty view
            // instead.
            mAdapter.setNewData(null)
        } else {
            mAdapter.setNewData(loseBean.results)
        }
    }

    override fun initWidgets(savedInstanceState: Bundle?) {
        setupRecyclerView()
        findViewById<TextView>(R.id.tv_search_lose_btn).setThrottledClickListener {
            // A null text becomes an empty keyword, which is still sent to the presenter.
            keyword = findViewById<EditText>(R.id.et_search_content).text?.toString() ?: ""
            presenter.search(keyword)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_search_lose

    override fun createPresenter(): SearchLoseContract.Presenter = SearchLosePresenter(this)

    override fun noMoreData() {
        mAdapter.loadMoreEnd()
    }
}
