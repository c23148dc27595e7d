/*
 * Sets up push for the app and holds the listeners that PushMessageHandler dispatches pass-through
 * messages to. register registers the device, binds the signed-in user id as the push account,
 * adds the default listener, creates channels on Android 8.0 and later, and subscribes to EventBus
 * so that a later login binds the account.
 */
package com.pritario.xiaoqi.push

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.login.SessionManager
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.LogUtils
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import network.NetworkUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import push.PushMessageHandler as DefaultPushMessageListener
import push.PushMessageListener

@SuppressLint("StaticFieldLeak")
object PushManager {

    /**
     * Additions lock on the list itself in addListener. Each call to register appends one more
     * default listener.
     */
    val listeners: MutableList<PushMessageListener> = mutableListOf()

    /**
     * With no user id nothing is bound. Otherwise one account of type UNKNOWN is upserted, and its
     * result is ignored.
     */
    private fun bindAccount() {
        if (TextUtils.isEmpty(SessionManager.getInstance().getUserId())) {
            return
        }

        XGPushManager.upsertAccounts(
            GlobalContext.getAppContext(),
            arrayOf(
                XGPushManager.AccountInfo(
                    XGPushManager.AccountType.UNKNOWN.value,
                    SessionManager.getInstance().getUserId()
                )
            ).asList(), EmptyOperateCallback()
        )
    }

    fun register(context: Context) {
        // With no network, register returns before anything else, so there are no channels, no
        // listener and no event subscription until it is called again.
        if (!NetworkUtils.isNetworkConnected(context)) {
            // 无网络不进行注册
            return
        }

        XGPushConfig.enableDebug(context, false)
        XGPushManager.registerPush(context, RegisterCallback())
        bindAccount()
        addListener(DefaultPushMessageListener())

        // 适配 Android 8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            NotificationChannelHelper.createChannels(notificationManager)
        }

        // The check keeps a repeated register from registering this object twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }


    fun addListener(listener: PushMessageListener) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BaseEvent) {
        // Only the login-success event is acted on. It binds the account now that a user id can
        // exist.
        when (event.eventType) {
            "event_login_success" -> bindAccount()

        }
    }

    /**
     * 推送注册回调
     */
    class RegisterCallback : XGIOperateCallback {
        override fun onSuccess(data: Any, code: Int) {
            LogUtils.debugWithTag("TPush", "注册成功，设备token为：$data")
        }

        override fun onFail(data: Any, code: Int, msg: String) {
            LogUtils.debugWithTag("TPush", "注册失败，错误码：" + code + ",错误信息：" + msg)
        }
    }

    /**
     * 用户绑定，解绑的回调
     */
    class EmptyOperateCallback : XGIOperateCallback {
        override fun onSuccess(data: Any?, code: Int) {
        }

        override fun onFail(data: Any?, code: Int, msg: String?) {
        }
    }

}
