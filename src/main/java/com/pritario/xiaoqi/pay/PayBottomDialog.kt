/*
 * Bottom sheet that shows the price, lets the user pick WeChat or Alipay, and starts payment with
 * the chosen channel. Pressing the pay button disables the controls and asks PayPresenter to
 * create an order for the current payType and the constructor's orderId. As the PayView, showOrder
 * receives the resulting OrderBean, checks it for that same payType, and hands it to the Alipay or
 * WeChat helper. Every outcome, from the helpers or from those local checks, goes through
 * payCallback. payCallback re-enables the controls, forwards the outcome to the optional callBack,
 * and closes the sheet only on success.
 */
package com.pritario.xiaoqi.pay

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle

import app.alipay.AliPayManager
import app.pay.mvp.PayPresenter
import app.pay.mvp.PayView
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseBottomSheetDialog
import com.pritario.xiaoqi.utils.LogUtils
import com.pritario.xiaoqi.utils.SpanUtils
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.show
import wxpay.WeChatPayHelper

/***
 * 支付底部弹窗
 */
class PayBottomDialog(private val price: String = "",private val orderId: String = "",  val callBack: PayCallback? = null):
    PayView, BaseBottomSheetDialog() {

    /**
     * The presenter is given this dialog as its view, and the created order arrives through
     * showOrder.
     */
    private var payHelper: PayPresenter = PayPresenter(this)

    override fun getAnimationDuration(): Long {
        return 150L
    }

    /**
     * A peek height of 288 dp, converted to pixels for the current screen density.
     */
    override fun getPeekHeight(): Int = dpToPx(288)
    override val lifecycle2: Lifecycle
        get() = lifecycle

    override fun getLayoutId(): Int = R.layout.dialog_pay_button

    /**
     * Holds "wx_pay" or "ali_pay". The same strings are used as OrderBean field names and as the
     * payType in callbacks. Only the two select methods change it, and showOrder reads it to
     * choose a branch.
     */
    var payType: String = "wx_pay"
        private set

    /**
     * Passed to both SDK helpers and used for local validation failures. After cancel, fail or
     * refuse, the sheet stays open with the controls enabled again, so the user can retry or
     * switch method.
     */
    private val payCallback: PayCallback = object : PayCallback{
        override fun onPayCancel(payType: String, code: String) {
            LogUtils.errorWithTag("PayBottomDialog", "payCancel->" + payType + " " + code)
            setPayEnabled(true)
            callBack?.onPayCancel(payType,code)
        }


        override fun onPaySuccess(payType: String) {
            LogUtils.errorWithTag("PayBottomDialog", "paySuccess->" + payType)
            setPayEnabled(true)
            callBack?.onPaySuccess(payType)
            // The caller's callBack is notified before the sheet is dismissed.
            dismiss()
        }

        override fun onPayFail(payType: String, code: String) {
            LogUtils.errorWithTag("PayBottomDialog", "payFail->" + payType + " " + code)
            setPayEnabled(true)

            callBack?.onPayFail(payType,code)

        }

        override fun onPayRefuse(payType: String, msg: String, code: Int) {
            LogUtils.errorWithTag("PayBottomDialog", "payRefuse->" + payType + " " + msg + "  " + code)
            setPayEnabled(true)

            callBack?.onPayRefuse(payType,msg,code)

        }
    }




    /**
     * Does nothing once the view has been destroyed.
     */
    private fun setPayEnabled(isEnabled: Boolean) {
        (view ?: return).run {
            // Both method containers are disabled along with the button. This means payType cannot
            // change between createOrder and showOrder, and a second tap cannot start another
            // order.
            findViewById<View>(R.id.cl_pay_type_con_ali).isEnabled = isEnabled
            findViewById<View>(R.id.cl_pay_type_con_wechat).isEnabled = isEnabled
            findViewById<View>(R.id.tv_dialog_pay_type_btn).isEnabled = isEnabled
        }

    }

    /**
     * Requires a live view, because each !! throws if view is null. Shows the Alipay checkmark and
     * selected background, and hides or unselects the WeChat ones.
     */
    private fun selectAliPay(){
        payType = "ali_pay"
        view?.findViewById<AppCompatImageView>(R.id.ivCategorySelectAli)!!.show()
        view?.findViewById<AppCompatImageView>(R.id.ivCategorySelectWechat)!!.hide()
        view?.findViewById<ConstraintLayout>(R.id.cl_pay_type_con_ali)!!.setBackgroundResource(R.drawable.ripple_quantity_report_selector_rect_selected_radius_10)
        view?.findViewById<ConstraintLayout>(R.id.cl_pay_type_con_wechat)!!.setBackgroundResource(R.drawable.ripple_quantity_report_selector_rect_unselected_radius_10)

    }

    /**
     * Mirror of selectAliPay for WeChat, with the same requirement for a live view.
     */
    private fun selectWxPay(){
        payType = "wx_pay"
        view?.findViewById<AppCompatImageView>(R.id.ivCategorySelectAli)!!.hide()
        view?.findViewById<AppCompatImageView>(R.id.ivCategorySelectWechat)!!.show()
        view?.findViewById<ConstraintLayout>(R.id.cl_pay_type_con_wechat)!!.setBackgroundResource(R.drawable.ripple_quantity_report_selector_rect_selected_radius_10)
        view?.findViewById<ConstraintLayout>(R.id.cl_pay_type_con_ali)!!.setBackgroundResource(R.drawable.ripple_quantity_report_selector_rect_unselected_radius_10)

    }


    override fun initViews(savedInstanceState: Bundle?) {

        // Renders the price with a ¥ prefix, so a price of "19.9" displays as ¥19.9.
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_publish_price_title).text =
            SpanUtils().append("¥").setFontSize(14,true).append(price).create()
        // Syncs the UI with payType's "wx_pay" default before any listener is attached.
        selectWxPay()
        requireView().findViewById<ConstraintLayout>(R.id.cl_pay_type_con_wechat).setThrottledClickListener {
            selectWxPay()
        }

        requireView().findViewById<ConstraintLayout>(R.id.cl_pay_type_con_ali).setThrottledClickListener {
            selectAliPay()
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_dialog_pay_type_close).setThrottledClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_dialog_pay_type_btn).setThrottledClickListener {
            // Disabling comes first. The controls stay disabled until one of payCallback's methods
            // runs.
            setPayEnabled(false)
            payHelper.createOrder(payType, orderId)
        }
    }

    /**
     * Does nothing when the dialog is detached from its activity. The branch is chosen by payType,
     * which the disabled controls kept fixed since the tap.
     */
    override fun showOrder(orderBean: OrderBean) {
        (activity?: return).run {
            when(payType){
                "ali_pay" -> {
                   if (orderBean.ali_pay == null){
                       LogUtils.infoWithTag("PayBottomDialog", "ali pay params is null")
                       // Missing Alipay parameters are reported as a failure with code "10000001",
                       // as a string.
                       payCallback.onPayFail("ali_pay", "10000001")
                       return
                   }


                    // A missing Alipay app becomes a refusal with code 10000003 and a user-facing
                    // message.
                    if (!AliPayManager.isAlipayInstalled(this)) {
                        LogUtils.infoWithTag("XQiPay:", "未安装支付宝")
                        payCallback.onPayRefuse(
                            "ali_pay",
                            "您还未安装支付宝,请先安装支付宝再进行支付",
                            10000003
                        )
                        return
                    }

                    // This check applies to the dialog's orderId, not to order_string. With the
                    // constructor default of "", the dialog always ends here with refusal code
                    // 10000001.
                    if (TextUtils.isEmpty(orderId)) {
                        LogUtils.infoWithTag("XQiPay:", "参数为空")
                        payCallback.onPayRefuse(
                            "ali_pay",
                            "支付参数错误",
                            10000001
                        )
                        return
                    }
                    // The Alipay result is reported asynchronously through payCallback.
                    AliPayManager.pay(this, orderBean.ali_pay.order_string, payCallback)
                }
                "wx_pay" -> {
                    if (orderBean.wx_pay == null){
                        LogUtils.infoWithTag("PayBottomDialog", "wx pay params is null")
                        // Missing WeChat parameters fail with the same code "10000001" as Alipay.
                        payCallback.onPayFail("wx_pay", "10000001")
                        return
                    }

                    // A missing WeChat app becomes a refusal with code 10000002.
                    if (!WeChatPayHelper.isWeChatInstalled(requireContext())) {
                        LogUtils.infoWithTag("XQiPay:", "未安装微信")
                        payCallback.onPayRefuse(
                            "wx_pay",
                            "您还未安装微信,请先安装微信再进行支付",
                            10000002
                        )
                        return
                    }

                    // Only five WeiXinBuy fields are copied; appId and packageValue are not. The
                    // Long timestamp becomes a string, so 1700000000 is passed as "1700000000".
                    val payParam: PayParam = PayParam()
                    payParam.partnerId = orderBean.wx_pay.partnerid
                    payParam.prepayId = orderBean.wx_pay.prepayid
                    payParam.nonceStr = orderBean.wx_pay.noncestr
                    payParam.timeStamp = orderBean.wx_pay.timestamp.toString()
                    payParam.sign = orderBean.wx_pay.sign
                    WeChatPayHelper.pay(this, payParam, payCallback)
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it is called in onCreate.
        // It gives a title-less dialog themed as a bottom sheet.
        setStyle(
            DialogFragment.STYLE_NO_TITLE,
            R.style.ThemeOverlay_Application_BottomSheetDialog
        )


    }



    override fun onDestroyView() {
        super.onDestroyView()

    }
}
