/*
 * Lets the user edit and publish a circle announcement for the InterestDetailBean passed in the
 * intent. The text field starts with any existing announcement content. A watcher keeps a length
 * counter and the publish button's state in step with the text. Publishing goes through the
 * presenter, which calls back onNoticePublished; that broadcasts the returned detail and closes
 * the screen.
 */
package com.pritario.xiaoqi.interest

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.interest.bean.InterestDetailBean
import com.pritario.xiaoqi.interest.contract.InterestNoticeContract
import com.pritario.xiaoqi.interest.contract.InterestNoticePresenter
import com.pritario.xiaoqi.utils.SimpleTextWatcher
import com.pritario.xiaoqi.utils.ViewUtils
import kotlinx.android.synthetic.main.activity_interest_notice.*
import org.greenrobot.eventbus.EventBus
import views.InterestNoticeView

/**
 * 发表公告
 */
class InterestNoticeActivity : BaseActivity<InterestNoticeContract.Presenter>(),
    InterestNoticeView {

    override fun getLayoutId(): Int {
        return R.layout.activity_interest_notice
    }

    override fun initView(bundle: Bundle?) {
        val interestDetailBean =
            intent.getSerializableExtra("interest_detail") as InterestDetailBean
        // The watcher is attached before setText, so prefilled content also updates the counter
        // and the button.
        et_notice_text.addTextChangedListener(object : SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Shows current length against 200, e.g. 37 characters reads 37/200.
                tv_notice_text_size.text = "${s?.length}/200"
                updatePublishButton()
            }
        })
        et_notice_text.setText(interestDetailBean.announcement_info?.content)
        ViewUtils.onClick(tv_interest_notice_publish) {
            presenter.publishNotice(
                interestDetailBean.circle_info.circle_id,
                et_notice_text.text.toString()
            )
        }
    }

    override fun onNoticePublished(detailBean: InterestDetailBean) {
        EventBus.getDefault().post(BaseEvent("event_publish_interest_notice", detailBean))
        finish()
    }


    override fun createPresenter(): InterestNoticeContract.Presenter {
        return InterestNoticePresenter(this)
    }

    private fun updatePublishButton() {
        // Only zero length disables publishing; whitespace-only text still enables it.
        val enable = !TextUtils.isEmpty(et_notice_text.text)
        tv_interest_notice_publish.alpha = if (enable) 1.0f else 0.5f
        tv_interest_notice_publish.isEnabled = enable
    }


}
