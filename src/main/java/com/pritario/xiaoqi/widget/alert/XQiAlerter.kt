/*
 * Gives callers a fluent way to configure and show a top-of-screen alert. The Builder writes every
 * setting into one XQiAlerterModel. show then hands that model to a new XQiAlerterView attached to
 * the given activity.
 */
package com.pritario.xiaoqi.widget.alert

import android.app.Activity
import android.view.View
import androidx.annotation.LayoutRes
import com.pritario.xiaoqi.utils.LogUtils

class XQiAlerter {

    private var view: XQiAlerterView? = null

    class Builder {
        private val model = XQiAlerterModel()

        /**
         * Always returns an XQiAlerter, even when nothing could be shown.
         */
        fun show(activity: Activity?): XQiAlerter {
            val alerter = XQiAlerter()
            // A null or finishing activity only logs the failure, and the returned alerter has no
            // view.
            if (activity == null || activity.isFinishing) {
                LogUtils.error("XQiAlerter显示失败", activity)
                return alerter
            }
            // The view reads the model when show runs, so setters called on this Builder
            // afterwards have no effect on this alert.
            val alerterView = XQiAlerterView(activity)
            alerterView.show(activity, model)
            alerter.view = alerterView
            return alerter
        }

        fun setViewAdapter(viewAdapter: ViewAdapter): Builder {
            model.viewAdapter = viewAdapter
            return this
        }

        fun setDuration(duration: Long): Builder {
            model.duration = duration
            return this
        }

        fun setClickListener(clickListener: View.OnClickListener): Builder {
            model.setAlerterClickListener(clickListener)
            return this
        }

        fun setLayoutId(@LayoutRes layout: Int): Builder {
            model.layoutId = layout
            return this
        }

    }
}
