/*
 * Horizontally scrolling topic picker that inflates its own layout, shows either a placeholder or
 * the chosen tag's name, and forwards taps on its container to a callback supplied by the caller.
 * setTopicData sets the label text and applySelectedColor its tint. Both reach child views through
 * findCachedView's cache, which is keyed by id.
 */
package com.pritario.xiaoqi.circle.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.circle.bean.TagBean
import com.pritario.xiaoqi.utils.setThrottledClickListener

class PublishTopicView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_publish_topic, this, true)
    }

    /**
     * A null bean resets the label to the placeholder text with the lighter color; any other bean
     * shows its tag_name with the darker color.
     */
    fun setTopicData(bean: TagBean?) {
        if (bean == null) {
            applySelectedColor(false)
            (findCachedView(R.id.select_topic_text) as AppCompatTextView).text = "选话题"
            return;
        }
        applySelectedColor(true)
        (findCachedView(R.id.select_topic_text) as AppCompatTextView).text = bean.tag_name
    }

    private fun applySelectedColor(selected: Boolean) {
        if (selected) {
            (findCachedView(R.id.select_topic_text) as AppCompatTextView).setTextColor(
                ContextCompat.getColor(
                    context, R.color.color_70_000000
                )
            )
        } else {
            (findCachedView(R.id.select_topic_text) as AppCompatTextView).setTextColor(
                ContextCompat.getColor(
                    context, R.color.color_40_000000
                )
            )
        }
    }

    /**
     * The callback is attached to the container through the project's throttled listener, not to
     * the scroll view itself.
     */
    fun setTopicClickCallback(function: () -> Unit) {
        (findCachedView(R.id.select_topic_container) as FrameLayout).setThrottledClickListener {
            function.invoke()
        }
    }

    /**
     * This map is initialized after the init block runs, so init must not call findCachedView or
     * the map would still be null.
     */
    private val viewCache = mutableMapOf<Int, View>()
    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }
}
