/*
 * Shows one tag group's child tags as toggleable chips in a flow layout and keeps their selection
 * in step with a parent through a callback. createFragment stores the TagBean in the arguments
 * under "tag_bean", and initAll reads it back to attach a click listener and an adapter over
 * child_labels. A tap flips the tag's is_select flag in place, reports the tag through
 * TagChildCallback and redraws. The parent can undo a selection with deselectTag. Both the
 * nine-tag limit and the reporting go through the callback, so setCallback must be called for them
 * to take effect.
 */
package com.pritario.xiaoqi.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseFragment
import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.main.bean.TagBean
import com.pritario.xiaoqi.main.bean.TagChildBean
import com.pritario.xiaoqi.widget.flowlayout.FlowLayout
import com.pritario.xiaoqi.widget.flowlayout.TagAdapter
import com.pritario.xiaoqi.widget.flowlayout.TagFlowLayout
import com.pritario.xiaoqi.utils.ToastUtils

class EditTagChildFragment : BaseFragment<BasePresenter<*>>() {

    /**
     * Group whose child_labels are both the adapter's data and the selection state; flags are
     * changed in place, so the adapter shows edits after notifyDataChanged.
     */
    private var tagBean: TagBean? = null

    /**
     * While null, taps still toggle, but nothing is reported and the selected count reads as 0.
     */
    private var callback: TagChildCallback? = null

    companion object {
        /**
         * The group travels in the arguments bundle, so it must be Serializable, and the key must
         * match the one read in initAll.
         */
        fun createFragment(tagBean: TagBean): EditTagChildFragment {
            val fragment = EditTagChildFragment()
            val bundle = Bundle()
            bundle.putSerializable("tag_bean", tagBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_edit_tag_child
    }

    override fun initAll(view: View, savedInstanceState: Bundle?) {
        // If the arguments are missing or hold another type, the safe cast gives null and the
        // fragment stays empty, with no listener or adapter.
        tagBean = arguments?.getSerializable("tag_bean") as? TagBean
        if (tagBean == null) {
            return
        }
        tagBean?.let {
            requireView().findViewById<TagFlowLayout>(R.id.tfl_edit_tag_child)
                .setOnTagClickListener { view, position, parent ->
                    // at most 9 tags may be selected in total
                    val selectedCount = callback?.getSelectedTags()?.size ?: 0
                    // A selected tag can always be turned off, and an unselected one only while
                    // fewer than 9 are selected overall. With 9 selected, tapping a new tag shows
                    // the toast and changes nothing; with 8 selected, it turns on.
                    if (it.child_labels[position].is_select || selectedCount < 9) {
                        it.child_labels[position].is_select = !it.child_labels[position].is_select
                        // Called on each toggle, on or off, after the flag is flipped, so the
                        // receiver must read is_select to tell which way it went.
                        callback?.onTagDeselected(it.child_labels[position])
                        requireView().findViewById<TagFlowLayout>(R.id.tfl_edit_tag_child).adapter.notifyDataChanged()
                    } else {
                        ToastUtils.show("最多只能选9个哦")
                    }
                    return@setOnTagClickListener true
                }
            requireView().findViewById<TagFlowLayout>(R.id.tfl_edit_tag_child).adapter =
                object : TagAdapter<TagChildBean>(it.child_labels) {
                    @SuppressLint("SetTextI18n")
                    override fun getView(parent: FlowLayout?, position: Int, t: TagChildBean): View {
                        val view = LayoutInflater.from(requireContext()).inflate(R.layout.item_fragment_edit_tag_child, null)
                        // The chip's selected state mirrors is_select, so redrawing after a flag
                        // change is what updates its look.
                        view.isSelected = t.is_select
                        view.findViewById<TextView>(R.id.tv_fragment_edit_tag_child_item_name).text = t.tag_name
                        return view
                    }
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Matches by tag_id rather than by object, clearing every child with that id; requireView
     * means this is only valid while the view exists.
     */
    fun deselectTag(tagChildBean: TagChildBean) {
        tagBean?.child_labels?.forEach {
            if (it.tag_id == tagChildBean.tag_id) {
                it.is_select = false
            }
        }
        requireView().findViewById<TagFlowLayout>(R.id.tfl_edit_tag_child).adapter.notifyDataChanged()
    }

    /**
     * Implemented by the parent: getSelectedTags supplies the count for the limit, and
     * onTagDeselected receives every toggled tag.
     */
    interface TagChildCallback {
        fun onTagDeselected(tag: TagChildBean);
        fun getSelectedTags(): List<TagChildBean>?
    }

    fun setCallback(callback: TagChildCallback) {
        this.callback = callback
    }

}
