/*
 * View bound to EditTagContract.Presenter through LifecycleHost; it displays an EditTagModel and
 * hides its loading state.
 */
package app.presenter

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.main.bean.EditTagModel
import com.pritario.xiaoqi.main.contract.EditTagContract

interface EditTagView : LifecycleHost<EditTagContract.Presenter> {
    fun hideLoading()
    fun showTags(model: EditTagModel)
}
