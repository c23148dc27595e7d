/*
 * Supplies a ViewPager with one zoomable image page for each PicCropBean in data. A page shows the
 * cropped file when its path is set and the raw file otherwise. Each page view is tagged with its
 * position. setCurrentPosition and getItemPosition make the pager rebuild only the marked page,
 * and instantiateItem clears the mark once it has done so. setPrimaryItem keeps currentView on the
 * page the pager treats as current.
 */
package com.pritario.xiaoqi.image.crop.adapter

import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.image.crop.bean.PicCropBean
import com.pritario.xiaoqi.image.crop.subscaleview.ImageSource
import com.pritario.xiaoqi.image.crop.subscaleview.SubsamplingScaleImageView
import com.pritario.xiaoqi.utils.ScreenUtils as DisplayUtils

/**
 * 本地裁剪使用的，预览文件
 */
class PicPreviewAdapter(val data: ArrayList<PicCropBean>) : PagerAdapter() {

    /**
     * Written only by setPrimaryItem, so it stays null until the pager first reports a primary
     * page.
     */
    var currentView: View? = null
        private set

    private var onItemClickListener: ((View, Int) -> Unit)? = null
    /**
     * Position whose page must be rebuilt, or -1 when none is marked.
     */
    private var currentPosition = -1

    fun setCurrentPosition(position: Int) {
        currentPosition = position
        notifyDataSetChanged()
    }

    override fun getItemPosition(`object`: Any): Int {
        if (data.size == 0) {
            return POSITION_NONE
        }
        // Tags hold the Int positions set in instantiateItem, so only the marked page matches.
        // POSITION_NONE makes the pager destroy that page and call instantiateItem again, while
        // other pages keep their place.
        return if ((`object` as View).tag == currentPosition) {
            POSITION_NONE
        } else {
            super.getItemPosition(`object`)
        }
    }

    override fun getCount(): Int = data.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // 该位置已重新创建，重置标记
        if (position == currentPosition) {
            currentPosition = -1
        }

        // 创建当前位置的Item
        val pvView: View = LayoutInflater.from(container.context).inflate(
            R.layout.item_pictrue_preview,
            container,
            false
        )
        data.getOrNull(position)?.let {
            val imageView = pvView.findViewById<SubsamplingScaleImageView>(R.id.iv_pv)
            if (it.rawWidth > 0) {
                val displayWidth = DisplayUtils.getScreenWidth(container.context.applicationContext)
                // Zoom limit is 1.5 screen widths over the source width, capped at 2. On a 1080px
                // screen, a 1080px-wide image gives 1.5 and a 540px one gives 3, which is cut to
                // 2. rawWidth is used even when the cropped file is shown, and with rawWidth 0 the
                // view keeps its own limit.
                val maxScale = (displayWidth * 1.5f / it.rawWidth).coerceAtMost(2f)  //最多放大2倍
                imageView.maxScale = maxScale
            }
            imageView.setImage(ImageSource.fromPath(getImagePath(it)))
            // The lambda captures this page's position, so a click reports the position the page
            // was created for.
            imageView.setOnClickListener { view ->
                onItemClickListener?.invoke(view, position)
            }
        }
        pvView.tag = position
        container.addView(pvView)
        return pvView
    }

    private fun getImagePath(it: PicCropBean): String {
        return when {
            // The crop result takes priority over the raw file; when neither path is set, the bean
            // is logged and an empty path is returned.
            !TextUtils.isEmpty(it.cropImagePath) -> it.cropImagePath!!
            !TextUtils.isEmpty(it.rawImagePath) -> it.rawImagePath!!
            else -> {
                Log.e("CropView:", "裁剪传递进来的数据为null,picCropBean;$it")
                ""
            }
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        currentView = `object` as View
    }

    fun setOnItemClickListener(listener: ((View, Int) -> Unit)?) {
        onItemClickListener = listener
    }
}
