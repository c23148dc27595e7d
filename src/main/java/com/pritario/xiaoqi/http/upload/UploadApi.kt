/*
 * Declares the Retrofit endpoint that POSTs a multipart body and returns a Flowable of the wrapped
 * upload result URLs.
 */
package com.pritario.xiaoqi.http.upload

import com.pritario.xiaoqi.base.BaseModel
import com.pritario.xiaoqi.http.upload.bean.UploadResultInfo
import io.reactivex.Flowable
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.POST

@Suppress("UNUSED")
interface UploadApi {

    @POST("/api/v1/upload/")
    fun upload(@Body request: MultipartBody): Flowable<BaseModel<UploadResultInfo>>
}
