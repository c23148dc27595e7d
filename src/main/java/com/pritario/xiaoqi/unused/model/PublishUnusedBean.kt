/*
 * Submission model filled by PublishUnusedData.makeToPublishCommunityParam; @Keep stops code
 * shrinking from renaming its snake_case fields.
 */
package com.pritario.xiaoqi.unused.model

import androidx.annotation.Keep
import com.pritario.xiaoqi.circle.bean.GeoInfo
import com.pritario.xiaoqi.circle.requestbean.PublishContentModel

@Keep
class PublishUnusedBean {
    var category: Int = 0
    var caption: String = ""// 自定義說說名稱
    var description: String? = ""// 描述
    var geo_info: GeoInfo? = null
    var price: Int = 0
    var labels: List<String> = mutableListOf()// 標籤
    /**
     * Holds one of the PUBLISH_TYPE_* codes defined in PublishUnusedData.
     */
    var feed_type: Int = 0
    var content_detail: PublishContentModel? = null
}
