/*
 * Declares a presenter for StudentVerifyView that submits a list of verification URLs.
 */
package com.pritario.xiaoqi.main.contract

import com.pritario.xiaoqi.base.BasePresenter
import app.presenter.StudentVerifyView

interface StudentVerifyContract {

    abstract class Presenter(view: StudentVerifyView) : BasePresenter<StudentVerifyView>(view) {

        abstract fun submitVerifyUrls(urls: List<String>)
    }
}
