/*
 * Runs a two-step SMS login. A phone fragment collects the number and the presenter requests a
 * code. An SMS fragment then replaces the phone fragment in the same container, and the code
 * entered there goes back through the presenter to log in. The number is kept in a field between
 * the steps and reused for login and resend. Each presenter request shows a loading state, which
 * the view callbacks clear.
 */
package com.pritario.xiaoqi.login

import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import org.greenrobot.eventbus.EventBus
import app.route.navigateByPath

@Route(path = "/login/activity")
class LoginActivity : BaseActivity<LoginContract.Presenter>(), LoginView {
    private var phone: String? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_login_page
    }

    override fun initWidgets(savedInstanceState: Bundle?) {
        val phoneFragment = LoginPhoneFragment()
        phoneFragment.setOnSubmitListener { phone: String, ->
            this.phone = phone
            showLoading(true)
            presenter.sendSmsCode(phone)
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_login_container, phoneFragment)
            .commitAllowingStateLoss()
    }

    override fun createPresenter(): LoginContract.Presenter {
        return LoginPresenter(this)
    }

    override fun isImmersionEnabled(): Boolean {
        return false
    }

    override fun onLoginSuccess() {
        showLoading(false)
        navigateByPath("/main/activity")
        EventBus.getDefault().post(
            BaseEvent("event_login_success")
        )
        // Finishing removes the login screen, so going back from the main screen does not return
        // here.
        finish()
    }

    override fun onSmsCodeSent() {
        showLoading(false)
        val tvContent =
            findViewById<TextView>(R.id.tv_login_content)
        tvContent.text = String.format("已发送至 %s", this.phone)
        val smsFragment = LoginSmsFragment()
        smsFragment.setCodeCallback { code ->
            phone?.let {
                showLoading(true)
                presenter.login(it, code)
            }
        }
        smsFragment.setResendCallback {
            phone?.let {
                showLoading(true)
                presenter.sendSmsCode(it)
            }
        }
        // replace swaps out the phone fragment instead of stacking on top of it. No back-stack
        // entry is added.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_login_container, smsFragment)
            .commitAllowingStateLoss()
    }

    override fun onLoginError() {
        showLoading(false)
    }
}
