/*
 * Declares the presenter contract for the user's own goods lists, with one operation that loads a
 * page chosen by a refresh flag and a list type.
 */
package com.pritario.xiaoqi.unused.contract

import com.pritario.xiaoqi.base.BasePresenter
import ui.MyUnusedListView

interface MyUnusedListContract {

    abstract class Presenter(view: MyUnusedListView) : BasePresenter<MyUnusedListView>(view) {
        abstract fun load(refresh: Boolean, type: Int)

    }
}
