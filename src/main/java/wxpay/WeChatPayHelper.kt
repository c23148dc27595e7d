/*
 * Wraps the WeChat Open SDK for app payments. pay lazily creates a shared IWXAPI, stores the
 * callback and sends a PayReq built from PayParam. onPayResult, fed the SDK response later,
 * reports to that stored callback, so pay must run first. isWeChatInstalled asks the SDK once it
 * exists and otherwise asks the package manager.
 */
package wxpay

import android.content.Context
import android.content.pm.PackageManager
import com.pritario.xiaoqi.pay.PayCallback
import com.pritario.xiaoqi.pay.PayParam
import com.pritario.xiaoqi.utils.LogUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WeChatPayHelper {
    private const val TAG = "XQiPay:"
    /**
     * Created on the first pay call and reused afterwards; it stays null until then.
     */
    private var api: IWXAPI? = null
    /**
     * Holds the callback of the latest pay call; a new payment replaces it.
     */
    private var payCallback: PayCallback? = null

    private fun isPackageInstalled(
        packageName: String,
        context: Context
    ): Boolean{
        val packageManager = context.packageManager
        return try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which turns
            // into false.
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    fun isWeChatInstalled(context: Context): Boolean{
        return api?.isWXAppInstalled?:isPackageInstalled("com.tencent.mm", context)
    }

    public fun pay( context: Context, param: PayParam, callBack: PayCallback)
    {
        LogUtils.infoWithTag(TAG, "WeChatPay:pay=" + param)
        if (api == null) {
            // The application context keeps this singleton from holding on to an Activity.
            api = WXAPIFactory.createWXAPI(context.applicationContext, "YOUR_WECHAT_APP_ID")
        }
        payCallback = callBack
        val request = PayReq()
        request.appId = "YOUR_WECHAT_APP_ID"
        request.partnerId = param.partnerId
        request.prepayId = param.prepayId
        request.nonceStr = param.nonceStr
        request.timeStamp = param.timeStamp
        request.packageValue = "Sign=WXPay"
        request.sign = param.sign
        LogUtils.infoWithTag(TAG, " 微信不签约支付")
        api?.sendReq(request)
    }

    fun onPayResult(baseResp: BaseResp) {
        LogUtils.infoWithTag(TAG, "WeChatPay:handleWeChatPayResult=" + baseResp.errCode)
        // 0 reports success and -2 reports cancellation; any other code is a failure passed on as
        // text, so -1 gives onPayFail("wx_pay", "-1").
        when (baseResp.errCode) {
            0 -> {
                if (payCallback != null) {
                    payCallback?.onPaySuccess("wx_pay")
                }
            }
            -2 -> {
                if (payCallback != null) {
                    payCallback?.onPayCancel("wx_pay", "" + baseResp.errCode)
                }
            }
            else -> {
                if (payCallback != null) {
                    payCallback?.onPayFail("wx_pay", "" + baseResp.errCode)
                }
            }
        }
    }


}
