/*
 * Maps each upload kind to an integer code, with UNKNOWN as 0.
 */
package com.pritario.xiaoqi.http.upload.bean

enum class FileType(val value: Int) {
    IMAGE(3), VOICE(2), VIDEO(1), UNKNOWN(0);

    companion object
}
