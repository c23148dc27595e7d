package com.pritario.xiaoqi.http.upload.bean

import androidx.annotation.Keep

/**
 * Descriptions: 文件上传中信息利于排序
 *
 */
@Keep
data class UploadInfo(
    var fileInfo: FileInfo,
    var index: Int = -1,
    var resultUrl: String = ""
)
