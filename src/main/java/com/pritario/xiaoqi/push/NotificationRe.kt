/*
 * Collects a push notification's parts through chained setters on a Builder; show() then assembles
 * them with NotificationCompat and posts the result through the system NotificationManager. The
 * Builder holds no context of its own. show() reads the application context from GlobalContext, so
 * it must run after that context is set. The counter nextId belongs to the object, and all
 * Builders share it to number the notifications they post.
 */
package com.pritario.xiaoqi.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.push.bean.PushBean
import com.pritario.xiaoqi.utils.GlobalContext

/**
 * A push's notification in the "default" channel (NotificationChannelHelper): title, content, the
 * push's image when loaded, the push itself (extra "push_bean") and the intent its tap sends. Each one shown gets its own id.
 */
object NotificationRe {
    /**
     * Starts at 1 and rises by one for each show(), so notifications posted in one process get
     * distinct ids and do not replace each other; as a plain field it restarts at 1 with the
     * process.
     */
    private var nextId = 1

    class Builder {
        private var title: String? = null
        private var content: String? = null
        private var bitmap: Bitmap? = null
        private var pushBean: PushBean? = null
        private var pendingIntent: PendingIntent? = null

        fun setTitle(title: String) = apply { this.title = title }

        fun setContent(content: String) = apply { this.content = content }

        fun setBitmap(bitmap: Bitmap) = apply { this.bitmap = bitmap }

        fun setPushBean(bean: PushBean) = apply { this.pushBean = bean }

        fun setPendingIntent(intent: PendingIntent) = apply { this.pendingIntent = intent }

        fun show() {
            val context = GlobalContext.getAppContext()
            val builder = NotificationCompat.Builder(context, "default")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
            // putSerializable takes the push as a Serializable extra; with no push set, the
            // notification carries no extra.
            pushBean?.let { builder.addExtras(android.os.Bundle().apply { putSerializable("push_bean", it) }) }
            bitmap?.let {
                builder.setLargeIcon(it).setStyle(NotificationCompat.BigPictureStyle().bigPicture(it))
            }
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The lock on NotificationRe makes the read and increment one step across threads:
            // with nextId at 3, this call gets 3 and leaves 4.
            manager.notify(synchronized(NotificationRe) { nextId++ }, builder.build())
        }
    }
}
