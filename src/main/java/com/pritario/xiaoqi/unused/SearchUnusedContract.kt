/*
 * Declares the presenter contract: a search(key) entry point bound to a SearchUnusedView.
 */
package com.pritario.xiaoqi.unused

import com.pritario.xiaoqi.base.BasePresenter

interface SearchUnusedContract {
    abstract class Presenter(view: SearchUnusedView) : BasePresenter<SearchUnusedView>(view) {
        abstract fun search(key: String)
    }
}
