/*
 * Declares the main lose list presenter, which loads one page of a lose type, either refreshing or
 * continuing.
 */
package com.pritario.xiaoqi.lose.contract

import com.pritario.xiaoqi.base.BasePresenter
import views.LoseMainView

interface LoseMainContract{

    abstract class Presenter(view : LoseMainView) : BasePresenter<LoseMainView>(view){

        abstract fun loadList(loseType : String, isRefresh: Boolean)
    }
}
