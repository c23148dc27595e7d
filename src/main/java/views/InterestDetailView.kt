package views

import com.pritario.xiaoqi.interest.bean.InterestDetailBean

/**
 * The circle page bound to InterestDetailContractContract's presenter: the detail and the join state.
 */
interface InterestDetailView {
    fun showCircleDetail(detailBean: InterestDetailBean)
    fun onJoinStateChanged(isJoined: Boolean)
}
