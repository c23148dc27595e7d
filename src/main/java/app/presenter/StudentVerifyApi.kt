package app.presenter

import com.pritario.xiaoqi.base.BaseModel
import com.pritario.xiaoqi.main.reqeustbean.StudentVerifyRequest
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Student verification: the uploaded images go to the server for review.
 */
interface StudentVerifyApi {
    @POST("/api/v1/accounts/student_verify/")
    fun submitVerify(@Body request: StudentVerifyRequest): Flowable<BaseModel<Any>>
}
