/*
 * Declares the presenter contract for searching circles by keywords, with a refresh flag and a
 * hasTag flag passed to the API.
 */
package com.pritario.xiaoqi.interest.contract

import com.pritario.xiaoqi.base.BasePresenter
import views.SearchInterestView

abstract class SearchInterestContract {
    abstract class Presenter(view: SearchInterestView) : BasePresenter<SearchInterestView>(view){
        abstract fun searchInterest(refresh: Boolean, keywords: String, hasTag: Boolean)
    }
}
