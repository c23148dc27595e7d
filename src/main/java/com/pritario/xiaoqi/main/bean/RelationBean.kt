/*
 * Describes one relation entry whose uid, publish_time and nested user_info are fixed, while
 * status is a var that can change in place.
 */
package com.pritario.xiaoqi.main.bean

import androidx.annotation.Keep
import com.pritario.xiaoqi.login.bean.AccountBean
import java.io.Serializable

@Keep
data class RelationBean(
     val uid: String,
     var status: Int,
     val publish_time:String,
     val user_info: AccountBean

):Serializable
