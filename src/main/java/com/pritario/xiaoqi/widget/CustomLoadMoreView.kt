/*
 * Supplies the footer layout and the ids of its loading, failed and finished child views to the
 * adapter library's load-more mechanism.
 */
package com.pritario.xiaoqi.widget

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.pritario.xiaoqi.R

class CustomLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int {
        return R.layout.layout_load_status_view
    }

    override fun getLoadingViewId(): Int {
        return R.id.load_more_loading_view
    }

    override fun getLoadFailViewId(): Int {
        return R.id.load_more_load_fail_view
    }

    override fun getLoadEndViewId(): Int {
        return R.id.load_more_load_end_view
    }
}
