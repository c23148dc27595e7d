/*
 * Fills the inflated detail-header layout from one UnusedListModel. Each bind looks up its child
 * views through getCachedView, which keeps the findViewById results in viewCache so later binds
 * skip the tree search.
 */
package com.pritario.xiaoqi.unused.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.circle.widget.CircleImageInfoView
import com.pritario.xiaoqi.circle.widget.CircleUserInfoView
import com.pritario.xiaoqi.unused.model.UnusedListModel
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.setVisible

class UnusedDetailHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? =
null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Attaches the layout to this view itself, so the child ids used below are found by this
        // view's findViewById.
        LayoutInflater.from(context).inflate(R.layout.view_unused_detail_header, this, true)
    }

    private val viewCache = mutableMapOf<Int, View>()

    private var lostListBean: UnusedListModel? = null

    fun setLostListBean(unusedListModel: UnusedListModel) {
        this.lostListBean = unusedListModel
        (getCachedView(R.id.cuiv_adapter_item_circle_userinfo) as CircleUserInfoView).bind(
            unusedListModel.user_info,
            unusedListModel.publish_time
        )
        (getCachedView(R.id.tv_adapter_item_circle_title) as AppCompatTextView).text =
            unusedListModel.caption
        (getCachedView(R.id.tv_adapter_item_circle_content) as AppCompatTextView).text =
            unusedListModel.description
        (getCachedView(R.id.ciiv_adapter_item_circle_images) as CircleImageInfoView).setImages(
            unusedListModel.content_detail?.attachments,
            345.dpToPx
        )
        (getCachedView(R.id.tv_unused_list_item_price) as AppCompatTextView).setVisible(unusedListModel.price != 0)
        (getCachedView(R.id.tv_unused_list_item_price) as AppCompatTextView).text = "¥%s".format(
            unusedListModel.show_price
        )

        (getCachedView(R.id.tv_unused_list_item_label) as AppCompatTextView).text =
            unusedListModel.labels
    }


    private fun getCachedView(id: Int): View? {
        // The return null inside the lambda leaves getCachedView without storing anything, so an
        // id that is not found is searched again on the next call.
        return viewCache.getOrPut(id) { findViewById<View>(id) ?: return null }
    }
}
