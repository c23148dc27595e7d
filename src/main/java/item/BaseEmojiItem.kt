package item

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import com.pritario.xiaoqi.widget.adapter.BaseViewHolder
import com.pritario.xiaoqi.widget.adapter.MutableAdapter

/**
 * One item of a MutableAdapter: its layout is also its view type, and bind fills its view.
 */
abstract class BaseEmojiItem(val context: Context, @LayoutRes private val layoutId: Int) {
    fun layoutResId(): Int = layoutId

    fun createViewHolder(view: View): BaseViewHolder = BaseViewHolder(view)

    fun bindViewHolder(adapter: MutableAdapter, holder: BaseViewHolder, position: Int) = bind(adapter, holder, position)

    abstract fun bind(adapter: MutableAdapter, holder: BaseViewHolder, i: Int)
}
