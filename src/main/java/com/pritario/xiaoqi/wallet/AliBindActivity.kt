/*
 * Shows either the account already bound or a form to bind one, picked from the WalletDetailBean
 * passed as the "wallet_detail" extra. In the form, text watchers on the two fields enable the
 * submit button only while both fields hold text. The button sends the typed values to the
 * presenter as an AliBindBean. When the presenter reports success through onBindSuccess, that bean
 * goes back to the caller with RESULT_OK and the screen closes.
 */
package com.pritario.xiaoqi.wallet

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.utils.SimpleTextWatcher
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.show
import com.pritario.xiaoqi.wallet.bean.AliBindBean
import com.pritario.xiaoqi.wallet.bean.WalletDetailBean
import com.pritario.xiaoqi.wallet.contract.AliBindContract
import com.pritario.xiaoqi.wallet.contract.AliBindPresenter
import views.AliBindView
import kotlinx.android.synthetic.main.activity_ali_bind.*

@Route(path = "/wallet/ali/bind/activity")
class AliBindActivity : BaseActivity<AliBindContract.Presenter>(), AliBindView {

    override fun initWidgets(savedInstanceState: Bundle?) {
        // A missing extra, or one of another type, closes the screen before any view is shown, so
        // no result is set.
        val detailBean: WalletDetailBean = intent.getSerializableExtra("wallet_detail")
            ?.takeIf { it is WalletDetailBean }
            ?.let { it as WalletDetailBean }
            ?: run { finish(); return }

        if (detailBean.is_bind_ali_pay) {
            showBound(detailBean.ali_pay_account)
        } else {
            showUnbound()
        }
    }

    private fun showBound(ali: String) {
        cl_bind_ali_bind_con.hide()
        cl_bind_ali_unbind_con.show()

        tv_bind_ali_unbind_account.text = ali
        // Unbinding sends no request here; it only swaps the bound view for the bind form.
        tv_bind_ali_unbind_unbind.setThrottledClickListener { showUnbound() }
    }

    private fun showUnbound() {
        cl_bind_ali_bind_con.show()
        cl_bind_ali_unbind_con.hide()

        // updateSubmitButton first runs on the first edit, so until then the button keeps whatever
        // state the layout gives it.
        et_bind_ali_ali.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                updateSubmitButton()
            }
        })
        et_bind_ali_name.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                updateSubmitButton()
            }
        })

        tv_bind_ali_btn.setThrottledClickListener {
            // Both values are sent exactly as typed, with no trimming.
            mPresenter.bindAccount(AliBindBean(et_bind_ali_ali.text.toString(), et_bind_ali_name.text.toString()))
        }
    }

    private fun updateSubmitButton() {
        // TextUtils.isEmpty counts null and zero-length text as empty, so a field holding only
        // spaces still counts as filled.
        val enabled = !TextUtils.isEmpty(et_bind_ali_ali.text) && !TextUtils.isEmpty(et_bind_ali_name.text)
        tv_bind_ali_btn.isEnabled = enabled
        // A disabled button is also drawn at half opacity.
        tv_bind_ali_btn.alpha = if (enabled) 1.0f else 0.5f
    }

    override fun onBindSuccess(bean: AliBindBean) {
        val data = Intent().apply {
            putExtra("ali_bean", bean)
        }
        setResult(RESULT_OK, data)
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_ali_bind

    override fun createPresenter(): AliBindContract.Presenter = AliBindPresenter(this)
}
