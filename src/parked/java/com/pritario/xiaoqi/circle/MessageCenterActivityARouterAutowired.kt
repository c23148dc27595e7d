package com.pritario.xiaoqi.circle

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class MessageCenterActivityARouterAutowired : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val t = target as MessageCenterActivity
        // With no extras the current value is kept. With extras but no "type" key, getString falls
        // back to the current value as well.
        t.messageType =
            if (t.intent.extras == null) t.messageType else t.intent.extras!!.getString("type", t.messageType)
    }
}
