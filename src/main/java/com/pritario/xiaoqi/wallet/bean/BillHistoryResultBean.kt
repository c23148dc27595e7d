/*
 * Mutable page of BillHistoryBean results; the defaults make a no-argument instance an empty page
 * with no next page.
 */
package com.pritario.xiaoqi.wallet.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class BillHistoryResultBean(
    var has_next_page: Boolean = false,
    var results: MutableList<BillHistoryBean> = arrayListOf(),
    var score: String = ""
) : Serializable
