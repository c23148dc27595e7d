/*
 * Holds seven String fields, from province to elng, that may be null and are null by default, so
 * callers must null-check each one.
 */
package com.pritario.xiaoqi.circle.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class GeoInfo(
    var province : String? = null,
    var poi : String? = null,
    var area : String? = null,
    var address : String? = null,
    var elat : String? = null,
    var city : String? = null,
    var elng : String? = null
) : Serializable
