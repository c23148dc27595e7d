/*
 * Declares the single load operation that the eat screen's presenter must provide.
 */
package com.pritario.xiaoqi.main.eat

import com.pritario.xiaoqi.base.BasePresenter

interface EatMainContract {

    abstract class Presenter(view: EatMainView) : BasePresenter<EatMainView>(view) {

        abstract fun loadEatMain()
    }
}
