/*
 * Bottom sheet for searching topics and picking or creating one. Typing non-empty text sends the
 * keyword straight to the presenter. Clearing the text schedules an empty result list 300 ms later
 * through handler message 1. Results arrive in showTagList, which puts a keyword entry with id 0
 * on top unless an exact match exists, and selects row 0. Confirm either asks the presenter to
 * create the id-0 tag, with the outcome arriving in onTagResult, or hands the chosen tag to the
 * listener and dismisses. selectedPosition is shared by the adapter binding, row clicks and
 * confirm.
 */
package com.pritario.xiaoqi.circle

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.circle.bean.TagBean
import com.pritario.xiaoqi.circle.bean.TagListBean
import com.pritario.xiaoqi.dialog.BaseBottomSheetDialog
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.ScreenUtils
import com.pritario.xiaoqi.utils.SimpleTextWatcher
import com.pritario.xiaoqi.utils.formatCount
import topic.TopicSearchPresenter
import topic.TopicSearchView

class SearchTopicDialogFragment : BaseBottomSheetDialog(), TopicSearchView {

    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun getLayoutId(): Int = R.layout.fragment_search_topic

    /**
     * A row is drawn as selected when its data index (layout position minus header rows) equals
     * selectedPosition. Rows bound later, while scrolling, therefore show the correct highlight.
     */
    private val resultAdapter = object : BaseQuickAdapter<TagBean, BaseViewHolder>(R.layout.item_search_topic) {
        override fun convert(helper: BaseViewHolder, item: TagBean) {
            val topicId = String.format("#%s", item.tag_name)
            helper.setText(R.id.tvTopicName, topicId)
            val topicNum = String.format("%s人讨论", item.member_num.formatCount())
            helper.setText(R.id.tvTopicNum, topicNum)
            val isChosen = helper.layoutPosition - headerLayoutCount == selectedPosition
            helper.getView<AppCompatTextView>(R.id.tvTopicName).isSelected = isChosen
            helper.getView<AppCompatTextView>(R.id.tvTopicNum).isSelected = isChosen
        }

        // Runs after the next layout pass via post and changes the visible rows' views directly
        // rather than rebinding them. Rows that are off screen have no view holder and rely on
        // convert instead.
        fun selectPosition(position: Int, lastSelectedPosition: Int) {
            (findCachedView(R.id.resultList) as RecyclerView?)
                ?.post {
                    // When the same row is tapped again, it is only set to selected. Clearing the
                    // old position here would unselect the row just chosen.
                    if (lastSelectedPosition == position) {
                        val viewHolder = (findCachedView(R.id.resultList) as RecyclerView).findViewHolderForAdapterPosition(position)
                        viewHolder?.itemView?.findViewById<AppCompatTextView>(R.id.tvTopicName)?.isSelected = true
                        viewHolder?.itemView?.findViewById<AppCompatTextView>(R.id.tvTopicNum)?.isSelected = true
                    } else {
                        var viewHolder = (findCachedView(R.id.resultList) as RecyclerView).findViewHolderForAdapterPosition(position)
                        viewHolder?.itemView?.findViewById<AppCompatTextView>(R.id.tvTopicName)?.isSelected = true
                        viewHolder?.itemView?.findViewById<AppCompatTextView>(R.id.tvTopicNum)?.isSelected = true
                        viewHolder = (findCachedView(R.id.resultList) as RecyclerView).findViewHolderForAdapterPosition(lastSelectedPosition)
                        viewHolder?.itemView?.findViewById<AppCompatTextView>(R.id.tvTopicName)?.isSelected = false
                        viewHolder?.itemView?.findViewById<AppCompatTextView>(R.id.tvTopicNum)?.isSelected = false
                    }
                }
        }
    }

    private var keyword = ""
    /**
     * Index into the adapter data, not the layout position. It starts at 0 so the first row,
     * normally the keyword entry, is the default choice.
     */
    private var selectedPosition = 0
    private var presenter = TopicSearchPresenter(this)

    private val searchWatcher = object : SimpleTextWatcher() {
        @SuppressLint("SetTextI18n")
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)

            // Removing message 1 before sending it keeps at most one pending clear. For non-empty
            // text, the removal cancels a clear that was queued just before, so it cannot wipe the
            // fresh results.
            if (TextUtils.isEmpty(s)) {
                delayHandler.removeMessages(1)
                delayHandler.sendEmptyMessageDelayed(1, 300L)
            } else {
                delayHandler.removeMessages(1)
                keyword = s.toString()
                presenter.searchTag(keyword)
            }
        }
    }

    /**
     * Message 1, the delayed clear, is the only message handled.
     */
    private var delayHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                clearResults()
            }
        }
    }

    private var listener: TagSelectListener? = null

    private fun clearResults() {
        resultAdapter.setNewData(null)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        (findCachedView(R.id.resultList) as RecyclerView).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        (findCachedView(R.id.resultList) as RecyclerView).adapter = resultAdapter
        (findCachedView(R.id.iv_back) as AppCompatImageView).setOnClickListener {
            dismiss()
        }
        (findCachedView(R.id.tv_title_confirm) as TextView).setOnClickListener {
            // getItem gives null when selectedPosition is past the end of the data, for example
            // after the list was cleared. In that case the listener receives null.
            val mResult = resultAdapter.getItem(selectedPosition)
            if (mResult != null) {
                // Id 0 marks the entry built from the keyword, which does not exist yet. Loading
                // stays on until onTagResult or hideLoading.
                if (mResult.id == 0L) {
                    (activity as? BaseActivity<*>)?.showLoading(true)
                    presenter.createTag(keyword)
                } else {
                    listener?.onTagSelected(mResult)
                    dismiss()
                }
            } else {
                listener?.onTagSelected(null)
                dismiss()
            }
        }
        (findCachedView(R.id.edSearchTopic) as AppCompatEditText).addTextChangedListener(searchWatcher)
        resultAdapter.setOnItemClickListener { adapter, view, position ->
            resultAdapter.selectPosition(position, selectedPosition)
            selectedPosition = position
        }
    }

    override fun showTagList(result: TagListBean?) {

        // With no results, the list holds only the keyword entry. For example, keyword "cat" with
        // nothing found shows the single row "#cat".
        if (result == null || result.results.isNullOrEmpty()) {
            resultAdapter.setNewData(mutableListOf(buildKeywordTag()))
            resultAdapter.selectPosition(0, selectedPosition)
            selectedPosition = 0
            return
        }

        // For keyword "cat": results [cats, cat] already contain an exact match and stay
        // unchanged, while [cats] becomes [cat(id 0), cats].
        val hasExactTag = result.results.any { it.tag_name == keyword }

        if (!hasExactTag) {
            result.results.add(
                0,
                buildKeywordTag()
            )
        }

        resultAdapter.setNewData(result.results)
        resultAdapter.selectPosition(0, selectedPosition)
        selectedPosition = 0
    }

    private fun buildKeywordTag(): TagBean {
        // The name is the keyword and every numeric argument is 0. The confirm handler treats an
        // id of 0 as a tag still to be created.
        return TagBean(0L, 0L, keyword, 0L, ",", "", "", 0L, 0, 0, "", "", "")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending clear so the handler does not touch the adapter after the dialog is
        // gone.
        delayHandler.removeCallbacksAndMessages(null)
    }

    override fun onTagResult(tag: TagBean) {
        (activity as? BaseActivity<*>)?.showLoading(false)
        listener?.onTagSelected(tag)
        dismiss()
    }

    /**
     * Both heights are 75% of the screen; a 2000 px screen gives 1500.
     */
    override fun getScreenHeight(): Int {
        return getPeekHeight()
    }

    override fun getPeekHeight(): Int {
        return (ScreenUtils.getScreenHeight(GlobalContext.getAppContext()) * 0.75f).toInt()
    }

    // Looks up a view of the fragment by id once and keeps it until the view is destroyed.
    fun findCachedView(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            // view is null before the fragment's view exists or after it is destroyed. The lookup
            // then returns null and stores nothing.
            cached = view?.findViewById<View>(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }

    override fun clearFindViewByIdCache() {
        viewCache.clear()
    }

    override fun lifecycleHost(): Lifecycle {
        return lifecycle
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied here so a recreated view never gets views that belong to the destroyed one.
        clearFindViewByIdCache()
    }

    override fun hideLoading() {
        (activity as? BaseActivity<*>)?.showLoading(false)
    }

    /**
     * Without a listener, confirm and created tags just dismiss the dialog and the choice is
     * dropped.
     */
    fun setCallback(callback: TagSelectListener) {
        listener = callback
    }

    interface TagSelectListener {
        fun onTagSelected(tag: TagBean?)
    }
}
