/*
 * A publish screen for an interest feed post, whose presenter reports the outcome through
 * onPublishSuccess or onError.
 */
package views

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.interest.contract.PublishInterestFeedContract

/**
 * Bound to PublishInterestFeedContract's presenter through LifecycleHost.
 */
interface PublishInterestFeedView : LifecycleHost<PublishInterestFeedContract.Presenter> {
    fun onPublishSuccess()

    fun onError()
}
