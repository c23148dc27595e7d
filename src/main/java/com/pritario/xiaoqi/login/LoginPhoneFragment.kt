/*
 * Collects a phone number and the user's consent to the agreements, and enables the login button
 * only when both are valid. Tapping the agreement icon toggles its selected state, and every text
 * change re-checks the button. In the hint text, each bracketed agreement title becomes a
 * clickable span; clicking one fetches the remote config and opens the matching URL in the web
 * view screen. Pressing the button passes the raw field text to the listener that the hosting
 * activity set.
 */
package com.pritario.xiaoqi.login

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseFragment
import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.utils.ConfigRepository
import com.pritario.xiaoqi.utils.SpanUtils
import app.route.navigateByPathWithBundle

class LoginPhoneFragment : BaseFragment<BasePresenter<*>>() {
    /**
     * Set by the host through setOnSubmitListener. While it is null, pressing the button does
     * nothing.
     */
    private var onSubmitListener: ((phone: String) -> Unit)? = null

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_login_phone
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<AppCompatImageView>(R.id.iv_fragment_login_agree)
            .setOnClickListener { v: View? ->
                requireView().findViewById<AppCompatImageView>(R.id.iv_fragment_login_agree).let {
                    // The selected state itself serves as the consent flag that updateLoginButton
                    // reads.
                    it.setSelected(!it.isSelected)
                }
                updateLoginButton()
            }
        requireView().findViewById<AppCompatEditText>(R.id.et_fragment_login_phone)
            .addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    updateLoginButton()
                }
            })


        requireView().findViewById<AppCompatTextView>(R.id.tv_fragment_login_agree_hint).let {
            it.text = "我已充分理解并同意《用户协议》和《隐私政策》"
            SpanUtils.setClickSpans(
                it,
                it.getText(),
                "[《](.*?)[》]",
                ContextCompat.getColor(requireContext(), R.color.color_event_3)
            ) { v: View, text: String ->
                onAgreementSpanClick(v, text)
            }
        }

        requireView().findViewById<Button>(R.id.bt_fragment_login_login)
            .setOnClickListener { v: View? ->
                onSubmitListener?.let {
                    it(requireView().findViewById<AppCompatEditText>(R.id.et_fragment_login_phone).text.toString())
                }
            }
    }

    private fun isPhoneValid(num: CharSequence?): Boolean {
        // Only the length is checked, so any 11-character input such as "13800138000" passes.
        // Inputs of 10 or 12 characters fail.
        return !TextUtils.isEmpty(num) && num?.length == 11
    }

    private fun updateLoginButton() {
        val phoneValid =
            isPhoneValid(requireView().findViewById<AppCompatEditText>(R.id.et_fragment_login_phone).text)
        val agreeChecked =
            requireView().findViewById<AppCompatImageView>(R.id.iv_fragment_login_agree).isSelected
        val enabled = phoneValid && agreeChecked
        // The button is dimmed to half opacity when disabled. For example, a valid number with the
        // agreement unchecked gives alpha 0.5 and a disabled button.
        requireView().findViewById<Button>(R.id.bt_fragment_login_login).alpha = if (enabled) 1.0f else 0.5f
        requireView().findViewById<Button>(R.id.bt_fragment_login_login).isEnabled = enabled
    }

    fun setOnSubmitListener(listener: (phone: String) -> Unit) {
        this.onSubmitListener = listener
    }

    private fun onAgreementSpanClick(view: View, text: String) {
        // The clicked text is compared with its brackets included, so it must match the title in
        // the hint string exactly.
        if (text == "《用户协议》") {
            // The config is fetched against this fragment's lifecycle. If the config or its server
            // info is null, the web view receives a null URL.
            ConfigRepository.fetchConfig(lifecycle) { configInfo ->
                val bundle = Bundle()
                bundle.putString(
                    "web_url",
                    configInfo?.server_info_key?.agreement_common_user
                )
                navigateByPathWithBundle("/webview/activity", bundle)
            }
        } else if (text == "《隐私政策》") {
            ConfigRepository.fetchConfig(lifecycle) { configInfo ->
                val bundle = Bundle()
                bundle.putString(
                    "web_url",
                    configInfo?.server_info_key?.agreement_common_privacy
                )
                navigateByPathWithBundle("/webview/activity", bundle)
            }
        }
    }
}
