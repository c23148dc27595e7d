/*
 * Callbacks a black-list screen gives its BlackContract presenter: toggle loading and show an
 * initial or updated, possibly null, relation result.
 */
package contract

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.main.bean.RelationResultModel
import com.pritario.xiaoqi.personal.contract.BlackContract

interface BlackListView : LifecycleHost<BlackContract.Presenter?> {
    fun showLoading()

    fun hideLoading()

    fun showBlackList(resultModel: RelationResultModel?)

    fun showBlackListUpdate(resultModel: RelationResultModel?)
}
