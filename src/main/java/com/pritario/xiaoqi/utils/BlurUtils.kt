/*
 * Blurs a bitmap cheaply: it shrinks the source, runs RenderScript's intrinsic Gaussian blur on
 * the small copy, then scales the result back to the source size. Sides are rounded, so at scale
 * 0.125 a 1080x1920 source becomes 135x240, and a side under 4 pixels rounds to 0, which
 * createScaledBitmap rejects.
 */
package com.pritario.xiaoqi.utils

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

object BlurUtils {
    // scale 默认为 0.125，先缩小再模糊以加快处理速度
    fun blurBitmap(context: Context, source: Bitmap, radius: Int, scale: Float = 0.125f): Bitmap {
        // 缩放尺寸
        var originBitmap = Bitmap.createScaledBitmap(
            source,
            Math.round(source.width * scale),
            Math.round(source.height * scale),
            false,
        )
        val renderScript = RenderScript.create(context)
        LogUtils.info("BlurImage, scale size:" + originBitmap.width + "*" + originBitmap.height)
        val originAlloc: Allocation = Allocation.createFromBitmap(renderScript, originBitmap)
        val blurAlloc: Allocation =
            Allocation.createTyped(renderScript, originAlloc.type)

        val scriptIntrinsic: ScriptIntrinsicBlur =
            ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript)) //创建效果
        scriptIntrinsic.setInput(originAlloc)
        // The radius acts in shrunken pixels, so radius 10 at scale 0.125 spreads about as far as
        // 80 pixels on the full image; ScriptIntrinsicBlur accepts only radii above 0 up to 25.
        scriptIntrinsic.setRadius(radius.toFloat()) //设置模糊半径
        scriptIntrinsic.forEach(blurAlloc) //模糊
        blurAlloc.copyTo(originBitmap)
        renderScript.destroy()

        //缩放回去
        if (scale != 1f) {
            // Upscaling uses filtering, which smooths the enlarged pixels, while the shrink above
            // does not.
            originBitmap =
                Bitmap.createScaledBitmap(originBitmap, source.width, source.height, true)
        }

        return originBitmap
    }
}
