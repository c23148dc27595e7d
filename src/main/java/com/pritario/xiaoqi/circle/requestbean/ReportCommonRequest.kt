/*
 * Serializable report payload: peer, optional content type and object id, reason.
 */
package com.pritario.xiaoqi.circle.requestbean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ReportCommonRequest(
    var peer_uid: String,
    var content_type :String?,
    var object_id :Long?,
    var reason: String,
) : Serializable
