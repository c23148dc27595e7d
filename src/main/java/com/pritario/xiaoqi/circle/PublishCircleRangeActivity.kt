/*
 * Lets the user pick one of four publish ranges and hands the choice back to the caller. The
 * starting value comes from the launching intent's "range_type" extra, and each of the four rows
 * sets rangeType to 0–3 and redraws the check icons. The Complete button returns the current value
 * under the same key with RESULT_OK, then finishes. All views are fetched through findCachedView.
 */
package com.pritario.xiaoqi.circle

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.show

@Route(path = "/publish/range/activity")
class PublishCircleRangeActivity : BaseActivity<BasePresenter<*>>() {
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * -1 means nothing is selected, so no check icon is shown.
     */
    private var rangeType = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_publish_circle_range
    }

    /**
     * Hides all four icons first and then shows only the one matching rangeType, so exactly one is
     * visible afterwards. A value outside 0..3, such as the initial -1, leaves all four hidden.
     */
    private fun showSelectedIcon() {
        resetSelectionIcons()
        when (rangeType) {
            0 -> show(findCachedView(R.id.iv_publish_range_1_selected) as AppCompatImageView)
            1 -> show(findCachedView(R.id.iv_publish_range_2_selected) as AppCompatImageView)
            2 -> show(findCachedView(R.id.iv_publish_range_3_selected) as AppCompatImageView)
            3 -> show(findCachedView(R.id.iv_publish_range_4_selected) as AppCompatImageView)
        }
    }

    private fun resetSelectionIcons() {
        hide(findCachedView(R.id.iv_publish_range_1_selected) as AppCompatImageView)
        hide(findCachedView(R.id.iv_publish_range_2_selected) as AppCompatImageView)
        hide(findCachedView(R.id.iv_publish_range_3_selected) as AppCompatImageView)
        hide(findCachedView(R.id.iv_publish_range_4_selected) as AppCompatImageView)
    }

    override fun initWidgets(savedInstanceState: Bundle?) {
        // Falls back to -1 when the caller passes no extra.
        rangeType = intent.getIntExtra("range_type", -1)
        showSelectedIcon()
        (findCachedView(R.id.iv_publish_range_1_con) as ConstraintLayout).setThrottledClickListener {
            rangeType = 0
            showSelectedIcon()
        }
        (findCachedView(R.id.iv_publish_range_2_con) as ConstraintLayout).setThrottledClickListener {
            rangeType = 1
            showSelectedIcon()
        }
        (findCachedView(R.id.iv_publish_range_3_con) as ConstraintLayout).setThrottledClickListener {
            rangeType = 2
            showSelectedIcon()
        }
        (findCachedView(R.id.iv_publish_range_4_con) as ConstraintLayout).setThrottledClickListener {
            rangeType = 3
            showSelectedIcon()
        }
        (findCachedView(R.id.btnComplete) as TextView).setThrottledClickListener {
            // If the user never taps a row, the result still carries the incoming value, which may
            // be -1.
            val data = Intent().apply {
                putExtra("range_type", rangeType)
            }
            setResult(RESULT_OK, data)
            finish()
        }
    }

    // Looks up a view by id once and keeps it for later lookups.
    fun findCachedView(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            // A failed lookup is not stored, so a missing id is searched again on every call.
            cached = findViewById<View>(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }
}
