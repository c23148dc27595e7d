/*
 * Shows one goods row by inflating a layout into itself and filling it with name, quantity and
 * price from an AssistantGoodsBean. Plus and minus taps are forwarded to a callback supplied by
 * the caller. The callback may be set before or after setData, because the listeners read
 * clickCallback only when tapped. Subclasses can swap the layout by overriding getLayout, which
 * init calls, but the new layout must hold the same view ids.
 */
package com.pritario.xiaoqi.express.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.express.bean.AssistantGoodsBean
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.setVisible

open class GoodsCarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // 加减按钮点击回调
    private var clickCallback: ((goodsBean: AssistantGoodsBean, isPlus: Boolean) -> Unit)? = null

    private var goodsBean: AssistantGoodsBean? = null


    open fun getLayout(): Int = R.layout.view_goods_detail_item

    init {
        LayoutInflater.from(context).inflate(getLayout(), this, true)
    }

    fun setClickCallback(clickCallback: ((goodsBean: AssistantGoodsBean, isPlus: Boolean) -> Unit)?) {
        this.clickCallback = clickCallback
    }


    @SuppressLint("SetTextI18n")
    fun setData(loseListModel: AssistantGoodsBean, isEnd: Boolean) {
        goodsBean = loseListModel

        findViewById<AppCompatTextView>(R.id.tv_goods_detail_item_name).text = loseListModel.goods_name
        findViewById<AppCompatTextView>(R.id.tv_goods_detail_item_number).text = loseListModel.quantity.toString()
        // The price shows show_price alone when quantity is 1 and appends the count otherwise; for
        // example, show_price 5 with quantity 3 gives ¥5x3.
        findViewById<AppCompatTextView>(R.id.tv_goods_detail_item_price).text = if (loseListModel.quantity == 1) {
            "¥" + loseListModel.show_price
        } else {
            "¥" + loseListModel.show_price + "x" + loseListModel.quantity
        }

        // Each tap passes the bean given to this setData call, with isPlus true for plus and false
        // for remove; taps go through setThrottledClickListener.
        findViewById<AppCompatImageView>(R.id.iv_goods_detail_item_plus).setThrottledClickListener {
            clickCallback?.invoke(loseListModel, true)
        }

        findViewById<AppCompatImageView>(R.id.iv_goods_detail_item_remove).setThrottledClickListener {
            clickCallback?.invoke(loseListModel, false)
        }

        // The divider is hidden on the last row (isEnd true) and shown on every other row.
        findViewById<View>(R.id.v_goods_detail_item_split).setVisible(!isEnd)


    }


}
