package com.pritario.xiaoqi.http.upload.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Descriptions: 文件类型信息
 *
 */
@Keep
data class FileInfo(
    val path: String,
    val type: FileType
): Serializable {

    //字节流文本
    var filebytes: ByteArray? = null
}
