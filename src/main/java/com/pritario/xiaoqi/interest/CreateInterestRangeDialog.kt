/*
 * Shows a bottom sheet with two options, the school range and the default range, and on confirm
 * tells function whether the school range was chosen. The choice is kept only in the isSelected
 * flag of the two frames. select sets those flags along with the check icons and backgrounds, and
 * the confirm button reads fl_create_range_school.isSelected back.
 */
package com.pritario.xiaoqi.interest

import android.os.Bundle
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseBottomSheetDialog
import com.pritario.xiaoqi.utils.DensityUtils
import com.pritario.xiaoqi.utils.click
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.show
import kotlinx.android.synthetic.main.dialog_create_interest_range.*

class CreateInterestRangeDialog(
    private val oldSelect: Boolean? = null,
    val function: (isSelect: Boolean) -> Unit = {}
) : BaseBottomSheetDialog() {

    override fun getLayoutId() = R.layout.dialog_create_interest_range

    // Marks either the school range (true) or the default range (false) as chosen
    private fun select(isSelect: Boolean) {
        if (isSelect) {
            fl_create_range_default.isSelected = false
            fl_create_range_school.isSelected = true
            iv_create_range_school.show()
            iv_create_range_default.hide()
            fl_create_range_school.setBackgroundResource(R.drawable.bg_create_interest_item)
            // Resource 0 clears the background of the frame that is not chosen.
            fl_create_range_default.setBackgroundResource(0)
        } else {
            fl_create_range_default.isSelected = true
            fl_create_range_school.isSelected = false
            iv_create_range_school.hide()
            iv_create_range_default.show()
            fl_create_range_default.setBackgroundResource(R.drawable.bg_create_interest_item)
            fl_create_range_school.setBackgroundResource(0)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // A null oldSelect counts as false, so the default range starts out selected.
        select(oldSelect == true)
        iv_dialog_create_range_close.click {
            dismiss()
        }
        tv_dialog_create_range_btn.click {
            // This reads the flag that select set last, so the value matches the frame tapped
            // last, or the starting choice if none was tapped.
            function(fl_create_range_school.isSelected)
            dismiss()
        }
        fl_create_range_school.click {
            select(true)
        }
        fl_create_range_default.click {
            select(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.TransparentBottomSheetDialogTheme)
    }

    override fun getAnimationDuration() = 150L

    override fun getPeekHeight() = DensityUtils.dp2px(270)

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
