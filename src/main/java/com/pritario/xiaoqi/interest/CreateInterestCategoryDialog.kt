/*
 * Shows a bottom sheet with a four-column grid of interest categories and hands the tapped
 * InterestCategoryBean to function on confirm. initViews filters conf_list to entries with cid
 * above zero twice, once for the starting index and once for the adapter data, so selectedPosition
 * indexes the same list the adapter holds. The outer selectedPosition field is shared with
 * CategoryAdapter: convert reads it when binding rows, and a tap repaints the visible rows through
 * updateSelection before the field takes the new position.
 */
package com.pritario.xiaoqi.interest

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseBottomSheetDialog
import com.pritario.xiaoqi.interest.bean.InterestCategoryBean
import com.pritario.xiaoqi.interest.bean.InterestListCategoryBean
import com.pritario.xiaoqi.utils.DensityUtils
import com.pritario.xiaoqi.utils.click
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import kotlinx.android.synthetic.main.dialog_create_interest_category.*

class CreateInterestCategoryDialog(
    private val selectedId: Int = -1,
    private val mInterestListCategoryBean: InterestListCategoryBean? = null,
    val function: (interest: InterestCategoryBean) -> Unit = {}
) : BaseBottomSheetDialog() {

    private lateinit var mCategoryAdapter: CategoryAdapter
    // Index into the filtered adapter list of the current pick; -1 means nothing is chosen.
    private var selectedPosition = -1

    override fun getLayoutId() = R.layout.dialog_create_interest_category

    override fun initViews(savedInstanceState: Bundle?) {
        // Example: cids [0, 3, 5, 7] with selectedId 5 filter to [3, 5, 7], giving 1; an id not in
        // the list or a null conf_list gives -1.
        selectedPosition =
            mInterestListCategoryBean?.conf_list?.filter { it.cid > 0 }?.indexOfFirst { it.cid == selectedId }
                ?: -1
        mCategoryAdapter = CategoryAdapter()
        rv_dialog_create_interest.layoutManager = GridLayoutManager(context, 4)
        rv_dialog_create_interest.addItemDecoration(
            GridSpacingItemDecoration(
                4,
                DensityUtils.dp2px(12),
                false
            )
        )
        rv_dialog_create_interest.adapter = mCategoryAdapter
        iv_dialog_create_interest_close.click {
            dismiss()
        }
        tv_dialog_create_interest_btn.click {
            // getItem returns null for -1 or any index outside the data, so confirming without a
            // pick does nothing and the sheet stays open.
            val item = mCategoryAdapter.getItem(selectedPosition) ?: return@click
            function(item)
            dismiss()
        }
        mCategoryAdapter.setOnItemClickListener { _, _, position ->
            mCategoryAdapter.updateSelection(position, selectedPosition)
            selectedPosition = position
        }
        mCategoryAdapter.setNewData(mInterestListCategoryBean?.conf_list?.filter { it.cid > 0 })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.TransparentBottomSheetDialogTheme)
    }

    override fun getAnimationDuration() = 150L

    override fun getPeekHeight() = DensityUtils.dp2px(341)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class CategoryAdapter : BaseQuickAdapter<InterestCategoryBean, BaseViewHolder>(
        R.layout.item_create_interest_category
    ) {
        override fun convert(holder: BaseViewHolder, item: InterestCategoryBean) {
            holder.setText(R.id.tv_item_create_interest_category, item.name)
            // The highlight follows the row at selectedPosition.
            holder.itemView.setBackgroundResource(if (getItem(selectedPosition) === item) R.drawable.bg_create_interest_btn_selected else R.drawable.bg_create_interest_item)
        }

        /**
         * Repaints only view holders that are currently attached, and rows off screen get their
         * background from convert when bound. The parameter shadows the outer field. Posting to
         * the RecyclerView runs the repaint after the current click has been handled.
         */
        fun updateSelection(selectedPosition: Int, oldSelectedPosition: Int) {
            rv_dialog_create_interest?.post {
                // Tapping the row that is already chosen just applies its highlight again.
                if (selectedPosition == oldSelectedPosition) {
                    rv_dialog_create_interest.findViewHolderForAdapterPosition(selectedPosition)?.itemView?.setBackgroundResource(
                        R.drawable.bg_create_interest_btn_selected
                    )
                } else {
                    rv_dialog_create_interest.findViewHolderForAdapterPosition(selectedPosition)?.itemView?.setBackgroundResource(
                        R.drawable.bg_create_interest_btn_selected
                    )
                    rv_dialog_create_interest.findViewHolderForAdapterPosition(oldSelectedPosition)?.itemView?.setBackgroundResource(
                        R.drawable.bg_create_interest_item
                    )
                }
            }
        }
    }

}
