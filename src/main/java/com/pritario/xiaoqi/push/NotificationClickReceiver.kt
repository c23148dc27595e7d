/*
 * Handles a notification click by opening the splash route and passing on the push bean carried in
 * the intent.
 */
package com.pritario.xiaoqi.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pritario.xiaoqi.push.bean.PushBean
import com.pritario.xiaoqi.utils.ActivityUtils
import com.pritario.xiaoqi.utils.LogUtils
import app.route.navigateByPath
import app.route.navigateByPathWithBundle

class NotificationClickReceiver : BroadcastReceiver() {
    companion object {

    }

    override fun onReceive(context: Context, intent: Intent) {
        try {
            // The cast throws if push_bean holds another type, which lands in the catch below. A
            // missing extra gives null.
            val pushBean: PushBean? =
                intent.getSerializableExtra("push_bean") as PushBean?
            val channelType: Int = intent.getIntExtra("push_channel_type", -1)
            val originJson: String? = intent.getStringExtra("push_origin_json")
            // Both branches do the same thing: splash opens with the push_bean extra, which may be
            // null, whether or not an activity is on top.
            if (ActivityUtils.getTopActivity() == null) {
                val extras = Bundle()
                extras.putSerializable("push_bean", pushBean)
                navigateByPathWithBundle("/splash/activity", extras)
            }else {
                val extras = Bundle()
                extras.putSerializable("push_bean", pushBean)
                navigateByPathWithBundle("/splash/activity", extras)
            }
        } catch (ex: Exception) {
            LogUtils.errorWithTag(
                "NotificationClickReceiver",
                "onReceive catch exception ==> " + ex.message
            )
            // Any failure still opens splash, only without extras.
            navigateByPath("/splash/activity")
        }
    }
}
