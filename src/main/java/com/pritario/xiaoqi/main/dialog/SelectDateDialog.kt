/*
 * Shows a bottom-sheet year-and-month picker whose years run from 70 years back up to the current
 * year, with the month list cut at the current month at both ends. newInstance stores the start
 * date in the arguments. initData hides the day wheel, clamps the year, writes the date into the
 * shared calendar and fills the wheels. Wheel changes write into that calendar and rebuild the
 * month and day lists, and the day wheel is kept filled while hidden. Confirm passes a copy of the
 * calendar to the listener and dismisses, and getViewById caches view lookups until the view is
 * destroyed.
 */
package com.pritario.xiaoqi.main.dialog

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseBottomSheetDialog
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.widget.wheel.WheelNormalView
import java.util.Calendar

/**
 * 日期选择对话框，支持年月日联动，日选择列被隐藏。
 */
class SelectDateDialog : BaseBottomSheetDialog() {

    /**
     * Views found by getViewById, keyed by id; emptied in onDestroyView.
     */
    private val viewCache = mutableMapOf<Int, View>()

    private val calendar = Calendar.getInstance()
    private val currentYear = calendar.get(Calendar.YEAR)
    /**
     * Years run from currentYear - 70 to currentYear, 71 entries, so minYear is index 0 and
     * maxYear index 70.
     */
    private val maxYear = currentYear
    private val minYear = maxYear - 70
    private val currentMonth = calendar.get(Calendar.MONTH) + 1
    private val currentDay = calendar.get(Calendar.DAY_OF_MONTH)

    companion object {
        // The month is 1-based, as initData subtracts 1 before writing it into the calendar; the
        // keys match those read in initData.
        fun newInstance(year: Int, month: Int, day: Int): SelectDateDialog {
            val dialog = SelectDateDialog()
            val bundle = Bundle()
            bundle.putInt("key_year", year)
            bundle.putInt("key_month", month)
            bundle.putInt("key_day", day)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_select_date

    override fun initViews(savedInstanceState: Bundle?) {
        setCancelable(true)
        setDialogCancelable(true)
        initData()

        dialog?.setOnKeyListener(null)

        (getViewById(R.id.tvCancel) as AppCompatTextView).setOnClickListener(::onCancelClicked)
        (getViewById(R.id.tvConfirm) as AppCompatTextView).setOnClickListener(::onConfirmClicked)
    }

    private fun initData() {
        (getViewById(R.id.wheelDay) as WheelNormalView).hide()
        // The day wheel is hidden above but still filled and indexed below; missing arguments fall
        // back to maxYear and today's month and day.
        val year = arguments?.getInt("key_year", maxYear) ?: maxYear
        val month = arguments?.getInt("key_month", currentMonth) ?: currentMonth
        val day = arguments?.getInt("key_day", currentDay) ?: currentDay

        // 限制年份范围，最大不超过当前年，最小不低于 minYear
        val clampedYear = maxYear.coerceAtMost(minYear.coerceAtLeast(year))
        // month - 1 turns the 1-based month into Calendar's 0-based month.
        calendar.set(clampedYear, month - 1, day)

        val wheelYear = getViewById(R.id.wheelYear) as WheelNormalView
        wheelYear.setEntries(buildYearEntries())
        // The month and day lists are built from the calendar just set, so they fit the clamped
        // year.
        refreshMonthEntries()
        refreshDayEntries()

        // The year index is the offset from minYear. In minYear the month list starts at
        // currentMonth, so the month index is month - currentMonth, e.g. month 7 with currentMonth
        // 5 is index 2; in other years it is month - 1.
        wheelYear.setCurrentIndex(clampedYear - minYear)
        (getViewById(R.id.wheelMonth) as WheelNormalView).setCurrentIndex(if (clampedYear == minYear) month - currentMonth else month - 1)
        (getViewById(R.id.wheelDay) as WheelNormalView).setCurrentIndex(day - 1)

        // Listeners are attached only after the initial entries and indices are set.
        wheelYear.setOnWheelChangedListener { w, oldIndex, newIndex ->
            onYearChanged(w, oldIndex, newIndex)
        }

        (getViewById(R.id.wheelMonth) as WheelNormalView).setOnWheelChangedListener { w, oldIndex, newIndex ->
            onMonthChanged(w, oldIndex, newIndex)
        }

        (getViewById(R.id.wheelDay) as WheelNormalView).setOnWheelChangedListener { w, oldIndex, newIndex ->
            onDayChanged(w, oldIndex, newIndex)
        }
    }

    private fun onCancelClicked(v: View) {
        finishDismiss()
    }

    private fun onConfirmClicked(v: View) {
        try {
            // The listener gets a clone, so later wheel moves leave its date unchanged; an
            // exception from the listener is swallowed and the dialog still dismisses.
            onDateSelectedListener?.invoke(calendar.clone() as Calendar)
        } catch (ex: Exception) {
        }
        finishDismiss()
    }

    private fun onYearChanged(w: WheelNormalView?, oldIndex: Int, newIndex: Int) {
        w?.getItemAt(newIndex)?.let {
            // Strips the trailing 年 and parses the year number.
            val value = it.subSequence(0, it.length - 1).toString().toInt()
            calendar.set(Calendar.YEAR, value)
            refreshMonthEntries()
            // Index 0 is minYear, whose month list begins at currentMonth, and the last index is
            // maxYear, whose month list ends there. Crossing index 0 or entering the last index
            // reshapes the month list, so the month is re-read after the wheel has applied its
            // new entries.
            if (newIndex == 0 || oldIndex == 0 || newIndex == maxYear - minYear) {
                (getViewById(R.id.wheelMonth) as WheelNormalView).post {
                    onMonthSettled()
                }
            }
        }
    }

    private fun onMonthSettled() {
        // Reads the month the wheel shows after its list was rebuilt; returns with no change when
        // there is no item.
        val month = (getViewById(R.id.wheelMonth) as WheelNormalView).currentItem ?: return
        val monthValue = month.subSequence(0, month.length - 1).toString().toInt()
        // The day is cut to the new month's length, e.g. 31 becomes 30 for a 30-day month.
        calendar.setKeepingDay(Calendar.MONTH, monthValue - 1)
        refreshDayEntries()
    }

    private fun onMonthChanged(w: WheelNormalView?, oldIndex: Int, newIndex: Int) {
        w?.getItemAt(newIndex)?.let {
            val value = it.subSequence(0, it.length - 1).toString().toInt()
            // Wheel months are 1-based; setKeepingDay writes them 0-based and keeps the day within
            // the month before the day list is rebuilt.
            calendar.setKeepingDay(Calendar.MONTH, value - 1)
            refreshDayEntries()
        }
    }

    private fun onDayChanged(w: WheelNormalView?, oldIndex: Int, newIndex: Int) {
        w?.getItemAt(newIndex)?.let {
            val value = it.subSequence(0, it.length - 1).toString().toInt()
            // Keeps the day wheel's value in the calendar even though the wheel is hidden.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), value)
        }
    }

    private fun refreshDayEntries() {
        val days = mutableListOf<String>()
        var maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        var min = 1
        // Days end at today in the current month of currentYear - 18 and start at today in the
        // current month of currentYear - 70, which equals minYear here; e.g. today being the 20th
        // of a 31-day month gives 20..31, 12 entries.
        if (calendar.get(Calendar.YEAR) == currentYear - 18) {
            if (calendar.get(Calendar.MONTH) + 1 == currentMonth) {
                maxDay = currentDay
            }
        } else if (calendar.get(Calendar.YEAR) == currentYear - 70) {
            if (calendar.get(Calendar.MONTH) + 1 == currentMonth) {
                min = currentDay
            }
        }
        for (i in min..maxDay) {
            days.add("${i}日")
        }
        (getViewById(R.id.wheelDay) as WheelNormalView).setEntries(days)
    }

    private fun refreshMonthEntries() {
        val months = mutableListOf<String>()
        var min = 1
        var max = 12
        // In maxYear, the current year, the list ends at currentMonth and in minYear it starts
        // there; with currentMonth 5 these are 1月..5月 and 5月..12月.
        if (calendar.get(Calendar.YEAR) == maxYear) {
            max = currentMonth
        } else if (calendar.get(Calendar.YEAR) == minYear) {
            min = currentMonth
        }
        for (i in min..max) {
            months.add("${i}月")
        }
        (getViewById(R.id.wheelMonth) as WheelNormalView).setEntries(months)
    }

    private fun buildYearEntries(): ArrayList<String> {
        val years = ArrayList<String>()
        // Each entry ends with 年, which onYearChanged strips before parsing.
        for (i in minYear..maxYear) {
            years.add("${i}年")
        }
        return years
    }

    /**
     * When unset, confirm only dismisses.
     */
    private var onDateSelectedListener: ((Calendar) -> Unit)? = null

    fun setOnDateSelectedListener(listener: (Calendar) -> Unit) {
        onDateSelectedListener = listener
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super.onDestroyView so a recreated view hierarchy is looked up afresh.
        clearViews()
    }

    override fun getScreenHeight(): Int = dpToPx(325)

    override fun getPeekHeight(): Int = dpToPx(325)

    override fun isHideable(): Boolean = false

    /**
     * Returns the cached view or finds and caches it; gives null, caching nothing, while the
     * fragment has no view.
     */
    fun getViewById(id: Int): View? {
        if (viewCache.containsKey(id)) {
            return viewCache[id]
        }
        val view = view?.findViewById<View>(id) ?: return null
        viewCache[id] = view
        return view
    }
}
