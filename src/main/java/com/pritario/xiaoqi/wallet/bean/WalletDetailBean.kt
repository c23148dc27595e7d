/*
 * Wallet snapshot whose balance fields are fixed, while the bind flag and the ali_pay account
 * fields are vars that can change in place.
 */
package com.pritario.xiaoqi.wallet.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class WalletDetailBean(
    var is_bind_ali_pay: Boolean,
    val balance: Int,
    val show_balance: String,
    var ali_pay_account: String,
    var ali_pay_name: String
) : Serializable
