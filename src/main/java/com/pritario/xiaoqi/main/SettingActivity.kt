/*
 * Runs the settings screen. One pass of initAll shows the cache size and sets a click listener on
 * each row. Cache clearing, web pages whose URLs come from the fetched config, other settings
 * screens and logout each hang off a row. The listeners are throttled, and config lookups pass the
 * activity lifecycle to ConfigRepository. Taps on the title go through countTap, which keeps a
 * counter and a time window in two fields across calls.
 */
package com.pritario.xiaoqi.main

import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.login.SessionManager
import com.pritario.xiaoqi.utils.ConfigRepository
import com.pritario.xiaoqi.utils.FileUtils
import com.pritario.xiaoqi.utils.setThrottledClickListener
import org.greenrobot.eventbus.EventBus
import app.route.navigateByPath
import app.route.navigateByPathWithBundle
import com.pritario.xiaoqi.utils.ToastUtils

/**
 * The route path is how navigateByPath calls elsewhere reach this screen.
 */
@Route(path = "/setting/activity")
class SettingActivity : BaseActivity<BasePresenter<*>>() {
    /**
     * Taps on the title in the current window; reset to 0 after a gap over 5000 ms or on reaching
     * 10.
     */
    private var tapCount = 0
    /**
     * Epoch milliseconds of the first tap in the current window, not of the latest tap.
     */
    private var lastTapTime: Long = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initAll(savedInstanceState: Bundle?) {
        // If reading the size throws, only the stack trace is printed and the label keeps its
        // layout text.
        try {
            val view = findViewById<AppCompatTextView>(R.id.tv_setting_cache_size)
            // Only cacheDir is measured, whatever the variable name says.
            val filesDir = cacheDir
            // Turns the byte total into a short human-readable size with a unit for the label.
            val formatFileSize = Formatter.formatFileSize(
                this@SettingActivity,
                FileUtils.getDirectorySize(filesDir)
            )
            view.text = formatFileSize
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.setOnClickListener { countTap() }
        val llSettingCleanCache = findViewById<LinearLayoutCompat>(R.id.ll_setting_clean_cache)
        // The actual delete is posted 1000 ms after the loading indicator appears, on the row
        // view's queue.
        setThrottledClickListener(llSettingCleanCache, clickListener = {
            showLoading(true)
            findViewById<LinearLayoutCompat>(R.id.ll_setting_clean_cache).postDelayed(object :
                Runnable {
                override fun run() {
                    // The posted runnable can run after the user leaves; when finishing it skips
                    // both the delete and hiding the loading indicator.
                    if (isFinishing) {
                        return
                    }
                    showLoading(false)
                    // Deletes the app cache and the external cache. The size shown above measures
                    // only cacheDir.
                    FileUtils.deletePath(cacheDir.absolutePath)
                    FileUtils.deletePath(
                        externalCacheDir?.absolutePath ?: ""
                    )
                    // The label is set to a fixed text rather than measured again after deletion.
                    findViewById<AppCompatTextView>(R.id.tv_setting_cache_size).text = "0KB"
                    ToastUtils.showToast("清理缓存成功")
                }
            }, 1000)
        })
        val llSettingUserPolicy = findViewById<LinearLayoutCompat>(R.id.ll_setting_user_policy)
        // Each web row fetches config on click and opens the webview route with one URL field;
        // null data or server_info_key puts a null web_url in the bundle.
        setThrottledClickListener(llSettingUserPolicy, clickListener = {
            ConfigRepository.fetchConfig(lifecycle) { data ->
                val bundle = Bundle()
                bundle.putString(
                    "web_url",
                    data?.server_info_key?.agreement_common_user
                )
                navigateByPathWithBundle("/webview/activity", bundle)
            }
        })
        val llSettingPrivacyPolicy = findViewById<LinearLayoutCompat>(R.id.ll_setting_privacy_policy)
        // Same pattern, reading the privacy agreement URL.
        setThrottledClickListener(llSettingPrivacyPolicy, clickListener = {
            ConfigRepository.fetchConfig(lifecycle) { data ->
                val bundle = Bundle()
                bundle.putString(
                    "web_url",
                    data?.server_info_key?.agreement_common_privacy
                )
                navigateByPathWithBundle("/webview/activity", bundle)
            }
        })
        val llSettingThirdPolicy = findViewById<LinearLayoutCompat>(R.id.ll_setting_third_policy)
        // Same pattern, reading the third-party sharing URL.
        setThrottledClickListener(llSettingThirdPolicy, clickListener = {
            ConfigRepository.fetchConfig(lifecycle) { data ->
                val bundle = Bundle()
                bundle.putString(
                    "web_url",
                    data?.server_info_key?.settings_parties_sharing
                )
                navigateByPathWithBundle("/webview/activity", bundle)
            }
        })
        val llSettingUpdate = findViewById<LinearLayoutCompat>(R.id.ll_setting_update)
        // Same pattern, reading the version update URL.
        setThrottledClickListener(llSettingUpdate, clickListener = {
            ConfigRepository.fetchConfig(lifecycle) { data ->
                val bundle = Bundle()
                bundle.putString(
                    "web_url",
                    data?.server_info_key?.settings_version_update
                )
                navigateByPathWithBundle("/webview/activity", bundle)
            }
        })
        val llSettingAboutUs = findViewById<LinearLayoutCompat>(R.id.ll_setting_about_us)
        // Same pattern, reading the about-us URL.
        setThrottledClickListener(llSettingAboutUs, clickListener = {
            ConfigRepository.fetchConfig(lifecycle) { data ->
                val bundle = Bundle()
                bundle.putString(
                    "web_url",
                    data?.server_info_key?.settings_about_us
                )
                navigateByPathWithBundle("/webview/activity", bundle)
            }
        })
        val llSettingBlack = findViewById<LinearLayoutCompat>(R.id.ll_setting_black)
        setThrottledClickListener(llSettingBlack, clickListener = {
            navigateByPath("/black/activity")
        })
        val tvSettingQuitLogin = findViewById<AppCompatTextView>(R.id.tv_setting_quit_login)
        // The session is cleared before the logout event is posted, so anything handling
        // event_logout already finds it cleared; then the main route opens.
        setThrottledClickListener(tvSettingQuitLogin, clickListener = {
            SessionManager.getInstance().clearSession()
            EventBus.getDefault().post(BaseEvent("event_logout"))
            navigateByPath("/main/activity")
        })
        val llSettingPrivacy = findViewById<LinearLayoutCompat>(R.id.ll_setting_privacy)
        // The privacy and notify rows open the same route; the type extra tells it which mode to
        // show.
        setThrottledClickListener(llSettingPrivacy, clickListener = {
            val bundle = Bundle()
            bundle.putString("type", "privacy")
            navigateByPathWithBundle("/setting/privacy/activity", bundle)
        })
        val llSettingNotify = findViewById<LinearLayoutCompat>(R.id.ll_setting_notify)
        setThrottledClickListener(llSettingNotify, clickListener = {
            val bundle = Bundle()
            bundle.putString("type", "notify")
            navigateByPathWithBundle("/setting/privacy/activity", bundle)
        })
        // The update red dot is only shown when is_new_update is exactly true; null data or false
        // leaves its layout visibility.
        ConfigRepository.fetchConfig(lifecycle) { data ->
            if (data?.app_version?.is_new_update == true) {
                findViewById<AppCompatImageView>(R.id.iv_setting_update_red).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Example: taps at 0, 500 and so on up to 4500 ms make the tenth tap land inside the 5000 ms
     * window, so the count returns to 0. If the tenth tap comes at 6000 ms, the window check
     * resets first, a new window starts at 6000 and the count becomes 1.
     */
    private fun countTap() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastTapTime > 5000) {
            tapCount = 0
        }
        if (tapCount == 0) {
            lastTapTime = currentTime
        }
        tapCount++
        if (tapCount == 10 && currentTime - lastTapTime <= 5000) {
            tapCount = 0
        }
    }
}
