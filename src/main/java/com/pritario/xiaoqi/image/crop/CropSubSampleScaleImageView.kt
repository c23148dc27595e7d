/*
 * Extends SubsamplingScaleImageView with a press and release callback raised from touch events,
 * and with a way to render whatever the view currently shows inside a rectangle into a new bitmap.
 */
package com.pritario.xiaoqi.image.crop

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent

import com.pritario.xiaoqi.image.crop.subscaleview.SubsamplingScaleImageView

class CropSubSampleScaleImageView(context: Context, attr: AttributeSet?) :
    SubsamplingScaleImageView(context, attr) {
    private var touchListener: (
        (isPress: Boolean) -> Unit)? = null

    fun setCallBack(callback: ((isPress: Boolean) -> Unit)?) {
        touchListener = callback
    }

    fun getCallBack(): ((isPress: Boolean) -> Unit)? {
        return touchListener
    }

    /**
     * The rectangle is in view coordinates. Example: (100,200,900,1000) gives an 800x800 bitmap
     * whose origin shows view pixel (100,200); the translate puts it there and the clip drops
     * everything outside.
     */
    fun cropBitmap(cropRect: Rect): Bitmap {
        val editorBitmap =
            Bitmap.createBitmap(
                cropRect.width(),
                cropRect.height(),
                Bitmap.Config.ARGB_8888
            )
        val canvas = Canvas(editorBitmap)
        canvas.translate(-cropRect.left.toFloat(), -cropRect.top.toFloat())
        canvas.clipRect(cropRect)
        draw(canvas)
        return editorBitmap
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchListener?.invoke(true)
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            touchListener?.invoke(false)
        }
        return super.onTouchEvent(event)
    }
}
