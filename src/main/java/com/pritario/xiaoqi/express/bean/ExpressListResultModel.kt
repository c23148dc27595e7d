/*
 * Holds one page of ExpressListModel results, with a next-page flag and a score string.
 */
package com.pritario.xiaoqi.express.bean

import androidx.annotation.Keep

import java.io.Serializable

/**
 * Every field has a default, so it can start empty.
 */
@Keep
data class ExpressListResultModel(
    var has_next_page: Boolean = false,
    var results: MutableList<ExpressListModel> = mutableListOf(),
    var score: String = ""
) : Serializable
