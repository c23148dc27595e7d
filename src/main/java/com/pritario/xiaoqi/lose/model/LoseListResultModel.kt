/*
 * Holds one page of LoseListModel results; defaults describe an empty page with no next page.
 */
package com.pritario.xiaoqi.lose.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class LoseListResultModel(
    var has_next_page: Boolean = false,
    var results: List<LoseListModel> = ArrayList<LoseListModel>(),
    var score: String = ""
) : Serializable
