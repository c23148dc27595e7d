/*
 * Declares the detail screen's operations: loading paged comments for a content type and id,
 * fetching an item, and changing its price or status or deleting it by good id.
 */
package com.pritario.xiaoqi.unused.contract

import com.pritario.xiaoqi.base.BasePresenter
import ui.UnusedDetailView

interface UnusedDetailContract {

    abstract class Presenter(view: UnusedDetailView) : BasePresenter<UnusedDetailView>(view) {
        abstract fun loadComments(content_type: String, id: Long)
        abstract fun getDetail(goodId: Long)
        abstract fun updatePrice(goodId: Long, price: Int)
        abstract fun updateStatus(goodId: Long, status: Int)
        abstract fun delete(goodId: Long)
    }
}
