/*
 * Holds the ali_pay account and name as two immutable, Serializable strings.
 */
package com.pritario.xiaoqi.wallet.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class AliBindBean(
    val ali_pay_account: String,
    val ali_pay_name: String
) : Serializable
