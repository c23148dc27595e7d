/*
 * A bottom sheet lists market categories fetched through ConfigRepository and hands the chosen
 * MarketBean to onSelected. selectedId is read as one-based and turned into a zero-based adapter
 * position. That position, selectedPosition, is shared by the item click handler, the bind logic
 * in convert and the confirm button. A click repaints only the old and new rows through
 * updateSelection instead of rebinding the list. Confirm looks up the item at selectedPosition and
 * closes the dialog only if one exists.
 */
package com.pritario.xiaoqi.unused

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseBottomSheetDialog
import com.pritario.xiaoqi.main.bean.MarketBean
import com.pritario.xiaoqi.utils.ConfigRepository
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.setVisible
import com.pritario.xiaoqi.utils.show
import kotlinx.android.synthetic.main.dialog_publish_category.*
import kotlinx.android.synthetic.main.item_dialog_category.view.*

class PublishUnusedCategoryDialog(
    val selectedId: Int = -1,
    val onSelected: (MarketBean) -> Unit = {}
) : BaseBottomSheetDialog() {
    // <editor-fold defaultstate="collapsed" desc=":-> 声明">
    private lateinit var mCategoryAdapter: CategoryAdapter
    // A value of -1 means no selection, because no adapterPosition in convert can equal it.
    private var selectedPosition = -1
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=":-> Init">
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Theme_MyApp_BottomSheetDialog)
    }

    override fun getLayoutId(): Int = R.layout.dialog_publish_category

    override fun getPeekHeight(): Int = dpToPx(330)

    override fun getAnimationDuration(): Long = 150

    override fun initViews(savedInstanceState: Bundle?) {
        // For example, selectedId 3 highlights row 2. The default of -1 becomes -2, which matches
        // no row.
        selectedPosition = selectedId - 1
        mCategoryAdapter = CategoryAdapter()
        rv_dialog_publish_category.layoutManager = LinearLayoutManager(context)
        rv_dialog_publish_category.adapter = mCategoryAdapter
        iv_dialog_publish_category_close.setThrottledClickListener {
            dismiss()
        }
        tv_dialog_publish_category_btn.setThrottledClickListener {
            // getItem returns null for an out-of-range position, so with no selection the button
            // does nothing and the dialog stays open.
            mCategoryAdapter.getItem(selectedPosition)?.let {
                onSelected(it)
                dismiss()
            }
        }
        mCategoryAdapter.setOnItemClickListener { _, _, position ->
            mCategoryAdapter.updateSelection(position, selectedPosition)
            selectedPosition = position
        }

        // The callback is tied to the dialog's lifecycle. A null config or market list is passed
        // to setNewData, which leaves the list empty.
        ConfigRepository.fetchConfig(lifecycle) {
            mCategoryAdapter.setNewData(it?.market)
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=":-> None">
    inner class CategoryAdapter : BaseQuickAdapter<MarketBean, BaseViewHolder>(R.layout.item_dialog_category) {
        override fun convert(holder: BaseViewHolder, item: MarketBean) {
            holder.setText(R.id.tvCategory, item.name)
            // At bind time the check mark and background follow the current selected position.
            val isSelected = holder.adapterPosition == selectedPosition
            holder.itemView.ivCategorySelect.setVisible(isSelected)
            holder.itemView.setBackgroundResource(
                if (isSelected) R.drawable.shape_publish_category_item_select_bg
                else R.drawable.shape_publish_category_item_bg
            )
        }

        fun updateSelection(newPosition: Int, oldPosition: Int) {
            // The safe call skips the repaint if the view is already gone.
            // findViewHolderForAdapterPosition returns null for rows off screen, and those rows
            // get their state from convert when they are bound.
            rv_dialog_publish_category?.post {
                when(newPosition) {
                    // Tapping the row that is already selected keeps it selected instead of
                    // toggling it off.
                    oldPosition -> {
                        rv_dialog_publish_category.findViewHolderForAdapterPosition(newPosition)?.let {
                            it.itemView.ivCategorySelect.show()
                            it.itemView.setBackgroundResource(R.drawable.shape_publish_category_item_select_bg)
                        }
                    }
                    else -> {
                        rv_dialog_publish_category.findViewHolderForAdapterPosition(newPosition)?.let {
                            it.itemView.ivCategorySelect.show()
                            it.itemView.setBackgroundResource(R.drawable.shape_publish_category_item_select_bg)
                        }
                        rv_dialog_publish_category.findViewHolderForAdapterPosition(oldPosition)?.let {
                            it.itemView.ivCategorySelect.hide()
                            it.itemView.setBackgroundResource(R.drawable.shape_publish_category_item_bg)
                        }
                    }
                }
            }

        }
    }
    // </editor-fold>
}
