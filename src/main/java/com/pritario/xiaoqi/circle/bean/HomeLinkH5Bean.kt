package com.pritario.xiaoqi.circle.bean

import androidx.annotation.Keep
import java.io.Serializable

//圈子H5
@Keep
data class HomeLinkH5Bean(
    val icon: String,
    val link_text: String,
    val link_url: String,
    val text: String
) : Serializable
