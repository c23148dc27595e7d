/*
 * Starts an Alipay payment on a background thread and reports its outcome through a PayCallback.
 * pay stores the callback and starts a thread that runs payAsync. payAsync blocks in PayTask.payV2
 * and posts the result map to handler as message 1. handleMessage wraps the map in PayResult and
 * calls one callback method chosen by resultStatus.
 */
package app.alipay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.pritario.xiaoqi.pay.PayCallback
import com.pritario.xiaoqi.utils.LogUtils

/**
 * 支付宝支付
 */
object AliPayManager {
    /**
     * Shared by all payments, and each pay call replaces it, so only the most recent caller is
     * notified.
     */
    private var callBack: PayCallback? = null

    /**
     * Handler() binds to the Looper of the thread that first initializes this object, so the
     * callbacks run there rather than on the payment thread.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    val result = msg.obj as Map<String?, String?>
                    val aliPayResult = PayResult(result)
                    LogUtils.infoWithTag("XQiPay:", "AliPay:aliResult:resultStatus=$aliPayResult")
                    val resultStatus = aliPayResult.resultStatus
                    // For example, 9000 calls onPaySuccess, 6001 calls onPayCancel, 5000 calls
                    // onPayRefuse with code 5000, and any other status calls onPayFail with that
                    // status.
                    when (resultStatus) {
                        "9000" -> {
                            callBack?.onPaySuccess("ali_pay")
                            return
                        }
                        "6001" -> {
                            callBack?.onPayCancel("ali_pay", resultStatus)
                            return
                        }
                        "5000" -> {
                            callBack?.onPayRefuse("ali_pay", "重复支付", 5000)
                            return
                        }
                        else -> {
                            callBack?.onPayFail("ali_pay", resultStatus)
                        }
                    }
                }
                else -> {
                    LogUtils.infoWithTag("XQiPay:", "AliPay:handleMessage:otherMsg=${msg.toString()}")
                }
            }
        }
    }

    /**
     * 支付宝支付业务
     */
    private fun payAsync(activity: Activity, orderInfo: String) {
        // Blocks until the payment flow returns, which is why pay calls this off the calling
        // thread.
        val result = PayTask(activity).payV2(orderInfo, false)
        val msg = Message()
        msg.what = 1
        msg.obj = result
        handler.sendMessage(msg)
    }

    /**
     * 支付宝是否安装
     */
    fun isAlipayInstalled(context: Context): Boolean {
        // Returns true only when some installed activity can handle this alipays URI.
        val uri = Uri.parse("alipays://platformapi/startApp")
        val it = Intent(Intent.ACTION_VIEW, uri)
        val componentName = it.resolveActivity(context.packageManager)
        return componentName != null
    }

    fun pay(activity: Activity, orderInfo: String, callBack: PayCallback) {
        AliPayManager.callBack = callBack
        LogUtils.infoWithTag("XQiPay:", "AliPay:pay:activity=$activity,orderInfo=$orderInfo")
        Thread(Runnable {
            payAsync(activity, orderInfo)
        }).start()
    }
}
