/*
 * Gates the app behind consent stored under the "privacy_agree" key. showIfNecessary checks that
 * flag and, when it is unset, shows this non-cancelable dialog. Cancelling replaces it with
 * UserAgreementDeniedDialog, whose back action calls showIfNecessary again, so the user moves
 * between the two dialogs until they confirm. Confirming stores the flag, dismisses the dialog
 * with a transition and posts "event_accepted_privacy_policy". Bracketed titles in the description
 * open URLs from the config in the web view route.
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
import androidx.fragment.app.FragmentManager
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.utils.ConfigRepository
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.SpanUtils
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.base.EventDispatcher
import app.route.navigateByPathWithBundle
import storage.MmkvStore
import com.pritario.xiaoqi.utils.ScreenUtils

class UserAgreementDialog : BaseDialogFragment() {
    /**
     * Both callbacks receive the dialog itself so the handler can dismiss it. showIfNecessary
     * assigns them.
     */
    var onCancel: ((UserAgreementDialog) -> Unit)? = null

    var onConfirm: ((UserAgreementDialog) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The throttled listener limits rapid repeat taps. onConfirm also clears itself on its
        // first run.
        requireView().findViewById<AppCompatTextView>(R.id.tv_confirm).setThrottledClickListener {
            onConfirm?.invoke(this)
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_cancel).setThrottledClickListener {
            onCancel?.invoke(this)
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_desc).highlightColor = 0
        SpanUtils.setClickSpans(
            requireView().findViewById<AppCompatTextView>(R.id.tv_desc),
            requireView().findViewById<AppCompatTextView>(R.id.tv_desc).text,
            "[《](.*?)[》]",
            Color.parseColor("#4D80EA"),
        ) { view, text ->
            onLinkClick(view, text)
        }
        resetTransition(requireView().findViewById(R.id.rl_content), requireView().findViewById(R.id.vBackground))
    }

    private fun onLinkClick(view: View, text: String) {
        // Three bracketed titles are matched, with the brackets included. Each one fetches config
        // and passes a nullable URL, so a missing config or server_info_key gives a null web_url.
        // Unmatched text does nothing.
        when (text) {
            "《用户协议》" -> {
                ConfigRepository.fetchConfig(lifecycle) { data ->
                    navigateByPathWithBundle("/webview/activity", Bundle().apply {
                        putString("web_url", data?.server_info_key?.agreement_common_user)
                    })
                }
            }
            "《隐私政策》" -> {
                ConfigRepository.fetchConfig(lifecycle) { data ->
                    navigateByPathWithBundle("/webview/activity", Bundle().apply {
                        putString("web_url", data?.server_info_key?.agreement_common_privacy)
                    })
                }
            }
            "《小柒同学第三方信息共享清单》" -> {
                ConfigRepository.fetchConfig(lifecycle) { data ->
                    navigateByPathWithBundle("/webview/activity", Bundle().apply {
                        putString("web_url", data?.server_info_key?.settings_parties_sharing)
                    })
                }
            }
        }
    }

    override fun applyWindowStyle(window: Window) {
        // Takes the color through the application context from GlobalContext, not the fragment's
        // own context.
        ScreenUtils.setStatusBarColor(window, ContextCompat.getColor(GlobalContext.getContext(), R.color.status_bar_color))
        ScreenUtils.setStatusBarLightMode(window, true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setDialogCancelable(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_user_agreement_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): UserAgreementDialog {
            return UserAgreementDialog()
        }

        // Returns true if the agreement was already accepted; otherwise shows the dialog and returns false.
        fun showIfNecessary(manager: FragmentManager): Boolean {
            // Read once, before any UI work. This value is also returned, so the method returns
            // false whenever it shows the dialog.
            val privacyAgree = MmkvStore.getBoolean("privacy_agree")
            if (!privacyAgree) {
                // Both dialogs are shown under UserAgreementDeniedDialog's simple name, so this
                // lookup removes whichever of them is still attached. commitNow removes it
                // synchronously, before a new dialog is shown under the same tag.
                manager.findFragmentByTag(UserAgreementDeniedDialog::class.java.simpleName)?.let { oldDialog ->
                    manager.beginTransaction().remove(oldDialog).commitNow()
                }
                val agreementDialog = newInstance()
                agreementDialog.onCancel = { dialog ->
                    val deniedDialog = UserAgreementDeniedDialog.newInstance()
                    deniedDialog.setBackListener { deniedDialog ->
                        showIfNecessary(manager)
                        deniedDialog.dismiss()
                    }
                    deniedDialog.show(manager, UserAgreementDeniedDialog::class.java.simpleName)
                    dialog.dismiss()
                }
                agreementDialog.onConfirm = {
                    agreementDialog.onConfirm = null
                    MmkvStore.putValue("privacy_agree", true)
                    val view = it.view
                    if (view != null) {
                        it.dismissWithTransition(view.findViewById(R.id.rl_content), view.findViewById(R.id.vBackground))
                    } else {
                        it.dismiss()
                    }
                    EventDispatcher.getDefault().post(BaseEvent("event_accepted_privacy_policy"))
                }
                agreementDialog.show(manager, UserAgreementDeniedDialog::class.java.simpleName)
            }
            return privacyAgree
        }
    }
}
