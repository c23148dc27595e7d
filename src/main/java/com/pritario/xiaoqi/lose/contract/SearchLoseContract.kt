/*
 * Declares the presenter that searches lose posts by keyword for a SearchLoseView.
 */
package com.pritario.xiaoqi.lose.contract

import com.pritario.xiaoqi.base.BasePresenter
import views.SearchLoseView

interface SearchLoseContract {

    abstract class Presenter(view: SearchLoseView) : BasePresenter<SearchLoseView>(view){

        abstract fun search(key : String)
    }
}
