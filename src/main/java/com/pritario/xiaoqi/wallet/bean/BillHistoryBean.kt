/*
 * Immutable Serializable record of one bill entry, pairing the integer earning_money with its
 * display string show_earning_money.
 */
package com.pritario.xiaoqi.wallet.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class BillHistoryBean(
    val content: String,
    val created_at: String,
    val earning_money: Int,
    val order_id: String,
    val show_earning_money: String,
    val source: Int
) : Serializable
