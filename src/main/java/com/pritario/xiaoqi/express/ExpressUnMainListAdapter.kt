/*
 * Binds order summaries for a list in which tapping a row does not open the order but shows a
 * dialog asking the user to get verified. The dialog's confirm button routes to the verification
 * screen. Each bind fills a gender tag, caption, service-type label, joined goods line, formatted
 * price, delivery time and end address from one ExpressListModel. removeOrder lets callers drop a
 * row by order id, using findPositionByOrderId to find it.
 */
package com.pritario.xiaoqi.express

import android.text.TextUtils
import androidx.appcompat.widget.AppCompatTextView
import app.route.navigateByPath
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.CommonDialog
import com.pritario.xiaoqi.express.bean.ExpressListModel
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.show

class ExpressUnMainListAdapter
    : BaseQuickAdapter<ExpressListModel, BaseViewHolder>(R.layout.item_express_unmain_list_layout) {
    // Scans the rows in order and returns the index of the first one whose order_id matches, or -1
    // when none does.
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
        // The listener is replaced on each bind. The dialog does not use the row's order data, so
        // every row shows the same prompt.
        helper.itemView.setThrottledClickListener {
            CommonDialog.Builder(mContext)
                .setTitle2("提示")
                .setConfirmText("去认证")
                .setConfirmBackgroundRes(R.drawable.btn_8th_gradient_green_ml)
                .setCancelBackgroundRes(R.drawable.corner_bg_dot6_ml)
                .setCancelText("暂不认证")
                .setConfirmTextColor(R.color.white)
                .setCancelTextColor(R.color.black)
                .setOnConfirmListener { _ ->
                    navigateByPath("/express/verify/activity")
                }
                .setMessage("先认证校园小助手才可以接单哦！")
                .build()
                .show()
        }
        val tvGender = helper.getView<AppCompatTextView>(R.id.tvOrderTag)
        // Each branch sets visibility because rows are recycled. A value of 1 or 2 shows a tag
        // with a green or pink background; any other value hides the tag and clears its text, so
        // no old tag stays on a reused row.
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
        helper.getView<AppCompatTextView>(R.id.tvOrderStatus).text = item.caption
        helper.getView<AppCompatTextView>(R.id.tvSwitchOrder).apply {
            // Only the exact strings get_sth and buy_sth get their own labels; any other service
            // type falls through to the general label.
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
        if (!TextUtils.isEmpty(product))  {
            helper.getView<AppCompatTextView>(R.id.tv_express_item_goods).show()
            helper.getView<AppCompatTextView>(R.id.tv_express_item_goods).text = product.dropLast(1)
        } else {
            helper.getView<AppCompatTextView>(R.id.tv_express_item_goods).hide()
        }
        // The price goes in unchanged after a yen sign, so 12.5 shows as ¥12.5 with no rounding or
        // padding.
        helper
            .getView<AppCompatTextView>(R.id.tvOrderAmount)
            .text = String.format("¥%s", item.show_total_amount_price)
        helper
            .getView<AppCompatTextView>(R.id.tvETA)
            .text = item.expected_delivery
        helper
            .getView<AppCompatTextView>(R.id.tvOrderContent)
            .text = item.end_address
    }

    // Removes only the first row with this id and does nothing when the id is not in the data.
    fun removeOrder(orderId: String)   {
        val pos = findPositionByOrderId(orderId)
        if (pos != -1) {
            this.remove(pos)
        }
    }
}
