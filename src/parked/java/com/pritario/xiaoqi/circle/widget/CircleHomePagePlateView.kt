/*
 * Builds a header with an optional link banner above a two-column grid of plate icons. setData
 * shows or hides the banner, sets its text and tap action, then replaces the grid items. Each cell
 * loads its icon and opens the item's jump_schema on tap. The init block inflates the layout
 * before the synthetic view references are touched.
 */
package com.pritario.xiaoqi.circle.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.circle.bean.HomeLinkH5Bean
import com.pritario.xiaoqi.circle.bean.HomePagePlateBean
import com.pritario.xiaoqi.utils.DensityUtils
import com.pritario.xiaoqi.utils.ViewUtils
import com.yalantis.ucrop.decoration.GridSpacingItemDecoration
import com.pritario.xiaoqi.image.ImageLoader
import kotlinx.android.synthetic.main.custom_view_circle_home_header.view.*
import router.Router

class CircleHomePagePlateView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {

    private var adapter: HomePagePlateAdapter

    init {
        // Attaching to this view lets the synthetic accessors below find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.custom_view_circle_home_header, this, true)
        orientation = VERTICAL
        this.adapter = HomePagePlateAdapter()
        rv_circle_home_plate_header.adapter = adapter
        rv_circle_home_plate_header.layoutManager = GridLayoutManager(context, 2)
        // The span count of 2 matches the grid, and the 8dp gap is converted to pixels for the
        // current screen density.
        rv_circle_home_plate_header.addItemDecoration(GridSpacingItemDecoration(2, DensityUtils.dpToPx(8), false))
    }

    fun setData(hotTagList: List<HomePagePlateBean>, bean: HomeLinkH5Bean?) {
        ViewUtils.setVisible(cl_circle_header_link, bean != null)
        tv_circle_list_header_text.text = bean?.text
        // The listener is set even when bean is null, so the inner check makes a tap do nothing
        // then.
        ViewUtils.setOnSingleClick(tv_circle_list_header_link) {
            if (bean != null) {
                val bundle = Bundle()
                // The link is handed to the webview route under the "web_url" key.
                bundle.putString("web_url", bean.link_url)
                Router.navigate("/webview/activity", bundle)
            }
        }
        adapter.setNewData(hotTagList)
    }

    inner class HomePagePlateAdapter :
        BaseQuickAdapter<HomePagePlateBean, BaseViewHolder>(R.layout.custom_item_circle_plate_image_view) {
        override fun convert(holder: BaseViewHolder, item: HomePagePlateBean) {
            // The icon is drawn into the whole item view.
            ImageLoader.getInstance().load(item.icon).into(holder.itemView)
            ViewUtils.setOnSingleClick(holder.itemView) {
                Router.open(item.jump_schema)
            }
        }

    }

}
