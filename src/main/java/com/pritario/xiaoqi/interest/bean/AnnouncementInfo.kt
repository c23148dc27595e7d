/*
 * Announcement text with its owner's uid, nickname, avatar and publish time, all as strings.
 */
package com.pritario.xiaoqi.interest.bean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class AnnouncementInfo(
    val content: String,
    val owner_avatar: String,
    val owner_nickname: String,
    val owner_uid: String,
    val publish_time: String
) : Serializable
