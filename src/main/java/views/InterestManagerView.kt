package views

import com.pritario.xiaoqi.interest.bean.InterestMemberResultBean

/**
 * A circle's member list bound to InterestManagerContract's presenter.
 */
interface InterestManagerView {
    fun showMembers(it: InterestMemberResultBean)
    fun showEmpty()
    fun showNoMore()
}
