/*
 * Drives an AppBarLayout that rests at a negative offset (mOffset), so a strip at its top stays
 * hidden; when the user lets go, the bar springs back to that rest offset or flings past it.
 * onInterceptTouchEvent and onTouchEvent track touches on the bar, recording the last move
 * direction and velocity. On ACTION_UP they choose between animateOffsetTo and fling. Nested
 * scrolls from a scrolling child go through the inherited behavior, with two exceptions:
 * onNestedPreScroll stops a running fling at the rest offset, and a bar left showing part of the
 * hidden strip is animated back when the nested scroll stops. isFling, isAnimating and isScroll
 * carry the state shared between these paths, and offsets written here are also reported to the
 * optional listener.
 */
package com.pritario.xiaoqi.interest.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.widget.OverScroller
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.animation.AnimationUtils
import com.google.android.material.appbar.AppBarLayout
import com.pritario.xiaoqi.utils.DensityUtils
import com.pritario.xiaoqi.widget.AppBarLayoutBehavior
import kotlin.math.abs

/**
 * 兴趣详情页 AppBarLayout 行为：初始时顶部保留一段隐藏偏移，松手后回弹或惯性滑动
 */
class InterestDetailBehavior(context: Context, attributeSet: AttributeSet) :
    AppBarLayoutBehavior(context, attributeSet) {

    private var topViewHeight = 0
    /**
     * Set while the scroller fling or a nested fling runs; cleared by each ACTION_DOWN or
     * ACTION_MOVE seen in onInterceptTouchEvent and when the scroller loop finishes.
     */
    private var isFling: Boolean = false
    private var offsetAnimator: ValueAnimator? = null
    /**
     * True from start until end or cancel of offsetAnimator; while set, onNestedPreScroll does not
     * pin the offset.
     */
    private var isAnimating = false
    /**
     * Set only when ACTION_DOWN lands inside the app bar; only then does ACTION_UP spring back or
     * fling.
     */
    private var isScroll = false
    private var downY = 0f
    /**
     * Y change of the last ACTION_MOVE alone, not of the whole gesture; positive means the finger
     * last moved down.
     */
    private var deltaY:Float = 0f
    private var velocityTracker: VelocityTracker? = null
    private var flingRunnable: Runnable? = null
    val scroller: OverScroller by lazy { OverScroller(context) }

    /**
     * Rest offset, kept negative; abs(offset) < abs(mOffset) means the bar shows part of the strip
     * that should stay hidden.
     */
    private var mOffset: Int

    init {
        //初次进入时听顶部约有50dp隐藏
        mOffset = DensityUtils.dpToPx(-50)
    }

    /**
     * Lets onLayoutChild apply mOffset on the first layout only, so later layouts keep the current
     * offset.
     */
    private var hasInitOffset = true

    /**
     * 设置偏移回调监听
     */
    fun setListener(listener: AppBarLayout.OnOffsetChangedListener?) {
        // Receives offsets written by the animator and the scroller loop, not those set by
        // onNestedPreScroll or the inherited behavior.
        mListener = listener
    }

    fun getListener(): AppBarLayout.OnOffsetChangedListener? = mListener

    private var mListener: AppBarLayout.OnOffsetChangedListener? = null

    /**
     *初始化速度检测器
     */
    private fun ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
    }

    /**
     *释放速度检测器
     */
    private fun recycleVelocityTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }

    /**
     * 执行偏移动画
     */
    private fun animateOffsetTo(appBarLayout: AppBarLayout, dy: Int) {
        // The single animator is reused: cancelled here, created once with its listeners, then
        // restarted with new values.
        offsetAnimator?.cancel()
        if (offsetAnimator == null) {
            offsetAnimator = ValueAnimator()
            offsetAnimator?.apply {
                interpolator = AnimationUtils.DECELERATE_INTERPOLATOR
                addUpdateListener {
                    topAndBottomOffset = it.animatedValue as Int
                    mListener?.onOffsetChanged(appBarLayout, it.animatedValue as Int)
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {
                        isAnimating = true
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        isAnimating = false
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                        isAnimating = false
                    }

                    override fun onAnimationRepeat(animation: Animator?) {

                    }

                })
            }
        }
        // Only the duration depends on dy; callers pass abs(offset) - abs(mOffset), which is
        // negative, so it stays under 150 ms. Example: height 600, offset -20, mOffset -140 give
        // dy -120 and (-0.2 + 1) * 150 = 120 ms.
        val duration: Long = ((dy / appBarLayout.height.toFloat() + 1) * 150).toLong()
        offsetAnimator?.apply {
            this.duration = duration
            // Always animates from the current offset to mOffset, whatever dy is.
            setIntValues(topAndBottomOffset, mOffset)
            start()
        }
    }

    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: AppBarLayout,
        ev: MotionEvent
    ): Boolean {
        // Same DOWN setup as in onTouchEvent, because the DOWN may arrive through either method.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            ensureVelocityTracker()
            downY = ev.y
            deltaY = 0f
            if (parent.isPointInChildBounds(child, ev.x.toInt(), ev.y.toInt())) {
                isScroll = true
                if (flingRunnable != null) {
                    parent.removeCallbacks(flingRunnable)
                    flingRunnable = null
                }
            }
        }
        // A new touch ends the fling state, so onNestedPreScroll stops pinning the offset.
        if (ev.action == MotionEvent.ACTION_DOWN || ev.action == MotionEvent.ACTION_MOVE)
            isFling = false
        return super.onInterceptTouchEvent(parent, child, ev)
    }

    fun fling(
        view:CoordinatorLayout,
        appBarLayout: AppBarLayout,
        velocityY: Int,
        max: Int,
        min: Int
    ) {
        // Removing the earlier runnable keeps two frame loops from writing the offset at once.
        if (flingRunnable != null) {
            view.removeCallbacks(flingRunnable)
            flingRunnable = null
        }
        // Y bounds go in as min then max, although this method takes max before min; onTouchEvent
        // passes the current offset as one bound, so each fling moves in only one direction.
        scroller.fling(
            0,
            topAndBottomOffset,
            0,
            velocityY,
            0,
            0,
            min,
            max
        )
        flingRunnable = object : Runnable {
            override fun run() {
                // Each frame copies the scroller position into the offset and reposts until the
                // scroller finishes, then clears isFling.
                if (scroller.computeScrollOffset()) {
                    topAndBottomOffset = scroller.currY
                    mListener?.onOffsetChanged(appBarLayout, scroller.currY)
                    ViewCompat.postOnAnimation(view, this)
                } else {
                    isFling = false

                }
            }

        }
        // Nothing is posted when the scroller reports no motion left.
        if (scroller.computeScrollOffset()) {
            isFling = true
            ViewCompat.postOnAnimation(view, flingRunnable!!)
        }
    }

    override fun onNestedFling(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        target: View,
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        val result = super.onNestedFling(
            coordinatorLayout,
            child,
            target,
            velocityX,
            velocityY,
            consumed
        )
        // The inherited fling takes over, so the scroller loop is cancelled; isFling is set so
        // onNestedPreScroll can stop that fling at the rest offset.
        if (flingRunnable != null) {
            coordinatorLayout.removeCallbacks(flingRunnable)
            flingRunnable = null
        }
        isFling = true
        return result
    }

    override fun onLayoutChild(parent: CoordinatorLayout, abl: AppBarLayout, layoutDirection: Int): Boolean {
        if (hasInitOffset) {
            hasInitOffset = false
            topAndBottomOffset = mOffset
        }
        // Measured height of the descendant tagged "top", read while the cached value is still 0.
        if (topViewHeight == 0) {
            topViewHeight = abl.findViewWithTag<View> ("top").measuredHeight

        }
        return super.onLayoutChild(parent, abl, layoutDirection)
    }


    override fun onTouchEvent(
        parent: CoordinatorLayout,
        child: AppBarLayout,
        ev: MotionEvent
    ): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                ensureVelocityTracker()
                downY = ev.y
                deltaY = 0f
                if (parent.isPointInChildBounds(child, ev.x.toInt(), ev.y.toInt())) {
                    isScroll = true
                    if (flingRunnable != null) {
                        parent.removeCallbacks(flingRunnable)
                        flingRunnable = null
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // downY moves to the current y, so the next move measures only its own step.
                deltaY = ev.y - downY
                downY = ev.y
            }

            MotionEvent.ACTION_UP -> {
                velocityTracker?.apply {
                    addMovement(ev)
                    // Units of 1000 give yVelocity in pixels per second.
                    computeCurrentVelocity(1000)
                }
                // Null when no tracker exists; the fallbacks 10 and -10 below then give a small
                // fling in the gesture's direction.
                val yvel: Int? = velocityTracker?.yVelocity?.toInt()
                if (isScroll) {
                    if (deltaY >= 0) {
                        // Bar showing part of the hidden strip: spring back to mOffset. Example
                        // with mOffset -140: offset -60 animates back, offset -200 flings.
                        if (abs(topAndBottomOffset) < abs(mOffset)) {
                            animateOffsetTo(child, abs(topAndBottomOffset) - abs(mOffset))
                        } else {
                            // Finger last moved down: fling between the current offset and
                            // mOffset, so the bar opens no further than the rest offset.
                            fling(parent, child, yvel ?: 10, mOffset, topAndBottomOffset)

                        }
                    } else {
                        if (abs(topAndBottomOffset) < abs(mOffset)) {
                            animateOffsetTo(child, abs(topAndBottomOffset) - abs(mOffset))
                        } else {
                            // Finger last moved up: fling between -totalScrollRange and the
                            // current offset, so the bar at most collapses fully.
                            fling(parent, child, yvel ?: -10, topAndBottomOffset, child.totalScrollRange * -1)

                        }
                    }
                    // The inherited handler and the velocity tracker below receive this event as
                    // ACTION_CANCEL instead of ACTION_UP.
                    ev.action = MotionEvent.ACTION_CANCEL

                }
                isScroll = false

            }

            MotionEvent.ACTION_CANCEL -> {
                recycleVelocityTracker()
                isScroll = false
            }
        }
        // Every event, including ACTION_DOWN, is fed to the tracker after the branch above, as
        // long as one exists.
        velocityTracker?.addMovement(ev)
        return super.onTouchEvent(parent, child, ev)
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        //符合条件在preScroll中先自己消费这部分offset
        if(!isAnimating && isFling && abs(topAndBottomOffset - dy) < abs(mOffset)){
            // During a fling, a step that would reveal the hidden strip is consumed whole and the
            // offset is pinned to mOffset. Example: mOffset -140, offset -150, dy -20 give -130,
            // so dy is consumed and the offset becomes -140.
            consumed[1] = dy
            topAndBottomOffset = mOffset
        }else{
            super.onNestedPreScroll(
                coordinatorLayout,
                child,
                target,
                dx,
                dy,
                consumed,
                type
            )
        }
    }

    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        abl: AppBarLayout,
        target: View,
        type: Int
    ) {
        // A nested scroll that ends with the strip partly shown springs back; the inherited
        // cancelAnimation runs first so the two animations do not compete.
        if (abs(topAndBottomOffset) < abs(mOffset)) {
            cancelAnimation(abl)
            animateOffsetTo(abl, abs(topAndBottomOffset) - abs(mOffset))
        }
        super.onStopNestedScroll(coordinatorLayout, abl, target, type)
    }

    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // Reporting the pre-fling as consumed while the strip is shown keeps the child from
        // flinging during the spring back.
        return super.onNestedPreFling(
            coordinatorLayout,
            child,
            target,
            velocityX,
            velocityY
        ) || abs(topAndBottomOffset) < abs(mOffset)
    }


    /**
     * 设置偏移高度
     */
    fun setTargetOffset(offset: Int) {
        // Stored as negative whatever the sign, so 120 and -120 both give -120. It takes effect at
        // the next spring back, fling or pinned pre-scroll, and at first layout if that has not
        // happened yet.
        mOffset = abs(offset) * -1
    }

}
