/*
 * Adapts Glide to the picture selector's ImageEngine interface, so the selector's previews, album
 * covers and grid thumbnails all load through Glide. Each method first checks the context with
 * ActivityCompatHelper.assertValidRequest and does nothing when that check fails. It then builds a
 * Glide request tied to that context. The class keeps no state and is reached through one shared
 * instance held by the companion object.
 */
package com.pritario.xiaoqi.image.pictureselector

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.pritario.xiaoqi.R
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.utils.ActivityCompatHelper

class GlideImageLoader : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return
        Glide.with(context)
            .load(url)
            .into(imageView)
    }

    override fun pauseRequests(context: Context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return
        Glide.with(context).pauseRequests()
    }

    override fun resumeRequests(context: Context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return
        Glide.with(context).resumeRequests()
    }

    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return
        // Decodes a bitmap at 180x180, which sizeMultiplier(0.5f) halves to about 90x90. It is
        // then centre-cropped and its corners are rounded by 8 pixels, and the placeholder shows
        // until the load finishes.
        Glide.with(context)
            .asBitmap()
            .load(url)
            .override(180, 180)
            .sizeMultiplier(0.5f)
            .transform(CenterCrop(), RoundedCorners(8))
            .placeholder(R.drawable.ps_demo_placeholder)
            .into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return
        // Grid cells load at a fixed 200x200 and are centre-cropped, so every thumbnail decodes to
        // the same size.
        Glide.with(context)
            .load(url)
            .override(200, 200)
            .centerCrop()
            .placeholder(R.drawable.ps_demo_placeholder)
            .into(imageView)
    }

    override fun loadImage(
        context: Context,
        imageView: ImageView,
        url: String,
        width: Int,
        height: Int
    ) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return
        Glide.with(context)
            .load(url)
            .override(width, height)
            .into(imageView)
    }

    companion object {
        fun getInstance(): GlideImageLoader = SingletonHolder.get()

        /**
         * The nested object is initialized on first access, so the instance is created lazily and
         * only once.
         */
        private object SingletonHolder {
            private val instance = GlideImageLoader()

            fun get(): GlideImageLoader {
                return instance
            }
        }
    }
}
