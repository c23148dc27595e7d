/*
 * Feedback presenter contract: a single abstract method submits the user's feedback text.
 */
package com.pritario.xiaoqi.main.contract

import app.presenter.FeedbackView
import com.pritario.xiaoqi.base.BasePresenter

object FeedbackContract {

    abstract class Presenter(view: FeedbackView) :
        BasePresenter<FeedbackView>(view) {
        abstract fun submitFeedback(text: String)
    }
}
