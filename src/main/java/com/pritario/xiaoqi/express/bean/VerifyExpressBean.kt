/*
 * Mutable model filled by VerifyExpressData.makeToPublishCommunityParam, where description
 * receives that class's content and feed_type its derived publish type. The nullable fields
 * default to empty strings or null.
 */
package com.pritario.xiaoqi.express.bean

import androidx.annotation.Keep

import com.pritario.xiaoqi.circle.requestbean.PublishContentModel

@Keep
class VerifyExpressBean {
    var service_type: String = ""
    var caption: String? = ""
    var description: String? = ""
    var goods_detail: GoodeDetailListBean? = null
    var end_address_id:Int = 0
    var expected_delivery:String? = null
    var total_amount:Int = 0
    var expected_price:Int = 0
    var gender_conditions:Int = 0
    var feed_type:Int? = null
    var content_detail: PublishContentModel? = null

}
