/*
 * Shows a bottom-sheet province and city picker driven by an AreaPresenter that loads area data
 * from the asset path area/cityCode.json. The dialog serves as the presenter's AreaView:
 * showProvinces and showCities fill the two wheels, and wheel moves report back through
 * selectProvince and updateLocationText. Submit asks the presenter to format the two current wheel
 * indices into text, passes it to the listener and dismisses.
 */
package com.pritario.xiaoqi.main.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.presenter.AreaPresenter
import app.presenter.AreaView
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseBottomSheetDialog
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.widget.wheel.WheelNormalView

/**
 * 家乡选择对话框，提供省-市两级联动的城市选择器，并在提交时回传所选地区的文字。
 */
class SelectHomeTownDialog : BaseBottomSheetDialog(), AreaView {

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Built with this dialog as its AreaView, so the presenter's show calls reach the overrides
     * below.
     */
    private val presenter = AreaPresenter(this)

    private var onAreaSelectedListener: ((String) -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.dialog_select_home_town

    override fun initViews(savedInstanceState: Bundle?) {
        // Sends both wheels' current indices to updateLocationText; shared by the province and
        // city handlers.
        val wellChangedListener: () -> Unit = {
            presenter.updateLocationText(
                (getViewById(R.id.provinceView) as WheelNormalView).currentIndex,
                (getViewById(R.id.cityView) as WheelNormalView).currentIndex
            )
        }
        (getViewById(R.id.provinceView) as WheelNormalView).setOnWheelChangedListener { w, oldIndex, newIndex ->
            onProvinceChanged(wellChangedListener, w, oldIndex, newIndex)
        }
        (getViewById(R.id.cityView) as WheelNormalView).setOnWheelChangedListener { w, oldIndex, newIndex ->
            onCityChanged(wellChangedListener, w, oldIndex, newIndex)
        }

        (getViewById(R.id.btnSubmit) as TextView).setThrottledClickListener {
            // The text comes from the wheels' indices at click time; with no listener set, submit
            // only dismisses.
            onAreaSelectedListener?.invoke(
                presenter.formatLocation(
                    (getViewById(R.id.provinceView) as WheelNormalView).currentIndex,
                    (getViewById(R.id.cityView) as WheelNormalView).currentIndex
                )
            )
            finishDismiss()
        }
        (getViewById(R.id.tvCancel) as AppCompatTextView).setThrottledClickListener {
            finishDismiss()
        }

        // Loading starts only after the wheel and button listeners are attached.
        presenter.loadAreas(GlobalContext.getAppContext(), "area/cityCode.json")
    }

    override fun showProvinces(list: List<String>, selectedIndex: Int) {
        (getViewById(R.id.provinceView) as WheelNormalView).also {
            it.setEntries(list)
            it.setCurrentIndex(selectedIndex)
        }
    }

    override fun showCities(list: List<String>, selectedIndex: Int) {
        (getViewById(R.id.cityView) as WheelNormalView).also {
            it.setEntries(list)
            it.setCurrentIndex(selectedIndex)
        }
    }

    override fun showLocation(text: CharSequence) {
    }

    private fun onProvinceChanged(
        wellChangedListener: () -> Unit,
        w: WheelNormalView?,
        oldIndex: Int,
        newIndex: Int
    ) {
        // The presenter learns the new province before the location text is refreshed from both
        // wheels.
        presenter.selectProvince(newIndex)
        wellChangedListener()
    }

    private fun onCityChanged(
        wellChangedListener: () -> Unit,
        w: WheelNormalView?,
        oldIndex: Int,
        newIndex: Int
    ) {
        // A city change only refreshes the location text from both indices.
        wellChangedListener()
    }

    override fun getScreenHeight(): Int = dpToPx(325)

    override fun getPeekHeight(): Int = dpToPx(325)

    override fun isHideable(): Boolean = false

    fun getViewById(id: Int): View? {
        if (viewCache.containsKey(id)) {
            return viewCache[id]
        }
        // Returns null, caching nothing, while the fragment has no view.
        val view = view?.findViewById<View>(id) ?: return null
        viewCache[id] = view
        return view
    }

    fun setOnAreaSelectedListener(listener: (String) -> Unit) {
        onAreaSelectedListener = listener
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super.onDestroyView so a recreated view hierarchy is looked up afresh.
        clearViews()
    }

    override fun getAnimationDuration(): Long = 150L

}
