package com.pritario.xiaoqi.circle.bean

import androidx.annotation.Keep
import java.io.Serializable

//星座用的
@Keep
data class Constellation(
    val icon: String,
    val is_show: Boolean,
    val link: String
) : Serializable
