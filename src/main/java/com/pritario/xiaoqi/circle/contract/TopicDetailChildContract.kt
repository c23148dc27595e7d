package com.pritario.xiaoqi.circle.contract

import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.circle.contract.CircleChildView

class TopicDetailChildContract {
    abstract class Presenter(view: CircleChildView) : BasePresenter<CircleChildView>(view) {
        /**
         * The topicId, source and isHot are passed on every call, so one presenter can request
         * different topic filters.
         */
        abstract fun loadTopicFeeds(isHot: Boolean, topicId: Long, source: String, isRefresh: Boolean)
    }
}
