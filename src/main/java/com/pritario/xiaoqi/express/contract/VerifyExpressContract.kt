/*
 * Declares the verification contract: a presenter bound to VerifyExpressView that submits a name,
 * student number, grade and phone for review.
 */
package com.pritario.xiaoqi.express.contract

import com.pritario.xiaoqi.base.BasePresenter
import express.view.VerifyExpressView

interface VerifyExpressContract {
    abstract class Presenter(view: VerifyExpressView) :
        BasePresenter<VerifyExpressView>(view) {
        abstract fun submitVerify(
            name: String,
            student_number: String,
            grade: String,
            phone: String,
        )

    }
}
