/*
 * Serializable fans, follow and visitor count groups; any group may be null.
 */
package com.pritario.xiaoqi.main.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class UserHomeBean(
    val fans: UserHomeChildBean?,
    val follow: UserHomeChildBean?,
    val visitor: UserHomeChildBean?
) : Serializable{}
