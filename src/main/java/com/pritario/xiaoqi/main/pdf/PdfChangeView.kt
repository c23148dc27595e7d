/*
 * Screen callbacks for the PDF conversion: result or failure.
 */
package com.pritario.xiaoqi.main.pdf

interface PdfChangeView {
    fun onPdfChangeSuccess(bean: PdfChangeResultBean)

    fun onPdfChangeFailed()
}
