package com.pritario.xiaoqi.image

import android.graphics.Bitmap

/**
 * The outcome of ImageLoader.loadBitmap, on the main thread.
 */
interface BitmapLoadCallback {
    fun onLoaded(bitmap: Bitmap)

    fun onError(exception: Exception?)
}
