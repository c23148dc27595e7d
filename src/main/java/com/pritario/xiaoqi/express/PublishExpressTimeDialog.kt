/*
 * Shows a bottom sheet where the user picks one of the next seven days and one of three hour
 * options, or instead the single description option, and hands the choice back through the
 * constructor callback. The day and hour choices live in selectedDay and selectedHour, and the
 * description view's selected state marks the alternative. Every click handler keeps the two sides
 * exclusive by clearing the other side. initViews seeds this state from the incoming time string
 * before it builds the day and hour views, because those views read the state to set their first
 * highlight. Views are looked up through findCachedView, whose cache is emptied in onDestroyView.
 */
package com.pritario.xiaoqi.express

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseBottomSheetDialog
import com.pritario.xiaoqi.utils.GlobalContext as AppContextHolder
import com.pritario.xiaoqi.utils.DateFormatUtil
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.setThrottledClickListener as bindClickListener
import com.pritario.xiaoqi.utils.ToastUtils

class PublishExpressTimeDialog(private val time: String = "", val function: ((String) -> Unit) = {}) : BaseBottomSheetDialog() {
    // 按 id 缓存已查找的视图
    private val viewCache = LinkedHashMap<Int, View>()

    // 存储选中的日期
    private var selectedDay: String = ""

    // 存储选中的时间
    private var selectedHour: String = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_publish_lost_time
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Only a value with exactly one space is treated as "day hour". An empty string splits
        // into one part, so by default the description option starts selected.
        val timeArray = time.split(" ")
        if (timeArray.size == 2) {
            selectedDay = timeArray[0]
            selectedHour = timeArray[1]
        } else {
            findCachedView<TextView>(R.id.tv_dialog_publish_lose_time_desc).isSelected = true
        }
        // Choosing the description clears both day and hour, so the confirm button falls through
        // to its second branch.
        findCachedView<TextView>(R.id.tv_dialog_publish_lose_time_desc).bindClickListener {
            it?.isSelected = true
            selectedDay = ""
            selectedHour = ""
            clearDaySelection()
            clearHourSelection()
        }
        initDayViews()
        initHourViews()
        findCachedView<AppCompatImageView>(R.id.iv_dialog_publish_lose_time_close).bindClickListener {
            dismiss()
        }
        findCachedView<TextView>(R.id.tv_dialog_publish_lose_time_btn).bindClickListener {
            // A complete day and hour wins over the description. The result joins them with one
            // space, while the summary view shows them with none.
            if (selectedDay.isNotEmpty() && selectedHour.isNotEmpty()) {
                function.invoke("$selectedDay $selectedHour")
                dismiss()
            } else if (findCachedView<TextView>(R.id.tv_dialog_publish_lose_time_desc).isSelected) {
                function.invoke(findCachedView<TextView>(R.id.tv_dialog_publish_lose_time_desc).text.toString())
                dismiss()
            } else {
                ToastUtils.showToast("请选择期望送达详细时间")
            }
        }
    }

    /**
     * 初始化日期视图
     */
    @SuppressLint("SetTextI18n")
    private fun initDayViews() {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            46.dpToPx()
        )
        // Index 0 is today and each later row adds whole days, so the rows cover today plus the
        // six days after it.
        for (index in 0 until 7) {
            val dayView = AppCompatTextView(requireContext())
            dayView.textSize = 14f
            dayView.setBackgroundResource(R.color.selector_color_f6f7fa_39d9cd)
            dayView.setTextColor(ContextCompat.getColorStateList(AppContextHolder.appContext, R.color.color_666666))
            dayView.gravity = Gravity.CENTER
            val currentTime = System.currentTimeMillis()
            // There are 86,400,000 ms in a day. The largest offset, 6 × 86,400,000 = 518,400,000,
            // still fits in Int before it is added to the Long timestamp.
            val oneDay = 24 * 60 * 60 * 1000
            val dayTime = currentTime + index * oneDay
            val formattedDate = DateFormatUtil.formatMillis(dayTime, "MM月dd日")
            val week = DateFormatUtil.getWeekdayName(System.currentTimeMillis() + index * oneDay)
            val text = String.format("%s [%s]", formattedDate, week)
            dayView.text = text
            // 检查当前日期是否为选中日期
            dayView.isSelected = selectedDay.isNotEmpty() && dayView.text.contains(selectedDay)
            dayView.bindClickListener {
                clearDaySelection()
                // Only the formatted date is kept, without the weekday, so the day returned to the
                // caller is what the preselection check searches for when the dialog is opened
                // again with that value.
                selectedDay = formattedDate
                findCachedView<AppCompatTextView>(R.id.tv_dialog_publish_lose_time_select).text = "$selectedDay$selectedHour"
                dayView.isSelected = true
                resetDescSelection()
            }
            // The same full-width, 46dp-high params object is passed for every row.
            findCachedView<LinearLayoutCompat>(R.id.ll_dialog_publish_lose_time_day).addView(dayView, layoutParams)
        }
    }

    /**
     * 清除日期选项选择
     */
    private fun clearDaySelection() {
        for (child in findCachedView<LinearLayoutCompat>(R.id.ll_dialog_publish_lose_time_day).children) {
            child.isSelected = false
        }
    }

    /**
     * 初始化小时视图
     */
    private fun initHourViews() {
        bindHourView(findCachedView<AppCompatTextView>(R.id.tv_dialog_publish_lose_time_hour1))
        bindHourView(findCachedView<AppCompatTextView>(R.id.tv_dialog_publish_lose_time_hour2))
        bindHourView(findCachedView<AppCompatTextView>(R.id.tv_dialog_publish_lose_time_hour3))
    }

    /**
     * 清除小时选项选择
     */
    private fun clearHourSelection() {
        findCachedView<AppCompatTextView>(R.id.tv_dialog_publish_lose_time_hour1).isSelected = false
        findCachedView<AppCompatTextView>(R.id.tv_dialog_publish_lose_time_hour2).isSelected = false
        findCachedView<AppCompatTextView>(R.id.tv_dialog_publish_lose_time_hour3).isSelected = false
    }

    /**
     * 绑定小时视图
     */
    private fun bindHourView(hourView: AppCompatTextView) {
        // 根据选中的小时选项更新 selected 状态
        hourView.isSelected = hourView.text == selectedHour
        // Hour labels come from the layout text, so the stored hour is whatever each of the three
        // views displays.
        hourView.bindClickListener {
            clearHourSelection()
            hourView.isSelected = true
            selectedHour = hourView.text.toString()
            findCachedView<AppCompatTextView>(R.id.tv_dialog_publish_lose_time_select).text = "$selectedDay$selectedHour"
            resetDescSelection()
        }
    }

    /**
     * 重置描述选项选择
     */
    private fun resetDescSelection() {
        findCachedView<TextView>(R.id.tv_dialog_publish_lose_time_desc).isSelected = false
    }

    override fun getPeekHeight(): Int {
        return 496.dpToPx()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findCachedView(id: Int): T {
        // A lookup that returns null, for example before the view exists, is not cached, so a
        // later call tries again. The unchecked cast then yields null as T.
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById(id)
            if (cached != null) {
                viewCache[id] = cached
            }
        }
        return cached as T
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing drops references to the destroyed layout's views, so a recreated view is looked
        // up afresh rather than served stale.
        viewCache.clear()
    }

    override fun getAnimationDuration(): Long {
        return 150
    }
}
