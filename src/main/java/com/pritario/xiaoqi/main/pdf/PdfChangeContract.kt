/*
 * Declares the presenter contract: a BasePresenter over PdfChangeView whose startConversion takes
 * the uploaded file's URL.
 */
package com.pritario.xiaoqi.main.pdf

import com.pritario.xiaoqi.base.BasePresenter

interface PdfChangeContract {

  abstract class Presenter(view: PdfChangeView) : BasePresenter<PdfChangeView>(view) {

    abstract fun startConversion(url: String)

  }
}
