/*
 * Shows the result of a finished withdrawal from two intent extras, the account and the amount,
 * and closes when its button is tapped; it loads nothing itself.
 */
package com.pritario.xiaoqi.wallet

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.utils.SpanUtils
import com.pritario.xiaoqi.utils.setThrottledClickListener

/**
 * <p>description：提现成功
 */
@Route(path = "/wallet/withdraw/success/activity")
class WithdrawSuccessActivity : BaseActivity<BasePresenter<*>>() {
    override fun initWidgets(savedInstanceState: Bundle?) {
        val account = intent.getStringExtra("account")
        // A missing amount shows as 0, while a missing account leaves its label blank.
        val money = intent.getStringExtra("money") ?: "0"

        findViewById<AppCompatTextView>(R.id.tv_withdraw_success_account).text = account
        // Only the ¥ sign gets font size 24; the amount appended after it keeps the view's own
        // size.
        findViewById<AppCompatTextView>(R.id.tv_withdraw_success_money).text = SpanUtils()
                .append("¥").setFontSize(24, true).append(money)
                .create()

        findViewById<AppCompatTextView>(R.id.tv_withdraw_btn).setThrottledClickListener {
            finish()
        }
    }

    override fun getLayoutId() = R.layout.activity_withdraw_success
}
