/*
 * Shows the user's wallet. The presenter loads the wallet detail and calls back into
 * showWalletDetail, which draws the balance, stores the bean in walletDetail and attaches the
 * click handlers. Those handlers read the bean later to choose between the withdraw screen and the
 * account-binding screen. A binding result that returns with request code 1001 updates that same
 * bean in place, and a withdraw-success event starts a fresh load. The balance text is only
 * redrawn when a new load completes.
 */
package com.pritario.xiaoqi.wallet

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.route.navigateByPath
import app.route.navigateByPathWithBundle
import app.route.navigateForResultWithBundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.dialog.CommonDialog
import com.pritario.xiaoqi.utils.ConfigRepository
import com.pritario.xiaoqi.utils.SpanUtils
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.wallet.bean.AliBindBean
import com.pritario.xiaoqi.wallet.bean.WalletDetailBean
import com.pritario.xiaoqi.wallet.contract.WalletDetailContract
import com.pritario.xiaoqi.wallet.contract.WalletDetailPresenter
import views.WalletDetailView

@Route(path = "/wallet/detail/activity")
class WalletDetailActivity : BaseActivity<WalletDetailContract.Presenter>(), WalletDetailView {

    /**
     * Null until the first load returns. If a tap happens before then, null goes into the bundle
     * and the withdraw check treats the account as unbound.
     */
    private var walletDetail: WalletDetailBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet_detail_layout
    }

    override fun createPresenter(): WalletDetailContract.Presenter {
        return WalletDetailPresenter(this)
    }

    override fun initWidgets(savedInstanceState: Bundle?) {
        presenter.loadWalletDetail()
        val tvRight = findViewById<TextView>(R.id.tvRight)
        tvRight.setThrottledClickListener {
            // The config callback may receive null. In that case web_url is null, but the web view
            // page still opens.
            ConfigRepository.fetchConfig(lifecycle) {
                val bundle = Bundle()
                bundle.putString("web_url", it?.server_info_key?.wallet_common_problem)
                navigateByPathWithBundle("/webview/activity", bundle)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both bind entry points below start the bind page with 1001. Only a RESULT_OK return
        // changes anything.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            val aliBindBean = data?.getSerializableExtra("ali_bean") as? AliBindBean
            // This patches the cached bean instead of reloading, so the next withdraw tap sees
            // is_bind_ali_pay as true and passes the new account on. If the result has no
            // "ali_pay" bean, the fields become empty strings but the flag is still set to true.
            walletDetail?.apply {
                ali_pay_account = aliBindBean?.ali_pay_account ?: ""
                ali_pay_name = aliBindBean?.ali_pay_name ?: ""
                is_bind_ali_pay = true
            }

        }
    }

    override fun onEvent(event: BaseEvent) {
        super.onEvent(event)
        // WithdrawActivity posts this type after a successful withdrawal. Reloading refreshes the
        // balance shown here.
        if (event.eventType == "event_withdraw_success") {
            presenter.loadWalletDetail()
        }
    }

    override fun showWalletDetail(walletDetailBean: WalletDetailBean?) {
        // Runs on every load, including reloads, and each call replaces the click listeners set
        // below.
        walletDetail = walletDetailBean
        // The yuan sign gets its own typeface and size and is followed by show_balance. A missing
        // balance shows as "¥0".
        findViewById<AppCompatTextView>(R.id.tv_wallet_detail_card_money).text =
            SpanUtils().append("¥")
                .setTypeface(Typeface.DEFAULT)//设置字体
                .setFontSize(16, true)
                .append(walletDetail?.show_balance ?: "0").create()

        // 提现记录
        findViewById<LinearLayoutCompat>(R.id.ll_wallet_detail_withdraw_record).setThrottledClickListener {
            // 跳转提现记录
            navigateByPath("/wallet/withdraw/history/activity")
        }
        // 提现按钮
        findViewById<AppCompatTextView>(R.id.tv_wallet_detail_card_btn).setThrottledClickListener {
            // The field is read when the tap happens, not when the listener was attached. A
            // binding done through onActivityResult therefore takes effect on the next tap without
            // a reload.
            if (walletDetail?.is_bind_ali_pay == true) {
                // 已绑定
                val bundle = Bundle()
                bundle.putSerializable("wallet_detail", walletDetail)
                navigateByPathWithBundle("/wallet/withdraw/activity", bundle)
            } else {
                // 未绑定
                CommonDialog.Builder(this@WalletDetailActivity)
                    .setTitle2("暂时无法提现")
                    .setConfirmText("立即绑定")
                    .setConfirmBackgroundRes(R.drawable.shape_bg_319251)
                    .setCancelBackgroundRes(R.drawable.shape_bg_d9d9d9)
                    .setCancelText("暂不提现")
                    .setConfirmTextColor(R.color.white)
                    .setCancelTextColor(R.color.color_3B3B3B)
                    .setOnConfirmListener {
                        // 立即绑定
                        // 跳转绑定页面
                        val bundle = Bundle()
                        bundle.putSerializable("wallet_detail", walletDetail)
                        // Uses the same request code as the bind entry below, so onActivityResult
                        // handles both returns with one check.
                        this@WalletDetailActivity.navigateForResultWithBundle(
                            "/wallet/ali/bind/activity",
                            bundle,
                            1001
                        )
                    }
                    .setMessage("根据《支付机构反洗钱和反恐怖融资管理办法》等法律法规，请绑定已实名的账户后再使用提现功能。")
                    .build()
                    .show()
            }
        }
        // 支付宝绑定入口
        findViewById<LinearLayoutCompat>(R.id.ll_wallet_detail_ali).setThrottledClickListener {
            val bundle = Bundle()
            bundle.putSerializable("wallet_detail", walletDetail)
            // The current bean goes to the bind page. The page's result comes back through
            // onActivityResult under 1001.
            navigateForResultWithBundle("/wallet/ali/bind/activity", bundle, 1001)
        }
        // 账单
        findViewById<ConstraintLayout>(R.id.cl_wallet_detail_bill).setThrottledClickListener {
            navigateByPath("/wallet/bill/history/activity")
        }
    }

}
