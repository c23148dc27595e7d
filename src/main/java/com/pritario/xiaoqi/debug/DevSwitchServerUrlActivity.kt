/*
 * Debug screen that switches the app between a production and a test backend environment.
 * initWidgets reads the stored env_config value, shows its label and bolds the matching button. A
 * click on the other button rewrites the push service access settings and stores the new value.
 * After a two-second loading delay it logs the user out, clears the session and finishes the
 * activities, and onDestroy then ends the process, so the next launch starts with the new value.
 */
package com.pritario.xiaoqi.debug

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.login.SessionManager
import com.pritario.xiaoqi.utils.ActivityUtils
import com.tencent.android.tpush.XGPushConfig
import com.pritario.xiaoqi.base.EventDispatcher
import storage.MmkvStore
import com.pritario.xiaoqi.utils.ToastUtils
import kotlin.system.exitProcess

class DevSwitchServerUrlActivity : BaseActivity<BasePresenter<*>>() {

    companion object

    /**
     * Holds -1 until initWidgets reads the stored value; 0 means production, and any other value
     * is shown and treated as test.
     */
    private var currentEnv = -1                         // 当前环境

    @SuppressLint("SetTextI18n")
    override fun initWidgets(savedInstanceState: Bundle?) {
        setTransparentStatusBar(true)
        (findCachedView(R.id.change_test) as TextView).setOnClickListener(::onTestClick)
        (findCachedView(R.id.change_public) as TextView).setOnClickListener(::onPublicClick)

        // 初始化查看当前环境
        currentEnv = MmkvStore.getInt("env_config")
        (findCachedView(R.id.cur_env) as TextView).text = "当前环境：${envName(currentEnv)}"

        // 字体强调
        if (currentEnv == 0) {
            (findCachedView(R.id.change_public) as TextView).typeface =
                Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            (findCachedView(R.id.change_test) as TextView).typeface =
                Typeface.defaultFromStyle(Typeface.BOLD)
        }
    }

    /** 把 env 值转成中文描述 **/
    private fun envName(env: Int): String {
        return if (env == 0) "正式环境" else "测试环境"
    }

    /** 点击测试环境 **/
    private fun onTestClick(v: View) {
        switchEnvironment(env = 1)
    }

    /**
     * Set only by restartAfterSwitch, before the activities are finished, so onDestroy ends the
     * process only after a switch; ordinary closes of this screen leave it false.
     */
    private var shouldExit = false  // 是否触发退出

    override fun onDestroy() {
        super.onDestroy()
        if (shouldExit) exitProcess(0)  // 主动结束 JVM
    }

    /** 点击正式环境 **/
    private fun onPublicClick(v: View) {
        switchEnvironment(env = 0)
    }

    /** 切环境公共方法 **/
    private fun switchEnvironment(env: Int) {
        // Re-selecting the current environment only shows a toast and leaves storage, push
        // settings and the session untouched.
        if (currentEnv == env) {
            ToastUtils.showToast("已在该环境中")
            return
        }

        when (env) {
            0 -> {
                // 正式环境
                XGPushConfig.setAccessId(this, 0L)
                XGPushConfig.setAccessKey(this, "PROD_XG_ACCESS_KEY")

            }

            1 -> {
                // 测试环境
                XGPushConfig.setAccessId(this, 0L)
                XGPushConfig.setAccessKey(this, "TEST_XG_ACCESS_KEY")
            }
        }

        // Stored before the delayed restart so the value survives the process exit.
        MmkvStore.putValue("env_config", env)
        showLoading(true)
        // Example: tapping test while on production stores 1, shows loading, and after 2000 ms
        // runs the logout and exit sequence.
        Handler().postDelayed({
            restartAfterSwitch()
        }, 2_000L)
    }


    /** 切换完成后：退出登录并关闭 App **/
    private fun restartAfterSwitch() {
        showLoading(false)
        // 发送退出登录事件
        EventDispatcher.getInstance().post(BaseEvent("event_logout"))
        // 清除登录状态
        SessionManager.getInstance().clearSession()
        shouldExit = true
        ActivityUtils.finishAllActivities()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_dev_switch_server_url
    }

    private val viewCache = mutableMapOf<Int, View>()
    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }


}
