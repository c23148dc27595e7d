/*
 * Bottom sheet listing three fixed MarketBean options with ids 0, 1 and 2; the confirm button
 * hands the marked option to onSelected. initViews seeds selectedPosition from selectedId, wires
 * the close and confirm buttons, then fills the adapter. An item tap restyles the old and new
 * visible rows through notifySelectionChanged and stores the tapped position. convert shows the
 * tick on the row whose id matches the item at selectedPosition.
 */
package com.pritario.xiaoqi.express

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseBottomSheetDialog
import com.pritario.xiaoqi.main.bean.MarketBean
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.setVisible
import com.pritario.xiaoqi.utils.show

/**
 * selectedId is copied into selectedPosition and then used as a list index; its default of -1 lies
 * outside the list.
 */
class PublishExpressGenderDialog(
    private val selectedId: Int = -1,
    val onSelected: (MarketBean) -> Unit = {}
) : BaseBottomSheetDialog() {
    val cachedViews = mutableMapOf<Int, View>()

    // Current row index, read by convert and by the confirm button.
    private var selectedPosition = -1

    private lateinit var categoryAdapter: CategoryAdapter



    override fun initViews(savedInstanceState: Bundle?) {
        selectedPosition = selectedId
        categoryAdapter = CategoryAdapter()
        // The first lookup caches the RecyclerView, so the adapter assignment below reuses it.
        findCachedView<RecyclerView>(R.id.rv_dialog_publish_gender)!!.layoutManager =
            LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        findCachedView<RecyclerView>(R.id.rv_dialog_publish_gender)!!.adapter = categoryAdapter
        findCachedView<AppCompatImageView>(R.id.iv_dialog_publish_gender_close)!!.setThrottledClickListener {
            dismiss()
        }

        // When no item exists at selectedPosition the sheet stays open; otherwise the item goes to
        // onSelected and the sheet closes.
        findCachedView<TextView>(R.id.tv_dialog_publish_gender_btn)!!.setThrottledClickListener {
            categoryAdapter.getItem(selectedPosition)?.let {
                onSelected.invoke(it)
                dismiss()
            }
        }
        // The old position is passed before selectedPosition is overwritten, so the previous row
        // can be cleared.
        categoryAdapter.setOnItemClickListener { _, _, position ->
            categoryAdapter.notifySelectionChanged(position, selectedPosition)

            // 记录选中位置
            selectedPosition = position


        }
        // Here ids equal list positions, so selectedId 2 marks the third row.
        val categoryList = listOf(
            MarketBean(0,  "默认不限"),
            MarketBean(1,  "仅限男生"),
            MarketBean(2,  "仅限女生")
        )
        categoryAdapter.setNewData(categoryList)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the no-title bottom-sheet theme in onCreate, before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.BottomSheetDialogTheme)
    }

    override fun getLayoutId(): Int = R.layout.dialog_publish_gener

    override fun getAnimationDuration(): Long = 150L

    override fun getPeekHeight(): Int = dpToPx(316)

    // 从缓存中获取 view，未命中时查找并缓存
    inline fun <reified T : View> findCachedView(id: Int): T? {
        // Caches only found views; a missing view or id returns null without storing anything.
        return cachedViews.getOrPut(id) {
            view?.findViewById<T>(id) ?: return null
        } as T
    }

    override fun clearViews() {
        cachedViews.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }


    // Inner class so it can read selectedPosition and call the dialog's findCachedView.
    inner class CategoryAdapter : BaseQuickAdapter<MarketBean, BaseViewHolder>(R.layout.item_category) {

        override fun convert(holder: BaseViewHolder, item: MarketBean) {
            holder.setText(R.id.tvCategoryName, item.name)
            // 判断是否选中
            val selected = getItem(selectedPosition)?.id == item.id

            // The tick is recomputed on every bind, so rows bound later match the current
            // selection.
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivCategorySelect).setVisible(selected)
        }

        // 直接修改可见条目的选中样式
        fun notifySelectionChanged(newPos: Int, oldPos: Int) {
            // Posting defers the restyle until after the click handler has stored the new
            // position; if the RecyclerView is gone, nothing is posted.
            findCachedView<ViewGroup>(R.id.rv_dialog_publish_gender)?.post{
                // 仅刷新变化的两个位置
                if (newPos == oldPos) {
                    // Tapping the already selected row only reapplies the selected style.
                    findCachedView<RecyclerView>(R.id.rv_dialog_publish_gender)!!.findViewHolderForAdapterPosition(newPos)?.apply {
                        itemView.findViewById<AppCompatImageView>(R.id.ivCategorySelect).show()
                        itemView.setBackgroundResource(R.drawable.bg_item_selected)
                    }
                } else {
                    // Rows scrolled off screen have no holder and are skipped; convert sets their
                    // tick when they are bound again.
                    findCachedView<RecyclerView>(R.id.rv_dialog_publish_gender)!!.findViewHolderForAdapterPosition(newPos)?.apply {
                        itemView.findViewById<AppCompatImageView>(R.id.ivCategorySelect).show()
                        itemView.setBackgroundResource(R.drawable.bg_item_selected)
                    }


                    // 更新旧选中项
                    findCachedView<RecyclerView>(R.id.rv_dialog_publish_gender)!!.findViewHolderForAdapterPosition(oldPos)?.apply {
                        // The previous row loses its tick and goes back to the transparent
                        // background.
                        itemView.findViewById<AppCompatImageView>(R.id.ivCategorySelect).hide()
                        itemView.setBackgroundResource(R.drawable.bg_item_transparent)
                    }
                }


            }


        }
    }


}
