package com.pritario.xiaoqi.circle

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseHomeFragment
import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.base.FragmentSwitchListener

/**
 * The circle tab: the feed pages of CircleChildFragment, 推荐 (type 0) and 最新 (type 1), under
 * their titles.
 */
class CircleFragment : BaseHomeFragment<BasePresenter<*>>(), FragmentSwitchListener {
    companion object {
        private val TYPES = intArrayOf(0, 1)

        fun create() = CircleFragment()
    }

    private lateinit var pager: ViewPager
    private lateinit var titles: List<TextView>

    override fun getLayoutId(savedInstanceState: Bundle?): Int = R.layout.fragment_circle

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        pager = view.findViewById(R.id.vp_circle)
        titles = listOf(view.findViewById(R.id.tv_circle_tab_hot), view.findViewById(R.id.tv_circle_tab_new))
        titles.forEachIndexed { index, title -> title.setOnClickListener { pager.currentItem = index } }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = selectTitle(position)
        })
        showPages()
    }

    private fun showPages() {
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = TYPES.size

            override fun getItem(position: Int): Fragment = CircleChildFragment.newInstance(TYPES[position])
        }
        selectTitle(pager.currentItem)
    }

    private fun selectTitle(position: Int) {
        titles.forEachIndexed { index, title -> title.isSelected = index == position }
    }

    /** The account changed (its verification): the pages load their feeds again. */
    fun onAccountUpdated() {
        if (view == null) return
        childFragmentManager.fragments.filterIsInstance<CircleChildFragment>().forEach {
            it.onEvent(com.pritario.xiaoqi.base.BaseEvent("event_update_chick_active_type"))
        }
    }

    override fun onCurrentFragmentChanged(currentFragment: Fragment) {
    }
}
