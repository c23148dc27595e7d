/*
 * Holds a province and city pair; each defaults to a new KeyValueModelBean but is nullable.
 */
package com.pritario.xiaoqi.main.bean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class HomeTownBean(
    val province: KeyValueModelBean? = KeyValueModelBean(),
    val city: KeyValueModelBean? = KeyValueModelBean()
):Serializable
