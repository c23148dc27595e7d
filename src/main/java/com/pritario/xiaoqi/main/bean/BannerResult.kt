/*
 * Wraps the home banner list of BannerInfo, and that list is nullable.
 */
package com.pritario.xiaoqi.main.bean

import androidx.annotation.Keep

import com.pritario.xiaoqi.lose.model.BannerInfo

import java.io.Serializable

@Keep
data class BannerResult(
    val home_banner:List<BannerInfo>?
) : Serializable
