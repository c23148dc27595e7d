/*
 * Shows the photos picked for a new post, where a null entry stands for an empty slot that shows a
 * default picture and no delete controls. Each filled item loads its availablePath with 4dp
 * rounded corners, and delete taps are reported to the DeleteListener passed to the constructor.
 */
package com.pritario.xiaoqi.circle.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.image.ImageLoader

class PublishPhotoAdapter(mListener: DeleteListener?) :
    BaseQuickAdapter<LocalMedia?, BaseViewHolder>(R.layout.item_publish_photo) {
    /**
     * Set once from the constructor argument; when it is null, delete taps do nothing.
     */
    private var listener: DeleteListener? = null

    init {
        listener = mListener
    }

    override fun convert(helper: BaseViewHolder, item: LocalMedia?) {
        // A recycled holder may still show the controls of an earlier photo, so the placeholder
        // branch hides them and replaces the image.
        if (item == null) {
            helper.itemView.findViewById<View>(R.id.ivDelete).visibility = View.INVISIBLE
            helper.itemView.findViewById<View>(R.id.delete_img).visibility = View.INVISIBLE
            helper.itemView.findViewById<View>(R.id.iconVideo).visibility = View.INVISIBLE
            val view = helper.itemView.findViewById<AppCompatImageView>(R.id.iv_loading)
            view.hide()
            helper.itemView.findViewById<AppCompatImageView>(R.id.image)
                .setImageResource(R.drawable.ig_map_pictures_default)
        } else {
            // The position is read from the holder when the tap happens, not when the row is
            // bound, so it follows the row after inserts or removals; it is an adapter position,
            // so it counts any header rows.
            helper.itemView.findViewById<View>(R.id.ivDelete).setOnClickListener {
                listener?.onDelete(item.availablePath, helper.adapterPosition)
            }
            ImageLoader.getInstance().load(item.availablePath)
                .roundedCorners(4.dpToPx).into(helper.itemView.findViewById(R.id.image))
            // The video badge stays invisible for real media too, so every slot looks the same in
            // this respect.
            helper.itemView.findViewById<View>(R.id.iconVideo).visibility = View.INVISIBLE
            helper.itemView.findViewById<View>(R.id.ivDelete).visibility =
                View.VISIBLE
            helper.itemView.findViewById<View>(R.id.delete_img).visibility = View.VISIBLE
        }
    }

    interface DeleteListener {
        fun onDelete(path: String, position: Int)
    }
}
