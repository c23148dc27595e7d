/*
 * Drives a RecyclerView from a fixed list of BaseEmojiItem models, where each item's layout
 * resource doubles as its view type. getItemViewType records the item it was asked about, and
 * onCreateViewHolder looks that model up again by layout so the item can build its own holder.
 * Binding is handed to the item at each position, along with this adapter.
 */
package com.pritario.xiaoqi.widget.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import item.BaseEmojiItem

open class MutableAdapter(private val items: List<BaseEmojiItem>): RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Holds the last item passed through getItemViewType, so onCreateViewHolder usually finds its
     * model without scanning.
     */
    private var currentModel: BaseEmojiItem? = null
    protected lateinit var recyclerView: RecyclerView

    /**
     * Falls back to the first item in list order with a matching layout, so items that share a
     * layout share one holder factory. Throws on an empty list or an unknown layout.
     */
    private fun findModelByLayout(@LayoutRes layout: Int): BaseEmojiItem {
        // Cache hit, check if layout is what we asked for.
        if (currentModel?.layoutResId() == layout) {
            return currentModel!!
        }
        // Cache miss, scan list
        items.forEach {
            if (it.layoutResId() == layout) return it
        }
        throw IllegalStateException("Could not find model for view type: $layout")
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        val model: BaseEmojiItem = findModelByLayout(viewType)

        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the holder's view itself.
        val view = inflater.inflate(viewType, parent, /* attachToRoot */ false)
        return model.createViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        currentModel = items[position]
        return items[position].layoutResId()
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // lateinit, so subclasses reading recyclerView before the adapter is attached get an
        // UninitializedPropertyAccessException.
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int
    ) {
        items[position].bindViewHolder(this, holder, position)
    }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
    }
}
