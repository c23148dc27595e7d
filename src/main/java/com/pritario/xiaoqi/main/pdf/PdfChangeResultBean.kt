/*
 * Result of a PDF conversion: a single URL, Serializable and kept by @Keep.
 */
package com.pritario.xiaoqi.main.pdf

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class PdfChangeResultBean(val url: String) : Serializable
