/*
 * Shows a non-cancelable notice after the user declines the agreement, and offers two ways out: a
 * back action that passes the dialog to a listener set by the caller, and an exit action that
 * dismisses the dialog and finishes every activity through ActivityUtils. Bracketed titles in the
 * description become colored clickable spans. Tapping one fetches remote config and opens the web
 * view route with the matching URL.
 */
package com.pritario.xiaoqi.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.utils.ActivityUtils
import com.pritario.xiaoqi.utils.ConfigRepository
import com.pritario.xiaoqi.utils.SpanUtils
import app.route.navigateByPathWithBundle
import com.pritario.xiaoqi.utils.ScreenUtils

class UserAgreementDeniedDialog : BaseDialogFragment() {
    /**
     * Set only through setBackListener. While it is null, tapping back does nothing and the dialog
     * stays open.
     */
    private var onBackListener: ((UserAgreementDeniedDialog) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatTextView>(R.id.tv_back).setOnClickListener(this::onBackClicked)
        requireView().findViewById<AppCompatTextView>(R.id.tv_exit).setOnClickListener(this::onExitClicked)
        // Zero is a fully transparent color, so tapping a span leaves no highlight behind the
        // text.
        requireView().findViewById<AppCompatTextView>(R.id.tv_desc).highlightColor = 0
        // The lazy pattern matches each 《…》 pair on its own. For example, "《A》和《B》" gives two
        // spans, not one span running from the first 《 to the last 》.
        SpanUtils.setClickSpans(
            requireView().findViewById<AppCompatTextView>(R.id.tv_desc),
            requireView().findViewById<AppCompatTextView>(R.id.tv_desc).text,
            "[《](.*?)[》]",
            Color.parseColor("#4D80EA"),
        ) { view, text ->
            onLinkClick(view, text)
        }
        resetTransition(view.findViewById(R.id.rl_content), view.findViewById(R.id.vBackground))
    }

    private fun onBackClicked(view: View) {
        onBackListener?.invoke(this)
    }

    private fun onExitClicked(view: View) {
        exitApp()
    }

    private fun exitApp() {
        dismiss()
        ActivityUtils.finishAllActivities()
    }

    private fun onLinkClick(view: View, text: String) {
        // The compared texts include the brackets, so any other bracketed title does nothing. Each
        // branch fetches config tied to this fragment's lifecycle. If the config or its
        // server_info_key is null, a null web_url goes into the bundle.
        if (text == "《用户协议》") {
            ConfigRepository.fetchConfig(lifecycle) { data ->
                navigateByPathWithBundle("/webview/activity", Bundle().apply {
                    putString("web_url", data?.server_info_key?.agreement_common_user)
                })
            }
        } else if (text == "《隐私政策》") {
            ConfigRepository.fetchConfig(lifecycle) { data ->
                navigateByPathWithBundle("/webview/activity", Bundle().apply {
                    putString("web_url", data?.server_info_key?.agreement_common_privacy)
                })
            }
        }
    }

    override fun applyWindowStyle(window: Window) {
        ScreenUtils.setStatusBarColor(window, ContextCompat.getColor(requireContext(), R.color.status_bar_color))
        ScreenUtils.setStatusBarLightMode(window, true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This runs on attach, so the setting is in place before any view is created or shown.
        setDialogCancelable(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_user_agreement_denied_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Passing null clears the listener, and back then becomes a no-op.
     */
    fun setBackListener(l: ((UserAgreementDeniedDialog) -> Unit)?) {
        onBackListener = l
    }

    companion object {
        fun newInstance(): UserAgreementDeniedDialog {
            return UserAgreementDeniedDialog()
        }
    }
}
