/*
 * Draws the crop frame over an image: a mask outside displayRect, a white border, and a 3x3 grid
 * whose lines carry short gradient shadows and fade with progress. onMeasure records the view
 * bounds and, on first layout, sets a default frame inset by the margins and shaped by scale.
 * initDisplaySize re-centres the frame at once, while updateDisplaySize animates it. Each animated
 * resize shows the grid fully, and its end calls scheduleHide, which later fades progress to 0 so
 * onDraw stops drawing the grid. cancelAnimations and onDetachedFromWindow stop both animators and
 * the pending hide.
 */
package com.pritario.xiaoqi.image.crop.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Region
import android.graphics.Shader
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.image.crop.SimpleAnimatorListener
import com.pritario.xiaoqi.utils.DensityUtils

/**
 * 裁剪view的宫格辅助线view
 */
class CropTipView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var lineLeft = 0f
    private var lineTop = 0f
    private var lineRight = 0f
    private var lineBottom = 0f
    private var stepX = 0f
    private var stepY = 0f
    /**
     * Grid opacity from 0 to 1. It starts at 0, so no grid is drawn until a resize or
     * hideImmediately sets it to 1.
     */
    private var progress = 0f
    var animator: ValueAnimator? = null
    var lineAnimator: ValueAnimator? = null
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 显示区域距左边的距离
     */
    private var startMargin = DensityUtils.dp2px(12).toFloat()

    /**
     * 显示区域距右边的距离
     */
    private var endMargin = DensityUtils.dp2px(12).toFloat()

    /**
     * 显示区域外的遮罩颜色
     */
    private var maskColor = 0xFF000000.toInt()

    /**
     * 边框线的宽度
     */
    private var lineWidth = DensityUtils.dp2px(1).toFloat()

    /**
     * 内部宫格线的宽度
     */
    private var gradientWidth = DensityUtils.dp2px(1).toFloat()

    /**
     * 边界虚影开始颜色
     */
    private var gradientStartColor: Int = Color.parseColor("#4D000000")

    /**
     * 边界虚影结束颜色
     */
    private var gradientEndColor: Int = Color.TRANSPARENT

    /**
     * 边界虚影的长度
     */
    private var gradientLength = DensityUtils.dp2px(2).toFloat()

    /**
     * Measured width minus both margins; it is 0 until the first onMeasure and is recomputed on
     * every measure.
     */
    private var defaultDisplayWidth = 0f

    fun getDefaultDisplayWidth() = defaultDisplayWidth

    /**
     * 显示区域的宽高比
     */
    private var scale = 1f

    /**
     * 居中显示的裁剪区域
     */
    private var displayRect = Rect()

    /**
     * Returns the live Rect used for drawing, so a caller's changes show on the next draw.
     */
    fun getDisplayRect() = displayRect

    /**
     * view的范围
     */
    private val mBoundsRect = Rect()

    init {
        // Attributes are read by raw index into the CropTipView styleable array, so each number
        // must follow that array's order. Any attribute that is not set keeps the field default.
        // recycle comes after every read.
        val tintTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CropTipView)
        tintTypedArray.apply {
            startMargin = getDimension(4, startMargin)
            endMargin = getDimension(5, endMargin)
            lineWidth = getDimension(2, lineWidth)
            gradientWidth = getDimension(1, gradientWidth)
            maskColor = getColor(3, maskColor)
            scale = getFloat(0, scale)
            gradientStartColor = getColor(7, gradientStartColor)
            gradientEndColor = getColor(6, gradientEndColor)
            gradientLength = getDimension(8, gradientLength)
            recycle()
        }
    }

    /**
     * Targets newWidth by newWidth / scale, and a non-positive newWidth keeps the current width.
     * If only scale changes, the height alone animates about the centre; otherwise width and
     * height animate together. Example: a 1000x1000 frame going from scale 1 to 4/3 animates its
     * height from 1000 to 750. The same width and scale returns with no redraw.
     */
    fun updateDisplaySize(newWidth: Int, scale: Float) {
        var nWidth = newWidth
        val preWidth = displayRect.right - displayRect.left
        val preHeight = displayRect.bottom - displayRect.top
        if (newWidth <= 0) {
            nWidth = preWidth
        }

        val nHeight = (nWidth / scale).toInt()
        if (this.scale == scale && nWidth == preWidth) {
            return
        }
        this.scale = scale
        if (preWidth == nWidth) {
            animateHeight(preHeight, nHeight)
        } else {
            animateToRect(preWidth, preHeight, nWidth, nHeight)
        }
    }

    /**
     * Applies the size at once, without animation, and leaves progress untouched. Centring uses
     * mBoundsRect, which onMeasure fills, so the result is only centred after the view has been
     * measured.
     */
    fun initDisplaySize(newWidth: Int, scale: Float) {
        this.scale = scale

        val width = displayRect.right - displayRect.left
        var nWidth = newWidth
        if (newWidth <= 0) {
            nWidth = width
        }
        val nHeight = (nWidth / scale).toInt()
        setDisplaySize(nWidth, nHeight)
    }

    /**
     * 立马停止动画，绘制
     */
    fun hideImmediately() {
        // Cancels the fade and any pending hide, then keeps the grid at full opacity until a later
        // hide runs.
        lineAnimator?.cancel()
        removeCallbacks(removeRunnable)
        //恢复完全不透明然后invalidate()重新绘制
        if (progress != 1f) {
            progress = 1f
            invalidate()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops both animators and the posted hide so none of them touches this view after it
        // leaves the window.
        animator?.cancel()
        lineAnimator?.cancel()
        removeCallbacks(removeRunnable)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        Log.d(
            "CropTipView",
            "onMeasure:measuredHeight=" + measuredHeight + ",measuredWidth=" + measuredWidth
        )
        mBoundsRect.top = 0
        mBoundsRect.bottom = measuredHeight
        mBoundsRect.left = 0
        mBoundsRect.right = measuredWidth
        //设置默认，主要是top、bottom
        defaultDisplayWidth = measuredWidth.toFloat() - startMargin - endMargin
        val displayHeight = defaultDisplayWidth / scale
        // An existing frame is kept only when both its left and top are non-zero. Example of the
        // default: width 1080, margins 36 each, scale 1 and height 1800 give left 36, right 1044,
        // top 396 and bottom 1404.
        if (displayRect.left != 0 && displayRect.top != 0) {
            return
        }
        displayRect.left = startMargin.toInt()
        displayRect.right = mBoundsRect.right - endMargin.toInt()
        displayRect.top = ((measuredHeight - displayHeight) / 2).toInt()
        displayRect.bottom = (displayRect.top + displayHeight).toInt()
    }

    /**
     * Lint DrawAllocation is suppressed because the guide helpers build new LinearGradient objects
     * for every line on every draw.
     */
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) {
            return
        }
        //绘制四周背景
        paint.shader = null
        paint.alpha = 255
        val state = canvas.save()
        // The DIFFERENCE clip leaves only the area outside displayRect, so drawColor paints the
        // mask around the frame. restoreToCount removes the clip before the border is drawn.
        canvas.clipRect(displayRect, Region.Op.DIFFERENCE)
        canvas.drawColor(maskColor)
        canvas.restoreToCount(state)

        paint.alpha = 255
        paint.color = Color.WHITE
        paint.strokeWidth = lineWidth
        paint.style = Paint.Style.STROKE
        canvas.drawRect(displayRect, paint)

        // 不透明的程度
        if (progress <= 0f) {
            return
        }
        // Set after the color, because setting a color also replaces alpha. This alpha also dims
        // the shader-drawn shadows.
        paint.alpha = (progress * 255).toInt()
        paint.style = Paint.Style.FILL

        // Lines sit at one and two thirds of the frame, shifted by lineWidth. Example: left 36,
        // width 1008 and lineWidth 3 give stepX 336 and vertical lines at x 375 and 711.
        stepX = (displayRect.right - displayRect.left) / 3f
        paint.strokeWidth = gradientWidth

        //中间第一根竖线
        lineTop = displayRect.top.toFloat()
        lineBottom = displayRect.bottom.toFloat() - lineWidth
        lineLeft = displayRect.left.toFloat() + lineWidth + stepX
        lineRight = lineLeft
        drawVerticalGuide(canvas, lineLeft, lineTop, lineRight, lineBottom)
        //中间第二根竖线
        lineLeft = displayRect.left + lineWidth + stepX * 2
        lineRight = lineLeft
        drawVerticalGuide(canvas, lineLeft, lineTop, lineRight, lineBottom)

        //中间第一根横线
        stepY = (displayRect.bottom - displayRect.top) / 3f
        lineLeft = displayRect.left.toFloat()
        lineRight = displayRect.right.toFloat() - lineWidth
        lineTop = displayRect.top + lineWidth + stepY
        lineBottom = lineTop
        drawHorizontalGuide(canvas, lineLeft, lineTop, lineRight, lineBottom)
        //中间第二根横线
        lineTop = displayRect.top + lineWidth + stepY * 2
        lineBottom = lineTop
        drawHorizontalGuide(canvas, lineLeft, lineTop, lineRight, lineBottom)
    }

    private fun drawHorizontalGuide(
        canvas: Canvas,
        startX: Float,
        startY: Float,
        endX: Float,
        endY: Float,
    ) {
        // The shader is cleared so the line is drawn in plain white. Each band is gradientLength
        // thick, starts half of gradientWidth from the line's centre, and fades from
        // gradientStartColor to gradientEndColor.
        paint.shader = null
        canvas.drawLine(startX, startY, endX, endY, paint)
        //横线上方的渐变虚影
        paint.shader = LinearGradient(
            startX, startY - gradientWidth / 2,
            startX, startY - gradientLength - gradientWidth / 2,
            intArrayOf(
                gradientStartColor,
                gradientEndColor
            ),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
        canvas.drawRect(
            startX,
            startY - gradientLength - gradientWidth / 2,
            endX,
            startY - gradientWidth / 2, paint
        )
        //横线下方的渐变虚影
        paint.shader = LinearGradient(
            startX, startY + gradientWidth / 2,
            startX, startY + gradientLength + gradientWidth / 2,
            intArrayOf(gradientStartColor, gradientEndColor), floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
        canvas.drawRect(
            startX,
            startY + gradientWidth / 2,
            endX,
            startY + gradientLength + gradientWidth / 2, paint
        )
    }

    private fun drawVerticalGuide(
        canvas: Canvas,
        startX: Float,
        startY: Float,
        endX: Float,
        endY: Float,
    ) {
        // Same bands as drawHorizontalGuide, placed left and right of the line and running from
        // startY to endY.
        paint.shader = null
        canvas.drawLine(startX, startY, endX, endY, paint)

        //竖线左侧的渐变虚影
        paint.shader = LinearGradient(
            startX - gradientWidth / 2, startY,
            startX - gradientLength - gradientWidth / 2, startY,
            intArrayOf(gradientStartColor, gradientEndColor), floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
        canvas.drawRect(
            startX - gradientLength - gradientWidth / 2,
            startY,
            startX - gradientWidth / 2,
            endY,
            paint
        )
        //竖线右侧的渐变虚影
        paint.shader = LinearGradient(
            startX + gradientWidth / 2, startY,
            startX + gradientLength + gradientWidth / 2, startY,
            intArrayOf(gradientStartColor, gradientEndColor), floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
        canvas.drawRect(
            startX + gradientWidth / 2,
            startY,
            startX + gradientLength + gradientWidth / 2,
            endY,
            paint
        )
    }

    /**
     * Moves only top and bottom, re-centring the frame vertically; left and right stay. Example:
     * bounds height 1800 and height 750 give top 525 and bottom 1275.
     */
    private fun setDisplayHeight(height: Int) {
        val top = (mBoundsRect.bottom - mBoundsRect.top - height) / 2
        displayRect.top = top
        displayRect.bottom = top + height
        invalidate()
    }

    /**
     * Centres the frame both ways in the view bounds; integer division leaves any odd pixel below
     * and right of the frame.
     */
    private fun setDisplaySize(width: Int, height: Int) {
        val top = (mBoundsRect.bottom - mBoundsRect.top - height) / 2
        displayRect.top = top
        displayRect.bottom = top + height
        val left = (mBoundsRect.right - mBoundsRect.left - width) / 2
        displayRect.left = left
        displayRect.right = left + width
        invalidate()
    }

    /**
     * startLeft and startTop receive the start width and height, and endLeft and endTop the end
     * ones, as updateDisplaySize passes them. Each frame sets start plus delta times the 0-to-1
     * fraction. Example: a width going from 1008 to 800 at fraction 0.5 gives 904.
     */
    private fun animateToRect(startLeft: Int, startTop: Int, endLeft: Int, endTop: Int) {
        cancelAnimations()
        val deltaLeft = endLeft - startLeft
        val deltaTop = endTop - startTop

        animator = ValueAnimator.ofFloat(0f, 1f)
        animator?.apply {
            duration = 300L
            progress = 1f
            addUpdateListener {
                onRectUpdate(
                    this@CropTipView,
                    startLeft,
                    deltaLeft,
                    startTop,
                    deltaTop,
                    it
                )
            }
            addListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    resizeDisplay(this@CropTipView, endLeft, endTop)
                    scheduleHide()
                }

                override fun onAnimationCancel(animation: Animator) {
                    resizeDisplay(this@CropTipView, endLeft, endTop)
                }
            })
            start()
        }
    }

    private fun cancelAnimations() {
        // cancel runs the old animator's cancel and end listeners at once, and these may post
        // removeRunnable. removeCallbacks comes after, so that hide is dropped and the grid stays
        // shown for the next animation.
        animator?.cancel()
        animator = null
        lineAnimator?.cancel()
        removeCallbacks(removeRunnable)
    }

    private fun animateHeight(startTop: Int, endTop: Int) {
        cancelAnimations()
        // The grid shows fully while ofInt feeds whole-pixel heights to onHeightUpdate.
        progress = 1f
        //高度变化的，但是宽度是一样
        animator = ValueAnimator.ofInt(startTop, endTop)
        animator?.apply {
            duration = 300L
            addUpdateListener { onHeightUpdate(this@CropTipView, it) }
            addListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    scheduleHide()
                }
            })
            start()
        }
    }

    /**
     * Each call restarts the countdown by cancelling the running fade and any posted hide first,
     * so only the last delay counts.
     */
    fun scheduleHide(delay: Long = 500L) {
        lineAnimator?.cancel()
        removeCallbacks(removeRunnable)
        postDelayed(removeRunnable, delay)
    }

    private val removeRunnable = Runnable { startFadeIn(this) }

    private fun startFadeOut() {
        lineAnimator?.cancel()
        // No duration is set, so ValueAnimator's default applies. Each update stores progress and
        // redraws, and once it reaches 0 onDraw skips the grid.
        lineAnimator = ValueAnimator.ofFloat(1f, 0f)
        lineAnimator?.apply {
            addUpdateListener {
                onFadeUpdate(this@CropTipView, it)
            }
            start()
        }
    }

    companion object {

        private fun startFadeIn(imageTipView: CropTipView) {
            imageTipView.startFadeOut()
        }

        private fun resizeDisplay(view: CropTipView, width: Int, height: Int) {
            view.setDisplaySize(width, height)
        }

        private fun onFadeUpdate(view: CropTipView, animator: ValueAnimator) {
            view.progress = animator.animatedValue as Float
            view.invalidate()
        }

        private fun onRectUpdate(
            view: CropTipView,
            startX: Int,
            deltaX: Int,
            startY: Int,
            deltaY: Int,
            animator: ValueAnimator,
        ) {
            val value = animator.animatedValue as Float
            view.setDisplaySize((startX + deltaX * value).toInt(), (startY + deltaY * value).toInt())
        }

        private fun onHeightUpdate(view: CropTipView, animator: ValueAnimator) {
            view.setDisplayHeight(animator.animatedValue as Int)
        }
    }


}
