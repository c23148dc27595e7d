/*
 * Bottom sheet that reads a price from an edit field and passes it to onPriceConfirmed as a Float.
 * initViews first adapts the title, unit, hint and description to type ("pre" or "pay_sth"; any
 * other value keeps the layout as it is). It then applies DecimalInputFilter and wires the close
 * and confirm buttons. Views come from findCachedView, whose cache is cleared in onDestroyView.
 */
package com.pritario.xiaoqi.express

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseBottomSheetDialog
import com.pritario.xiaoqi.utils.DecimalInputFilter
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.show
import com.pritario.xiaoqi.utils.ToastUtils

class PublishExpressPriceDialog(private val type: String = "",val onPriceConfirmed: (price: Float) -> Unit = {}) : BaseBottomSheetDialog() {
    val cachedViews = mutableMapOf<Int, View>()

    override fun initViews(savedInstanceState: Bundle?) {
        // For "pre" the unit label is hidden and the field gets 15 dp padding on the left and
        // right, none on top and bottom.
        if (type ==  "pre") {
            findCachedView<AppCompatTextView>(R.id.tv_dialog_publish_claim_price_title)!!.text = "输入预期价格"
            findCachedView<AppCompatTextView>(R.id.tv_dialog_publish_price_unit)!!.hide()
            findCachedView<AppCompatEditText>(R.id.et_dialog_publish_claim_price)!!.hint = "供小助手参考，无需支付"
            findCachedView<AppCompatEditText>(R.id.et_dialog_publish_claim_price)!!.setPadding(dpToPx(15),0,dpToPx(15),0)
        } else if (type == "pay_sth") {
            findCachedView<AppCompatTextView>(R.id.tv_dialog_publish_price_desc)!!.show()
        }

        findCachedView<AppCompatImageView>(R.id.iv_dialog_publish_claim_price_close)!!.setThrottledClickListener {
            dismiss()
        }

        // Assigning a new array replaces any filters set in the layout.
        findCachedView<AppCompatEditText>(R.id.et_dialog_publish_claim_price)!!.filters = arrayOf (DecimalInputFilter(5,2))


        findCachedView<TextView>(R.id.tv_dialog_publish_claim_price_btn)!!.setThrottledClickListener {
            // Empty input shows a toast and leaves the sheet open.
            if (findCachedView<AppCompatEditText>(R.id.et_dialog_publish_claim_price)!!.text.isNullOrEmpty()) {
                ToastUtils.show("请输入跑腿费用")
            } else {
                try {
                    // Text that toFloatOrNull can't parse is passed as 0f rather than rejected.
                    onPriceConfirmed.invoke(findCachedView<AppCompatEditText>(R.id.et_dialog_publish_claim_price)!!.text?.toString()?.toFloatOrNull() ?: 0f)
                } catch (e: Exception) {
                    // An exception from the callback is only printed, and the sheet still
                    // dismisses.
                    e.printStackTrace()
                }
                dismiss()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.BottomSheetDialogTheme)
    }

    override fun getLayoutId(): Int = R.layout.dialog_publish_find_price

    override fun getAnimationDuration(): Long = 150L

    // Collapsed height is 200 dp, converted to pixels.
    override fun getPeekHeight(): Int = dpToPx(200)


    // 从缓存中获取 view，未命中时查找并缓存
    inline fun <reified T : View> findCachedView(id: Int): T? {
        // Stores only found views; when the view or id is missing it returns null and caches
        // nothing.
        return cachedViews.getOrPut(id) {
            view?.findViewById<T>(id) ?: return null
        } as T
    }

    override fun clearViews() {
        cachedViews.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }


}
