/*
 * Shows a bottom-sheet picker of year, month and day wheels covering 70 years before the current
 * year up to 18 years before it, with the month and day lists cut at today's month and day at both
 * ends. initData reads the start date from the arguments, clamps its year, writes it into the
 * shared calendar and fills the wheels. Each wheel change writes its value into that calendar and
 * rebuilds the lists below it through refreshMonthEntries and refreshDayEntries. Confirm hands a
 * copy of the calendar to the listener and dismisses, and views are found through getViewById,
 * whose cache is emptied when the view is destroyed.
 */
package com.pritario.xiaoqi.main.dialog

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseBottomSheetDialog
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.widget.wheel.WheelNormalView
import java.util.Calendar

/**
 * 生日选择对话框，支持年月日三级联动。
 */
class SelectBirthdayDialog : BaseBottomSheetDialog() {
    
    /**
     * Views found by getViewById, keyed by view id; it only ever holds non-null views and is
     * emptied in onDestroyView.
     */
    private val viewCache = mutableMapOf<Int, View>()
    
    /**
     * Read for today's bounds below before initData overwrites it with the start date; from then
     * on it holds the selection that the wheels edit and confirm returns.
     */
    private val calendar = Calendar.getInstance()
    private val currentYear = calendar.get(Calendar.YEAR)
    /**
     * The year list runs from minYear to maxYear, 53 entries, so minYear is index 0 and maxYear
     * index 52.
     */
    private val maxYear = currentYear - 18
    private val minYear = currentYear - 70
    /**
     * Calendar months are 0-based, so 1 is added to match the 1-based months shown on the wheel.
     */
    private val currentMonth = calendar.get(Calendar.MONTH) + 1
    private val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
    
    companion object {}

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
        // Missing arguments or keys fall back to maxYear and today's month and day; the month
        // argument is 1-based.
        val year = arguments?.getInt("key_year", maxYear) ?: maxYear
        val month = arguments?.getInt("key_month", currentMonth) ?: currentMonth
        val day = arguments?.getInt("key_day", currentDay) ?: currentDay
        
        // Clamps the year into minYear..maxYear: a year above maxYear becomes maxYear, one below
        // minYear becomes minYear.
        val clampedYear = maxYear.coerceAtMost(minYear.coerceAtLeast(year))
        calendar.set(clampedYear, month - 1, day)
        
        val wheelYear = getViewById(R.id.wheelYear) as WheelNormalView
        // The year list goes in first, then the month and day lists are built from the calendar's
        // year and month, so their lengths fit the clamped date.
        wheelYear.setEntries(buildYearEntries())
        refreshMonthEntries()
        refreshDayEntries()
        
        // Each index is the offset from its list's first entry, e.g. minYear + 3 gives year index
        // 3 and month 7 gives month index 6.
        wheelYear.setCurrentIndex(clampedYear - minYear)
        (getViewById(R.id.wheelMonth) as WheelNormalView).setCurrentIndex(month - 1)
        (getViewById(R.id.wheelDay) as WheelNormalView).setCurrentIndex(day - 1)
        
        // The change listeners are attached only after the entries and indices are set.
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
            // The listener gets a clone, so later wheel moves do not change the date it received;
            // an exception thrown by the listener is swallowed and the dialog is still dismissed.
            onDateSelectedListener?.invoke(calendar.clone() as Calendar)
        } catch (ex: Exception) {
        }
        finishDismiss()
    }
    
    private fun onYearChanged(w: WheelNormalView?, oldIndex: Int, newIndex: Int) {
        w?.getItemAt(newIndex)?.let {
            // Drops the last character, the 年 suffix, and parses the rest, so an entry "N年" yields
            // N.
            val value = it.subSequence(0, it.length - 1).toString().toInt()
            // Keeps 29 February from rolling into March when the new year is not a leap year; the
            // day becomes 28 instead.
            calendar.setKeepingDay(Calendar.YEAR, value)
            refreshMonthEntries()
            // minYear and maxYear cut the month list at currentMonth, and February's length
            // depends on the year, so the month and day lists are re-synced on every year change.
            // The post lets the month wheel apply its new entries before its shown item is read back.
            (getViewById(R.id.wheelMonth) as WheelNormalView).post {
                onMonthSettled()
            }
        }
    }

    private fun onMonthSettled() {
        // Reads the month the wheel now shows rather than the calendar's month, since the rebuilt
        // list may no longer contain the old one; with no shown item nothing changes.
        val month = (getViewById(R.id.wheelMonth) as WheelNormalView).currentItem ?: return
        val monthValue = month.subSequence(0, month.length - 1).toString().toInt()
        // monthValue is 1-based and Calendar.MONTH 0-based; the day is cut to the new month's
        // length before the day list is rebuilt from it.
        calendar.setKeepingDay(Calendar.MONTH, monthValue - 1)
        refreshDayEntries()
    }

    private fun onMonthChanged(w: WheelNormalView?, oldIndex: Int, newIndex: Int) {
        w?.getItemAt(newIndex)?.let {
            val value = it.subSequence(0, it.length - 1).toString().toInt()
            // E.g. moving from day 31 of one month to April leaves the calendar on 30 April, and
            // the day list then holds 30 entries.
            calendar.setKeepingDay(Calendar.MONTH, value - 1)
            refreshDayEntries()
        }
    }
    
    private fun onDayChanged(w: WheelNormalView?, oldIndex: Int, newIndex: Int) {
        w?.getItemAt(newIndex)?.let {
            val value = it.subSequence(0, it.length - 1).toString().toInt()
            // The day comes from a list built for the calendar's current month, so it lies within
            // that month's length.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), value)
        }
    }
    
    private fun refreshDayEntries() {
        val days = mutableListOf<String>()
        // Starts from the month's real length, e.g. 29 for February in a leap year.
        var maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        var min = 1
        // In maxYear's current month the days end at today; in minYear's current month they start
        // at today, e.g. today being the 20th of a 30-day month gives 1..20 in maxYear and 20..30,
        // 11 entries, in minYear.
        if (calendar.get(Calendar.YEAR) == maxYear) {
            if (calendar.get(Calendar.MONTH) + 1 == currentMonth) {
                maxDay = currentDay
            }
        } else if (calendar.get(Calendar.YEAR) == minYear) {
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
        // maxYear's list ends at currentMonth and minYear's starts there; with currentMonth 5 they
        // are 1月..5月 and 5月..12月, while other years get all 12.
        var min = 1
        var max = 12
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
        // Each entry carries the 年 suffix that onYearChanged strips before parsing.
        for (i in minYear..maxYear) {
            years.add("${i}年")
        }
        return years
    }

    /**
     * Set by the caller; when null, confirm only dismisses.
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
        // Cleared after super.onDestroyView so a recreated view hierarchy is looked up afresh
        // instead of reusing views of the destroyed one.
        clearViews()
    }

    override fun getScreenHeight(): Int = dpToPx(325)

    override fun getPeekHeight(): Int = dpToPx(325)

    override fun isHideable(): Boolean = false

    /**
     * Returns the cached view for id, otherwise finds it in the fragment's view and caches it;
     * before the view exists or after it is gone it returns null and caches nothing.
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

/**
 * Sets a year or month without the lenient overflow into the next month: the day is kept, cut to
 * the new month's length. The date dialogs of this package share it.
 */
internal fun Calendar.setKeepingDay(field: Int, value: Int) {
    // Example: day 31 with the month set to April passes through 1 April, then the saved 31 is cut
    // to April's maximum of 30.
    val day = get(Calendar.DAY_OF_MONTH)
    set(Calendar.DAY_OF_MONTH, 1)
    set(field, value)
    set(Calendar.DAY_OF_MONTH, day.coerceAtMost(getActualMaximum(Calendar.DAY_OF_MONTH)))
}
