/*
 * Hosts two RelationFragment pages, created with 0 and 1 and labelled by the followers and
 * following titles, in a ViewPager with a MagicIndicator tab bar above it. initWidgets builds the
 * fragments, configures the tab navigator and its page-change bridge, attaches the pager adapter
 * and finally jumps to the page named by the intent's "type" extra. Pager and tab bar stay in sync
 * in both directions: tapping a title sets the pager's current item, and the pager's listener
 * forwards every scroll and selection event to the indicator.
 */
package com.pritario.xiaoqi.personal

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.widget.FixViewPager
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import com.pritario.xiaoqi.utils.DensityUtils

@Route(path = "/relation/activity")
class RelationActivity : BaseActivity<BasePresenter<*>>() {
    /**
     * Filled once in initWidgets and shared with InnerPagerAdapter; its order must match titles,
     * so index 0 pairs with the first title.
     */
    private val fragments = ArrayList<Fragment>()
    private val titles = arrayListOf("粉丝", "关注")

    override fun getLayoutId(): Int {
        return R.layout.activity_relation
    }

    override fun initWidgets(bundle: Bundle?) {
        // A missing extra gives 0, the first page; ViewPager clamps out-of-range values, so 5
        // lands on page 1.
        val intExtra = intent.getIntExtra("type", 0)
        fragments.add(RelationFragment.newInstance(0))
        fragments.add(RelationFragment.newInstance(1))
        setupMagicIndicator()
        setupViewPager(fragments, supportFragmentManager)
        // Must run after setupViewPager, which resets the pager to item 0; set any earlier, this
        // choice would be overwritten.
        findViewById<FixViewPager>(R.id.view_pager).currentItem = intExtra
    }

    private fun setupViewPager(
            list: ArrayList<Fragment>,
            manager: FragmentManager
    ) {
        findViewById<FixViewPager>(R.id.view_pager)?.adapter = InnerPagerAdapter(manager, list)
        findViewById<FixViewPager>(R.id.view_pager)?.currentItem = 0
        // With two pages this keeps both fragments attached, so switching tabs doesn't destroy and
        // rebuild either page's view.
        findViewById<FixViewPager>(R.id.view_pager)?.offscreenPageLimit = list.size
    }

    private fun setupMagicIndicator() {
        val commonNavigator = CommonNavigator(this)
        // Titles keep their natural width instead of being stretched to share the bar equally.
        commonNavigator.isAdjustMode = false
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = 2
                // Every size is converted through DensityUtils.px with the application context
                // before being handed to the indicator.
                indicator.lineWidth = DensityUtils.px(GlobalContext.appContext, 20.0)
                indicator.lineHeight = DensityUtils.px(GlobalContext.appContext, 4.0)
                indicator.setYOffset(DensityUtils.px(GlobalContext.appContext, 10.0))
                indicator.roundRadius = DensityUtils.px(GlobalContext.appContext, 2.0)
                indicator.setColors(GlobalContext.appContext.getColor(R.color.color_333333))
                return indicator
            }

            override fun getTitleWeight(context: Context, index: Int): Float {
                return 0f
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val displayTitleView = ColorTransitionPagerTitleView(context)
                displayTitleView.normalColor = GlobalContext.appContext.getColor(R.color.color_FFFFFF)
                displayTitleView.selectedColor = GlobalContext.appContext.getColor(R.color.color_FAFF2F)
                displayTitleView.text = titles[index]
                // Only moves the pager; the highlight and line follow through the page-change
                // listener registered below.
                displayTitleView.setOnClickListener {
                    findViewById<FixViewPager>(R.id.view_pager).currentItem = index
                }
                return displayTitleView
            }
        }
        findViewById<MagicIndicator>(R.id.commonTab).navigator = commonNavigator

        // The indicator is not bound to the pager directly, so these three forwards are what move
        // the line and recolour titles during swipes and taps.
        findViewById<FixViewPager>(R.id.view_pager).addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                findViewById<MagicIndicator>(R.id.commonTab).onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                findViewById<MagicIndicator>(R.id.commonTab).onPageScrolled(position, positionOffset, positionOffsetPixels)

            }

            override fun onPageSelected(position: Int) {
                findViewById<MagicIndicator>(R.id.commonTab).onPageSelected(position)
            }
        })
    }

    inner class InnerPagerAdapter(fm: FragmentManager, private var fragments: ArrayList<Fragment>) :
            FragmentPagerAdapter(fm) {
        override fun getCount(): Int = fragments.size

        /**
         * Hands back the prebuilt instances from the activity's list rather than creating a new
         * fragment per position.
         */
        override fun getItem(position: Int): Fragment = fragments[position]
    }
}
