package com.pritario.xiaoqi.base

import java.io.Serializable

/**
 * The server's reply envelope: code 0 is success, msg the server's message, data the payload.
 */
class BaseModel<T> : Serializable {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null
}
