/*
 * Tag-editing presenter contract: one method loads available tags, another sends updates as a map.
 */
package com.pritario.xiaoqi.main.contract

import app.presenter.EditTagView
import com.pritario.xiaoqi.base.BasePresenter

object EditTagContract {

    abstract class Presenter(view: EditTagView) : BasePresenter<EditTagView>(view) {
        abstract fun updateTags(body: Map<String, Any>)
        abstract fun loadEditTag()
    }
}
