/*
 * Turns each Plate into a tag view for TagFlowLayout by inflating item_tag_select and setting the
 * text to the plate's plate_text.
 */
package com.pritario.xiaoqi.interest

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.interest.bean.Plate
import com.pritario.xiaoqi.widget.flowlayout.FlowLayout
import com.pritario.xiaoqi.widget.flowlayout.TagAdapter as TagFlowAdapter

class PlateTagAdapter(private val plates: List<Plate>, private val activity: InterestEditionAreaActivity) :
    TagFlowAdapter<Plate>(plates) {

    @SuppressLint("SetTextI18n")
    override fun getView(parent: FlowLayout?, position: Int, t: Plate): View {
        // The layout is inflated with no parent, so its root is not given layout params from the
        // flow layout.
        val rootView = LayoutInflater.from(activity).inflate(R.layout.item_tag_select, null)
        rootView.findViewById<AppCompatTextView>(R.id.tv_item_tag).text = t.plate_text
        return rootView
    }

}
