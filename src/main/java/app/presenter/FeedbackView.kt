/*
 * View bound to FeedbackContract.Presenter, told when feedback has been sent.
 */
package app.presenter

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.main.contract.FeedbackContract

interface FeedbackView : LifecycleHost<FeedbackContract.Presenter> {
    fun onFeedbackSent()
}
