/*
 * Receives callbacks from the push SDK but acts on only one of them: the content of a pass-through
 * text message goes to PushMessageHandler with channel type 1. Registration, click and display
 * results are only logged, and tag, attribute and account results are ignored.
 */
package com.pritario.xiaoqi.push

import android.content.Context
import com.pritario.xiaoqi.utils.LogUtils
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage

class MessageReceiver : XGPushBaseReceiver() {
    private val TAG = MessageReceiver::class.java.simpleName

    override fun onUnregisterResult(context: Context, errorCode: Int) {
    }

    override fun onSetTagResult(context: Context, errorCode: Int, tagName: String?) {
    }

    override fun onDeleteTagResult(context: Context, errorCode: Int, tagName: String?) {
    }

    override fun onSetAttributeResult(context: Context, errorCode: Int, attributeName: String?) {
    }

    override fun onDeleteAttributeResult(context: Context, errorCode: Int, attributeName: String?) {
    }

    override fun onQueryTagsResult(context: Context, errorCode: Int, data: String?, operateName: String?) {
    }

    override fun onSetAccountResult(context: Context, errorCode: Int, accessID: String?) {
    }

    override fun onDeleteAccountResult(context: Context, errorCode: Int, account: String?) {
    }

    override fun  onTextMessage(context: Context, message: XGPushTextMessage?) {
        LogUtils.info(TAG, message)

        // A null message or null content is dropped here. Empty content is dropped later, in
        // handlePassThrough.
        message?.content?.let {
            PushMessageHandler.handlePassThrough(context, 1, it)
        }
    }

    override fun  onRegisterResult(context: Context, errorCode: Int, result: XGPushRegisterResult?) {
        // A null result returns without logging, even when errorCode reports a failure.
        if (result == null){
            return
        }
        val msg: String
        // errorCode 0 means success and logs the token. Any other code logs the result together
        // with the code.
        if (errorCode == 0) {
            val token = result.                                                             token
            msg = "注册成功，token：$token"
        } else {
            msg = result.toString() + "注册失败，错误码：" + errorCode
        }
        LogUtils.debugWithTag(TAG,msg)
    }

    override fun onNotificationClickedResult(context: Context, result: XGPushClickedResult?) {
        LogUtils.infoWithTag(TAG,"推送点击，-->" + result.toString())
    }

    override fun onNotificationShowedResult(context: Context, result: XGPushShowedResult?) {
        // Display results are logged at error level, unlike clicks.
        LogUtils.errorWithTag(TAG,"推送展示，-->" + result.toString())
    }

}
