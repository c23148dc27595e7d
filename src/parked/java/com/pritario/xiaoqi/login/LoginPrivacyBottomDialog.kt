/*
 * Shows a bottom sheet with the user agreement and privacy policy titles as highlighted, tappable
 * links, plus an agree button. initAll sets the text and highlights each span matching the 《…》
 * pattern. A tap passes the matched text to onPrivacyLinkClick, which fetches the app config and
 * routes to the web view with the matching agreement URL. The agree button reports true through
 * the callback from setAgreeCallback and then dismisses, so the callback must be set before that
 * tap.
 */
package com.pritario.xiaoqi.login

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseBottomSheetDialog
import com.pritario.xiaoqi.utils.AppConfigUtils
import com.pritario.xiaoqi.utils.AppContextHolder
import com.pritario.xiaoqi.utils.DensityUtils
import com.pritario.xiaoqi.utils.SpanUtils
import com.pritario.xiaoqi.utils.setDebouncedClickListener
import kotlinx.android.synthetic.main.dialog_login_privacy.*
import navigation.Router

class LoginPrivacyBottomDialog : BaseBottomSheetDialog() {


    companion object {

        // 根据点击的协议名称打开对应的网页
        private fun onPrivacyLinkClick(dialog: LoginPrivacyBottomDialog, view: View, str: String) {
            if (str == "《示例应用用户协议》") {
                AppConfigUtils.getAppConfig(dialog.lifecycle) { config ->
                    val bundle = Bundle().apply {
                        putString("web_url", config?.server_info_key?.agreement_common_user)
                    }
                    Router.navigate("/webview/activity", bundle)
                }


            } else if (str == "《隐私政策》") {

                AppConfigUtils.getAppConfig(dialog.lifecycle) { config ->
                    val bundle = Bundle().apply {
                        putString("web_url", config?.server_info_key?.agreement_common_privacy)
                    }
                    Router.navigate("/webview/activity", bundle)
                }


            }
        }
    }

    private var agreeCallback: ((Boolean) -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.dialog_login_privacy

    override fun getDialogHeight(): Int {
        return getPeekHeight()
    }

    override fun getPeekHeight(): Int {
        return DensityUtils.dp2px(188)
    }

    override fun getAnimDuration(): Long = 150L

    override fun initAll(savedInstanceState: Bundle?) {
        val text =
            "《示例应用用户协议》和《隐私政策》"

        tv_login_privacy_content.text = text
        SpanUtils.highlightRegex(
            tv_login_privacy_content,
            tv_login_privacy_content.text,
            "[《](.*?)[》]",
            ContextCompat.getColor(AppContextHolder.get(), R.color.app_theme_color)
        ) { v, str ->
            onPrivacyLinkClick(this@LoginPrivacyBottomDialog, v, str)
        }


        tv_login_privacy_btn
            .setDebouncedClickListener {
                // If no callback was set, tapping agree only dismisses the sheet.
                agreeCallback?.invoke(true)
                dismiss()
            }
    }

    /**
     * 设置同意协议的回调
     * @param function (Boolean) -> Unit 回调函数，参数为是否同意协议
     */
    fun setAgreeCallback(function: (Boolean) -> Unit) {
        agreeCallback = function
    }
}
