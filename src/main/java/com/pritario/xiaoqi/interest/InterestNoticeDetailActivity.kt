/*
 * Shows an interest circle's announcement, or an empty state with an add button when there is
 * none. initData reads the serialized bean from the intent and passes it to setNotice. setNotice
 * runs again whenever an "event_publish_interest_notice" event carries a new bean, so the screen
 * refreshes in place after a publish. Both the add button and the edit icon open
 * InterestNoticeActivity with the same bean under "interest_detail". Each is visible only when the
 * logged-in user id matches the relevant owner.
 */
package com.pritario.xiaoqi.interest

import android.content.Intent
import android.os.Bundle
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.interest.bean.InterestDetailBean
import com.pritario.xiaoqi.login.LoginManager
import com.pritario.xiaoqi.utils.ViewUtils
import com.pritario.xiaoqi.image.ImageLoader
import kotlinx.android.synthetic.main.activity_interest_notice_detail.*

class InterestNoticeDetailActivity : BaseActivity<BasePresenter<*>>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_interest_notice_detail
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The cast is to a non-null type, so a missing or differently typed extra throws here
        // instead of reaching the empty-state branch of setNotice.
        val interestDetailBean =
            intent.getSerializableExtra("interest_bean") as InterestDetailBean
        setNotice(interestDetailBean)
    }

    private fun setNotice(interestDetailBean: InterestDetailBean?) {
        val noticeBean = interestDetailBean?.announcement_info
        // noticeBean is null both when the bean is absent and when it has no announcement_info, so
        // either case shows the empty state.
        if (noticeBean == null) {
            ViewUtils.show(empty_detail_notice)
            // Here visibility is decided by the circle owner (circle_info.user_id), not an
            // announcement owner, because there is no announcement yet.
            ViewUtils.showIf(
                tv_btn,
                LoginManager.Instance.accountInfoGet()
                    .getUserId() == interestDetailBean?.circle_info?.user_id
            )
            ViewUtils.onSingleClick(tv_btn) {
                startActivity(Intent(this, InterestNoticeActivity::class.java).apply {
                    putExtra("interest_detail", interestDetailBean)
                })
            }
        } else {
            ViewUtils.hide(empty_detail_notice)
            ImageLoader.getInstance().load(noticeBean.owner_avatar)
                .circleCrop()
                .into(iv_detail_notice_avatar)
            tv_detail_notice_nickname.text = noticeBean.owner_nickname
            tv_detail_notice_time.text = noticeBean.publish_time
            tv_detail_notice_text.text = noticeBean.content

            // The edit icon compares against the announcement's own owner_uid, so a circle owner
            // who did not write this announcement sees no edit icon.
            ViewUtils.showIf(
                iv_detail_notice_edit,
                LoginManager.Instance.accountInfoGet().getUserId() == noticeBean.owner_uid
            )
            ViewUtils.onSingleClick(iv_detail_notice_edit) {
                startActivity(Intent(this, InterestNoticeActivity::class.java).apply {
                    putExtra("interest_detail", interestDetailBean)
                })
            }
        }
    }

    override fun onEvent(event: BaseEvent) {
        super.onEvent(event)
        when (event.eventType) {
            "event_publish_interest_notice" -> {
                // The non-null cast means an event of this type whose obj is not an
                // InterestDetailBean throws.
                val interestDetailBean = event.obj as InterestDetailBean
                setNotice(interestDetailBean)
            }
        }
    }
}
