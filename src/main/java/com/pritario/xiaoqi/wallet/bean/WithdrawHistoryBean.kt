/*
 * Immutable Serializable record of one withdrawal, pairing the integer withdraw_reality_total with
 * its display string show_withdraw_reality_total.
 */
package com.pritario.xiaoqi.wallet.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class WithdrawHistoryBean(
    val content: String,
    val created_at: String,
    val show_withdraw_reality_total: String,
    val withdraw_order: String,
    val withdraw_reality_total: Int
) : Serializable
