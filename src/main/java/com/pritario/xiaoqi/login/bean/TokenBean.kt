/*
 * Refresh and access tokens, both defaulting to empty strings. SessionManager persists this under
 * token_key.
 */
package com.pritario.xiaoqi.login.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class TokenBean(var refresh: String? = "", var access: String? = ""): Serializable
