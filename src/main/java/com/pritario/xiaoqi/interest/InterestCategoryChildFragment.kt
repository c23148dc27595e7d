/*
 * Shows a paged list of interest circles, either the user's own search results or the circles in
 * one classification, with a tap-through to each circle's detail page. newInstance puts the
 * classification into the arguments, and initView reads it back, sets up the header and list, and
 * starts the first load through the presenter. The presenter then calls back into onRefreshData,
 * onLoadMoreData, showEmpty or showNoMoreData to fill or end the adapter's list. The sign of the
 * classification picks the header and which presenter method loads the first and later pages.
 */
package com.pritario.xiaoqi.interest

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseFragment
import com.pritario.xiaoqi.interest.bean.InterestCircleBean
import com.pritario.xiaoqi.interest.bean.InterestCircleListBean
import com.pritario.xiaoqi.interest.contract.InterestCategoryChildContract
import com.pritario.xiaoqi.interest.contract.InterestCategoryChildPresenter
import com.pritario.xiaoqi.utils.DensityUtils
import com.pritario.xiaoqi.utils.ViewUtils
import com.pritario.xiaoqi.widget.CustomLoadMoreView
import kotlinx.android.synthetic.main.fragment_interest_category_child.*
import kotlinx.android.synthetic.main.item_interest_category_child.view.*
import router.Router
import com.pritario.xiaoqi.image.ImageLoader
import views.InterestCategoryChildView

class InterestCategoryChildFragment : BaseFragment<InterestCategoryChildContract.Presenter>(), InterestCategoryChildView {

    private lateinit var mAdapter: InterestCategoryAdapter
    /**
     * Set from the arguments in initView: below zero means the user's own circles, above zero a
     * category with a filter toggle, and zero (also the value when the key is missing) loads
     * circles with the toggle hidden.
     */
    private var classification = 0

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_interest_category_child
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        arguments?.apply {
            classification = getInt("mClassification")
        }
        tv_interest_category_title.text = if (classification < 0) {
            "圈子"
        } else {
            "所有圈子"
        }
        // With classification 0 both header rows stay hidden, so the toggle is never shown and its
        // selection stays false.
        ViewUtils.setVisible(ll_interest_my_title, classification < 0)
        ViewUtils.setVisible(ll_interest_title, classification > 0)
        ViewUtils.setClickListener(ll_interest_my_title) {
            startActivity(Intent(context, MyPublishInterestCircleActivity::class.java))
        }
        ViewUtils.setClickListener(ll_interest_title) {
            // Flipping the selection and reloading with refresh true restarts paging from the
            // first page, with the new state as the last argument.
            ll_interest_title.isSelected = !ll_interest_title.isSelected
            getPresenter().loadCircles(true, classification, ll_interest_title.isSelected)
        }
        mAdapter = InterestCategoryAdapter()
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setEnableLoadMore(true)
        // Load-more calls the same presenter method as loadData, but with refresh false, and the
        // category branch keeps the toggle's current state so later pages match the filter.
        mAdapter.setOnLoadMoreListener({
            if (classification < 0) {
                getPresenter().loadSearchResults(false)
            } else {
                getPresenter().loadCircles(false, classification, ll_interest_title.isSelected)
            }

        }, rv_interest_category)
        rv_interest_category.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv_interest_category.adapter = mAdapter
        loadData()
    }

    /**
     * Runs only from initView, so the first page of a category always loads with the toggle state
     * false, which matches the view's initial unselected state.
     */
    private fun loadData() {
        if (classification < 0) {
            getPresenter().loadSearchResults(true)
        } else {
            getPresenter().loadCircles(true, classification, false)
        }
    }

    override fun onRefreshData(interestCircleListBean: InterestCircleListBean) {
        mAdapter.setNewData(interestCircleListBean.results)
    }

    override fun onLoadMoreData(interestCircleListBean: InterestCircleListBean) {
        mAdapter.addData(interestCircleListBean.results)
        mAdapter.loadMoreComplete()
    }

    /**
     * Clearing the list first ensures the adapter shows the empty layout instead of rows left from
     * an earlier page.
     */
    override fun showEmpty() {
        mAdapter.setNewData(null)
        mAdapter.setEmptyView(R.layout.default_empty_view)
    }

    override fun showNoMoreData() {
        mAdapter.loadMoreEnd()
    }

    override fun createPresenter(): InterestCategoryChildContract.Presenter {
        return InterestCategoryChildPresenter(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * An inner class so that convert can call requireContext on the enclosing fragment when it
     * looks up the button colours and drawables.
     */
    inner class InterestCategoryAdapter : BaseQuickAdapter<InterestCircleBean, BaseViewHolder>(
        R.layout.item_interest_category_child) {

        /**
         * bean is nullable here, so each field is read with a safe call and the row's click does
         * nothing when bean is null.
         */
        override fun convert(helper: BaseViewHolder, bean: InterestCircleBean?) {
            ImageLoader.getInstance().load(bean?.picture_url).transform(DensityUtils.dp2px(4)).build()
                .into(helper.itemView.iv_interest_category_child)
            helper.itemView.tv_interest_category_child_title.text = bean?.caption
            helper.itemView.tv_interest_category_child_person_num.text = String.format("%s位圈友", bean?.member_count)
            helper.itemView.tv_interest_category_child_desc.text = bean?.description

            // Only roles 0, 1 and 10 change the button; 1 and 10 share one style and differ only
            // in text.
            when (bean?.role) {
                0 -> {
                    helper.itemView.tv_interest_category_child_btn.apply {
                        text = "逛逛"
                        setTextColor(ContextCompat.getColor(requireContext(), R.color.color_destroy_confirm))
                        background = ContextCompat.getDrawable(requireContext(), R.drawable.rect_f6f7fa_100)
                    }
                }
                1 -> {
                    helper.itemView.tv_interest_category_child_btn.apply {
                        text = "已加入"
                        setTextColor(ContextCompat.getColor(requireContext(), R.color.color_0F60FF))
                        background = ContextCompat.getDrawable(requireContext(), R.drawable.rect_e7eeff_100)
                    }
                }
                10 -> {
                    helper.itemView.tv_interest_category_child_btn.apply {
                        text = "已创建"
                        setTextColor(ContextCompat.getColor(requireContext(), R.color.color_0F60FF))
                        background = ContextCompat.getDrawable(requireContext(), R.drawable.rect_e7eeff_100)
                    }
                }
            }

            ViewUtils.setClickListener(helper.itemView) {
                bean?.apply {
                    val bundle = Bundle()
                    // The bean itself is passed, serialized under "interest_bean", to the detail
                    // route.
                    bundle.putSerializable("interest_bean", this)
                    Router.navigate("/interest/detail/activity", bundle)
                }
            }
        }
    }

    companion object {
        /**
         * The key written here must match the one initView reads.
         */
        fun newInstance(mClassification: Int): InterestCategoryChildFragment {
            val fragment = InterestCategoryChildFragment()
            val bundle = Bundle()
            bundle.putInt("mClassification", mClassification)
            fragment.arguments = bundle
            return fragment
        }
    }

}
