/*
 * Handles one withdrawal. The screen reads the WalletDetailBean passed as "wallet_detail" and
 * closes at once if it is missing, then shows the bound account and the available balance. The
 * button is enabled only while the amount field has text. A tap converts the amount to fen and
 * sends it to the presenter. The presenter answers through onWithdrawSuccess or showWithdrawError,
 * and each of these hides the loading shown before the request. On success the screen posts the
 * event that makes the wallet detail screen reload, and then finishes.
 */
package com.pritario.xiaoqi.wallet

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.route.navigateByPathWithBundle
import org.greenrobot.eventbus.EventBus
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.dialog.CommonDialog
import com.pritario.xiaoqi.utils.SimpleTextWatcher
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.wallet.bean.WalletDetailBean
import com.pritario.xiaoqi.wallet.contract.WithdrawBean
import com.pritario.xiaoqi.wallet.contract.WithdrawContract
import com.pritario.xiaoqi.wallet.contract.WithdrawPresenter
import views.WithdrawView
import com.pritario.xiaoqi.utils.ToastUtils
import kotlin.math.roundToInt

@Route(path = "/wallet/withdraw/activity")
class WithdrawActivity : BaseActivity<WithdrawContract.Presenter>(), WithdrawView {

    /**
     * Kept after initWidgets so onWithdrawSuccess can pass the bound account on to the success
     * page.
     */
    private var walletDetail: WalletDetailBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_withdraw_layout
    }

    override fun createPresenter(): WithdrawContract.Presenter {
        return WithdrawPresenter(this)
    }

    override fun initWidgets(savedInstanceState: Bundle?) {
        val walletDetail = intent.getSerializableExtra("wallet_detail") as? WalletDetailBean
        this.walletDetail = walletDetail
        // Without the bean there is no account or balance to show. The screen closes before any
        // view is filled in.
        if (walletDetail == null) {
            finish()
            return
        }
        findViewById<AppCompatEditText>(R.id.et_withdraw_money).requestFocus()
        // 绑定提现账户
        findViewById<AppCompatTextView>(R.id.tv_bind_withdraw_account).text =
            walletDetail.ali_pay_account
        // 可提现余额
        findViewById<AppCompatTextView>(R.id.tv_withdraw_money).text =
            String.format("可提现余额%s", walletDetail.show_balance)
        findViewById<AppCompatEditText>(R.id.et_withdraw_money).addTextChangedListener(
            object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    run {
                        val tv_withdraw_btn = findViewById<AppCompatTextView>(R.id.tv_withdraw_btn)
                        // Only emptiness is checked here. Text such as "." enables the button, and
                        // the parse in the click handler then turns it into 0 and rejects it.
                        if (!TextUtils.isEmpty(s)) {
                            tv_withdraw_btn.alpha = 1f
                            tv_withdraw_btn.isEnabled = true
                        } else {
                            tv_withdraw_btn.alpha = 0.5f
                            tv_withdraw_btn.isEnabled = false
                        }
                    }
                }
            }
        )
        // 提现规则
        findViewById<LinearLayoutCompat>(R.id.ll_withdraw_rule).setThrottledClickListener {
            // The dialog only displays the rules. None of the limits it lists is checked on this
            // screen; the only local check is the zero test below.
            CommonDialog.Builder(this@WithdrawActivity)
                .setSwapButtonLayout(true)
                .setConfirmText("好的")
                .setMessage(
                    "1、提现金额10元起步且不超过500元" +
                            "\n2、每人每天最多提现两次" +
                            "\n3、注册账号7天以后才可以申请提现" +
                            "\n4、提现不收取任何手续费，请谨防电信诈骗！"
                )
                .setGravity(Gravity.LEFT)
                .setTitle2("提现规则")
                .build()
                .show()
        }
        // 提现
        findViewById<AppCompatTextView>(R.id.tv_withdraw_btn).setThrottledClickListener {
            // 金额换算为分
            val widthDecimal = try {
                (findViewById<AppCompatEditText>(R.id.et_withdraw_money).text.toString()
                    .toDouble() * 100).roundToInt()
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
            // The amount is converted from yuan to fen, so "12.5" becomes 1250. Non-numeric text
            // throws and becomes 0, and "0.004" becomes 0.4, which rounds to 0. Both cases are
            // stopped here.
            if (widthDecimal == 0) {
                ToastUtils.show("请输入正确金额")
                return@setThrottledClickListener
            }
            // Loading stays visible until the presenter calls one of the two callbacks below, and
            // each of them turns it off.
            showLoading(true)
            // The amount is sent as an integer count of fen, for example 1250 for "12.5".
            presenter.withdraw(widthDecimal)
        }
    }

    override fun onWithdrawSuccess(withdrawBean: WithdrawBean?) {
        showLoading(false)
        // A null bean skips the success page, but the event is still posted and the screen still
        // finishes.
        if (withdrawBean != null) {
            val bundle = Bundle()
            bundle.putString("account", walletDetail?.ali_pay_account)
            bundle.putString("money", withdrawBean.withdraw_money_str)
            navigateByPathWithBundle("/wallet/withdraw/success/activity", bundle)
        }
        // The event type matches the one WalletDetailActivity.onEvent checks before reloading its
        // detail.
        EventBus.getDefault().post(BaseEvent("event_withdraw_success"))
        // Finishing after the success page starts keeps this screen out of the back stack. Going
        // back from the success page skips the withdraw form.
        finish()
    }

    override fun showWithdrawError(errorMsg: String?) {
        // The screen stays open after a failure, so the user can change the amount and try again.
        // The presenter's message is shown unchanged.
        showLoading(false)
        CommonDialog.Builder(this@WithdrawActivity)
            .setSwapButtonLayout(true)
            .setConfirmText("好的")
            .setMessage(errorMsg)
            .setGravity(Gravity.LEFT)
            .setTitle2("提现失败")
            .build()
            .show()
    }
}
