/*
 * Serializable, @Keep-annotated response holding one string, which WithdrawPresenter forwards to
 * the view.
 */
package com.pritario.xiaoqi.wallet.contract

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class WithdrawBean(
    val withdraw_money_str: String
) : Serializable
