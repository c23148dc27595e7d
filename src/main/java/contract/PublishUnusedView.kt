/*
 * Contract between the publish screen and PublishUnusedContract.Presenter: one callback carries
 * the created item, the other reports a failed request.
 */
package contract

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.unused.contract.PublishUnusedContract
import com.pritario.xiaoqi.unused.model.UnusedListModel

/**
 * PublishUnusedActivity, told whether its item was created.
 */
interface PublishUnusedView : LifecycleHost<PublishUnusedContract.Presenter> {
    fun onPublishSuccess(params: UnusedListModel)
    fun onRequestError()
}
