/*
 * Shows the assistant's order lists as a swipeable ViewPager of four ExpressMainChildFragment
 * pages, one per order kind, under a MagicIndicator tab strip in commonTab. initViews builds the
 * pages, then setupTabs wires the CommonNavigator titles and indicator, then bindViewPager
 * attaches the adapter. pages and titles are matched by index, so both must keep the same order
 * and length. Tapping a title moves the pager, and a page-change listener passes pager scrolling
 * back to the tab strip so the indicator follows swipes.
 */
package com.pritario.xiaoqi.express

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
import kotlinx.android.synthetic.main.fragment_express_main_all.*
import com.pritario.xiaoqi.base.FragmentSwitchListener
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class ExpressMainAllFragment : BaseFragment<BasePresenter<*>>(), FragmentSwitchListener {

    override fun onCurrentFragmentChanged(currentFragment: Fragment) {

    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_express_main_all
    }

    private val pages = ArrayList<Fragment>()
    /**
     * Title i labels page i, so this order must match the keys passed to create in initViews: all,
     * get_sth, buy_sth, all_purpose.
     */
    private val titles: ArrayList<String> = arrayListOf("全部", "代取", "代买", "全能帮")
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // Four pages, one per key, in the same order as titles.
        pages.add(ExpressMainChildFragment.create("all"))
        pages.add(ExpressMainChildFragment.create("get_sth"))
        pages.add(ExpressMainChildFragment.create("buy_sth"))
        pages.add(ExpressMainChildFragment.create("all_purpose"))
        setupTabs()
        // childFragmentManager is used because the pages are nested inside this fragment.
        bindViewPager(pages, childFragmentManager)
    }

    //初始化viewpage控件
    private fun bindViewPager(ps: ArrayList<Fragment>, childFragmentManager: FragmentManager) {
        // The adapter hands out the instances built in initViews rather than creating new ones per
        // position.
        view_pager?.adapter = InnerPagerAdapter(childFragmentManager, ps)
        view_pager?.currentItem = 0
        // A limit equal to the page count (4) keeps every page alive, so switching tabs does not
        // rebuild their views.
        view_pager?.offscreenPageLimit = ps.size
        view_pager?.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
            }
        })

    }

    private fun setupTabs() {
        val commonNavigator = CommonNavigator(context)
        // With adjust mode off, the titles keep their own widths and the strip scrolls, instead of
        // the titles splitting the width evenly.
        commonNavigator.isAdjustMode = false

        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The tab count comes from titles, so it must equal the page count or a tap could
                // point past the last page.
                return titles.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                //自定义顶部侧滑位置和大小
                indicator.mode = 0
                // Sizes are given in dp and converted to pixels: 7 dp vertical offset, 10 dp
                // horizontal offset and an 8 dp line height.
                indicator.yOffset = UIUtil.dip2px(GlobalContext.getAppContext(), 7.0).toFloat()
                indicator.xOffset = UIUtil.dip2px(GlobalContext.getAppContext(), 10.0).toFloat()
                indicator.lineHeight = UIUtil.dip2px(GlobalContext.getAppContext(), 8.0).toFloat()
                indicator.setColors(GlobalContext.getAppContext().getColor(R.color.main_color))
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView =
                        ColorTransitionPagerTitleView(context)
                // The title color fades from normalColor to selectedColor as its page scrolls into
                // place.
                commonPagerTitleView.normalColor =
                        GlobalContext.getAppContext().getColor(R.color.text_color)
                commonPagerTitleView.selectedColor =
                        GlobalContext.getAppContext().getColor(R.color.main_text_color)
                commonPagerTitleView.text = titles[index]
                // Tapping a title selects that page, and the listener below then updates the
                // indicator.
                commonPagerTitleView.setOnClickListener {
                    view_pager.currentItem = index
                }
                return commonPagerTitleView
            }


            override fun getTitleWeight(context: Context?, index: Int): Float {
                return 0f
            }


        }
        // commonTab must get its navigator before pager events are passed to it below.
        commonTab.navigator = commonNavigator

        // Passes every pager callback to commonTab, so the indicator and title colors track swipes
        // as well as taps. view_pager is used without a safe call here, so setupTabs must run
        // after the views exist.
        view_pager.addOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(position: Int) {
                        commonTab.onPageScrollStateChanged(position)
                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float,
                                                positionOffsetPixels: Int) {
                        commonTab.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    }

                    override fun onPageSelected(position: Int) {
                        commonTab.onPageSelected(position)
                    }
                })
    }

    internal inner class InnerPagerAdapter(
            fm: FragmentManager, private val fragments: ArrayList<Fragment>
    ) : FragmentPagerAdapter(fm) {

        /**
         * Returns the prebuilt fragment for the position; FragmentPagerAdapter only calls this
         * when no fragment for that position is already attached.
         */
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    companion object Factory {
        fun create(): ExpressMainAllFragment {
            val args = Bundle()

            val fragment = ExpressMainAllFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
