/*
 * Holds a release version string and a flag for whether an update exists; @Keep preserves the
 * declared field names.
 */
package com.pritario.xiaoqi.express.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class AppVersionBean(
    val release_version: String,
    val is_new_update: Boolean
): Serializable
