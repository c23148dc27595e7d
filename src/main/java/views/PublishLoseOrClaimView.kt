package views

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.lose.contract.PublishLoseOrClaimContract

/**
 * A lost or found item's publish screen bound to PublishLoseOrClaimContract's presenter.
 */
interface PublishLoseOrClaimView : LifecycleHost<PublishLoseOrClaimContract.Presenter> {
    fun onPublishSuccess(params: CircleBean)
    fun onPublishFailed()
}
