package com.pritario.xiaoqi.partner.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 创建伙伴帖子的参数
 */
@Keep
class CreatePartnerParam(
    var content: String,
    var feed_type: Int,
    var cls_id: Int
) : Serializable
