/*
 * Holds one lost-or-found post with its poster, location, content, price and counters. Every
 * constructor parameter has a default, so an instance can be built with fields left out. Only
 * comments_count, status, likes_count and has_liked are var, so they can be updated in place.
 */
package com.pritario.xiaoqi.lose.model

import androidx.annotation.Keep
import com.pritario.xiaoqi.circle.bean.CircleContentDetail
import com.pritario.xiaoqi.circle.bean.GeoInfo
import com.pritario.xiaoqi.login.bean.AccountBean
import java.io.Serializable

@Keep
data class LoseListModel(
    val user_id: String = "",
    val lose_id: Long = 0,    //发布ID
    val lose_from: String = "",   //发布来源,lose=丢失,claim=招领
    val feed_type: Int = 0,   //发布类型
    val geo_info: GeoInfo? = null,
    val publish_time: String = "",    //发布时间
    val content: String = "", //发布简要内容
    val show_price: String = "",  //展示价格内容
    val content_detail: CircleContentDetail? = null,
    val acl_type: Int = 0,
    val price: Int = 0,   //发布价格
    val found_time: String = "",  //丢失或招领时间
    var comments_count: Int = 0,  //评论个数
    val address: String = "",
    var status: Int = 0,
    var likes_count:Int = 0,    //点赞总数量
    var has_liked: Boolean = false,   //是否被点赞
    val user_info: AccountBean? = null,
    val content_type: String = ""
) : Serializable
{
    // True only when lose_from equals exactly "lose", case-sensitive.
    val isLose: Boolean get() {
        //如果丢失
        return "lose" == lose_from
    }
    // True only for exactly "claim"; any other lose_from, including the empty default, makes both
    // checks false.
    fun isClaim():Boolean{
        //如果招领
        return "claim" == lose_from
    }
}
