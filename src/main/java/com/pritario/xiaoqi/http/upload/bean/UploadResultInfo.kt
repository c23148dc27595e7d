/*
 * Holds the URLs that the upload endpoint returns; the manager reads only the first.
 */
package com.pritario.xiaoqi.http.upload.bean

import androidx.annotation.Keep

@Keep
data class UploadResultInfo(
    var urls: MutableList<String> = mutableListOf(),
)
