/*
 * Lays out a post's thumbnails as a wrapping grid and opens a viewer when one is tapped. setImages
 * hides the view for a null or empty list; otherwise it rebuilds every child. One image takes 60%
 * of the container width, two or four use two columns, and any other count uses three.
 * getImageMargin removes the gap after the last cell of each row so the columns fit. Items of type
 * 2 get a play icon and open the video route; the others open the Mojito image viewer at their
 * index and report the tap to the listener set by setOnPicClickListener.
 */
package com.pritario.xiaoqi.circle.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.circle.bean.CircleContentDetailListBean
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.ScreenUtils
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.show
import com.pritario.xiaoqi.image.ImageLoader
import net.mikaelzero.mojito.Mojito
import app.route.navigateByPathWithBundle

class CircleImageInfoView(context: Context, attributeSet: AttributeSet?) : FlexboxLayout(context, attributeSet) {
    // ========== Fields ==========
    private var width: Int = 0
    /**
     * Optional; receives the tapped index and all URLs after the image viewer opens, never for
     * videos.
     */
    private var picClickListener: TagSelectionListener? = null

    // ========== Initialization ==========
    init {
        // Wrapping lets cells flow onto a new row once a row's widths plus margins fill the
        // container.
        flexWrap = FlexWrap.WRAP
        justifyContent = JustifyContent.FLEX_START
        alignItems = AlignItems.FLEX_START
    }

    // ========== Public  ==========
    fun setImages(images: List<CircleContentDetailListBean>?, width: Int = 0) {
        if (images.isNullOrEmpty()) {
            this.hide()
            return
        }
        this.show()
        // 0 means no width was given, in which case setImageViews falls back to 297dp.
        this.width = width
        setImageViews(images)
    }

    fun setOnPicClickListener(onPicClickListener: TagSelectionListener) {
        picClickListener = onPicClickListener
    }

    // ========== Private ==========
    private fun setImageViews(images: List<CircleContentDetailListBean>) {
        // Old cells are dropped first, so each call rebuilds the grid from scratch.
        this.removeAllViews()
        val containerWidth = if (width == 0) ScreenUtils.dpToPx(297f) else width
        val marins = ScreenUtils.dpToPx(4f)
        // With a 900px container and a 12px gap, three images get (900 - 24) / 3 - 1 = 291px each;
        // the subtracted pixel absorbs rounding, so three cells plus two gaps (897px) stay on one
        // row.
        val itemWidth: Int = when (images.size) {
            1 -> containerWidth * 0.6f
            2, 4 -> (containerWidth - marins).toFloat() / 2 - 1
            else -> (containerWidth - 2 * marins).toFloat() / 3 - 1
        }.toInt()

        // Missing URLs become empty strings so each list position still matches its image index
        // for the viewer.
        val listUrls = mutableListOf<String>()
        images.forEach {
            listUrls.add(it.data?.url ?: "")
        }

        for ((index, image) in images.withIndex()) {
            this.addView(createImageView(listUrls, images.size, itemWidth, index, image))
        }
    }

    /**
     * 计算item imageview的间隙
     */
    private fun getImageMargin(size: Int, index: Int): Int {
        // Indices of the last cell in each row get no margin: 1 and 3 in the two-column layouts,
        // 2, 5 and 8 in three columns. -1 matches no index, so a single image or more than nine
        // images keep the margin on every cell.
        val needMarginIndex = when (size) {
            1 -> -1
            2 -> 1
            3 -> 2
            4 -> setOf(1, 3)
            in 5..6 -> setOf(2, 5)
            in 7..9 -> setOf(2, 5, 8)
            else -> -1
        }
        return if ((needMarginIndex is Int && index == needMarginIndex) || (needMarginIndex is Set<*> && needMarginIndex.contains(index))) {
            0
        } else {
            ScreenUtils.dpToPx(4f)
        }
    }

    /**
     * 创建cell imageview
     */
    private fun createImageView(
        listUrls: List<String>,
        listSize: Int,
        imageWidth: Int,
        index: Int,
        circleContentDetailListBean: CircleContentDetailListBean
    ): AppCompatImageView {
        val view = AppCompatImageView(context).apply {
            layoutParams = FlexboxLayout.LayoutParams(imageWidth, imageWidth).apply {
                // Right and bottom gaps share one value, so a row's last cell has no bottom gap
                // either.
                rightMargin = getImageMargin(listSize, index)
                bottomMargin = getImageMargin(listSize, index)
            }
            /**
             * 视频显示播放idea图标
             */
            if (circleContentDetailListBean.type == 2) {
                foreground = ContextCompat.getDrawable(GlobalContext.getAppContext(), R.drawable.ic_video_play)
            } else {
                // Set explicitly so non-video cells carry no play icon.
                foreground = null
            }
            ImageLoader.getInstance().load(circleContentDetailListBean.data?.url).centerCrop().corners(4.dpToPx())
                .into(this)
            setThrottledClickListener {
                if (circleContentDetailListBean.type == 2) {
                    val bundle = Bundle().apply {
                        putString("video_url", circleContentDetailListBean.data?.url)
                    }
                    navigateByPathWithBundle("/video/play/activity",bundle)
                } else {
                    // childCount here belongs to the enclosing layout, so taps are ignored once
                    // the grid has been emptied.
                    if (childCount == 0) return@setThrottledClickListener
                    Mojito.start(this@CircleImageInfoView.context) {
                        it.urls(listUrls)
                        // Starts the viewer on the tapped image within the full URL list.
                        it.position(index)
                    }
                    picClickListener?.onTagsUpdated(index, listUrls)
                }
            }
        }
        return view
    }
}
