/*
 * Wraps a list of SwitchBean entries so they can be passed as one object.
 */
package com.pritario.xiaoqi.main.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SwitchListBean(
    val list: List<SwitchBean>
) : Serializable
