/*
 * Login result pairing the account info with its tokens; both are nullable and default to null.
 */
package com.pritario.xiaoqi.login.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class LoginResponse (var user_info: AccountBean? = null, var token: TokenBean? = null): Serializable
