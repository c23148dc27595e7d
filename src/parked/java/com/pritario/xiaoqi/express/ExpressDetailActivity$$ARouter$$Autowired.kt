/*
 * Implements ARouter's ISyringe for ExpressDetailActivity. inject looks up the
 * SerializationService through ARouterServiceHub, then copies the "order_id" extra into orderId.
 * It keeps the current value when the intent has no extras or no such key.
 */
package com.pritario.xiaoqi.express

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

import router.ARouterServiceHub

class `ExpressDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouterServiceHub.getRouter()
            .navigation(SerializationService::class.java)
        val activity: ExpressDetailActivity = target as ExpressDetailActivity
        activity.orderId = if (activity.intent.extras == null) {
            activity.orderId
        } else {
            activity.intent.extras!!.getString("order_id", activity.orderId)
        }
    }
}
