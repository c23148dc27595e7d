package com.pritario.xiaoqi.im

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import appkey.AppKeyUtils
import com.heytap.msp.push.HeytapPushManager
import com.huawei.hms.support.common.ActivityMgr
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.util.NIMUtil
import com.netease.yunxin.kit.corekit.im.IMKitClient
import com.netease.yunxin.kit.corekit.im.login.LoginCallback
import com.netease.yunxin.kit.corekit.im.repo.SettingRepo
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.im.custom.ChatUiSetup
import com.pritario.xiaoqi.login.SessionManager
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.LogUtils
import com.vivo.push.PushClient
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import push.MixPushMessageHandler
import com.pritario.xiaoqi.utils.ToastUtils

object IMHelper {

    private var loggedIn = false

    private fun registerCustomAttachments(context: Context) {
        ChatUiSetup.initConversationUi(context)
        ChatUiSetup.initChatUi(context)
    }

    private fun loginWithCredentials(account: String, token: String) {
        LogUtils.debugWithTag("xiaoqi_android", "IMHelper", "loginIM")
        val loginInfo = LoginInfo.LoginInfoBuilder.loginInfoDefault(account, token)
            .withAppKey(AppKeyUtils.getAppKey(GlobalContext.getAppContext()))
            .build()
        IMKitClient.loginIM(loginInfo, object : LoginCallback<LoginInfo?> {
            override fun onSuccess(info: LoginInfo?) {
                loggedIn = true

                // 注册最近联系人消息实时变化，检测到消息红点的变化并及时刷新
                val recentContactObserver: Observer<List<RecentContact?>?> = object : Observer<List<RecentContact?>?> {
                    override fun onEvent(recentContacts: List<RecentContact?>?) {
                        EventBus.getDefault().post(BaseEvent("event_message_red_count"))
                    }
                }

                NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(recentContactObserver, true)

                val deleteContactObserver: Observer<RecentContact?> = object : Observer<RecentContact?> {
                    override fun onEvent(recentContacts: RecentContact?) {
                        Log.e("dev", "监听删除")
                    }
                }

                NIMClient.getService(MsgServiceObserve::class.java).observeRecentContactDeleted(deleteContactObserver, true)
                LogUtils.infoWithTag("xiaoqi_android", "IMHelper", "loginIM onSuccess")
            }

            override fun onError(code: Int, errorMsg: String) {
                ToastUtils.show("IM 登录失败 $code")
            }
        })
    }

    private fun loginWithStoredAccount() {
        if (loggedIn) {
            return
        }
        val account = SessionManager.getInstance().getUserId()
        val token = SessionManager.getInstance().getImToken()
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            loginWithCredentials(account, token)
        }
    }

    private fun getStoredLoginInfo(): LoginInfo? {
        val account = SessionManager.getInstance().getUserId()
        val token = SessionManager.getInstance().getImToken()
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            return LoginInfo(account, token)
        }
        return null
    }

    private fun logout() {
        LogUtils.debugWithTag("xiaoqi_android", "IMHelper", "logoutIM")
        loggedIn = false
        IMKitClient.logoutIM(LogoutCallback())
    }


    fun initIM(context: Application) {
        val appKey = AppKeyUtils.getAppKey(context)
        val options: SDKOptions = IMOptions.create(context, appKey)
        val info: LoginInfo? = getStoredLoginInfo()
        IMKitClient.init(context, info, options)
        LogUtils.debugWithTag("xiaoqi_android", "IMHelper", "initUIKit")

        if (NIMUtil.isMainProcess(context)) {
            LogUtils.debugWithTag("xiaoqi_android", "IMHelper", "initUIKit:isMainProcess")
            ActivityMgr.INST.init(context)

            //OPPO平台调用
            HeytapPushManager.init(context, true)
            try {
                PushClient.getInstance(context).initialize()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            IMKitClient.toggleNotification(SettingRepo.isPushNotify())
            //配置厂商推送

            IMKitClient.registerMixPushMessageHandler(MixPushMessageHandler())

            loginWithStoredAccount()

            registerCustomAttachments(context)
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }


    /*
     * ---------- login logout ----------------
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BaseEvent) {
        when (event.eventType) {
            "event_update_user_account" -> loginWithStoredAccount()
            "event_logout" -> logout()
        }
    }

    class LogoutCallback : LoginCallback<Void?> {
        override fun onSuccess(void: Void?) {
            LogUtils.infoWithTag("xiaoqi_android", "IMHelper", "logoutIM onSuccess")
        }

        override fun onError(code: Int, errorMsg: String) {
            LogUtils.errorWithTag("xiaoqi_android", "IMHelper", "logoutIM onError")
        }
    }
}
