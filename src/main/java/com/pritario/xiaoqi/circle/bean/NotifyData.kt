/*
 * Pairs an Actual with a Reference for one notification.
 */
package com.pritario.xiaoqi.circle.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class NotifyData(
    val actual: Actual,
    val reference: Reference
) : Serializable
