/*
 * Two-tab page in which each tab shows a MyUnusedChildListFragment, built with 0 and 1, inside a
 * ViewPager, with a MagicIndicator tab strip above it. initViews rebuilds the child list, builds
 * the indicator and then binds the pager. The pager's page-change callbacks are forwarded to the
 * indicator so the underline and title colours follow swipes. Tapping a title selects the page
 * with the same index. Tab count comes from titles while page count comes from fragments, so the
 * two lists must stay the same length.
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
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.base.FragmentSwitchListener
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class MyUnusedAllFragment : BaseFragment<BasePresenter<*>>(), FragmentSwitchListener {

    /**
     * Child pages in tab order; index i here pairs with titles[i].
     */
    private val fragments = ArrayList<Fragment>()

    /**
     * Tab labels; their size is the navigator's count, 2 here.
     */
    private val titles = arrayListOf("我发布的", "我收藏的")

    companion object Factory {
        fun newInstance(): MyUnusedAllFragment {
            val args = Bundle()
            val fragment = MyUnusedAllFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_lose_main_all
    }

    /**
     * Each step looks the ViewPager up again through null-safe calls, so a missing view silently
     * skips that step.
     */
    private fun bindViewPager(fragments: ArrayList<Fragment>, fragmentManager: FragmentManager) {
        view?.findViewById<ViewPager>(R.id.view_pager)?.adapter =
            InnerPagerAdapter(fragmentManager, fragments)
        view?.findViewById<ViewPager>(R.id.view_pager)?.currentItem = 0
        // The offscreen limit equals the page count, 2 here, so both child pages stay created
        // rather than being torn down when the user swipes away.
        view?.findViewById<ViewPager>(R.id.view_pager)?.offscreenPageLimit =
            fragments.size
        view?.findViewById<ViewPager>(R.id.view_pager)
            ?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                }
            })
    }

    /**
     * Uses requireView, so it must run only once the view exists, as it does from initViews.
     */
    private fun setupIndicator() {
        CommonNavigator(context).apply {
            // Titles are not stretched to fill the strip's width.
            this.adjustMode = false
            this.adapter = object : CommonNavigatorAdapter() {
                override fun getIndicator(context: Context): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        // MATCH_EDGE spans the title's width minus 10 dp xOffset on each side. The
                        // line is drawn 8 dp thick, 7 dp up from the bottom.
                        mode = LinePagerIndicator.MODE_MATCH_EDGE
                        this.yOffset = UIUtil.dip2px(GlobalContext.appContext, 7.0).toFloat()
                        this.xOffset = UIUtil.dip2px(GlobalContext.appContext, 10.0).toFloat()
                        this.lineHeight = UIUtil.dip2px(GlobalContext.appContext, 8.0).toFloat()
                        setColors(GlobalContext.appContext.getColor(R.color.color_100_FDF376))
                    }
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    return ColorTransitionPagerTitleView(context).apply {
                        this.normalColor = GlobalContext.appContext.getColor(R.color.color_100_666666)
                        this.selectedColor = GlobalContext.appContext.getColor(R.color.color_100_333333)
                        setText(titles[index])
                        // A tap moves the pager, and the pager listener below then moves the
                        // indicator.
                        setOnClickListener { requireView().findViewById<ViewPager>(R.id.view_pager).setCurrentItem(index) }
                    }
                }

                override fun getCount(): Int {
                    return titles.size
                }

                override fun getTitleWeight(context: Context, index: Int): Float {
                    return 0f
                }
            }
            requireView().findViewById<MagicIndicator>(R.id.commonTab).navigator = this
        }
        // Forwarding all three callbacks keeps the indicator in step with the pager. Without them,
        // the underline and colours would not follow a swipe.
        requireView().findViewById<ViewPager>(R.id.view_pager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    requireView().findViewById<MagicIndicator>(R.id.commonTab).onPageScrollStateChanged(state)
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    requireView().findViewById<MagicIndicator>(R.id.commonTab)
                        .onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    requireView().findViewById<MagicIndicator>(R.id.commonTab).onPageSelected(position)
                }
            })
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // Clear first, because initViews can run again for a new view while this instance and its
        // list survive; otherwise pages would be appended twice.
        fragments.clear()
        fragments.add(MyUnusedChildListFragment.newInstance(0))
        fragments.add(MyUnusedChildListFragment.newInstance(1))
        // The indicator is set up before the adapter is bound; its count depends only on titles.
        setupIndicator()
        // childFragmentManager ties the page fragments to this fragment rather than to the
        // activity.
        bindViewPager(fragments, childFragmentManager)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCurrentFragmentChanged(currentFragment: Fragment) {

    }

    /**
     * Serves pages straight from the list it is given. FragmentPagerAdapter calls getItem only
     * when it has no fragment stored under that position's tag, so a restored page may not be the
     * instance held in the list.
     */
    inner class InnerPagerAdapter(
        fm: FragmentManager,
        private var fragments: ArrayList<Fragment>
    ) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            // position runs from 0 up to getCount, so here it is 0 or 1.
            return fragments[position]
        }
    }
}
