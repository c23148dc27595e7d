/*
 * Binds order summaries for the user's own order lists, with the kind of list fixed when the
 * adapter is built by expressType. Tapping any row opens the detail screen with that row's
 * order_id in a bundle. For the my_publish and my_receive kinds, each row shows a colored status
 * label chosen from order_status. For every other kind, the row shows the gender-condition tag
 * instead. Every row also gets a caption, service-type label, joined goods line, price, delivery
 * time and end address, and removeOrder drops a row by order id through findPositionByOrderId.
 */
package com.pritario.xiaoqi.express

import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.route.navigateByPathWithBundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.express.bean.ExpressListModel
import com.pritario.xiaoqi.utils.GlobalContext as AppContextHolder
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.show

/**
 * expressType is only compared with the two literal kinds in convert; every other string selects
 * the gender tag.
 */
class MyExpressListAdapter(private val expressType: String) : BaseQuickAdapter<ExpressListModel, BaseViewHolder>(R.layout.item_express_my_list_layout) {
    /**
     * Scans the rows in order and returns the index of the first one whose order_id matches, or -1
     * when none does.
     */
    private fun findPositionByOrderId(orderId: String): Int {
        for ((index, item) in data.withIndex()) {
            if (item.order_id == orderId) {
                return index
            }
        }
        return -1
    }

    override fun convert(
        helper: BaseViewHolder,
        item: ExpressListModel,
    ) {
        // The detail route gets the id under the key order_id. The listener is reset on each bind,
        // so a recycled row opens the order it now shows.
        helper.itemView.setThrottledClickListener {
            val bundle = Bundle()
            bundle.putString("order_id", item.order_id)
            navigateByPathWithBundle("/express/detail/activity", bundle)
        }
        // The list kind decides which view is set: the status label here, or the gender tag in the
        // else branch.
        if ((expressType == "my_publish") || (expressType == "my_receive")) {
            val tvStatus = helper.getView<AppCompatTextView>(R.id.tvOrderPublishStatus)
            tvStatus.show()
            // Each of the seven codes sets both the text and the color. For example, 10 gives an
            // orange label and 20 a green one. Colors are resolved through the application context
            // held by AppContextHolder, not the row's own context.
            when (item.order_status) {
                0 -> {
                    tvStatus.setTextColor(ContextCompat.getColor(AppContextHolder.appContext, R.color.blue))
                    tvStatus.text = "待支付"
                }
                5 -> {
                    tvStatus.setTextColor(ContextCompat.getColor(AppContextHolder.appContext, R.color.blue))
                    tvStatus.text = "待接单"
                }
                10 -> {
                    tvStatus.setTextColor(ContextCompat.getColor(AppContextHolder.appContext, R.color.orange))
                    tvStatus.text = "待送达"
                }
                15 -> {
                    tvStatus.setTextColor(ContextCompat.getColor(AppContextHolder.appContext, R.color.black))
                    tvStatus.text = "已送达"
                }
                20 -> {
                    tvStatus.setTextColor(ContextCompat.getColor(AppContextHolder.appContext, R.color.green))
                    tvStatus.text = "已完成"
                }
                23 -> {
                    tvStatus.setTextColor(ContextCompat.getColor(AppContextHolder.appContext, R.color.red))
                    tvStatus.text = "订单异常"
                }
                25 -> {
                    tvStatus.setTextColor(ContextCompat.getColor(AppContextHolder.appContext, R.color.login_gray))
                    tvStatus.text = "已关闭"
                }
            }
        } else {
            val tvGender = helper.getView<AppCompatTextView>(R.id.tvOrderTag)
            // A value of 1 or 2 shows a tag with a green or pink background; any other value hides
            // it and clears its text, so a recycled row does not keep an old tag.
            val requirement =
                when (item.gender_conditions) {
                    1 -> {
                        tvGender.setBackgroundResource(R.drawable.bg_corner999_ml_green)
                        tvGender.show()
                        "仅限男生"
                    }

                    2 -> {
                        tvGender.setBackgroundResource(R.drawable.bg_corner999_ml_pink)
                        tvGender.show()
                        "仅限女生"
                    }

                    else -> {
                        tvGender.hide()
                        ""
                    }
                }
            tvGender.text = requirement
        }
        helper.getView<AppCompatTextView>(R.id.tvOrderStatus).text = item.caption
        helper.getView<AppCompatTextView>(R.id.tvSwitchOrder).apply {
            // Only the exact strings get_sth and buy_sth get their own labels; any other service
            // type shows the general label.
            text =
                when (item.service_type) {
                    "get_sth" -> "代取"
                    "buy_sth" -> "代买"
                    else -> "全能帮"
                }
        }
        // For example, goods A with quantity 2 and B with quantity 1 show as Ax2,Bx1. A null or
        // empty list leaves the string empty and hides the line.
        var productList = item.goods_detail?.goods_list
        // Each item adds its name and quantity followed by one separator, which is dropped when shown.
        var product = ""
        productList?.forEach {
            product += "${it.goods_name}x${it.quantity},"
        }
        if (!TextUtils.isEmpty(product)) {
            helper.getView<AppCompatTextView>(R.id.tv_express_item_goods).show()
            helper.getView<AppCompatTextView>(R.id.tv_express_item_goods).text = product.dropLast(1)
        } else {
            helper.getView<AppCompatTextView>(R.id.tv_express_item_goods).hide()
        }
        // The price goes in unchanged after a yen sign, so 12.5 shows as ¥12.5.
        helper.getView<AppCompatTextView>(R.id.tvOrderAmount).text = String.format("¥%s", item.show_total_amount_price)
        helper.getView<AppCompatTextView>(R.id.tvETA).text = item.expected_delivery
        helper.getView<AppCompatTextView>(R.id.tvOrderContent).text = item.end_address
    }

    /**
     * Removes only the first row with this id and does nothing when the id is not in the data.
     */
    fun removeOrder(orderId: String) {
        val pos = findPositionByOrderId(orderId)
        if (pos != -1) {
            this.remove(pos)
        }
    }
}
