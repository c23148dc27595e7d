/*
 * Startup screen gated on the user agreement. When UserAgreementDialog.showIfNecessary returns
 * true it moves on at once. Otherwise it waits for the "event_accepted_privacy_policy" event,
 * starts the app's SDKs and then moves on. Either way it routes to the main screen if a session is
 * logged in, or to the login screen, and then finishes itself.
 */
package com.pritario.xiaoqi.splash

import android.os.Bundle
import app.route.navigateByPath
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.XQiApp
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.dialog.UserAgreementDialog
import com.pritario.xiaoqi.login.SessionManager
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.R

@Route(path = "/splash/activity")
class SplashActivity : BaseActivity<BasePresenter<*>>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun isImmersionEnabled(): Boolean {
        return false
    }


    override fun initWidgets(savedInstanceState: Bundle?) {
        if (UserAgreementDialog.showIfNecessary(supportFragmentManager)) {
            navigateNext()
        }
    }

    override fun onEvent(event: BaseEvent) {
        super.onEvent(event)
        if (event.eventType == "event_accepted_privacy_policy") {
            (GlobalContext.application as XQiApp).initSdks()
            navigateNext()
        }

    }

    private fun navigateNext() {
        if (SessionManager.getInstance().isLoggedIn()) {
            navigateByPath("/main/activity")
        } else {
            navigateByPath("/login/activity")
        }
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish()
    }
}
