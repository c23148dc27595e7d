/*
 * Sets up the application on each launch. The shared context, key-value storage, activity tracking
 * and routing always start. Logging, device info, config, both websockets, IM and push wait for
 * the stored privacy flag. initSdks returns at once after its first run, so a second call does not
 * start the SDKs twice.
 */
package com.pritario.xiaoqi

import android.app.Activity
import android.app.Application
import app.params.DeviceInfo
import com.pritario.xiaoqi.im.IMHelper
import com.pritario.xiaoqi.push.PushManager
import com.pritario.xiaoqi.utils.ActivityUtils
import com.pritario.xiaoqi.utils.ConfigRepository
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.LogUtils
import router.ARouterServiceHub
import eventbus.ExpressWebSocketClient
import eventbus.XQiWebSocketClient
import storage.MmkvStore

class XQiApp : Application() {
    private var sdksStarted = false

    override fun onCreate() {
        super.onCreate()
        GlobalContext.setApplication(this)
        GlobalContext.setAppContext(applicationContext)
        // Storage must be ready before the privacy flag is read below.
        MmkvStore.init(this)
        ActivityUtils.init(this, object : ActivityUtils.ActivityFilter {
            // No activity is left out of tracking.
            override fun isExcluded(activity: Activity) = false
        })
        ARouterServiceHub.init(this)
        // The SDKs start only once the privacy policy is accepted: here on a later start, else
        // from SplashActivity when the user accepts it.
        if (MmkvStore.getBoolean("privacy_agree")) {
            initSdks()
        }
    }

    fun initSdks() {
        // A second call returns here, so each SDK starts at most once per process.
        if (sdksStarted) return
        sdksStarted = true
        LogUtils.init(this)
        DeviceInfo.loadDeviceInfo(this)
        ConfigRepository.refreshConfig()
        XQiWebSocketClient.init(this)
        ExpressWebSocketClient.init(this)
        IMHelper.initIM(this)
        PushManager.register(this)
    }
}
