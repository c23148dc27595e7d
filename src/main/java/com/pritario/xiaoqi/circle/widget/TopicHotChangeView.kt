/*
 * Two-tab title bar that toggles between a hot mode and a new mode. A click on the inactive tab
 * flips hotSelected, runs a 200 ms animation that cross-fades the two labels' text colors and
 * slides a shared background card sideways, then notifies the registered TopicDetailListener.
 * Clicks on the tab that is already active do nothing, so the listener only hears real changes.
 * Child views are looked up once and then kept in viewCache.
 */
package com.pritario.xiaoqi.circle.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.utils.ColorUtils
import com.pritario.xiaoqi.utils.dpToPx

class TopicHotChangeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Starts false, matching the background card's starting translationX of 0, which animateSwitch
     * treats as the new-mode position.
     */
    private var hotSelected = false // 当前是否是热度模式
    private var topicDetailListener: TopicDetailListener? = null

    /**
     * Declared before init so the map already exists when init calls findCachedView; moving it
     * below init would make that call hit an uninitialized field.
     */
    private val viewCache = mutableMapOf<Int, View>()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_topic_hot_title, this, true)
        (findCachedView(R.id.topic_detail_hot) as TextView).setOnClickListener(::onHotClick)
        (findCachedView(R.id.topic_detail_new) as TextView).setOnClickListener(::onNewClick)
    }

    private fun onHotClick(v: View) {
        if (hotSelected) return
        hotSelected = true
        animateSwitch(true)
        topicDetailListener?.onHotSelected()
    }

    private fun onNewClick(v: View) {
        if (!hotSelected) return
        hotSelected = false
        animateSwitch(false)
        topicDetailListener?.onNewSelected()
    }


    /**
     * Both animators start from fixed endpoints rather than the current state, so a switch during
     * a running animation jumps to its start value. Example: toHot runs the fraction from 1 to 0
     * and moves the card from 0 to 37 dp; the reverse runs the fraction from 0 to 1 and moves the
     * card from 37 dp to 0.
     */
    private fun animateSwitch(toHot: Boolean) {
        // 1. 颜色渐变 & 背景水平滑动
        val valueAnimator = if (toHot) {
            ValueAnimator.ofFloat(1f, 0f).setDuration(200)
        } else {
            ValueAnimator.ofFloat(0f, 1f).setDuration(200)
        }
        val hotView = findCachedView(R.id.topic_detail_hot) as TextView
        val newView = findCachedView(R.id.topic_detail_new) as TextView

        valueAnimator.addUpdateListener(TextColorUpdateListener(hotView, newView))
        valueAnimator.start()

        // 背景动画
        val backgroundAnimator = if (!toHot) {
            ObjectAnimator.ofFloat(
                findCachedView(R.id.new_discover_card_background),
                "translationX",
                dpToPx(37).toFloat(),
                0f
            )
        } else {
            ObjectAnimator.ofFloat(
                findCachedView(R.id.new_discover_card_background),
                "translationX",
                0f,
                dpToPx(37).toFloat()
            )
        }
        backgroundAnimator.duration = 200
        backgroundAnimator.start()
    }

    fun setTopicDetailListener(listener: TopicDetailListener?) {
        topicDetailListener = listener
    }

    /**
     * Gives both labels the same fraction but swapped color pairs, so their colors move in
     * opposite directions and trade places across the animation.
     */
    class TextColorUpdateListener(
        private val discoverView: TextView, private val chooseView: TextView
    ) : ValueAnimator.AnimatorUpdateListener {

        private val discoverColor = ContextCompat.getColor(discoverView.context, R.color.color_100_444444)
        private val chooseColor = ContextCompat.getColor(discoverView.context, R.color.color_100_999999)

        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as Float

            // 根据 value 动态更新文本颜色
            discoverView.setTextColor(ColorUtils.interpolateColor(value, discoverColor, chooseColor))
            chooseView.setTextColor(ColorUtils.interpolateColor(value, chooseColor, discoverColor))
        }
    }

    interface TopicDetailListener {
        fun onHotSelected()
        fun onNewSelected()
    }

    /**
     * Only hits are cached; an id that isn't found returns null and is searched for again on the
     * next call.
     */
    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }
}
