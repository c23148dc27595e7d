/*
 * Serializable base record of an account. @Keep stops shrinking from removing or renaming its
 * fields. SessionManager reads user_id for getUserId and chick_active for isActivated.
 */
package com.pritario.xiaoqi.login.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class Base: Serializable {
    var date_joined: String? = null
    var is_staff: Boolean = false
    var ban_end_at: String? = null
    var role: Int = 0
    var ban_status: Int = 0
    var email: String? = null
    var chick_active: Int = 0
    var ban_created_at: String? = null
    var is_assistant: Boolean = false
    var last_login: String? = null
    var user_id: String? = null
    var private_uid: String? = null
    var is_superuser: Boolean = false
    var school_id: Int = 0
    var school_name: String = ""
}
