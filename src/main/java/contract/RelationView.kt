/*
 * Callbacks a relation screen gives its RelationContract presenter: toggle loading and show
 * non-null follower or following results.
 */
package contract

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.main.bean.RelationResultModel
import com.pritario.xiaoqi.personal.contract.RelationContract

interface RelationView : LifecycleHost<RelationContract.Presenter?> {
    fun showFollowers(resultModel: RelationResultModel)

    fun showLoading()

    fun hideLoading()

    fun showFollowing(resultModel: RelationResultModel)
}
