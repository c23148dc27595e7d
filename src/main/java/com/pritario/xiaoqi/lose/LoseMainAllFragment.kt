/*
 * Shows three LoseMainChildFragment lists in a ViewPager under a MagicIndicator tab strip, and
 * each list is built with a different type argument. initViews fills the fragment list, builds the
 * navigator from titles, and then attaches the pager adapter. Titles and fragments are matched by
 * index, so both lists must keep the same length and order. The tab strip follows the pager
 * through a forwarding page-change listener, and a tab click moves the pager, so the two stay in
 * step in both directions.
 */
package com.pritario.xiaoqi.lose

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseFragment
import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.utils.GlobalContext
import kotlinx.android.synthetic.main.fragment_lose_main_all.*
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import com.pritario.xiaoqi.base.FragmentSwitchListener
import com.pritario.xiaoqi.utils.DensityUtils
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator as PagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView as PagerTitleView

class LoseMainAllFragment : BaseFragment<BasePresenter<*>>(), FragmentSwitchListener {
    private val fragments = ArrayList<Fragment>()
    /**
     * Tab labels by position: index i labels fragments[i]. The navigator's count comes from this
     * list, while the pager's count comes from fragments.
     */
    private val titles = arrayListOf("全部", "失物招领", "失物登记")

    companion object Factory {
        // The arguments bundle is left empty, and nothing in this class reads arguments.
        fun create(): LoseMainAllFragment {
            val fragment = LoseMainAllFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Attaches the prebuilt children through the given manager, which initViews passes as
     * childFragmentManager so the pages are nested in this fragment. The safe calls skip all setup
     * if the synthetic view lookup yields null.
     */
    private fun bindViewPager(list: ArrayList<Fragment>, fragmentManager: FragmentManager) {
        view_pager?.adapter = InnerPagerAdapter(fragmentManager, list)
        view_pager?.currentItem = 0
        // With three pages, a limit equal to the list size keeps every page alive, so switching
        // tabs does not destroy a child and reload its list.
        view_pager?.offscreenPageLimit = list.size
        view_pager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
            }
        })
    }

    /**
     * 设置滑动导航
     */
    private fun setupCommonNavigator() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.isAdjustMode = false
            commonNavigator.adapter = object : CommonNavigatorAdapter() {
                override fun getTitleWeight(context: Context?, index: Int): Float {
                    return 0f
                }

                override fun getCount(): Int {
                    return titles.size
                }

                // Each title changes colour between home_nav_normal and the selected text_gray as
                // the pager scrolls. Clicking a title moves the pager to the same index, which
                // then drives the strip through the listener below.
                override fun getTitleView(context: Context, index: Int): PagerTitleView {
                    val pagerTitleView = ColorTransitionPagerTitleView(context)
                    pagerTitleView.normalColor = GlobalContext.getAppContext().getColor(R.color.home_nav_normal)
                    pagerTitleView.selectedColor = GlobalContext.getAppContext().getColor(R.color.text_gray)
                    pagerTitleView.text = titles[index]
                    pagerTitleView.setOnClickListener {
                        view_pager.setCurrentItem(index)
                    }
                    return pagerTitleView
                }

                // A single line indicator in the home_nav_indicator colour. Its offsets and height
                // come from DensityUtils.px applied to 7, 10 and 8, and mode is set to 0 as is.
                override fun getIndicator(context: Context): PagerIndicator? {
                    val linePagerIndicator = LinePagerIndicator(context)
                    linePagerIndicator.mode = 0
                    linePagerIndicator.yOffset = DensityUtils.px(GlobalContext.getAppContext(), 7.0).toFloat()
                    linePagerIndicator.xOffset = DensityUtils.px(GlobalContext.getAppContext(), 10.0).toFloat()
                    linePagerIndicator.lineHeight = DensityUtils.px(GlobalContext.getAppContext(), 8.0).toFloat()
                    linePagerIndicator.setColors(GlobalContext.getAppContext().getColor(R.color.home_nav_indicator))
                    return linePagerIndicator
                }


            }
        // The navigator is set on commonTab before the listener below starts forwarding pager
        // events into it.
        this.commonTab.navigator = commonNavigator

        // Forwards every pager event to commonTab so the indicator line and title colours track
        // swipes as well as tab clicks. Without this listener the strip would not follow the pager
        // at all.
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                commonTab.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                commonTab.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                commonTab.onPageSelected(position)
            }
        })

    }


    /**
     * Children are added before the navigator and adapter are set up. The type strings "", "claim"
     * and "lose" reach each child as its lose_type argument, in the same order as titles.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        fragments.add(LoseMainChildFragment.newInstance(""))
        fragments.add(LoseMainChildFragment.newInstance("claim"))
        fragments.add(LoseMainChildFragment.newInstance("lose"))
        setupCommonNavigator()
        bindViewPager(fragments, childFragmentManager)
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_lose_main_all
    }


    /**
     * Returns the instances already held in the list rather than building new ones.
     * FragmentPagerAdapter calls getItem only when it has no fragment for that position yet.
     */
    inner class InnerPagerAdapter(fm: FragmentManager, private val fragments: ArrayList<Fragment>)
        : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCurrentFragmentChanged(currentFragment: Fragment) {

    }
}
