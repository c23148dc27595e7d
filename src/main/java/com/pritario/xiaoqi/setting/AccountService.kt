package com.pritario.xiaoqi.setting

import com.pritario.xiaoqi.base.BaseModel
import io.reactivex.Flowable
import retrofit2.http.POST

interface AccountService {
    /**
     * Destroys the signed-in account; its tokens stop working.
     */
    @POST("/api/v1/accounts/destroy/")
    fun destroyAccount(): Flowable<BaseModel<Any>>
}
