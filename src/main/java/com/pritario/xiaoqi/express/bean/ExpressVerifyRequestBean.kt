/*
 * Carries name, student number, grade and phone together as one serializable request.
 */
package com.pritario.xiaoqi.express.bean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class ExpressVerifyRequestBean(
    val name: String,
    val student_number: String,
    val grade: String,
    val phone: String
) : Serializable
