/*
 * Shows a two-column staggered list of unused items for one type, which comes from the fragment
 * arguments, and pages through it via the presenter. initViews reads the type, builds the adapter
 * and its load-more hook, then asks for the first page. The presenter answers through setResults
 * for a full replacement, and through appendResults or showLoadMoreEnd for later pages. Bus events
 * either drop a row by good id or reload from the start. The type field is shared by the first
 * load, load-more and refresh, so it must be set before any of them runs.
 */
package com.pritario.xiaoqi.unused

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.base.BaseFragment
import com.pritario.xiaoqi.unused.contract.MyUnusedListContract
import com.pritario.xiaoqi.unused.contract.MyUnusedListPresenter
import com.pritario.xiaoqi.unused.model.UnusedListModel
import com.pritario.xiaoqi.unused.model.UnusedListResultModel
import com.pritario.xiaoqi.utils.StaggerItemDecoration
import com.pritario.xiaoqi.widget.CustomLoadMoreView
import kotlinx.android.synthetic.main.fragment_my_unused_list.*
import ui.MyUnusedListView
import com.pritario.xiaoqi.base.FragmentSwitchListener

/**
 * 我的闲置 / 各子分类列表（通用，按 type 区分）。
 *
 * 功能：
 * - 显示指定 type 的闲置列表
 * - 分页加载更多
 * - 监听"删除"/"发布成功"事件，实时刷新/移除
 */
class MyUnusedChildListFragment : BaseFragment<MyUnusedListContract.Presenter>() , MyUnusedListView, FragmentSwitchListener {
    // <editor-fold defaultstate="collapsed" desc=":-> 声明">
    companion object {
        /**
         * 创建带 type 参数的子列表页。
         */
        fun newInstance(type: Int): MyUnusedChildListFragment {
            // Keeping the type in the arguments bundle lets it survive the fragment manager
            // recreating the fragment, and initViews reads it back from there.
            val bundle = Bundle()
            val fragment = MyUnusedChildListFragment()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var mAdapter: UnusedListAdapter
    /**
     * Stays 0 until initViews runs, and stays 0 when no type argument was supplied.
     */
    private var type: Int = 0
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=":-> Init">
    /**
     * 创建对应的 Presenter。
     */
    override fun createPresenter(): MyUnusedListContract.Presenter = MyUnusedListPresenter(this)

    /**
     * @return 当前子页布局层级 R.layout.fragment_my_unused_list。
     */
    override fun getLayoutId(savedInstanceState: android.os.Bundle?): Int = R.layout.fragment_my_unused_list

    override fun initViews(view: View, savedInstanceState: android.os.Bundle?) {
        // A missing bundle or a missing "type" key both yield 0.
        type = arguments?.getInt("type") ?: 0
        setupRecyclerView()
        // Passing true here matches the refresh on publish success, while the load-more listener
        // passes false to fetch the next page.
        presenter.load(true, type)
    }

    /**
     * 初始化列表：Adapter、瀑布流布局、分割线以及加载更多。
     */
    private fun setupRecyclerView() {
        mAdapter = UnusedListAdapter()

        val rv = rv_fragment_my_unused_list
        rv.adapter = mAdapter
        // Two vertical columns whose item heights may differ.
        rv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rv.addItemDecoration(StaggerItemDecoration(0))

        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setEnableLoadMore(true)
        // The listener is bound to rv and fires when scrolling reaches the end while load-more is
        // enabled.
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            presenter.load(false, type)
        }, rv)
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=":-> Presenter Callbacks">
    /**
     * 首页数据返回，覆盖现有列表。
     */
    override fun setResults(result: UnusedListResultModel) {
        mAdapter.setNewData(result.results)
    }

    /**
     * 为分页追加数据，并结束本轮加载动画。
     */
    override fun appendResults(result: UnusedListResultModel) {
        mAdapter.addData(result.results)
        // Without loadMoreComplete the adapter stays in its loading state and the listener would
        // not fire again.
        mAdapter.loadMoreComplete()
    }

    /** 全量加载完成。 */
    override fun showLoadMoreEnd() {
        // Ends paging, so scrolling no longer calls the load-more listener.
        mAdapter.loadMoreEnd()
    }

    override fun onEmptyResult() {
    }

    /**
     * 事件总线：
     * - event_unused_delete：移除对应 goodId
     * - event_publish_unused_success：刷新当前列表
     */
    override fun onEvent(event: BaseEvent) {
        // The base handling runs before the type-specific cases.
        super.onEvent(event)
        when(event.eventType){
            "event_unused_delete" -> {
                // Events whose obj is null or not an UnusedListModel are ignored.
                val row = event.obj as? UnusedListModel ?: return
                mAdapter.removeByGoodId(row.good_id)
            }
            "event_publish_unused_success" -> presenter.load(true, type)
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=":-> Lifecycle">
    override fun onCurrentFragmentChanged(currentFragment: Fragment) {

    }
    // </editor-fold>
}
