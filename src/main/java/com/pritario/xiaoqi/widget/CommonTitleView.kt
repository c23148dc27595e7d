/*
 * Title bar that, once inflated, makes its common_title_view_back child trigger the hosting
 * Activity's back handling.
 */
package com.pritario.xiaoqi.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.pritario.xiaoqi.R

class CommonTitleView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {


    override fun onFinishInflate() {
        super.onFinishInflate()

        val backView = findViewById<View>(R.id.common_title_view_back)


        // No listener is set if that child is absent. A context that is not an Activity makes the
        // cast throw, and the exception is printed rather than rethrown.
        backView?.setOnClickListener {
            try {
                (context as Activity).onBackPressed()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
}
