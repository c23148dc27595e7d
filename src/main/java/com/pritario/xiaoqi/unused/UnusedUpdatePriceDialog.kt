/*
 * Dialog that asks for a new price while showing the current one, which is passed in the
 * arguments, as styled text. Confirm turns the typed whole number into a scaled value, hands it to
 * the listener and closes the dialog. Cancel only closes it.
 */
package com.pritario.xiaoqi.unused

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseDialogFragment
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.SpanUtils
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.ToastUtils

class UnusedUpdatePriceDialog: BaseDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_unused_update_price, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing price argument leaves the label with nothing after it.
        val price = arguments?.getString("price") ?: ""

        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_unused_update_price).text =
            SpanUtils()
                .append("当前价格：")
                .append(price)
                .setFontSize(20, true)
                .setForegroundColor(ContextCompat.getColor(GlobalContext.getAppContext(), R.color.price_color))
                .create()

        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_unused_update_price_cancel).setThrottledClickListener {
            dismiss()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_unused_update_price_confirm).setThrottledClickListener {
            val newPrice = requireView().findViewById<AppCompatEditText>(R.id.et_dialog_unused_update_price).text?.toString() ?: ""
            // The input is scaled by 100, so "25" becomes 2500. Text such as "25.5" or an empty
            // field throws and falls back to 0.
            val newPriceInt = try {
                (newPrice.toInt() * 100)
            } catch (e: Exception) {
                0
            }

            // Zero is the invalid marker, so "0" is rejected like unparseable text. A toast is
            // shown and the dialog stays open.
            if (newPriceInt == 0) {
                ToastUtils.showToast("请输入价格")
                return@setThrottledClickListener
            }

            // If no listener was set, the value is dropped but the dialog still closes.
            priceListener?.invoke(
                newPriceInt
            )
            dismiss()
        }
    }

    /**
     * Has to be set before the user confirms, because the listener lives only in this field.
     */
    fun setPriceListener(function: ((Int) -> Unit)) {
        priceListener = function
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {

        fun newInstance(price: String): UnusedUpdatePriceDialog {
            val fragment = UnusedUpdatePriceDialog()
            val args = Bundle()
            args.putString("price", price)
            fragment.arguments = args
            return fragment
        }
    }

    private var priceListener: ((Int) -> Unit)? = null
}
