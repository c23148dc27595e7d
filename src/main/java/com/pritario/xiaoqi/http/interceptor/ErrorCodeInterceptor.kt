/*
 * Converts failed HTTP calls into ApiException. intercept lets the request proceed and turns any
 * non-2xx response into a retrofit HttpException that keeps the status code. It catches every
 * Exception thrown along the way, and toApiException maps it to a code and message. Subclasses can
 * override that mapping.
 */
package com.pritario.xiaoqi.http.interceptor

import android.net.ParseException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.pritario.xiaoqi.http.ApiException
import java.io.IOException
import java.net.BindException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONException
import retrofit2.HttpException

/**
 * @Description http请求状态
 */
open class ErrorCodeInterceptor : Interceptor {
    // 错误状态扭转业务异常 - 日志 - 其他
    protected open fun toApiException(e: Throwable): ApiException {
        // An ApiException passes through unchanged, so a code set further down the chain keeps its
        // value.
        return if (e is ApiException) {
            e
        } else {
            val errorMsg: String
            // The code comes from the when branch, and each branch also assigns errorMsg. An
            // HttpException keeps its status: 404 gives 404 with the network message, and 418
            // gives 418 with the other message. Connection failures map to 451, parse failures to
            // 450, and anything else to -1.
            val errorCode = when (e) {
                is HttpException -> {
                    errorMsg = when (e.code()) {
                        401, 408, 500, 403, 404, 502, 503, 504 -> "网络异常"
                        else -> "其他异常"
                    }
                    e.code()
                }
                is BindException, is UnknownHostException, is ConnectException, is SocketTimeoutException -> {
                    errorMsg = "似乎与互联网断开了连接"
                    451
                }
                is JsonParseException, is JSONException, is ParseException, is JsonSyntaxException, is IllegalStateException -> {
                    errorMsg = "解析错误"
                    450
                }
                else -> {
                    errorMsg = "未知错误"
                    -1
                }
            }
            ApiException(errorCode, errorMsg)
        }
    }


    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val response = chain.proceed(chain.request())
            // isSuccessful covers codes 200 to 299; any other code becomes an HttpException here,
            // so the catch below maps it like any other error.
            if (!response.isSuccessful) {
                throw HttpException(
                    retrofit2.Response.error<Any>(
                        response.code,
                        "Bad Request ${response.message}".toResponseBody(
                            "text/plain".toMediaTypeOrNull()
                        )
                    )
                )
            }
            return response
        } catch (e: Exception) {
            e.printStackTrace()
            throw toApiException(e)
        }
    }


}
