/*
 * A vertical category list drives a content container. Selecting a row highlights it and swaps in
 * an InterestCategoryChildFragment for that category's cid. initView wires the list, the search
 * entry and the add button, then asks the presenter for categories. onCategoryListLoaded stores
 * the response and picks a default row. The add button asks the presenter for qualification data,
 * and onQualificationCreated opens the create dialog with it and the stored category response.
 */
package com.pritario.xiaoqi.interest

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.interest.bean.CreateQualificationBean
import com.pritario.xiaoqi.interest.bean.InterestCategoryBean
import com.pritario.xiaoqi.interest.bean.InterestListCategoryBean
import com.pritario.xiaoqi.interest.contract.InterestMainContract
import com.pritario.xiaoqi.interest.contract.InterestMainPresenter
import com.pritario.xiaoqi.utils.onDebouncedClick
import views.InterestMainView

@Route(path = "/interest/main/activity")
class InterestMainActivity : BaseActivity<InterestMainContract.Presenter>(), InterestMainView {

    private var categoryBean: InterestListCategoryBean? = null
    /**
     * -1 matches no row, so nothing is highlighted until a category is selected.
     */
    private var selectedPosition = -1

    private val categoryAdapter =
        object : BaseQuickAdapter<InterestCategoryBean, BaseViewHolder>(R.layout.item_interest_category_top) {
            override fun convert(holder: BaseViewHolder, item: InterestCategoryBean) {
                holder.setText(R.id.tv_interest_category_title, item.name)
                // The highlight follows selectedPosition, so changing the selection needs every
                // row rebound to clear the old highlight.
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.ll_interest_category).isSelected =
                    selectedPosition == holder.adapterPosition
            }
        }

    override fun initView(bundle: Bundle?) {
        findViewById<RecyclerView>(R.id.rv_interest_category).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_interest_category).adapter = categoryAdapter
        (findViewById<RecyclerView>(R.id.rv_interest_category).itemAnimator as DefaultItemAnimator).apply {
            // Change animations are turned off for the rows rebound when the highlight moves. The
            // cast assumes the list's animator is a DefaultItemAnimator.
            supportsChangeAnimations = false
        }
        findViewById<LinearLayoutCompat>(R.id.ll_interest_search).onDebouncedClick {
            val intent = Intent(this, SearchInterestActivity::class.java)
            startActivity(intent)
        }
        categoryAdapter.setOnItemClickListener { adapter, view, position ->
            selectCategory(position)
        }
        findViewById<AppCompatImageView>(R.id.iv_interest_top_add).onDebouncedClick {
            // The result arrives in onQualificationCreated, which opens the create dialog.
            getPresenter().loadQualification()
        }
        getPresenter().loadCategories()
    }

    /**
     * The base handling runs first, and only "event_create_interest" is handled here.
     */
    override fun onEvent(event: BaseEvent) {
        super.onEvent(event)
        if (event.eventType == "event_create_interest") {
            // Fires the item click listener for the first category
            categoryAdapter.setOnItemClick(null, 0)
        }
    }

    /**
     * Updates the highlight and then replaces the content fragment. The transaction commits
     * synchronously and is allowed after state has been saved. A position with no item gives cid
     * 0.
     */
    private fun selectCategory(position: Int) {
        selectedPosition = position
        categoryAdapter.notifyDataSetChanged()
        supportFragmentManager.beginTransaction().replace(
            findViewById<FrameLayout>(R.id.rv_interest_content).id,
            InterestCategoryChildFragment.newInstance(categoryAdapter.getItem(selectedPosition)?.cid ?: 0)
        ).commitNowAllowingStateLoss()
    }

    override fun onCategoryListLoaded(interestListCategoryBean: InterestListCategoryBean) {
        categoryBean = interestListCategoryBean
        categoryAdapter.setNewData(interestListCategoryBean.conf_list)
        // With three categories, index 1 (the second) is selected. With one category, index 0 is
        // selected. An empty list selects nothing and leaves the current fragment in place.
        if (interestListCategoryBean.conf_list.size > 1) {
            selectCategory(1)
        } else if (interestListCategoryBean.conf_list.size == 1) {
            selectCategory(0)
        }
    }

    override fun createPresenter(): InterestMainContract.Presenter {
        return InterestMainPresenter(this)
    }

    override fun onQualificationCreated(createQualificationBean: CreateQualificationBean) {
        // categoryBean stays null until the category list has loaded, and is passed to the dialog
        // as it is.
        CreateQualificationDialog.create(createQualificationBean, categoryBean)
            .showIfAbsent(supportFragmentManager)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_interest_main
    }
}
