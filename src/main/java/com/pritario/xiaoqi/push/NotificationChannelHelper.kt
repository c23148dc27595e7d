/*
 * Registers the notification setup on Android 8.0 and later: one group first, then two channels of
 * default importance inside it. Each channel gets public lock-screen visibility, the same
 * vibration pattern and a badge before it is created.
 */
package com.pritario.xiaoqi.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.os.Build
import androidx.annotation.RequiresApi

object NotificationChannelHelper {


    /**
     * Settings are applied before createNotificationChannel because Android reads them when the
     * channel is created. Re-creating an existing channel id leaves most of them unchanged.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun configureChannel(
        manager: NotificationManager,
        channel: NotificationChannel,
        groupId: String,
        desc: String
    ) {
        channel.group = groupId
        channel.description = desc
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        channel.enableVibration(true)
        // The values alternate between off and on, in milliseconds, starting with a 100 ms delay.
        // The nine entries total 2800 ms.
        channel.vibrationPattern =
            longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        // 设置桌面红点
        channel.setShowBadge(true)
        manager.createNotificationChannel(channel)
    }

    /**
     * The group is created first so that the channels' group id refers to a group that exists.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    fun createChannels(notificationManager: NotificationManager) {
        // 分组
        val defaultGroup = NotificationChannelGroup("group_common", "通用")
        notificationManager.createNotificationChannelGroup(defaultGroup)

        // 各个渠道
        configureChannel(
            notificationManager,
            NotificationChannel(
                "chat_message",
                "对话消息",
                NotificationManager.IMPORTANCE_DEFAULT
            ),
            "group_common",
            "xiaoqi"
        )

        configureChannel(
            notificationManager,
            NotificationChannel(
                "default",
                "其它通知",
                NotificationManager.IMPORTANCE_DEFAULT
            ),
            "group_common",
            "xiaoqi"
        )

    }

}
