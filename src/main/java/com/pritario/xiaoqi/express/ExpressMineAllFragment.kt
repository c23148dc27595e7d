/*
 * Hosts two tabs in a ViewPager under a MagicIndicator title strip; each tab holds an
 * ExpressMainChildFragment built for "my_publish" or "my_receive". initViews builds the fragment
 * list first, then the strip, then binds the pager. The strip takes its count and labels from
 * titles, while the pager takes its pages from fragments, so the two lists pair up by index.
 * Tapping a tab moves the pager. A page-change listener passes every scroll and selection back to
 * the strip, so the underline follows swipes.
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
import kotlinx.android.synthetic.main.fragment_magic_indicator.*
import com.pritario.xiaoqi.base.FragmentSwitchListener
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class ExpressMineAllFragment : BaseFragment<BasePresenter<*>>(), FragmentSwitchListener {

    private val fragments = ArrayList<Fragment>()
    /**
     * Index i labels fragments[i]; both lists must keep the same length and order, or a tab would
     * point past the last page.
     */
    private val titles = arrayListOf("我发布的", "我接的单")

    companion object {
        // The bundle stays empty; the tab kinds are set in initViews, not through arguments.
        fun create(): ExpressMineAllFragment {
            val fragment = ExpressMineAllFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCurrentFragmentChanged(currentFragment: Fragment) {
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_magic_indicator
    }

    private fun bindViewPager(list: ArrayList<Fragment>, supportFragmentManager: FragmentManager) {
        view_pager?.adapter = InnerPagerAdapter(supportFragmentManager, list)
        view_pager?.currentItem = 0
        // The limit equals the page count (two here), so no tab is torn down when it is off screen
        // and each child keeps its loaded list and scroll position.
        view_pager?.offscreenPageLimit = list.size
        view_pager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
            }
        })
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(context)
        // With adjust mode off, titles keep their own width instead of sharing the strip evenly.
        commonNavigator.isAdjustMode = false
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val pagerTitleView = ColorTransitionPagerTitleView(context)
                pagerTitleView.normalColor =
                    GlobalContext.appContext.getColor(R.color.gray_ff999999)
                pagerTitleView.selectedColor =
                    GlobalContext.appContext.getColor(R.color.red)
                pagerTitleView.text = titles[index]
                pagerTitleView.setOnClickListener {
                    // This only moves the pager; the strip's highlight is updated through the
                    // page-change listener added below.
                    view_pager.currentItem = index
                }
                return pagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.mode = LinePagerIndicator.MODE_NORMAL
                // dip2px rounds dp to whole pixels before the cast; on a screen with density 3.0,
                // 7 dp gives 21 px.
                linePagerIndicator.yOffset = UIUtil.dip2px(
                    GlobalContext.appContext,
                    7.0
                ).toFloat()
                linePagerIndicator.xOffset = UIUtil.dip2px(
                    GlobalContext.appContext,
                    10.0
                ).toFloat()
                linePagerIndicator.lineHeight = UIUtil.dip2px(
                    GlobalContext.appContext,
                    8.0
                ).toFloat()
                linePagerIndicator.setColors(
                    GlobalContext.appContext.getColor(R.color.red_fff93f3f)
                )
                return linePagerIndicator
            }

            override fun getTitleWeight(context: Context?, index: Int): Float {
                return 0.0f
            }
        }
        commonTab.navigator = commonNavigator
        // This is attached before bindViewPager gives the pager an adapter; it only forwards
        // events, so the strip follows both swipes and tab taps.
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                commonTab.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                commonTab.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                commonTab.onPageSelected(position)
            }
        })
    }

    /**
     * Returns the fragments built in initViews by position; FragmentPagerAdapter calls getItem
     * only for a position the manager has no fragment for yet.
     */
    inner class InnerPagerAdapter(fm: FragmentManager, private var fragments: ArrayList<Fragment>) :
        FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    /**
     * Order matters: the fragments must exist before bindViewPager, and childFragmentManager nests
     * the pages in this fragment's lifecycle.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        fragments.add(ExpressMainChildFragment.create("my_publish"))
        fragments.add(ExpressMainChildFragment.create("my_receive"))
        initMagicIndicator()
        bindViewPager(fragments, childFragmentManager)
    }
}
