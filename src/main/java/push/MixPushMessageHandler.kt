package push

import android.app.NotificationManager
import android.content.Context
import app.route.navigateByPath

/**
 * Vendor push notifications of IM messages: a tap opens the app at its start, and the IM's
 * notifications are cleared by clearing the app's own.
 */
class MixPushMessageHandler : com.netease.nimlib.sdk.mixpush.MixPushMessageHandler {
    override fun onNotificationClicked(context: Context, payload: Map<String, String>): Boolean {
        navigateByPath("/splash/activity")
        return true
    }

    override fun cleanMixPushNotifications(pushType: Int): Boolean {
        val manager = com.pritario.xiaoqi.utils.GlobalContext.getAppContext()
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancelAll()
        return true
    }
}
