/*
 * Shows one errand order's details and adjusts the status label, countdown, bottom buttons and
 * call and chat icons to the numeric order_status and to whether the signed-in user is the order's
 * passenger. initWidgets reads the order id and asks the presenter to load it, and showDetail
 * renders the returned bean. User actions pass through confirmation dialogs to presenter calls,
 * and the view callbacks showPreOrder, showPreOrderUpdate and showPayResult each trigger a fresh
 * loadDetail. The mutable state is orderId and countdownJob. Every countdown start cancels the
 * previous job first, and onDestroy cancels the last one. Refunds open a separate screen with
 * request code 1001, and onActivityResult reloads when that screen returns RESULT_OK.
 */
package com.pritario.xiaoqi.express

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.descendants

import app.route.navigateByPath
import app.route.navigateByPathWithBundle
import app.route.navigateForResultWithBundle

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.circle.widget.CircleImageInfoView
import com.pritario.xiaoqi.dialog.CommonDialog
import com.pritario.xiaoqi.express.bean.ExpressDetailBean
import com.pritario.xiaoqi.express.bean.PreOrderBean
import com.pritario.xiaoqi.express.contract.ExpressDetailContract
import com.pritario.xiaoqi.express.contract.ExpressDetailPresenter
import com.pritario.xiaoqi.login.SessionManager
import com.pritario.xiaoqi.pay.PayBottomDialog
import com.pritario.xiaoqi.pay.PayCallbackAdapter
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.SpanUtils
import com.pritario.xiaoqi.utils.doCountDown
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.show

import eightbitlab.com.blurview.BlurView

import blur.ActivityBlurAlgorithm

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope

import com.pritario.xiaoqi.image.ImageLoader

import express.view.ExpressDetailView

import com.pritario.xiaoqi.utils.ToastUtils

@Route(path = "/express/detail/activity")
class ExpressDetailActivity : BaseActivity<ExpressDetailContract.Presenter>(), ExpressDetailView {

    @JvmField
    @Autowired(name = "order_id")
    var orderId: String? = null

    /**
     * The one running countdown. It is kept so a reload, a refund result or onDestroy can cancel
     * it before another starts. It is null when no countdown has been started or after
     * cancelCountdown.
     */
    private var countdownJob: Job? = null

    /**
     * Under one hour gives minutes and seconds, for example 125 gives "02:05", because (125 %
     * 3600) / 60 is 2 and 125 % 60 is 5. From one hour up it adds hours, for example 3725 gives
     * "01:02:05": 3725 / 3600 is 1, 125 / 60 is 2 and 3725 % 60 is 5.
     */
    private fun formatCountdown(second: Int): String {
        return if (second < 3600) {
            String.format("%02d:%02d", (second % 3600) / 60, second % 60)
        } else {
            String.format("%02d:%02d:%02d", second / 3600, (second % 3600) / 60, second % 60)
        }
    }

    /**
     * Used by the accept-failure dialog in showToast. It opens the main screen and then finishes
     * this one, so the detail screen is not left underneath it.
     */
    private fun goBackToHome() {
        navigateByPath("/express/main/activity")
        finish()
    }

    /**
     * Sets the content blur overlay to render the card's content container. showDetail calls it
     * through post, only when another user views an order that is waiting to be accepted.
     */
    private fun blurContentCard() {
        val blurView = findViewById<BlurView>(R.id.bv_content_con)
        val contentCon = findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_express_detail_content_con)
        blurView.setupWith(contentCon, ActivityBlurAlgorithm(this))
    }

    /**
     * Same setup as blurContentCard, but for the address and time card. It is also deferred with
     * post from showDetail.
     */
    private fun blurAddressCard() {
        val blurView = findViewById<BlurView>(R.id.bv_content_address_name)
        val addressCon = findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_express_detail_address_time_con)
        blurView.setupWith(addressCon, ActivityBlurAlgorithm(this))
    }

    /**
     * Safe to call when no countdown exists. Clearing the field after cancelling keeps the "one
     * job at a time" rule simple for the callers in showDetail and onActivityResult.
     */
    private fun cancelCountdown() {
        countdownJob?.cancel()
        countdownJob = null
    }

    /**
     * A null text is copied as an empty string rather than passed through. The clip label is
     * empty, so only the plain text matters.
     */
    private fun copyToClipboard(text: String?) {
        val clipboard = GlobalContext.appContext.getSystemService("clipboard") as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("", text ?: ""))
    }

    /**
     * Each of the four confirmation dialogs below uses the same builder chain and differs only in
     * title, message and confirm action. Here the presenter's cancelOrder runs only from the
     * confirm listener.
     */
    private fun showCancelOrderDialog(orderId: String) {
        CommonDialog.Builder(this)
            .setTitle2("取消订单")
            .setConfirmText("确定")
            .setConfirmBackgroundRes(R.drawable.bg_f58208_radius_999)
            .setCancelBackgroundRes(R.drawable.bg_white_radius_999)
            .setCancelText("取消")
            .setConfirmTextColor(R.color.white)
            .setCancelTextColor(R.color.color_404040)
            .setOnConfirmListener { cancelOrder(orderId) }
            .setMessage("你确定要取消订单吗？")
            .build()
            .show()
    }

    /**
     * Used by a non-owner on status 10. Its confirm leads to the presenter's shipOrder.
     */
    private fun showDeliverDialog(orderId: String) {
        CommonDialog.Builder(this)
            .setTitle2("订单送达")
            .setConfirmText("确定")
            .setConfirmBackgroundRes(R.drawable.bg_f58208_radius_999)
            .setCancelBackgroundRes(R.drawable.bg_white_radius_999)
            .setCancelText("取消")
            .setConfirmTextColor(R.color.white)
            .setCancelTextColor(R.color.color_404040)
            .setOnConfirmListener { confirmDeliver(orderId) }
            .setMessage("确认订单已送达吗？")
            .build()
            .show()
    }

    /**
     * Used by the owner on statuses 10 and 15. Its confirm goes through confirmComplete.
     */
    private fun showCompleteDialog(orderId: String) {
        CommonDialog.Builder(this)
            .setTitle2("确认完成")
            .setConfirmText("确定")
            .setConfirmBackgroundRes(R.drawable.bg_f58208_radius_999)
            .setCancelBackgroundRes(R.drawable.bg_white_radius_999)
            .setCancelText("取消")
            .setConfirmTextColor(R.color.white)
            .setCancelTextColor(R.color.color_404040)
            .setOnConfirmListener { confirmComplete(orderId) }
            .setMessage("确定订单已完成吗？")
            .build()
            .show()
    }

    /**
     * Used by the owner on statuses 10 and 15. Its confirm opens the refund screen rather than
     * calling the presenter directly.
     */
    private fun showRefundDialog(orderId: String) {
        CommonDialog.Builder(this)
            .setTitle2("申请退款")
            .setConfirmText("确定")
            .setConfirmBackgroundRes(R.drawable.bg_f58208_radius_999)
            .setCancelBackgroundRes(R.drawable.bg_white_radius_999)
            .setCancelText("取消")
            .setConfirmTextColor(R.color.white)
            .setCancelTextColor(R.color.color_404040)
            .setOnConfirmListener { requestRefund(orderId) }
            .setMessage("已经有小助手接单且正在执行订单\n确定要申请退款吗？")
            .build()
            .show()
    }

    private fun cancelOrder(orderId: String) {
        getPresenter().cancelOrder(orderId)
    }

    private fun confirmDeliver(orderId: String) {
        getPresenter().shipOrder(orderId)
    }

    /**
     * Completion is routed to the presenter's loadOrderPreview, not to a separate completion call.
     * Its result comes back through the view callbacks, which reload the detail.
     */
    private fun confirmComplete(orderId: String) {
        getPresenter().loadOrderPreview(orderId)
    }

    /**
     * Request code 1001 must match the check in onActivityResult, otherwise a finished refund
     * would not refresh this screen.
     */
    private fun requestRefund(orderId: String) {
        navigateForResultWithBundle("/express/refund/activity",
            Bundle().apply { putString("order_id", orderId) }, 1001)
    }

    override fun createPresenter() = ExpressDetailPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_express_detail

    /**
     * The extra is read directly, not only through injection, so the screen still works when it is
     * started without ARouter. A missing or empty id closes the screen before any load.
     * TextUtils.isEmpty also covers null, so the !! below cannot fail.
     */
    override fun initWidgets(savedInstanceState: Bundle?) {
        orderId = intent.getStringExtra("order_id")
        if (TextUtils.isEmpty(orderId)) {
            finish()
            return
        }
        getPresenter().loadDetail(orderId!!)
    }

    /**
     * A null bean is ignored. Otherwise the detail is reloaded using the bean's own order_id, not
     * the orderId field.
     */
    override fun showPreOrder(bean: PreOrderBean?) {
        bean ?: return
        getPresenter().loadDetail(bean.order_id)
    }

    override fun showPreOrderUpdate(bean: PreOrderBean?) {
        bean ?: return
        getPresenter().loadDetail(bean.order_id)
    }

    /**
     * Shows a toast and closes the screen for any bean, null included, so nothing is reloaded
     * here.
     */
    override fun showRefundOrder(bean: PreOrderBean?) {
        ToastUtils.show("取消订单成功")
        finish()
    }

    /**
     * After a payment result the screen reloads the order so its status moves past the pay state.
     * A null bean does nothing.
     */
    override fun showPayResult(bean: PreOrderBean?) {
        bean ?: return
        getPresenter().loadDetail(bean.order_id)
    }

    /**
     * Despite the name, this shows a modal dialog with the given content as its message. Its
     * single confirm action leaves for the main screen through goBackToHome.
     */
    override fun showToast(content: String) {
        CommonDialog.Builder(this)
            .setSwapButtonLayout(true)
            .setConfirmText("去首页再看看")
            .setMessage(content)
            .setGravity(3)
            .setTitle2("接单失败")
            .setOnConfirmListener { goBackToHome() }
            .build()
            .show()
    }

    /**
     * Only hides the loading indicator. All views keep what the previous showDetail, or the
     * layout, left in them.
     */
    override fun onDetailError() {
        showLoading(false)
    }

    /**
     * Only a successful return from the refund screen (code 1001) reloads, using the stored
     * orderId. The countdown is cancelled first so the old job cannot tick over the new data. Any
     * other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            val id = orderId
            if (id != null) {
                cancelCountdown()
                getPresenter().loadDetail(id)
            }
        }
    }

    /**
     * Stops the countdown so its tick and finish callbacks no longer update views or reload after
     * the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelCountdown()
    }

    /**
     * A null bean is ignored. The same views are reused on every reload, so each status branch
     * sets its own visibility, texts, enabled state and click listeners, and the fields after the
     * switch are written for every status. A status value outside the listed cases leaves the
     * status and bottom views as the last call left them.
     */
    override fun showDetail(bean: ExpressDetailBean?) {
        val detail = bean ?: return

        // The owner check drives almost every branch below: whether buttons cancel or accept,
        // complete or deliver, and whether content is blurred.
        val isSelf = detail.passenger_id == SessionManager.getInstance().getUserId()

        // Other users only see a blurred preview of an order that is still waiting to be accepted
        if (detail.order_status == 5 && !isSelf) {
            // post defers the blur setup to a later turn of the main loop, after the current
            // binding and layout work, instead of running it while views are still being filled.
            val blurView = findViewById<BlurView>(R.id.bv_content_con)
            blurView.post { blurContentCard() }

            val blurViewAddress = findViewById<BlurView>(R.id.bv_content_address_name)
            blurViewAddress.post { blurAddressCard() }
        } else {
            findViewById<BlurView>(R.id.bv_content_con).hide()
            findViewById<BlurView>(R.id.bv_content_address_name).hide()
        }

        when (detail.order_status) {
            // Status 0 shows the pay label for the owner and the bottom card for everyone. The
            // main button always opens the payment sheet, and the secondary button asks to cancel.
            0 -> {
                if (isSelf) {
                    findViewById<AppCompatTextView>(R.id.tv_express_detail_bottom_btn).setText("支付")
                }
                findViewById<CardView>(R.id.cv_express_detail_bottom).show()

                findViewById<AppCompatTextView>(R.id.tv_express_detail_status)
                    .setTextColor(ContextCompat.getColor(this, R.color.color_FFB7B7))
                findViewById<AppCompatTextView>(R.id.tv_express_detail_status).text = "待支付"

                findViewById<AppCompatImageView>(R.id.iv_express_detail_countdown).show()
                cancelCountdown()
                // When the countdown runs out, the icon is hidden and the order is reloaded, so
                // the screen shows whatever status the server now reports rather than a stale one.
                countdownJob = MainScope().doCountDown(detail.countdown_second, onTick = { second ->
                    findViewById<AppCompatTextView>(R.id.tv_express_detail_countdown).text =
                        String.format("截止倒计时：%s", formatCountdown(second))
                }, onFinish = {
                    findViewById<AppCompatImageView>(R.id.iv_express_detail_countdown).hide()
                    getPresenter().loadDetail(detail.order_id)
                })

                findViewById<AppCompatTextView>(R.id.tv_express_detail_bottom_cancel).setThrottledClickListener {
                    showCancelOrderDialog(detail.order_id)
                }
                findViewById<AppCompatTextView>(R.id.tv_express_detail_bottom_btn).setThrottledClickListener {
                    // total_amount is divided by 100 as a float before display, for example 1250
                    // becomes "12.5" and 1200 becomes "12.0".
                    PayBottomDialog((detail.total_amount / 100f).toString(), detail.order_id,
                        object : PayCallbackAdapter() {
                            // A successful payment reloads the detail instead of changing the
                            // views locally.
                            override fun onPaySuccess(payType: String) {
                                super.onPaySuccess(payType)
                                ToastUtils.show("支付成功")
                                getPresenter().loadDetail(detail.order_id)
                            }
                        }).showIfAbsent(supportFragmentManager)
                }
            }
            // Status 5 hides the secondary button. The main button cancels for the owner and
            // accepts the order for anyone else.
            5 -> {
                findViewById<AppCompatTextView>(R.id.tv_express_detail_status)
                    .setTextColor(ContextCompat.getColor(this, R.color.color_FFB7B7))
                findViewById<AppCompatTextView>(R.id.tv_express_detail_status).text = "待接单"

                findViewById<AppCompatImageView>(R.id.iv_express_detail_countdown).show()
                cancelCountdown()
                countdownJob = MainScope().doCountDown(detail.countdown_second, onTick = { second ->
                    findViewById<AppCompatTextView>(R.id.tv_express_detail_countdown).text =
                        String.format("截止倒计时：%s", formatCountdown(second))
                }, onFinish = {
                    findViewById<AppCompatImageView>(R.id.iv_express_detail_countdown).hide()
                    getPresenter().loadDetail(detail.order_id)
                })

                findViewById<CardView>(R.id.cv_express_detail_bottom).show()
                findViewById<AppCompatTextView>(R.id.tv_express_detail_bottom_cancel).hide()
                if (isSelf) {
                    findViewById<AppCompatTextView>(R.id.tv_express_detail_bottom_btn).text = "取消订单"
                } else {
                    // Call and chat are disabled for non-owners here. Statuses 10 and 15 enable
                    // them again, and 20, 23 and 25 disable them.
                    findViewById<AppCompatImageView>(R.id.iv_express_detail_call).isEnabled = false
                    findViewById<AppCompatImageView>(R.id.iv_express_detail_chat).isEnabled = false
                    findViewById<AppCompatTextView>(R.id.tv_express_detail_bottom_btn).text = "接下此单"
                }

                findViewById<AppCompatTextView>(R.id.tv_express_detail_bottom_btn).setThrottledClickListener {
                    if (isSelf) {
                        showCancelOrderDialog(detail.order_id)
                    } else {
                        // The accept result comes back through the view callbacks, and a failure
                        // message is shown by showToast.
                        getPresenter().acceptOrder(detail.order_id)
                    }
                }
            }
            // Status 10 lets the owner request a refund or confirm completion. Other users get a
            // single main button that marks delivery.
            10 -> {
                findViewById<AppCompatImageView>(R.id.iv_express_detail_call).isEnabled = true
                findViewById<AppCompatImageView>(R.id.iv_express_detail_chat).isEnabled = true

                findViewById<AppCompatTextView>(R.id.tv_express_detail_status)
                    .setTextColor(ContextCompat.getColor(this, R.color.color_2778FF))
                findViewById<AppCompatTextView>(R.id.tv_express_detail_status).text = "订单待送达"

                findViewById<CardView>(R.id.cv_express_detail_bottom).show()
                if (isSelf) {
                    findViewById<AppCompatTextView>(R.id.tv_express_detail_bottom_cancel).text = "申请退款"
                    findViewById<AppCompatTextView>(R.id.tv_express_detail_bottom_btn).text = "确认完成"
                    findViewById<AppCompatTextView>(R.id.tv_express_detail_bottom_cancel).show()
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_express_detail_bottom_cancel).hide()
                    findViewById<AppCompatTextView>(R.id.tv_express_detail_bottom_btn).text = "已送达"
                }

                findViewById<AppCompatTextView>(R.id.tv_express_detail_bottom_btn).setThrottledClickListener {
                    if (isSelf) {
                        showCompleteDialog(detail.order_id)
                    } else {
                        showDeliverDialog(detail.order_id)
                    }
                }
                // Only the owner gets a refund listener, because the secondary button is hidden
                // for everyone else.
                if (isSelf) {
                    findViewById<AppCompatTextView>(R.id.tv_express_detail_bottom_cancel).setThrottledClickListener {
                        showRefundDialog(detail.order_id)
                    }
                }
            }
            // Status 15 counts down to automatic completion and reloads when the count ends. The
            // bottom card is shown only to the owner, with the same refund and complete actions as
            // status 10.
            15 -> {
                findViewById<AppCompatImageView>(R.id.iv_express_detail_call).isEnabled = true
                findViewById<AppCompatImageView>(R.id.iv_express_detail_chat).isEnabled = true

                findViewById<AppCompatTextView>(R.id.tv_express_detail_status)
                    .setTextColor(ContextCompat.getColor(this, R.color.color_404040))
                findViewById<AppCompatTextView>(R.id.tv_express_detail_status).text = "订单已送达"

                findViewById<AppCompatImageView>(R.id.iv_express_detail_countdown).show()
                cancelCountdown()

                countdownJob = MainScope().doCountDown(detail.countdown_second, onTick = { second ->
                    findViewById<AppCompatTextView>(R.id.tv_express_detail_countdown).text =
                        String.format("还剩%s自动完成", formatCountdown(second))
                }, onFinish = {
                    findViewById<AppCompatImageView>(R.id.iv_express_detail_countdown).hide()
                    getPresenter().loadDetail(detail.order_id)
                })
                if (isSelf) {
                    findViewById<CardView>(R.id.cv_express_detail_bottom).show()
                    findViewById<AppCompatTextView>(R.id.tv_express_detail_bottom_cancel).show()
                    findViewById<AppCompatTextView>(R.id.tv_express_detail_bottom_cancel).text = "申请退款"
                    findViewById<AppCompatTextView>(R.id.tv_express_detail_bottom_btn).text = "确认完成"

                    findViewById<AppCompatTextView>(R.id.tv_express_detail_bottom_cancel).setThrottledClickListener {
                        showRefundDialog(detail.order_id)
                    }
                    findViewById<AppCompatTextView>(R.id.tv_express_detail_bottom_btn).setThrottledClickListener {
                        showCompleteDialog(detail.order_id)
                    }
                } else {
                    findViewById<CardView>(R.id.cv_express_detail_bottom).hide()
                }
            }
            // Status 20 replaces the countdown text with close_desc. The running countdown is
            // cancelled first so a later tick cannot overwrite that text.
            20 -> {
                findViewById<CardView>(R.id.cv_express_detail_bottom).hide()
                findViewById<AppCompatImageView>(R.id.iv_express_detail_call).isEnabled = false
                findViewById<AppCompatImageView>(R.id.iv_express_detail_chat).isEnabled = false

                findViewById<AppCompatTextView>(R.id.tv_express_detail_status)
                    .setTextColor(ContextCompat.getColor(this, R.color.color_5A5A5A))
                countdownJob?.cancel()
                findViewById<AppCompatTextView>(R.id.tv_express_detail_status).text = "订单已完成"
                findViewById<AppCompatTextView>(R.id.tv_express_detail_countdown).text = detail.close_desc
            }
            // Status 23 only sets the status label and hides the actions. The countdown text is
            // left untouched.
            23 -> {
                findViewById<CardView>(R.id.cv_express_detail_bottom).hide()
                findViewById<AppCompatImageView>(R.id.iv_express_detail_call).isEnabled = false
                findViewById<AppCompatImageView>(R.id.iv_express_detail_chat).isEnabled = false
                findViewById<AppCompatTextView>(R.id.tv_express_detail_status)
                    .setTextColor(ContextCompat.getColor(this, R.color.color_FF4364))
                findViewById<AppCompatTextView>(R.id.tv_express_detail_status).text = "订单异常"
            }
            // Status 25 shows close_desc in the countdown slot, like status 20, but does not
            // cancel a running countdown here.
            25 -> {
                findViewById<CardView>(R.id.cv_express_detail_bottom).hide()
                findViewById<AppCompatImageView>(R.id.iv_express_detail_call).isEnabled = false
                findViewById<AppCompatImageView>(R.id.iv_express_detail_chat).isEnabled = false
                findViewById<AppCompatTextView>(R.id.tv_express_detail_status)
                    .setTextColor(ContextCompat.getColor(this, R.color.color_5A5A5A))
                findViewById<AppCompatTextView>(R.id.tv_express_detail_status).text = "订单已关闭"
                findViewById<AppCompatTextView>(R.id.tv_express_detail_countdown).text = detail.close_desc
            }
        }

        findViewById<AppCompatTextView>(R.id.tv_express_detail_address_text).text = detail.end_address
        findViewById<AppCompatTextView>(R.id.tv_express_detail_address_name).text = detail.passenger_name
        findViewById<AppCompatTextView>(R.id.tv_express_detail_time_text).text = detail.expected_delivery
        // The user block is shown when either the nickname or the avatar is non-empty. Nothing
        // here hides it again if a later reload has neither.
        if (!TextUtils.isEmpty(detail.nickname) || !TextUtils.isEmpty(detail.avatar)) {
            findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_express_detail_user_con).show()
        }
        findViewById<AppCompatTextView>(R.id.tv_express_detail_user_nickname).text = detail.nickname
        ImageLoader.getInstance().load(detail.avatar).circleCrop().into(findViewById(R.id.iv_express_detail_user_avatar))

        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself. The icon is only made visible here and is never hidden when the phone number is
        // empty.
        if (!TextUtils.isEmpty(detail.contact_phone)) {
            findViewById<AppCompatImageView>(R.id.iv_express_detail_call).show()

            findViewById<AppCompatImageView>(R.id.iv_express_detail_call).setThrottledClickListener {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${detail.contact_phone}")
                startActivity(intent)
            }
        }
        // Tapping chat first asks the presenter to send a message for this order, then opens the
        // chat screen for contact_uid.
        if (!TextUtils.isEmpty(detail.contact_uid)) {
            findViewById<AppCompatImageView>(R.id.iv_express_detail_chat).show()

            findViewById<AppCompatImageView>(R.id.iv_express_detail_chat).setThrottledClickListener {
                getPresenter().sendMessage(detail.order_id, detail.contact_uid)
                val bundle = Bundle().apply { putString("chat_account_id", detail.contact_uid) }
                navigateByPathWithBundle("/chat/detail/activity", bundle)
            }
        }

        // The price is built as a span with the currency sign at size 12, followed by the
        // server-formatted show_total_amount_price.
        findViewById<AppCompatTextView>(R.id.tv_express_detail_order_price).text =
            SpanUtils()
                .append("¥")
                .setFontSize(12, true)
                .append(detail.show_total_amount_price)
                .create()
        findViewById<AppCompatTextView>(R.id.tv_express_detail_order_num).text = detail.order_id
        // Each timestamp row (start, receive, end, reach, close) shows its title and value
        // together when the text is non-empty, and hides both otherwise. This keeps the rows in
        // step across reloads.
        if (!TextUtils.isEmpty(detail.start_time)) {
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_start_time_title).show()
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_start_time).show()
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_start_time).text = detail.start_time
        } else {
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_start_time_title).hide()
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_start_time).hide()
        }
        if (!TextUtils.isEmpty(detail.order_start_time)) {
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_receive_time_title).show()
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_receive_time).show()
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_receive_time).text = detail.order_start_time
        } else {
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_receive_time_title).hide()
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_receive_time).hide()
        }
        if (!TextUtils.isEmpty(detail.order_end_time)) {
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_end_time_title).show()
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_end_time).show()
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_end_time).text = detail.order_end_time
        } else {
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_end_time_title).hide()
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_end_time).hide()
        }
        if (!TextUtils.isEmpty(detail.order_reach_time)) {
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_reach_time_title).show()
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_reach_time).show()
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_reach_time).text = detail.order_reach_time
        } else {
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_reach_time_title).hide()
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_reach_time).hide()
        }
        if (!TextUtils.isEmpty(detail.order_cancel_time)) {
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_close_time_title).show()
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_close_time).show()
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_close_time).text = detail.order_cancel_time
        } else {
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_close_time_title).hide()
            findViewById<AppCompatTextView>(R.id.tv_express_detail_order_close_time).hide()
        }

        findViewById<AppCompatTextView>(R.id.tv_express_detail_content_title).text = detail.caption
        findViewById<AppCompatTextView>(R.id.tv_express_detail_content_content).text = detail.description

        // The goods text and the expected price are only ever shown here and never hidden. The
        // expected price also needs a non-zero expected_price, not just non-empty display text.
        if (!TextUtils.isEmpty(detail.goods_detail_text)) {
            findViewById<AppCompatTextView>(R.id.tv_express_detail_good_detail_text).show()
            findViewById<AppCompatTextView>(R.id.tv_express_detail_good_detail_text).text = detail.goods_detail_text
        }
        if (!TextUtils.isEmpty(detail.show_expected_price) && detail.expected_price != 0) {
            findViewById<AppCompatTextView>(R.id.tv_express_detail_expected_price).show()
            findViewById<AppCompatTextView>(R.id.tv_express_detail_expected_price).text =
                String.format("预期%s元", detail.show_expected_price)
        }
        // The image views are disabled in the same case that blurs the content, another user
        // viewing an order that is waiting to be accepted. In every other case they are enabled
        // again.
        findViewById<CircleImageInfoView>(R.id.iv_express_detail_content_image).setImages(detail.content_detail?.attachments)
        findViewById<CircleImageInfoView>(R.id.iv_express_detail_content_image).descendants.forEach {
            it.isEnabled = !(detail.order_status == 5 && !isSelf)
        }

        findViewById<AppCompatTextView>(R.id.tv_express_detail_order_num_copy).setThrottledClickListener {
            copyToClipboard(detail.order_id)
            ToastUtils.show("复制成功")
        }

        // Only "get_sth" and "buy_sth" get their own labels. Any other value, null included, falls
        // to the third label.
        findViewById<TextView>(R.id.tv_express_detail_type).text = when (detail.service_type) {
            "get_sth" -> "代取"
            "buy_sth" -> "代买"
            else -> "全能帮"
        }
        // Values 1 and 2 each set a different background and make the tag visible. Any other value
        // sets empty text without changing visibility.
        findViewById<AppCompatTextView>(R.id.tv_express_detail_content_gender).text = when (detail.gender_conditions) {
            1 -> {
                findViewById<AppCompatTextView>(R.id.tv_express_detail_content_gender).setBackgroundResource(R.drawable.bg_eff6ff_radius_2)
                findViewById<AppCompatTextView>(R.id.tv_express_detail_content_gender).show()
                "仅限男生"
            }
            2 -> {
                findViewById<AppCompatTextView>(R.id.tv_express_detail_content_gender).setBackgroundResource(R.drawable.bg_fff7f2_radius_2)
                findViewById<AppCompatTextView>(R.id.tv_express_detail_content_gender).show()
                "仅限女生"
            }
            else -> ""
        }
    }
}
