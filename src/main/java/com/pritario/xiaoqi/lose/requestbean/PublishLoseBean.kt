/*
 * Mutable request body for publishing a lost-item or claim post, filled by
 * PublishLoseData.makeToPublishCommunityParam.
 */
package com.pritario.xiaoqi.lose.requestbean

import androidx.annotation.Keep
import com.pritario.xiaoqi.circle.bean.GeoInfo
import com.pritario.xiaoqi.circle.requestbean.PublishContentModel

@Keep
class PublishLoseBean {
    var content_detail: PublishContentModel? = null

    /**
     * Holds a PUBLISH_TYPE code, 1 to 5, from PublishLoseData.getPublishType.
     */
    var feed_type: Int = 0

    /**
     * 地理位置信息
     */
    var geo_info: GeoInfo? = null

    var lose_from: String = ""

    /**
     * 价格
     */
    var price: Int = 0

    var content: String? = ""

    /**
     * 认领才有
     */
    var found_time: String? = ""

    /**
     * 认领才有
     */
    var address: String? = ""
}
