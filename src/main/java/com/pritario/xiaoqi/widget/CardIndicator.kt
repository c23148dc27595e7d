/*
 * Draws a row of page dots in which the selected page is a wider rounded bar, and serves as a
 * navigator for the magic indicator library. setCount seeds the widths map with one entry per
 * page, with index 0 at the selected width, and onMeasure sizes the view from those widths.
 * onPageSelected posts a message to AnimationHandler, whose 200 ms animator keeps calling
 * updateWidths to grow the new index and shrink the old one. Each of those calls invalidates the
 * view so onDraw repaints. onDraw gives each dot a colour based on how far its width sits between
 * the normal and selected widths.
 */
package com.pritario.xiaoqi.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import androidx.core.content.ContextCompat
import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder
import com.pritario.xiaoqi.R
import net.lucode.hackware.magicindicator.abs.IPagerNavigator as PageChangeListener

@SuppressLint("useChinaStyleVersion")
class CardIndicator(
    context: Context, attributeSet: AttributeSet? = null
) : View(context, attributeSet), PageChangeListener {

    /**
     * 动画监听handler
     */
    class AnimationHandler(private val cardIndicator: CardIndicator) : Handler() {
        /**
         * The handler is created inside onPageSelected, so it runs on that caller's thread. arg1
         * is the newly selected index and arg2 is the index being left.
         */
        override fun handleMessage(msg: Message) {
            val i = msg.arg1
            val j = msg.arg2
            val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
            valueAnimator.duration = 200
            // Each frame passes the animated fraction straight to updateWidths. At 0 both entries
            // keep their old widths, and at 1 they have swapped.
            valueAnimator.addUpdateListener { animation ->
                val fraction = animation.animatedValue as Float
                cardIndicator.updateWidths(i, j, fraction)
            }
            valueAnimator.start()
        }
    }

    /**
     * 选中宽度
     */
    var indicatorSelectWidth=0f

    /**
     * 未选中宽度
     */
    var indicatorNormalWidth=0f

    /**
     * 指示器间隔
     */
    var indicatorSpace=0f

    /**
     * 总数量
     */
    private var count = 0

    /**
     * 当前位置
     */
    private var currentPosition = 0

    /**
     * 动画监听
     */
    private var animationHandler: AnimationHandler? = null
    /**
     * Holds the current drawn width of each page, keyed by index. onDraw treats a missing key as
     * the normal width, and setCount clears and refills the map.
     */
    private val widths = SparseArray<Float>()

    /**
     * 未选中颜色
     */
    var mNormalCircleColor = ContextCompat.getColor(context, R.color.color_40_FFFFFF)

    /**
     * 选中颜色
     */
    var mSelectedCircleColor = Color.WHITE

    /**
     * 绘制
     */
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    companion object {
        /**
         * 阴影半径
         */
        private const val shadowRadius = 2f

        /**
         * 边距
         */
        private const val padding = 10

        /**
         * X轴偏移系数
         */
        private const val ShadowDx = 0f

        /**
         * Y轴偏移系数
         */
        private const val shadowDy = 2f
    }


    /**
     * 计算高度
     */
    private fun measureHeight(heightMeasureSpec: Int): Int {
        val size = MeasureSpec.getSize(heightMeasureSpec)
        return when (MeasureSpec.getMode(heightMeasureSpec)) {
            // Wrap-content height is one dot width plus vertical padding plus 5 extra pixels.
            MeasureSpec.AT_MOST, MeasureSpec.UNSPECIFIED -> indicatorNormalWidth.toInt() + paddingTop + paddingBottom + 5
            MeasureSpec.EXACTLY -> size
            else -> 0
        }
    }

    /**
     * 计算宽度
     */
    private fun measureWidth(widthMeasureSpec: Int): Int {
        val size = MeasureSpec.getSize(widthMeasureSpec)
        return when (MeasureSpec.getMode(widthMeasureSpec)) {
            MeasureSpec.AT_MOST, MeasureSpec.UNSPECIFIED -> {
                // Wrap-content width is one selected bar, plus count-1 normal dots each followed
                // by a gap, plus horizontal padding and the constant padding. For example,
                // selected 30, normal 10, space 5, count 4 and no view padding gives 30 + 3*15 +
                // 10 = 85. With no pages only the view padding remains.
                if (count <= 0) {
                    paddingLeft + paddingRight
                } else {
                    (indicatorSelectWidth + (count - 1) * (indicatorNormalWidth+indicatorSpace) + paddingLeft + paddingRight).toInt() + padding
                }
            }
            MeasureSpec.EXACTLY -> size
            else -> 0
        }
    }


    /**
     * 更新宽度
     */
    fun updateWidths(index: Int, previousIndex: Int, fraction: Float) {
        // Interpolates linearly. With normal 10, selected 30 and fraction 0.5 the growth is 10, so
        // both index and previousIndex become 20. The two widths always sum to normal plus
        // selected, so the row's total length stays constant.
        val intValue = ((indicatorSelectWidth - indicatorNormalWidth) * fraction)
        widths.put(index, indicatorNormalWidth + intValue)
        widths.put(previousIndex, indicatorSelectWidth - intValue)
        invalidate()
    }


    init {
        paint.strokeWidth = 0F
        paint.style = Paint.Style.FILL
        // Only paint carries the shadow; mPaint has none, and onDraw layers the two paints.
        paint.setShadowLayer(shadowRadius, ShadowDx, shadowDy,resources.getColor(R.color.shadow_01) )
        paint.xfermode =PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)

        mPaint.style = Paint.Style.FILL

        //禁用硬件加速，开启软件加速设置阴影、层叠
        setLayerType(LAYER_TYPE_SOFTWARE , null)
    }




    /**
     * Attach and detach need no work because all state comes through setCount and the selection
     * callbacks.
     */
    override fun onAttachToMagicIndicator() {
    }

    override fun onDetachFromMagicIndicator() {
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        this.setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec))
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Scroll offsets are ignored. Widths change only on selection, through onPageSelected or
     * setCurrentPosition.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Reselecting the same index is ignored. The message carries both indices because
     * currentPosition is overwritten right after posting.
     */
    override fun onPageSelected(position: Int) {
        if (currentPosition == position) {
            return
        }
        if (animationHandler == null) {
            animationHandler = AnimationHandler(this)
        }
        val obtainMessage = animationHandler!!.obtainMessage()
        obtainMessage.arg1 = position
        obtainMessage.arg2 = currentPosition
        animationHandler!!.sendMessage(obtainMessage)
        currentPosition = position
    }

    /**
     * 绘制
     */
    override fun onDraw(canvas: Canvas?) {
        // Nothing is drawn for zero or one page.
        if (count <= 1) {
            return
        }
        if (canvas == null) {
            return
        }

        // Dots are the normal width minus 3 across, and drawing starts at x = 3. For example, a
        // normal width of 13 gives radius 5.
        val radius = ((indicatorNormalWidth-3) / 2)
        val size = widths.size()


        var offsetX=3f
        for (i in 0 until size) {

            val width = widths[i, indicatorNormalWidth]

            // The colour fraction is 0 for a normal dot and 1 for a full selected bar. With normal
            // 10 and selected 30, a 20-wide bar mid-animation gets the colour halfway between
            // mNormalCircleColor and mSelectedCircleColor.
            val color = ArgbEvaluatorHolder.eval(
                (width - indicatorNormalWidth) / (indicatorSelectWidth - indicatorNormalWidth),mNormalCircleColor,mSelectedCircleColor
            )
            paint.color = color
            mPaint.color = color
            // Any width other than the normal one, including bars mid-animation, is drawn as a
            // rounded rectangle of that width. Each shape is painted with mPaint first, so the
            // shadowed DST_ATOP pass has destination pixels to combine with. mPaint then paints
            // the shape's colour again on top.
            if (width != indicatorNormalWidth) {
                //宽度不等于未选中宽度时绘制圆角矩形
                canvas.drawRoundRect(
                    offsetX,
                    canvas.height / 2F - radius,
                    offsetX + width,
                    canvas.height / 2F + radius,
                    radius.toFloat(),
                    radius.toFloat(),
                    mPaint
                )
                canvas.drawRoundRect(
                    offsetX,
                    canvas.height / 2F - radius,
                    offsetX + width,
                    canvas.height / 2F + radius,
                    radius.toFloat(),
                    radius.toFloat(),
                    paint
                )
                canvas.drawRoundRect(
                    offsetX,
                    canvas.height / 2F - radius,
                    offsetX + width,
                    canvas.height / 2F + radius,
                    radius.toFloat(),
                    radius.toFloat(),
                    mPaint
                )
            } else {
                //未选中时绘制圆点
                val centerX = offsetX + radius
                canvas.drawCircle(centerX, canvas.height / 2F, radius.toFloat(), mPaint)
                canvas.drawCircle(centerX, canvas.height / 2F, radius.toFloat(), paint)
                canvas.drawCircle(centerX, canvas.height / 2F, radius.toFloat(), mPaint)
            }
            // The next dot starts after this one's width plus the gap, so a widened bar pushes
            // later dots to the right.
            offsetX += width + indicatorSpace
            if (i == size) {
                return
            }
        }
        return
    }

    /**
     * 设置数量
     */
    fun setCount(count: Int) {
        // Widths are copied from the width properties at call time, so those properties must be
        // set before setCount. Every page starts at the normal width, then index 0 is overwritten
        // as selected to match currentPosition being reset to 0. requestLayout lets onMeasure
        // recompute the width for the new count.
        this.count = count
        widths.clear()
        var i = 0
        while (i < this.count) {
            widths.put(
                i,
                indicatorNormalWidth
            )
            i += 1
        }
        widths.put(
            0,
            indicatorSelectWidth
        )
        this.currentPosition = 0
        requestLayout()
    }

    /**
     * 更新位置
     */
    fun setCurrentPosition(selectedPosition: Int) {
        // Jumps without animation: fraction 1.0 gives the new index the full selected width and
        // the old one the normal width in one step.
        val position = this.currentPosition
        if (position == selectedPosition) {
            return
        }
        updateWidths(
            selectedPosition,
            position,
            1.0f
        )
        this.currentPosition = selectedPosition
    }

}
