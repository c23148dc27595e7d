/*
 * Serializable result holding a uid, its check status and reason.
 */
package com.pritario.xiaoqi.main.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class VerifyResultBean(
    val uid: String,
    val check_status: Int,
    val reason: String
) : Serializable {


}
