/*
 * Builds a tab strip and pager whose tabs come from a fetched app configuration. A fixed leading
 * tab for channel 0 comes first, then one tab per market entry, and only after that are the
 * indicator and pager wired up. The titles and fragments lists are filled in step, so index i in
 * each describes the same tab. The indicator reads titles and the pager reads fragments. Pager
 * swipes are forwarded to the indicator, and a tap on a title moves the pager.
 */
package com.pritario.xiaoqi.unused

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
import com.pritario.xiaoqi.main.bean.AppConfig
import com.pritario.xiaoqi.utils.ConfigRepository
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.widget.FixViewPager
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import com.pritario.xiaoqi.base.FragmentSwitchListener
import com.pritario.xiaoqi.utils.DensityUtils
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class UnusedMainAllFragment : BaseFragment<BasePresenter<*>>(), FragmentSwitchListener {

    companion object Factory {

        /**
         * Takes no parameters because the tabs are decided at runtime by the config.
         */
        fun newInstance(): UnusedMainAllFragment {
            val bundle = Bundle()
            val fragment = UnusedMainAllFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_unused_main_all
    }

    override fun initAll(view: View, bundle: Bundle?) {
        // All setup below runs inside this callback, which is tied to this fragment's lifecycle.
        // Until it fires, the pager has no adapter and the strip has no tabs.
        ConfigRepository.fetchConfig(lifecycle) { appConfig: AppConfig? ->
            titles.add(0, "全部")
            // The leading title at index 0 pairs with this child for channel 0, which keeps both
            // lists aligned by index.
            fragments.add(
                UnusedMainChildFragment.newInstance(0)
            )

            // When the config or its market list is null, this block is skipped and only the
            // leading tab is shown.
            appConfig?.market?.run {
                // Titles and children are appended in the same market order. For markets [A, B],
                // the tabs are [leading, A, B] and the children load [0, A.id, B.id].
                titles.addAll(map { item -> item.name })

                this.map { item -> item.id }.forEach { item ->
                    fragments.add(
                        UnusedMainChildFragment.newInstance(item)
                    )
                }
            }

            initIndicator()

            bindViewPager(fragments, childFragmentManager)
        }
    }

    private fun bindViewPager(list: ArrayList<Fragment>, manager: FragmentManager) {
        // The adapter holds the same fragments list, not a copy, so its count follows that list.
        view?.findViewById<FixViewPager>(R.id.view_pager)?.adapter = InnerPagerAdapter(manager, list)
        view?.findViewById<FixViewPager>(R.id.view_pager)?.currentItem = 0

        // The offscreen limit equals the tab count, so each created child page is kept instead of
        // having its view destroyed when the user switches tabs.
        view?.findViewById<FixViewPager>(R.id.view_pager)?.offscreenPageLimit = list.size
        view?.findViewById<FixViewPager>(R.id.view_pager)
            ?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                }
            })
    }

    private fun initIndicator() {

        val commonNavigator = CommonNavigator(context)
        // With adjust mode off, titles keep their own width and the strip can scroll, rather than
        // the width being split evenly.
        commonNavigator.isAdjustMode = false
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = titles.size

            override fun getTitleWeight(context: Context?, index: Int): Float {
                return 0F
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val columnPagerView = ColorTransitionPagerTitleView(context)
                columnPagerView.normalColor = GlobalContext.getAppContext().getColor(R.color.text_color_3)
                columnPagerView.selectedColor = GlobalContext.getAppContext().getColor(R.color.text_color_1)
                columnPagerView.text = titles[index]
                // The tap selects the pager page at the same index, which relies on titles and
                // fragments sharing indices.
                columnPagerView.setOnClickListener {
                    requireView().findViewById<FixViewPager>(R.id.view_pager).currentItem = index
                }
                return columnPagerView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = 0
                // Offsets and line height are given in dp and converted to pixels for the screen
                // density.
                indicator.yOffset = DensityUtils.dp2px(GlobalContext.getAppContext(), 7.0).toFloat()
                indicator.xOffset = DensityUtils.dp2px(GlobalContext.getAppContext(), 10.0).toFloat()
                indicator.lineHeight = DensityUtils.dp2px(GlobalContext.getAppContext(), 8.0).toFloat()
                indicator.setColors(GlobalContext.getAppContext().getColor(R.color.res_color_1))
                return indicator
            }
        }
        requireView().findViewById<MagicIndicator>(R.id.commonTab).navigator = commonNavigator
        // The indicator is driven only by these forwarded scroll, state and selection events.
        // Without them it would not follow swipes.
        requireView().findViewById<FixViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                requireView().findViewById<MagicIndicator>(R.id.commonTab).onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                requireView().findViewById<MagicIndicator>(R.id.commonTab).onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                requireView().findViewById<MagicIndicator>(R.id.commonTab).onPageSelected(position)
            }

        })
    }

    override fun onCurrentFragmentChanged(currentFragment: Fragment) {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    inner class InnerPagerAdapter(
        fm: FragmentManager,
        fragments: ArrayList<Fragment>
    ) : FragmentPagerAdapter(fm) {
        private var fragments: ArrayList<Fragment> = fragments
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * POSITION_NONE marks every page as changed, so a notifyDataSetChanged call makes the
         * pager rebuild its pages.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

    }

    /**
     * Child pages, index-aligned with titles and filled only in the config callback.
     */
    private val fragments = ArrayList<Fragment>()

    private val titles = mutableListOf<String>()
}
