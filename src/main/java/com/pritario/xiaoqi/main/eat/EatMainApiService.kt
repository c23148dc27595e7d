package com.pritario.xiaoqi.main.eat

import com.pritario.xiaoqi.base.BaseModel
import com.pritario.xiaoqi.main.pdf.PdfChangeResultBean
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The small tools of the home screen: today's meal pick and the PDF to Word conversion.
 */
interface EatMainApiService {
    @GET("/api/v1/tools/eat/")
    fun getEatMain(): Flowable<BaseModel<EatMainBean>>

    /** params: pdf_file, the uploaded PDF's URL; timeout: seconds the server may take. */
    @POST("/api/v1/tools/pdf_convert/")
    fun convertPdf(@Body params: Map<String, String>, @Query("timeout") timeout: Int): Flowable<BaseModel<PdfChangeResultBean>>
}
