/*
 * Discards a successful send-message reply; errors go to the inherited ApiObserver onError.
 */
package com.pritario.xiaoqi.express.contract

import com.pritario.xiaoqi.express.bean.SendMsgExpressModel
import com.pritario.xiaoqi.http.ApiObserver

class SendMessageObserver:ApiObserver<SendMsgExpressModel?>(){
    override fun onSuccess(t: SendMsgExpressModel?) {}
}
