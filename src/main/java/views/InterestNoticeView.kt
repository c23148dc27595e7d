package views

import com.pritario.xiaoqi.interest.bean.InterestDetailBean

/**
 * The notice editor bound to InterestNoticeContract's presenter.
 */
interface InterestNoticeView {
    fun onNoticePublished(detailBean: InterestDetailBean)
}
