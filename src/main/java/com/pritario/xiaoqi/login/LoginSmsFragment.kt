/*
 * Handles the SMS verification-code step of login. It runs a 60-second resend countdown, watches
 * the code input, and passes results to the host through two callbacks. A callback that has not
 * been set is skipped. Views are looked up through findView, which caches them until onDestroyView
 * clears the cache.
 */
package com.pritario.xiaoqi.login

import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseFragment
import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.dialog.CommonDialog
import com.pritario.xiaoqi.utils.LifecycleProviders
import com.pritario.xiaoqi.utils.SimpleTextWatcher
import com.pritario.xiaoqi.widget.VerificationCodeView
import com.uber.autodispose.AutoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

class LoginSmsFragment : BaseFragment<BasePresenter<*>>() {
    private var codeCallback: ((String) -> Unit)? = null
    private var resendCallback: (() -> Unit)? = null
    /**
     * Caches views by id for findView. It is emptied in onDestroyView so that a recreated view
     * hierarchy is not served references to the old views.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Holds the countdown subscription so onDestroyView can dispose it. This is in addition to the
     * AutoDispose binding to ON_DESTROY.
     */
    private var countdownDisposable: Disposable? = null

    fun setCodeCallback(callback: (String) -> Unit) {
        this.codeCallback = callback
    }

    fun setResendCallback(callback: () -> Unit) {
        this.resendCallback = callback
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_login_sms
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // The countdown starts as soon as the views exist, so the resend label begins disabled.
        startCountdown()

        findView<TextView>(R.id.tv_fragment_login_unreceived).setOnClickListener {
            showNoCodeHelp(it)
        }

        val codeView = findView<VerificationCodeView>(R.id.vcv_fragment_login_code)
        codeView.addTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val code = s.toString()
                // Only exactly four characters trigger the callback. Typing the fourth digit
                // invokes it, and deleting a digit and retyping it invokes it again. Shorter text
                // is ignored.
                if (code.length == 4) {
                    codeCallback?.invoke(code)
                }
            }
        })

        findView<TextView>(R.id.tv_fragment_login_resend).setOnClickListener {
            onResendClick(it)
        }
    }
    private fun showNoCodeHelp(view: View?) {
        val dialog = CommonDialog.Builder(requireAppContext())
            .setSwapButtonLayout(true)
            .setConfirmText("我知道了")
            .setMessage("1、请检查输入的手机号是否正确。\n2、请检查验证码是否在被拦截的短信中。")
            .setGravity(Gravity.LEFT)
            .setTitle2("未收到验证码？")
            .build()
        dialog.show()
    }


    /**
     * The countdown restarts before the host's callback runs, so the label is already disabled
     * again when the resend is handled.
     */
    private fun onResendClick(it: View?) {
        startCountdown()
        resendCallback?.invoke()
    }

    /**
     * The resend label stays disabled until onCountdownFinished. Because of this, a countdown
     * started from onResendClick only begins after the previous one has completed.
     */
    private fun startCountdown() {
        findView<TextView>(R.id.tv_fragment_login_resend).setTextColor(ContextCompat.getColor(requireAppContext(), R.color.color_100_666666))
        findView<TextView>(R.id.tv_fragment_login_resend).isEnabled = false
        // Emits 0..60 once per second, the first at once. These map to 60 down to 0, so the label
        // counts 60 to 0 before completion. Subscription ends when the view is destroyed or at
        // this fragment's ON_DESTROY.
        countdownDisposable = Flowable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
            .map { 60 - it }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { updateResendText(it) }
            .doOnComplete { onCountdownFinished() }
            .`as`(AutoDispose.autoDisposable<Long>(LifecycleProviders.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe()
    }

    /**
     * With 42 seconds left, the label reads 重新获取(42).
     */
    private fun updateResendText(remaining: Long) {
        findView<TextView>(R.id.tv_fragment_login_resend).text = "重新获取($remaining)"
    }

    /**
     * Runs after the final value 0 has been shown. It reveals the help link for an unreceived
     * code, restores the original label, and re-enables it with its active colour.
     */
    private fun onCountdownFinished() {
        findView<TextView>(R.id.tv_fragment_login_unreceived)?.visibility = View.VISIBLE
        findView<TextView>(R.id.tv_fragment_login_resend).text = "获取验证码"
        findView<TextView>(R.id.tv_fragment_login_resend)?.isEnabled = true
        findView<TextView>(R.id.tv_fragment_login_resend).setTextColor(ContextCompat.getColor(requireAppContext(), R.color.color_100_39D9CD))
    }

    override fun clearViews() {
        viewCache.clear()
    }

    /**
     * Disposing before the cache is cleared stops any pending tick from writing into views that
     * are going away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        countdownDisposable?.dispose()
        clearViews()
    }

    /**
     * Throws if the fragment has no view yet or the id is not in the layout. The first successful
     * lookup for an id is reused until clearViews.
     */
    fun <T : View> findView(id: Int): T {
        return viewCache.getOrPut(id) {
            view?.findViewById<T>(id)!!
        } as T
    }
}
