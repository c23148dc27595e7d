/*
 * Shows a post's topic tag as a tappable label and opens the topic detail screen when it is
 * clicked. setData hides the whole view when the post has no tag_info and otherwise shows its
 * tag_name. Subclasses can swap the inflated layout by overriding getLayout.
 */
package com.pritario.xiaoqi.circle.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.show
import app.route.navigateByPathWithBundle

open class CircleTopicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr){

    private var circleBean: CircleBean? = null

    init {
        // getLayout runs during construction, so an override executes before the subclass's own
        // properties are initialised.
        LayoutInflater.from(context).inflate(getLayout(), this, true)
        setOnClickListener { onTopicClicked(it) }
    }

    open fun getLayout(): Int{
        return R.layout.layout_topic
    }

    private fun onTopicClicked(view: View) {
        val data = Bundle()
        circleBean?.let {
            it.tag_info?.let {
                data.putSerializable("topic_bean",it)
            }
        }
        // Navigates even when there is no bean or tag, passing an empty bundle.
        navigateByPathWithBundle ("/topic/detail/activity", data)
    }

    fun setData(circleBean: CircleBean){
        this.circleBean = circleBean
        this.circleBean?.let {
            it.tag_info?.let {
                show()
                findViewById<AppCompatTextView>(R.id.tv_topic).text = it.tag_name
            }?: hide()
        }

    }

}
