/*
 * Serializable page of unused-goods list results, with the item list, a score string and whether
 * another page follows.
 */
package com.pritario.xiaoqi.unused.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class UnusedListResultModel(
    /**
     *  "results": [],
     *   	"score": "",
     *   	"has_next_page": false
     */
    var has_next_page : Boolean = false,
    var results : MutableList<UnusedListModel> = mutableListOf(),
    var score : String  = ""
) : Serializable
