/*
 * Runs the interest-circle search screen, sending the typed keyword and filter choice to the
 * presenter and showing the returned pages in a list. The keyword and filter sit in fields that
 * the search button, the result header and the load-more listener all read. Because of that,
 * paging continues whatever search was made last. A fresh search passes true to searchInterest and
 * replaces the list, while paging passes false and appends. An empty fresh result swaps the list
 * and its header for an empty view.
 */
package com.pritario.xiaoqi.interest

import android.os.Bundle
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.interest.bean.InterestCircleListBean
import com.pritario.xiaoqi.interest.contract.SearchInterestContract
import com.pritario.xiaoqi.interest.contract.SearchInterestPresenter
import com.pritario.xiaoqi.interest.widget.SearchInterestHeaderView
import com.pritario.xiaoqi.lose.widget.SearchLoseEmptyView
import com.pritario.xiaoqi.utils.GlobalContext as AppContextHolder
import com.pritario.xiaoqi.utils.onSingleClick
import com.pritario.xiaoqi.widget.CustomLoadMoreView

import kotlinx.android.synthetic.main.activity_interest_list.*

import views.SearchInterestView

class SearchInterestActivity : BaseActivity<SearchInterestContract.Presenter>(),
    SearchInterestView {

    private lateinit var adapter: SearchInterestListAdapter
    private var searchKeyword = ""
    /**
     * Holds the keyword of the last search sent. It starts empty, so a first tap on an empty field
     * is skipped, and a filter change does not update it.
     */
    private var lastKeyword = ""
    /**
     * Filter state set by the result header and sent with every search and every page request.
     */
    private var filterChecked = false

    private var emptyView: SearchLoseEmptyView? = null

    private fun initAdapter() {
        adapter = SearchInterestListAdapter()
        rv_search_interest.adapter = adapter
        rv_search_interest.layoutManager = LinearLayoutManager(this)
        adapter.setLoadMoreView(CustomLoadMoreView())
        adapter.setEnableLoadMore(true)
        // The lambda reads the fields when it runs, so the next page uses the current keyword and
        // filter.
        adapter.setOnLoadMoreListener({
            getPresenter().searchInterest(false, searchKeyword, filterChecked)
        }, rv_search_interest)
    }

    override fun initAll(savedInstanceState: Bundle?) {
        initAdapter()

        tv_search_interest_btn.onSingleClick {
            searchKeyword = if (et_search_content.text == null) {
                ""
            } else {
                et_search_content.text.toString()
            }

            // Skip the request when the keyword has not changed since the last search
            if (lastKeyword == searchKeyword) {
                return@onSingleClick
            }

            lastKeyword = searchKeyword

            getPresenter().searchInterest(true, searchKeyword, filterChecked)
        }

        et_search_content.requestFocus()
    }

    override fun showMoreSearchResult(interestBean: InterestCircleListBean) {
        adapter.addData(interestBean.results)
        adapter.loadMoreComplete()
    }

    override fun showSearchResult(interestBean: InterestCircleListBean) {
        if (interestBean.results.isNullOrEmpty()) {
            // The empty view is built once and then reused for later empty results.
            if (emptyView == null) {
                emptyView = SearchLoseEmptyView(this)
            }
            emptyView?.findViewById<TextView>(R.id.tv_search_hint)
                ?.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.c_ffffff))
            // Shows the searched keyword in the empty view; its callback closes this screen.
            emptyView?.bindKeyword(searchKeyword) {
                finish()
            }

            adapter.setEmptyView(emptyView)
            // Headers are removed so the filter header does not stay above the empty view.
            adapter.removeAllHeaderView()
            adapter.setNewData(null)

        } else {
            val headerView = SearchInterestHeaderView(this)
            // Toggling the filter stores the new state and starts a fresh search with the same
            // keyword.
            headerView.setFilterSelection(filterChecked) { checked ->
                filterChecked = checked
                getPresenter().searchInterest(true, searchKeyword, filterChecked)
            }

            // The old header is removed before the new one is added, so only one header is shown.
            adapter.removeAllHeaderView()
            adapter.setNewData(interestBean.results)
            adapter.addHeaderView(headerView)
        }

    }

    override fun showNoMore() {
        // Tells the adapter there are no more pages, which stops further load-more calls.
        adapter.loadMoreEnd()
    }

    override fun createPresenter(): SearchInterestContract.Presenter {
        return SearchInterestPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_interest_list
    }
}
