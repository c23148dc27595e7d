package com.pritario.xiaoqi.circle.bean

import androidx.annotation.Keep
import java.io.Serializable

// 圈子板块用的
@Keep
data class HomePagePlateBean(
    val e_name: String,
    val icon: String,
    val is_open: Boolean,
    val jump_schema: String,
    val name: String
) : Serializable
