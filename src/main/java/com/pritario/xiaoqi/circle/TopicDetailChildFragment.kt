/*
 * Shows one paged feed list for a tag, as one tab of the topic screen. The activity creates it
 * through newInstance with a source and tag id. initViews reads them back, sets up the list
 * adapter with load-more paging and asks the presenter for the first page of the new list. The
 * presenter answers through the CircleChildView callbacks: showData replaces the list, appendData
 * adds a page, showNoMore ends paging and showEmpty shows the empty layout. The isHot field
 * carries the hot/new choice from refreshData into every later load-more request.
 */
package com.pritario.xiaoqi.circle

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.base.BaseFragment
import com.pritario.xiaoqi.circle.adapter.TopicChildAdapter
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.circle.bean.CircleResultBean
import com.pritario.xiaoqi.circle.contract.TopicDetailChildContract
import com.pritario.xiaoqi.circle.contract.TopicDetailChildPresenter
import com.pritario.xiaoqi.widget.CustomLoadMoreView
import com.pritario.xiaoqi.circle.contract.CircleChildView
import kotlinx.android.synthetic.main.fragment_activity_tag_child.*
import com.pritario.xiaoqi.base.FragmentSwitchListener

class TopicDetailChildFragment : BaseFragment<TopicDetailChildContract.Presenter>(),
    CircleChildView,FragmentSwitchListener {


    override fun onCurrentFragmentChanged(currentFragment: Fragment) {

    }

    companion object {
        /**
         * Arguments survive fragment recreation. initViews reads back the keys source and tag_id,
         * so the key names must match there.
         */
        fun newInstance(source: String, tagId: Long): TopicDetailChildFragment {
            val bundle = Bundle()
            bundle.putString("source", source)
            bundle.putLong("tag_id", tagId)
            val fragment = TopicDetailChildFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var mAdapter: TopicChildAdapter
    private var tagId: Long = 0

    private val circleBeans: ArrayList<CircleBean> = ArrayList()

    private var source: String = ""
    /**
     * Starts false to match the first load in initViews, which asks for the new list.
     */
    private var isHot = false

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        source = arguments?.getString("source") ?: ""
        // A missing tag_id reads as 0 from getLong.
        tagId = arguments?.getLong("tag_id") ?: 0

        mAdapter = TopicChildAdapter(source)
        rv_fragment_topic_detail_list.adapter = mAdapter
        rv_fragment_topic_detail_list.layoutManager = LinearLayoutManager(context)
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setEnableLoadMore(true)
        // Later pages reuse the stored isHot with refresh set to false, so paging stays on
        // whichever list was chosen last.
        mAdapter.setOnLoadMoreListener({
            loadData(isHot, false)
        }, rv_fragment_topic_detail_list)
        loadData(false, true)
    }

    override fun onEvent(event: BaseEvent) {
        super.onEvent(event)
        // Like changes and successful comments are handled the same way: a CircleBean payload goes
        // to updateByFeedId, and any other payload type is ignored.
        if (event.eventType == "event_praise_state_change"
        ) {
            val feedBean = event.obj as? CircleBean
            feedBean?.let {
                mAdapter.updateByFeedId(it)
            }
        } else if (event.eventType == "event_comment_state_success") {
            val feedBean = event.obj as? CircleBean
            feedBean?.let {
                mAdapter.updateByFeedId(it)
            }
        }
    }

    override fun showData(circleResultBean: CircleResultBean) {
        mAdapter.setNewData(circleResultBean.results)

    }

    private fun loadData(isHot: Boolean, refresh: Boolean) {
        presenter.loadTopicFeeds(isHot, tagId, source, refresh)
    }

    /**
     * loadMoreComplete lets the adapter fire the load-more listener again for the next page.
     */
    override fun appendData(circleResultBean: CircleResultBean) {
        mAdapter.addData(circleResultBean.results);
        mAdapter.loadMoreComplete();
    }

    override fun showNoMore() {
        mAdapter.loadMoreEnd()
    }

    override fun showEmpty() {
        mAdapter.setEmptyView(R.layout.comm_empty_layout)
    }

    override fun setRefreshing(refreshing: Boolean) {
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun createPresenter(): TopicDetailChildContract.Presenter {
        return TopicDetailChildPresenter(this)
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_activity_tag_child
    }

    /**
     * Always shows the loading indicator. The flag picks the hot (true) or new list, which the
     * next pages keep.
     */
    fun refreshData(isHot: Boolean) {
        this.isHot = isHot
        loadData(isHot, true)
    }
}
