/*
 * A header that shows hot tags in a two-column grid. setData inserts a title item at the front of
 * the given list and hands the list to TagAdapter. The adapter chooses each row's layout from the
 * item's itemType: 0 uses the title text layout, and 1 uses a tag card showing the name and image.
 * A tap on a tag card opens the topic detail route with the TagBean passed as a serializable
 * extra. Any other type falls back to the base adapter's holder creation and receives no binding
 * in convert.
 */
package com.pritario.xiaoqi.circle.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.circle.bean.TagBean
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.setThrottledClickListener
import app.route.navigateByPathWithBundle
import com.pritario.xiaoqi.image.ImageLoader

class CircleTagHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * A single adapter lives for the whole life of the view, and each setData replaces its data.
     */
    private val tagAdapter = TagAdapter()
    init {
        LayoutInflater.from(context).inflate(R.layout.view_circle_tag_header, this, true)
        findViewById<RecyclerView>(R.id.rv_circle_tag_header).adapter = tagAdapter
        // There is no SpanSizeLookup, so every item spans one cell, and the title item at position
        // 0 shares the first row with the item at position 1.
        findViewById<RecyclerView>(R.id.rv_circle_tag_header).layoutManager = GridLayoutManager(context, 2)
    }


    /**
     * The caller's list is modified in place, so calling setData twice with the same list inserts
     * a second title item.
     */
    fun setData(hotTagList: MutableList<TagBean>) {
        // Title item shown before the hot tags
        hotTagList.add(
            0,
            TagBean(0L, 0L, "#图片话题title#", 0L, "", "", "", 0L, 0, 0, "", "", "")
        )
        // The adapter keeps this same list instance, including the inserted title item.
        tagAdapter.setNewData(hotTagList)
    }

    inner class TagAdapter : BaseMultiItemQuickAdapter<TagBean, BaseViewHolder>(null) {

        @SuppressLint("NewApi")
        override fun convert(holder: BaseViewHolder, item: TagBean) {
            when (item.itemType) {
                // The title layout is static, so there is nothing to bind.
                0 -> {

                }
                1 -> {
                    val layoutParams = holder.itemView.layoutParams
                    // Because holders are recycled, both branches assign the height explicitly. A
                    // holder sized to 37dp at position 1 and later reused elsewhere must be reset
                    // to WRAP_CONTENT.
                    if (holder.bindingAdapterPosition == 1) {
                        layoutParams.height = dpToPx(37)
                        holder.itemView.layoutParams = layoutParams
                    } else {
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        holder.itemView.layoutParams = layoutParams
                    }
                    holder.setText(R.id.tv_tag_title, item.tag_name)
                    ImageLoader.getInstance().load(item.url).into(holder.getView(R.id.iv_tag_image))
                    // The listener is replaced on every bind, so it always captures the item
                    // currently shown rather than one from an earlier binding.
                    holder.itemView.setThrottledClickListener {
                        val bundle = Bundle()
                        bundle.putSerializable("topic_bean",item)
                        navigateByPathWithBundle("/topic/detail/activity", bundle)
                    }
                }
                else -> {

                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            // Every branch of the when assigns this variable before it is returned.
            lateinit var holder: BaseViewHolder
            when (viewType) {
                0 -> {
                    holder = BaseViewHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.view_circle_tag_header_text, parent, false)
                    )
                }
                1 -> {
                    holder = BaseViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_circle_tag_header_find, parent, false)
                    )
                }
                else -> {
                    holder = super.onCreateViewHolder(parent, viewType)
                }
            }
            return holder
        }

        /**
         * The type is read straight from each item, so the when blocks in onCreateViewHolder and
         * convert see the same value.
         */
        override fun getItemViewType(position: Int): Int {
            return data[position].itemType
        }
    }

}
