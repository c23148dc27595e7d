/*
 * Presenter contract for paged circle lists: loadCircles takes a sort value and a joined flag,
 * loadSearchResults takes none, and both take a refresh flag.
 */
package com.pritario.xiaoqi.interest.contract

import com.pritario.xiaoqi.base.BasePresenter
import views.InterestCategoryChildView

/**
 * @desc 兴趣
 */
object InterestCategoryChildContract {
    abstract class Presenter(view: InterestCategoryChildView) : BasePresenter<InterestCategoryChildView>(view) {
        abstract fun loadCircles(refresh: Boolean, sort: Int, join: Boolean)
        abstract fun loadSearchResults(refresh: Boolean)
    }
}
