/*
 * Runs account deletion in two stages inside one activity. It first shows DestroyAccountFragment
 * and asks for confirmation in a dialog before calling the presenter. When the presenter reports
 * success through the DestroyAccountView callback, it swaps in DestroyAccountResultFragment and
 * sets logoutOnDestroy. That flag then blocks back presses and makes onDestroy clear the session,
 * broadcast a logout event and route to the main screen.
 */
package com.pritario.xiaoqi.setting

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.dialog.CommonDialog
import com.pritario.xiaoqi.login.LoginManager
import com.pritario.xiaoqi.setting.contract.DestroyAccountContract
import com.pritario.xiaoqi.setting.contract.DestroyAccountPresenter
import com.pritario.xiaoqi.utils.clickWithTrigger
import com.pritario.xiaoqi.utils.gone
import com.pritario.xiaoqi.widget.CommonTitleView
import org.greenrobot.eventbus.EventBus
import router.Router
import account.DestroyAccountView

class DestroyAccountActivity : BaseActivity<DestroyAccountContract.Presenter>(), DestroyAccountView {

    // Set once the account is destroyed: back is blocked and the user is logged out when the screen closes.
    private var logoutOnDestroy = false

    override fun getLayoutId() = R.layout.activity_edit_tag

    override fun initAll(savedInstanceState: Bundle?) {

        // replace, not add, so the container holds only this fragment whenever initAll runs.
        supportFragmentManager.beginTransaction().apply { replace(R.id.fl_activity_destroy_container, DestroyAccountFragment()) }.commitAllowingStateLoss()

        findViewById<AppCompatTextView>(R.id.tv_destroy_account_btn).clickWithTrigger {
            CommonDialog.Builder(this)
                .setTitle("确认注销账号")
                .setConfirmText("确定")
                .setConfirmBackground(R.drawable.stroke_333333_1)
                .setCancelBackground(R.drawable.shape_destroy_cancel_bg)
                .setCancelText("取消")
                .setConfirmTextColor(R.color.color_destroy_confirm)
                .setCancelTextColor(R.color.color_100_5083ED)
                .setOnConfirmListener {
                    // The destroy request is sent only after the user confirms; success comes back
                    // through onAccountDestroyed.
                    this@DestroyAccountActivity.presenter.destroyAccount()
                }
                .setContent("注销账号意味着您的账号数据将被永久清除，请再次确认！")
                .build()
                .show()
        }

    }

    /**
     * Called back by the presenter after a successful destroy request. The flag is set first, so
     * any later close of the screen triggers the logout.
     */
    override fun onAccountDestroyed() {
        logoutOnDestroy = true
        findViewById<CommonTitleView>(R.id.ctv_setting_title).gone()
        findViewById<AppCompatTextView>(R.id.tv_destroy_account_btn).text = "退出登录"
        // The relabelled button ("log out") now only finishes the activity, and the actual logout
        // work happens in onDestroy.
        findViewById<AppCompatTextView>(R.id.tv_destroy_account_btn).clickWithTrigger { finish() }
        supportFragmentManager.beginTransaction().apply { replace(R.id.fl_activity_destroy_container, DestroyAccountResultFragment()) }.commitAllowingStateLoss()
    }

    /**
     * Passing this gives the presenter the DestroyAccountView it calls onAccountDestroyed on.
     */
    override fun createPresenter(): DestroyAccountContract.Presenter = DestroyAccountPresenter(this)

    /**
     * Once destruction has succeeded, back presses are ignored, so the button is the only way to
     * leave.
     */
    override fun onBackPressed() {
        if(!logoutOnDestroy){
            super.onBackPressed()
        }
    }

    /**
     * The logout steps run after super.onDestroy, in this order: clear the stored session, post
     * "event_logout" on the default EventBus for other listeners, then navigate to
     * "/main/activity".
     */
    override fun onDestroy() {
        super.onDestroy()
        if(logoutOnDestroy){
            LoginManager.Instance().clearSession()
            EventBus.getDefault().post(BaseEvent("event_logout"))
            Router.navigate("/main/activity")
        }


    }

}
