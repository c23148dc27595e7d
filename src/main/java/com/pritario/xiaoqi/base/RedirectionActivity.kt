package com.pritario.xiaoqi.base

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import app.route.navigateByPath
import app.route.navigateByUri
import com.pritario.xiaoqi.login.SessionManager
import com.pritario.xiaoqi.main.MainActivity
import com.pritario.xiaoqi.utils.ActivityUtils
import com.pritario.xiaoqi.utils.LogUtils

class RedirectionActivity : AppCompatActivity() {
    private val tag = RedirectionActivity::class.java.simpleName
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing data Uri or parameter gives an empty string, which fails isXqiUrl, so only the
        // main route can open.
        val url = intent.data?.getQueryParameter("url") ?: ""
        LogUtils.infoWithTag(tag, url)
        if (!SessionManager.getInstance().isLoggedIn()) {
            // 未登录跳到登录页
            navigateByPath("/login/activity")
            finish()
            return
        }

        // 判断xiaoqi相应Activity是否打开
        if (!ActivityUtils.hasActivity(MainActivity::class.java)) {
            navigateByPath("/main/activity")
        }
        try {
            if (isXqiUrl(url)) {
                // app内部scheme
                val uri = Uri.parse(replacePathToARouter(url))
                navigateByUri(uri)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        finish()
        return
    }

    /**
     * 匹配是否app内部Scheme
     */
    private fun isXqiUrl(url: String): Boolean {
        return !TextUtils.isEmpty(url) && url.startsWith("xqi://")
    }

    private fun replacePathToARouter(path: String): String {
        return if (!TextUtils.isEmpty(path)) {
            //去掉第一个 xqi:/
            path.replaceFirst("xqi:/", "")
        } else {
            path
        }
    }
}
