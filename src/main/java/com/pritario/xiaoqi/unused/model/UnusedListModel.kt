/*
 * One idle-item entry in a list, with snake_case properties matching its data keys. price,
 * comments_count, status and is_collect are var, so they can be changed in place, and Serializable
 * lets the object be passed in a Bundle.
 */
package com.pritario.xiaoqi.unused.model

import androidx.annotation.Keep
import com.pritario.xiaoqi.circle.bean.CircleContentDetail
import com.pritario.xiaoqi.circle.bean.GeoInfo
import com.pritario.xiaoqi.login.bean.AccountBean
import java.io.Serializable

/**
 * labels is held as a single nullable string, unlike the list in PublishUnusedBean.
 */
@Keep
data class UnusedListModel(
    // 用户ID
    val user_id: String = "",

    // 1-仅文本，2-图片，3-图文混合，4-视频，5-视频文本混合
    val feed_type: Int = 0,

    // 所在学校ID
    val school_id: Long = 0,

    // 闲置ID
    val good_id: Long = 0,

    // 闲置类型
    val category: Int = 0,

    // 闲置名称
    val caption: String = "",

    // 描述
    val description: String = "",

    // 地址坐标
    val geo_info: GeoInfo? = null,

    // 发表时间
    val publish_time: String = "",

    // 标签列表
    val labels: String? = "",

    // 内容详情
    val content_detail: CircleContentDetail? = null,

    // 权限
    val acl_type: Int = 0,

    // 价格
    var price: Int = 0,

    // 闲置价格
    val show_price: String = "",

    // 评论数量
    var comments_count: Int = 0,

    // 地址
    val address: String = "",

    // 展示状态
    var status: Int = 0,

    // 是否收藏
    var is_collect: Boolean = false,

    // 用户信息
    val user_info: AccountBean? = null,
    // 内容类型
    val content_type: String = ""
) : Serializable
