/*
 * Collects a student number, class, name and phone number, requires an agreement toggle, and
 * passes the values to the presenter's submitVerify. refreshSubmitState is the only gate for the
 * submit button. It is re-run by one text watcher shared by the four fields and by the toggle's
 * click handler. Pressing submit turns on the loading indicator, which stays on until the
 * presenter calls showVerifyStep or onVerifySuccess; the second of these also closes the screen.
 * The agreement hint links open a web view whose address is read from fetched config.
 */
package com.pritario.xiaoqi.express

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.express.contract.VerifyExpressContract
import com.pritario.xiaoqi.express.contract.VerifyExpressPresenter
import com.pritario.xiaoqi.utils.GlobalContext as AppContextHolder
import com.pritario.xiaoqi.utils.ConfigRepository
import com.pritario.xiaoqi.utils.SimpleTextWatcher
import com.pritario.xiaoqi.utils.SpanUtils
import com.pritario.xiaoqi.utils.setThrottledClickListener as bindClickListener
import com.pritario.xiaoqi.widget.CommonTitleView
import app.route.navigateByPathWithBundle
import express.view.VerifyExpressView
import com.pritario.xiaoqi.utils.ScreenUtils

@Route(path = "/express/verify/activity")
class VerifyExpressActivity : BaseActivity<VerifyExpressContract.Presenter>(), VerifyExpressView {
    // 按 id 缓存已查找的视图
    private val viewCache = LinkedHashMap<Int, View>()

    override fun getLayoutId(): Int {
        return R.layout.activity_verify_express
    }

    override fun createPresenter(): VerifyExpressContract.Presenter {
        return VerifyExpressPresenter(this)
    }

    override fun initWidgets(savedInstanceState: Bundle?) {
        with(findCachedView<CommonTitleView>(R.id.ctv_activity_verify_express_title)) {
            // The title gets ScreenUtils.getTopInset() as its top margin. The cast needs the
            // layout to give the title margin-capable params.
            val mLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
            mLayoutParams.topMargin = ScreenUtils.getTopInset()
            layoutParams = mLayoutParams
        }
        // Runs once before any typing so the button already matches the form's state; with any
        // field empty it starts disabled.
        refreshSubmitState()
        val textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                refreshSubmitState()
            }
        }
        findCachedView<AppCompatEditText>(R.id.et_activity_verify_number).addTextChangedListener(textWatcher)
        findCachedView<AppCompatEditText>(R.id.et_activity_verify_class).addTextChangedListener(textWatcher)
        findCachedView<AppCompatEditText>(R.id.et_activity_verify_name).addTextChangedListener(textWatcher)
        findCachedView<AppCompatEditText>(R.id.et_activity_verify_phone).addTextChangedListener(textWatcher)
        findCachedView<AppCompatTextView>(R.id.tv_activity_verify_btn).bindClickListener {
            val student = findCachedView<AppCompatEditText>(R.id.et_activity_verify_number).text.toString()
            val phone = findCachedView<AppCompatEditText>(R.id.et_activity_verify_phone).text.toString()
            val name = findCachedView<AppCompatEditText>(R.id.et_activity_verify_name).text.toString()
            val gradeClass = findCachedView<AppCompatEditText>(R.id.et_activity_verify_class).text.toString()
            // Loading is turned on here and turned off only by the presenter's callbacks at the
            // end of the class.
            showLoading(true)
            // Arguments go in the order name, student number, class, phone, which differs from the
            // order the fields are read above.
            presenter.submitVerify(name, student, gradeClass, phone)
        }
        findCachedView<AppCompatTextView>(R.id.tv_fragment_verify_agree_hint).text = "阅读并同意《个人信息授权协议》和《服务协议》"
        // The lazy .*? stops at the first closing bracket, so the two titles form separate matches
        // instead of one span running from the first 《 to the last 》. The handler compares against
        // each full bracketed title.
        SpanUtils.setClickSpans(findCachedView<AppCompatTextView>(R.id.tv_fragment_verify_agree_hint), findCachedView<AppCompatTextView>(R.id.tv_fragment_verify_agree_hint).text, "[《](.*?)[》]", ContextCompat.getColor(AppContextHolder.appContext, R.color.color_7B76FC)) { _: View, text: String ->
            if (text == "《个人信息授权协议》") {
                // The URL comes from config fetched against this activity's lifecycle. If the
                // config or key is missing, a null web_url is still put in the bundle for the web
                // view route.
                ConfigRepository.fetchConfig(lifecycle) {
                    Bundle().apply {
                        putString("web_url", it?.server_info_key?.assistant_user_agreement)
                        navigateByPathWithBundle("/webview/activity", this)
                    }
                }
            } else if (text == "《服务协议》") {
                ConfigRepository.fetchConfig(lifecycle) {
                    Bundle().apply {
                        putString("web_url", it?.server_info_key?.assistant_service_agreement)
                        navigateByPathWithBundle("/webview/activity", this)
                    }
                }
            }
        }
        findCachedView<AppCompatImageView>(R.id.iv_fragment_login_agree).setOnClickListener {
            // Flipping the selected state is what refreshSubmitState reads as agreement.
            findCachedView<AppCompatImageView>(R.id.iv_fragment_login_agree).isSelected = !findCachedView<AppCompatImageView>(R.id.iv_fragment_login_agree).isSelected
            refreshSubmitState()
        }
    }

    private fun refreshSubmitState() {
        // If all four fields are filled but the toggle is unselected, enable is false, so the
        // button is disabled and drawn at 0.5 alpha.
        val enable = !TextUtils.isEmpty(findCachedView<AppCompatEditText>(R.id.et_activity_verify_number).text) &&
                !TextUtils.isEmpty(findCachedView<AppCompatEditText>(R.id.et_activity_verify_phone).text) &&
                !TextUtils.isEmpty(findCachedView<AppCompatEditText>(R.id.et_activity_verify_name).text) &&
                !TextUtils.isEmpty(findCachedView<AppCompatEditText>(R.id.et_activity_verify_class).text) &&
                findCachedView<AppCompatImageView>(R.id.iv_fragment_login_agree).isSelected
        findCachedView<AppCompatTextView>(R.id.tv_activity_verify_btn).alpha = if (enable) 1f else 0.5f
        findCachedView<AppCompatTextView>(R.id.tv_activity_verify_btn).isEnabled = enable
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findCachedView(id: Int): T {
        var cached = viewCache[id]
        if (cached == null) {
            // Missing ids are not cached, so a later call tries the lookup again. The unchecked
            // cast then returns null as T.
            cached = findViewById<View>(id)
            if (cached != null) {
                viewCache[id] = cached
            }
        }
        return cached as T
    }

    /**
     * Only hides the loading indicator; the screen stays open.
     */
    override fun showVerifyStep() {
        showLoading(false)
    }

    override fun onVerifySuccess() {
        showLoading(false)
        finish()
    }
}
