/*
 * Holds one message-center entry as immutable fields: the acting account, the notification
 * payload, the target object and its publish time.
 */
package com.pritario.xiaoqi.circle.bean

import androidx.annotation.Keep
import com.pritario.xiaoqi.login.bean.AccountBean
import java.io.Serializable

@Keep
data class MessageCenterBean(
    val uuid_id: Long,
    val actor: AccountBean,
    val recipient: String,
    val action_content: String,
    val category: String,
    val notify_data: NotifyData,
    val master_scene_content_type: String,
    val master_scene_object_id: Long,
    val publish_time: String,
    val is_anonymous: String
) : Serializable
