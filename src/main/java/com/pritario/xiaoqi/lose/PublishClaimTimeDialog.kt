/*
 * A bottom sheet picks a day (today, yesterday or the day before) and one of six hour labels, then
 * passes "day hour" to the callback. initViews first splits selectedTime to preload selectedDay
 * and selectedHour, then builds the day rows and binds the hour views; each group falls back to
 * its first option when nothing was preloaded. Clicking either group clears its other items,
 * stores the new value and calls updateConfirmButton. That method enables the confirm button only
 * while both values are non-empty. Confirm sends the joined string and dismisses.
 */
package com.pritario.xiaoqi.lose

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseBottomSheetDialog
import com.pritario.xiaoqi.utils.DateFormatUtil
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.setThrottledClickListener
import kotlinx.android.synthetic.main.dialog_publish_claim_time.*
import com.pritario.xiaoqi.utils.ToastUtils

/**
 * selectedTime is read as a day and an hour separated by one space, and function receives the
 * result in the same shape.
 */
class PublishClaimTimeDialog(private val selectedTime: String = "", val function: (String) -> Unit = {}) :
    BaseBottomSheetDialog() {

    override fun getLayoutId(): Int = R.layout.dialog_publish_claim_time
    override fun getAnimationDuration(): Long = 150
    private var selectedDay = ""
    private var selectedHour = ""

    //初始化日期选择
    private fun initDayViews() {
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(46))
        var text: String
        var view: TextView
        for (i in 0..2) {
            view = AppCompatTextView(requireContext())
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            view.setBackgroundResource(R.color.dialog_publish_lose_day)
            view.setTextColor(ContextCompat.getColorStateList(GlobalContext.appContext, R.color.dialog_publish_lose_day_text))
            view.gravity = Gravity.CENTER
            // Subtracts i whole days from now, so i = 2 goes back 172,800,000 ms, which still fits
            // in Int before widening to Long.
            val day = DateFormatUtil.formatMillis(System.currentTimeMillis() - i * 24 * 60 * 60 * 1000, "MM月dd日")
            // Defaults to today's date only when no day was preloaded.
            if (TextUtils.isEmpty(selectedDay) && i == 0) {
                selectedDay = day
            }
            //赋值
            text = when (i) {
                0 -> {
                    "今天"
                }
                1 -> {
                    "昨天"
                }
                else -> {
                    "前天"
                }
            }
            view.text = String.format("%s [%s]", day, text)
            view.setThrottledClickListener {
                // Clears every row in the container first so only the clicked row stays selected.
                ll_dialog_publish_lose_time_day.children.forEach { it.isSelected = false }
                selectedDay = day
                it?.isSelected = true
                updateConfirmButton()
            }
            // Matches by containment in the label, so a preloaded day outside these three days
            // selects no row while selectedDay still holds it.
            view.isSelected = if (!TextUtils.isEmpty(selectedDay)) view.text.contains(selectedDay) else false
            ll_dialog_publish_lose_time_day.addView(view, layoutParams)
        }
    }

    //重置时间选
    private fun resetHourSelection() {
        tv_dialog_publish_lose_time_hour1.isSelected = false
        tv_dialog_publish_lose_time_hour2.isSelected = false
        tv_dialog_publish_lose_time_hour3.isSelected = false
        tv_dialog_publish_lose_time_hour4.isSelected = false
        tv_dialog_publish_lose_time_hour5.isSelected = false
        tv_dialog_publish_lose_time_hour6.isSelected = false
    }

    //初始化时间选择
    private fun initHourViews() {
        // hour1 is bound first so its default is stored before the other views compare against
        // selectedHour.
        bindHourView(tv_dialog_publish_lose_time_hour1)
        bindHourView(tv_dialog_publish_lose_time_hour2)
        bindHourView(tv_dialog_publish_lose_time_hour3)
        bindHourView(tv_dialog_publish_lose_time_hour4)
        bindHourView(tv_dialog_publish_lose_time_hour5)
        bindHourView(tv_dialog_publish_lose_time_hour6)
    }

    //绑定时间选
    private fun bindHourView(view: AppCompatTextView) {
        // Falls back to the first hour label's text when nothing was preloaded.
        if (TextUtils.isEmpty(selectedHour) && view == tv_dialog_publish_lose_time_hour1) {
            selectedHour = tv_dialog_publish_lose_time_hour1.text.toString()
        }
        view.isSelected = (view.text == selectedHour)
        view.setThrottledClickListener {
            // Deselects all six hour views before marking the clicked one.
            resetHourSelection()
            it?.isSelected = true
            selectedHour = (it as TextView).text.toString()
            updateConfirmButton()
        }
    }

    /**
     * 更新确认按钮
     */
    private fun updateConfirmButton() {
        // Both the day and the hour must be non-empty; the button is dimmed to half opacity and
        // disabled otherwise.
        val canConfirm = TextUtils.isEmpty(selectedDay).not() && TextUtils.isEmpty(selectedHour).not()
        tv_dialog_publish_lose_time_btn.alpha = if (canConfirm) 1f else 0.5f
        tv_dialog_publish_lose_time_btn.isEnabled = canConfirm
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // For example, "X Y" gives day X and hour Y. Any other number of parts leaves both empty,
        // so the defaults in initDayViews and bindHourView apply.
        val split = selectedTime.split(" ")
        if (split.size == 2) {
            selectedDay = split[0]
            selectedHour = split[1]
        }
        /**
         * 日期选择
         */
        initDayViews()

        /**
         * 时间选择
         */
        initHourViews()

        //关闭
        iv_dialog_publish_lose_time_close.setThrottledClickListener { dismiss() }
        //确定
        tv_dialog_publish_lose_time_btn.setThrottledClickListener {
            // Rejects the click with a toast if either value is empty, even though the button
            // should already be disabled.
            if (TextUtils.isEmpty(selectedDay) || TextUtils.isEmpty(selectedHour)) {
                ToastUtils.show("请选则捡拾物品具体时间")
                return@setThrottledClickListener
            }
            function("$selectedDay $selectedHour")
            dismiss()
        }
        // Runs after both groups are initialised so the button reflects the defaults.
        updateConfirmButton()
    }

    // Shows the sheet at 400 dp before it is dragged.
    override fun getPeekHeight(): Int {
        return dpToPx(400)
    }
}
