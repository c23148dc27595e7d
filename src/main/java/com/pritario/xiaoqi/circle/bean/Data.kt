/*
 * Only url may be null; the numbers default to zero and the other strings default to empty.
 */
package com.pritario.xiaoqi.circle.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Data(
    var url : String? = null,
    var h : Int = 0,
    var duration : Int = 0,
    var cover : String = "",
    var w : Int = 0,
    var fileName : String = ""

) : Serializable
