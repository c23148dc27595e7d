/*
 * Holds one page of RelationBean results, a has_next_page flag and a score stored as a String.
 */
package com.pritario.xiaoqi.main.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class RelationResultModel(
    val has_next_page: Boolean,
    val score: String,
    val results: List<RelationBean>
) : Serializable
