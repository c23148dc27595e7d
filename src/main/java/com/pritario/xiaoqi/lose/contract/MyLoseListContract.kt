/*
 * Declares the presenter that loads the lose history list, either refreshing it or continuing from
 * the last page.
 */
package com.pritario.xiaoqi.lose.contract

import com.pritario.xiaoqi.base.BasePresenter
import views.MyLoseListView

interface MyLoseListContract {

    abstract class Presenter(view: MyLoseListView) : BasePresenter<MyLoseListView>(view){

        abstract fun loadList(isRefresh : Boolean)
    }
}
