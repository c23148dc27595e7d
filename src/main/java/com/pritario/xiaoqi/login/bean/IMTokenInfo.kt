/*
 * Serializable holder of im_token, which getImToken reads through the account's token_info.
 */
package com.pritario.xiaoqi.login.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class IMTokenInfo: Serializable {
    var im_token: String? = null
}
