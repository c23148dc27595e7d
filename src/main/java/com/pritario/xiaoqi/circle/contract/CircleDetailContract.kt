/*
 * Declares the presenter contract for a feed detail screen: loading the feed and its comments, and
 * deleting it, all by feed id.
 */
package com.pritario.xiaoqi.circle.contract

import com.pritario.xiaoqi.base.BasePresenter

class CircleDetailContract {
    abstract class Presenter(view: CircleDetailView) : BasePresenter<CircleDetailView>(view) {
        abstract fun loadDetail(feedId: Long)
        abstract fun loadComments(feedId: Long)
        abstract fun deleteFeed(feedId: Long)
    }
}
