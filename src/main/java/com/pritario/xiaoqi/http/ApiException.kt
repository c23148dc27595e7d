/*
 * An IOException subclass that carries a numeric error code and a message for API failures.
 */
package com.pritario.xiaoqi.http

import java.io.IOException

class ApiException(
    val errorCode: Int = 0,
    val errorMsg: String? = ""
): IOException(errorMsg)
