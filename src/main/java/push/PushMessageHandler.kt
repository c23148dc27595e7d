/*
 * Turns an incoming push message into a system notification. onMessage parses the JSON into a
 * PushBean and keeps any nested link object. It drops messages that PushFilter reports as handled
 * and hands the rest to buildNotification. That method fills in a default title and text and wraps
 * the bean, channel and link JSON in a broadcast PendingIntent for NotificationClickReceiver. It
 * then shows the notification, either with a loaded image or as text only.
 */
package push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import com.pritario.xiaoqi.push.NotificationClickReceiver
import com.pritario.xiaoqi.push.NotificationRe
import com.pritario.xiaoqi.push.PushFilter
import com.pritario.xiaoqi.push.bean.PushBean
import com.pritario.xiaoqi.utils.ChannelInit
import com.pritario.xiaoqi.utils.LogUtils
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.utils.JsonUtils
import com.pritario.xiaoqi.image.BitmapLoadCallback
import com.pritario.xiaoqi.image.ImageLoader
import org.json.JSONObject

public class PushMessageHandler : PushMessageListener{

    override fun onMessage(context: Context, channelType: Int, msg: JSONObject) {
        val json = msg.toString()

        // Stays empty when the message has no link object, so the click receiver then gets an
        // empty origin string.
        var linkString = ""
        val jsonObject = msg.optJSONObject("link")
        if (jsonObject != null) {
            linkString = jsonObject.toString()
        }

        LogUtils.infoWithTag(TAG, "[收到透传消息]  [来源 : " + channelName(channelType ) + "]  message = " + "$json")

        if (TextUtils.isEmpty(json)) {
            return
        }

        // A message that does not parse into a PushBean is dropped without a log; this runs before
        // the try block, so the catch below does not cover it.
        val bean = JsonUtils.fromJson(json, PushBean::class.java) ?: return
        // Errors from filtering or building the notification are logged and swallowed, not passed
        // back to the caller.
        try {
            android.util.Log.d(
                "PushCmd",
                "handle:" + json +" "
            )
            // 检查透传消息是否已被消费过
            if (PushFilter.isFiltered(bean)) {
                return
            }

            LogUtils.infoWithTag(TAG, "透传消息未被消费, 将消息推到通知栏  context=" + context)
            buildNotification(context, bean, channelType, linkString)
        } catch (e: Exception) {
            LogUtils.errorWithTag(TAG, "onReceive Error errMsg=" + e.message)
        }
    }

    /**
     * 构建要弹出的透传消息的Notification
     */
    private fun buildNotification(
        context: Context,
        bean: PushBean,
        channelType: Int,
        origin: String
    ) {
        var title = bean.title?:""
        var content = bean.content?:""
        // A blank field falls back to a fixed default; a null title with content "hi" shows the
        // default title over "hi".
        if (title.isEmpty()) {
            title = "小柒同学"
        }
        if (content.isEmpty()) {
            content = "你收到了一条新消息"
        }
        val intent = Intent(
            context,
            NotificationClickReceiver::class.java
        )
        intent.putExtra(PUSH_BEAN, bean)
        intent.putExtra(PUSH_CHANNEL_TYPE, channelType)
        intent.putExtra(PUSH_ORIGIN_JSON, origin)
        // The current time as request code gives each notification its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of one still shown; FLAG_IMMUTABLE
        // exists only from API 23.
        val pi = PendingIntent.getBroadcast(
            context, System.currentTimeMillis().toInt(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
        )

        // Nothing is shown when ChannelInit reports it is not enabled.
        if (ChannelInit.getInstance().isEnabled()) {
            // With an image URL the notification waits for the bitmap to load, and a load error
            // falls back to the text-only variant.
            if (TextUtils.isEmpty(bean.imageUrl).not()) {
                ImageLoader.getInstance().load(bean.imageUrl).placeholder(R.mipmap.ic_launcher)
                    .loadBitmap(object : BitmapLoadCallback{
                        override fun onLoaded(bitmap: Bitmap) {
                            NotificationRe.Builder()
                                .setContent(content)
                                .setTitle(title)
                                .setBitmap(bitmap)
                                .setPushBean(bean)
                                .setPendingIntent(pi)
                                .show()
                        }
                        override fun onError(exception: java.lang.Exception?) {
                            showNotification(bean, context, title, content, pi, channelType)
                        }

                    })
            } else {
                showNotification(bean, context, title, content, pi, channelType)
            }
        }
    }

    private fun showNotification(bean: PushBean,context: Context, title: String,
                                 content: String,pi: PendingIntent,channelType: Int){
        NotificationRe.Builder()
            .setContent(content)
            .setTitle(title)
            .setPushBean(bean)
            .setPendingIntent(pi)
            .show()
    }

    /**
     * Maps channel codes 1 to 5 to log labels; any other code logs an empty label.
     */
    private fun channelName(channel: Int): String {
        return when (channel) {
            1 -> "xinge"
            2 -> "huawei"
            3 -> "xiaomi"
            4 -> "vivo"
            5 -> "meizu"
            else -> ""
        }
    }

    companion object {
        private const val TAG = "XQiPushListener"
        /**
         * Extra keys under which the click receiver gets the bean, the channel code and the link
         * JSON.
         */
        private const val PUSH_BEAN = "push_bean"
        private const val PUSH_CHANNEL_TYPE = "push_channel_type"
        private const val PUSH_ORIGIN_JSON = "push_origin_json"
    }
}
