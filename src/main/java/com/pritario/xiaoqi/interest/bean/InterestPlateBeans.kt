package com.pritario.xiaoqi.interest.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 *@Description: 圈子板块数据
 */
@Keep
data class InterestPlateBeans(
    val plates: MutableList<Plate>
) : Serializable
