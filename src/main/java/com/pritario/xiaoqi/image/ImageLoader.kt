/*
 * Builds a Glide request step by step. load stores the source, and each shaping step stores new
 * RequestOptions. into or loadBitmap then starts the load. The builder methods return this
 * instance for chaining, and many names are aliases for one step. Instances are not shared,
 * because each factory call makes a new one.
 */
package com.pritario.xiaoqi.image

import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.R

/**
 * One image request for Glide: what to load, how to shape it, then into(view).
 */
class ImageLoader private constructor() {
    private var model: Any? = null
    /**
     * Each step keeps the options it gets back, so the steps add up in call order.
     */
    private var options = RequestOptions()

    companion object {
        /** A new request each call. */
        @JvmStatic
        fun getInstance() = ImageLoader()

        @JvmStatic
        fun instance() = ImageLoader()

        @JvmStatic
        fun get() = ImageLoader()
    }

    fun load(model: Any?) = apply { this.model = model }

    fun loadResource(resId: Int) = load(resId)

    fun loadUrl(url: String?) = load(url)

    fun loadRes(resId: Int) = load(resId)

    /**
     * One drawable serves as both the placeholder and the error image.
     */
    fun placeholder(resId: Int) = apply { options = options.placeholder(resId).error(resId) }

    /**
     * Each transform call replaces the earlier transformation, so only the last shaping step
     * applies; asAvatar followed by centerCrop ends square.
     */
    fun centerCrop() = apply { options = options.transform(CenterCrop()) }

    fun circleCrop() = apply { options = options.transform(CircleCrop()) }

    fun asCircle() = circleCrop()

    fun circle() = circleCrop()

    fun roundCorner(radius: Int) = roundedCorners(radius)

    /**
     * Crops to fill first, then rounds the corners of the cropped image; the radius is in pixels.
     */
    fun roundedCorners(radius: Int) = apply { options = options.transform(CenterCrop(), RoundedCorners(radius)) }

    fun corners(radius: Int) = roundedCorners(radius)

    /** Rounds only the given corners (glide-transformations' corner types). */
    fun roundedCorners(radius: Int, cornerType: RoundedCornersTransformation.CornerType) =
        apply { options = options.transform(CenterCrop(), RoundedCornersTransformation(radius, 0, cornerType)) }

    /**
     * The sampling factor shrinks the image before blurring, so a larger value is cheaper and
     * coarser.
     */
    fun blur(radius: Int, sampling: Int) = apply { options = options.transform(BlurTransformation(radius, sampling)) }

    /**
     * Fixes the decoded size in pixels instead of taking it from the target view.
     */
    fun override(width: Int, height: Int) = apply { options = options.override(width, height) }

    fun transform(radius: Int) = roundedCorners(radius)

    fun radius(radius: Int) = roundedCorners(radius)

    fun roundCorners(radius: Int) = roundedCorners(radius)

    /** Ends a chain that has no options left to add. */
    fun build() = this

    /** An avatar: a circle, grey while it loads. */
    fun asAvatar() = placeholder(R.drawable.shape_f6f7fa_r20).circleCrop()

    /** A cover image, cropped to fill its view. */
    fun asCover() = centerCrop()

    fun applyDefaultOptions() = placeholder(R.drawable.shape_f6f7fa_r4).centerCrop()

    fun options() = applyDefaultOptions()

    /** Loads the image as a bitmap for the callback. */
    fun loadBitmap(callback: BitmapLoadCallback) {
        // Uses the application context, so the load is not tied to any screen's lifecycle.
        Glide.with(GlobalContext.getAppContext()).asBitmap().load(model).apply(options)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = callback.onLoaded(resource)

                // The cause of the failure is not passed on; the callback always gets null.
                override fun onLoadFailed(errorDrawable: Drawable?) = callback.onError(null)

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    fun into(view: ImageView) {
        // Tied to the view, so Glide cancels the load when the view's host is destroyed or the
        // view gets another request.
        Glide.with(view).load(model).apply(options).into(view)
    }
}
