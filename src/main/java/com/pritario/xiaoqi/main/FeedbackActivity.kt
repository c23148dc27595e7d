/*
 * Screen for typing and sending a text feedback message, reached through the route
 * "/feedback/activity". initAll attaches a watcher to the input, which updates a character counter
 * and warns at 200 characters. It also sets a throttled click listener on the send button, which
 * passes non-empty text to the FeedbackPresenter. onFeedbackSent then shows a thank-you toast and
 * closes the screen.
 */
package com.pritario.xiaoqi.main

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.main.contract.FeedbackContract
import com.pritario.xiaoqi.main.contract.FeedbackPresenter
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.ToastUtils
import app.presenter.FeedbackView

@Route(path = "/feedback/activity")
class FeedbackActivity : FeedbackView, BaseActivity<FeedbackContract.Presenter>() {

    private val textWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // Runs on every edit, so once the text reaches 200 characters the warning appears again on
        // each further change; the text itself is not cut here.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (!TextUtils.isEmpty(s)) {
                if (s!!.length >= 200) {
                    ToastUtils.showMessage("最多只能输入200个字哦", 0)
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {
            // The counter shows the length over 200; for example, 35 characters shows 35/200.
            findViewById<AppCompatTextView>(R.id.tv_activity_feedback_size)?.text = "${s?.length}/200"
        }

    }

    /**
     * View callback for a successful send: shows the thank-you toast and finishes the activity.
     */
    override fun onFeedbackSent() {
        ToastUtils.show("提交成功！感谢友友们宝贵的意见")
        finish()
    }

    override fun initAll(savedInstanceState: Bundle?) {
        findViewById<AppCompatEditText>(R.id.et_activity_feedback)?.addTextChangedListener(textWatcher)
        findViewById<AppCompatTextView>(R.id.tv_activity_feedback_btn).setThrottledClickListener {
            // Empty or missing text never reaches the presenter; a toast asks for input instead.
            if (!TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.et_activity_feedback)?.text)) {
                presenter.submitFeedback(findViewById<AppCompatEditText>(R.id.et_activity_feedback)?.text.toString())
            } else {
                ToastUtils.show("请输入反馈内容！")
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun createPresenter(): FeedbackContract.Presenter {
        // The activity passes itself as the view that the presenter reports back to.
        return FeedbackPresenter(this)
    }

}
