/*
 * Lets the user pick social tags across several categories. initAll asks the presenter to load
 * them, and showTags then builds one tab title and one EditTagChildFragment per entry in
 * social_book. It seeds selectedTags with the user's current labels, wires the indicator to the
 * pager, and lists the chosen tags in a flow layout with delete buttons. selectedTags is shared
 * state: child fragments read it through their callback and toggle entries in it, delete buttons
 * remove from it, and each change refreshes the flow layout. Save sends the tag ids under
 * "labels".
 */
package com.pritario.xiaoqi.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.presenter.EditTagView
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.main.bean.EditTagModel
import com.pritario.xiaoqi.main.bean.TagChildBean
import com.pritario.xiaoqi.main.contract.EditTagContract
import com.pritario.xiaoqi.main.contract.EditTagPresenter
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.show
import com.pritario.xiaoqi.widget.FixViewPager
import com.pritario.xiaoqi.widget.flowlayout.FlowLayout
import com.pritario.xiaoqi.widget.flowlayout.TagAdapter
import com.pritario.xiaoqi.widget.flowlayout.TagFlowLayout
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import com.pritario.xiaoqi.utils.ToastUtils

@Route(path = "/edit/profile/tag/activity")
class EditTagActivity : BaseActivity<EditTagContract.Presenter>(), EditTagView {

    /**
     * The list is only mutated in place and never reassigned, because the child callbacks and the
     * flow adapter are both handed this same object.
     */
    private val selectedTags = mutableListOf<TagChildBean>()
    inner class InnerPagerAdapter(
        fm: FragmentManager,
        private val fragments: List<Fragment>
    ) : FragmentPagerAdapter(fm) {

        // 必须满足的两个方法
        override fun getItem(position: Int): Fragment {
            // Page positions follow the order of the fragments list, which matches the tab title
            // order.
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    private fun setupViewPager(fragments: List<Fragment>, fm: FragmentManager) {
        val pagerAdapter = InnerPagerAdapter(fm, fragments)
        findViewById<FixViewPager>(R.id.view_pager)?.adapter = pagerAdapter
        findViewById<FixViewPager>(R.id.view_pager)?.currentItem = 0
        // A limit equal to the page count keeps every category page alive, so no page is torn down
        // while the user swipes.
        findViewById<FixViewPager>(R.id.view_pager)?.offscreenPageLimit = fragments.size
    }


    private fun setupIndicator(tabTitles: List<String>) {
        val commonNavigator = CommonNavigator(this).apply {
            // With adjust mode off, tabs keep their natural widths and scroll, instead of sharing
            // the screen width.
            setAdjustMode(false)
            adapter = TabTitleAdapter(tabTitles, this@EditTagActivity)
        }
        findViewById<MagicIndicator>(R.id.commonTab).setNavigator(commonNavigator)
        // Forwarding the pager's callbacks to the indicator makes the line and title colours
        // follow swipes; without it the tabs would not track paging.
        findViewById<FixViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                findViewById<MagicIndicator>(R.id.commonTab).onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                findViewById<MagicIndicator>(R.id.commonTab).onPageScrolled(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
            }

            override fun onPageSelected(position: Int) {
                findViewById<MagicIndicator>(R.id.commonTab).onPageSelected(position)
            }
        })
    }

    override fun showTags(tagModel: EditTagModel) {

        val social_book = tagModel.social_book
        // The titles come from the same list as the fragments, so tab i always matches page i.
        val tabTitles = social_book.map { it.category_name }
        var user_social_labels_detail =
            tagModel.user_social_labels_detail.map { TagChildBean(it.tag_id, true, it.tag_name) }
        // addAll appends to whatever the list already holds.
        selectedTags.addAll(user_social_labels_detail)
        var fragments = tagModel.social_book.map {
            val fragment = EditTagChildFragment.createFragment(it)
            fragment.setCallback(object : EditTagChildFragment.TagChildCallback {
                override fun onTagDeselected(tagBean: TagChildBean) {
                    // The callback toggles by tag_id. If any entry was removed, the tag was
                    // selected and is now dropped; otherwise it is added. For example, with ids
                    // [3, 7], an event for 7 gives [3], and then an event for 9 gives [3, 9].
                    val removed =
                        selectedTags.removeAll { privateTagBean -> tagBean.tag_id == privateTagBean.tag_id }
                    if (!removed) {
                        // 如果是false说明在list中没有找到，那么一定是新选择的tag
                        selectedTags.add(tagBean)
                    }
                    findViewById<TagFlowLayout>(R.id.tv_edit_tag_select).adapter.notifyDataChanged()
                }

                override fun getSelectedTags(): List<TagChildBean> {
                    // Returns the live shared list, not a copy.
                    return selectedTags
                }

            })
            fragment
        }
        setupIndicator(tabTitles)
        setupViewPager(fragments, supportFragmentManager)
        // 设置选中的布局
        findViewById<TagFlowLayout>(R.id.tv_edit_tag_select).setAdapter(object :
            TagAdapter<TagChildBean>(selectedTags) {

            @SuppressLint("SetTextI18n")
            override fun getView(
                parent: FlowLayout?,
                position: Int,
                t: TagChildBean
            ): View {
                // 加载自定义的布局
                val view: View = LayoutInflater.from(this@EditTagActivity)
                    .inflate(R.layout.item_tag_qb, null)
                // The view's selected state mirrors the bean's is_select flag.
                view.isSelected = t.is_select
                val text = view.findViewById<TextView>(R.id.itemQBTagText)
                val deleteView = view.findViewById<View>(R.id.itemQBTagCancel)
                deleteView.show()
                deleteView.setThrottledClickListener {
                    // Every child is told before the removal, while selectedTags[position] still
                    // holds this tag. Removing first would hand the children the next tag, or fail
                    // on the last one.
                    for (fragment in fragments) {
                        fragment.deselectTag(selectedTags[position])
                    }
                    selectedTags.removeAt(position)
                    findViewById<TagFlowLayout>(R.id.tv_edit_tag_select).adapter.notifyDataChanged()
                }

                text.text = t.tag_name
                return view
            }
        })
    }

    override fun hideLoading() {
        ToastUtils.show("保存成功")
        // 退出该页面
        finish()
    }

    override fun initAll(savedInstanceState: Bundle?) {
        presenter.loadEditTag()
        // 保存修改
        findViewById<AppCompatTextView>(R.id.tvSave).setThrottledClickListener {
            // Ids are sent in list order, so [3, 9] becomes {"labels": [3, 9]}. An empty selection
            // sends an empty list.
            presenter.updateTags(mapOf(Pair("labels", selectedTags.map { it.tag_id })))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_tags
    }

    override fun createPresenter(): EditTagContract.Presenter {
        return EditTagPresenter(this)
    }

}
