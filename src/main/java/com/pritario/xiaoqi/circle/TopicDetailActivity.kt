/*
 * Shows one topic (tag) that arrives as a serialized TagBean. The screen has a header with the tag
 * name and member count, two tabbed pages of feeds, and buttons that open the publish screen with
 * the topic preset. initWidgets reads the intent, builds two TopicDetailChildFragment pages for
 * the same tag with different source values, then wires the MagicIndicator tab strip to the
 * ViewPager. Tab titles and fragments are matched only by index, so both lists must keep the same
 * order and length. The hot/new switch view reaches into the page on screen and tells it to
 * reload.
 */
package com.pritario.xiaoqi.circle

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.circle.bean.TagBean
import com.pritario.xiaoqi.circle.contract.TopicDetailContract
import com.pritario.xiaoqi.circle.widget.TopicHotChangeView
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.formatCount
import com.pritario.xiaoqi.utils.setThrottledClickListener
import kotlinx.android.synthetic.main.activity_tag_detail.*
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import app.route.navigateByPathWithBundle
import com.pritario.xiaoqi.utils.ScreenUtils

/**
 * ARouter path that navigation uses to open this screen. The caller must supply the topic_bean
 * extra, or the activity closes at once.
 */
@Route(path = "/topic/detail/activity")
class TopicDetailActivity : BaseActivity<TopicDetailContract.Presenter>() {


    private var topicBean: TagBean? = null
    private var tagId: Long = 0
    /**
     * Filled once in initWidgets. Index i is the page shown under tabTitles[i], and the switch
     * listener looks pages up here by the pager's current item.
     */
    private val childFragments = ArrayList<TopicDetailChildFragment>()

    val tabTitles = arrayListOf("本校","全部")

    /**
     * Returns the prebuilt fragments by position instead of creating new ones, so the same
     * instances stay reachable from childFragments.
     */
    inner class InnerPagerAdapter(
        fm: FragmentManager,
        private var fragments: ArrayList<TopicDetailChildFragment>,
    ) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }


    private fun bindViewPager(list: ArrayList<TopicDetailChildFragment>, manager: FragmentManager) {
        vp_activity_tag_detail?.adapter = InnerPagerAdapter(manager, list)
        vp_activity_tag_detail?.currentItem = 0;
        // The limit equals the page count (2), so both pages stay attached while switching tabs
        // and neither is rebuilt when swiped back into view.
        vp_activity_tag_detail?.offscreenPageLimit = list.size;
        vp_activity_tag_detail?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

            }
        })
    }

    private fun initIndicator() {
        val commonNavigator = CommonNavigator(this)
        // With adjustMode off, titles keep their own width instead of being spread evenly across
        // the strip.
        commonNavigator.adjustMode = false
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // The count comes from tabTitles, not from childFragments, so the two lists must stay
            // the same size.
            override fun getCount(): Int = tabTitles.size


            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // 滚动时，Indicator的style
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                // Indicator的宽度
                indicator.lineWidth = UIUtil.dip2px(GlobalContext.appContext, 20.0).toFloat()
                // Indicator的高度
                indicator.lineHeight = UIUtil.dip2px(GlobalContext.appContext, 4.0).toFloat()
                // Indicator的圆角
                indicator.roundRadius = UIUtil.dip2px(GlobalContext.appContext, 2.0).toFloat()
                // Indicator的颜色
                indicator.setColors(GlobalContext.appContext.getColor(R.color.color_100_39D9CD))
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val pagerTitleView = ColorTransitionPagerTitleView(context)
                pagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                pagerTitleView.normalColor =
                    GlobalContext.appContext.getColor(R.color.color_9098BC)
                pagerTitleView.selectedColor =
                    GlobalContext.appContext.getColor(R.color.orange)
                pagerTitleView.text = tabTitles[index]
                // Tapping a title only moves the pager. The indicator follows through the
                // page-change listener added below.
                pagerTitleView.setOnClickListener {
                    vp_activity_tag_detail.currentItem = index
                }
                return pagerTitleView
            }

        }
        mi_activity_tag_detail.navigator = commonNavigator
        // The navigator does not watch the pager itself. Each scroll, state and selection event is
        // forwarded here to keep the line under the right title.
        vp_activity_tag_detail.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                mi_activity_tag_detail.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
                mi_activity_tag_detail.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                mi_activity_tag_detail.onPageSelected(position)
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_tag_detail

    override fun initWidgets(savedInstanceState: Bundle?) {
        // If the extra is missing, topicBean stays null and the screen finishes before any view is
        // set up. The return stops the rest of the setup from running on a finishing activity.
        topicBean = intent.getSerializableExtra("topic_bean") as TagBean?
        if (topicBean == null) {
            finish()
            return
        }
        // Falls back to 0 only if the bean's id is null.
        tagId = topicBean?.id ?: 0
        // Posted so the title view already has layout params when they are changed. The top margin
        // is set to the value from ScreenUtils.getTopInset(), which pushes the title down by that
        // amount.
        ctv_activity_tag_detail_title.post {
            val params: ViewGroup.MarginLayoutParams =
                ctv_activity_tag_detail_title.layoutParams as (ViewGroup.MarginLayoutParams)
            params.topMargin = ScreenUtils.getTopInset();
            ctv_activity_tag_detail_title.layoutParams = params
        }
        // Both pages get the same tag id and differ only in source. The first page added pairs
        // with the first title, and the second with the second.
        childFragments.add(TopicDetailChildFragment.newInstance("on_campus", tagId))
        childFragments.add(TopicDetailChildFragment.newInstance("after_school", tagId))
        initIndicator()

        bindViewPager(childFragments, supportFragmentManager)
        // For a tag_name of "study", the header reads "#study".
        tv_activity_tag_detail_content.text = String.format("#%s", topicBean?.tag_name)

        // The member count goes through formatCount before it fills the %s of the sentence.
        // topicBean cannot be null here because of the early return above.
        tv_activity_tag_detail_desc.text =
            String.format(
                "%s人对此话题感兴趣并发表了讨论",
                topicBean?.let { it.member_num.formatCount() }
            )


        // The publish button and the bottom bar open the same screen with the same bundle: the
        // topic bean, plus page_from set to base.
        ll_activity_tag_detail_publish.setThrottledClickListener {
            val bundle = Bundle()
            bundle.putSerializable("topic_bean", topicBean)
            bundle.putString("page_from", "base")
            navigateByPathWithBundle("/publish/activity", bundle)
        }

        fl_activity_tag_bottom.setThrottledClickListener {
            val bundle = Bundle()
            bundle.putSerializable("topic_bean", topicBean)
            bundle.putString("page_from", "base")
            navigateByPathWithBundle("/publish/activity", bundle)
        }


        thcv_activity_tag_detail.setTopicDetailListener(object :
            TopicHotChangeView.TopicDetailListener {
            // The switch state is passed down as the hot flag, and only the page on screen
            // reloads. getOrNull gives null instead of throwing if the pager index is outside the
            // list.
            override fun onHotSelected() {
                val fragment = childFragments.getOrNull(vp_activity_tag_detail.currentItem)
                fragment?.refreshData(true)
            }

            override fun onNewSelected() {
                val fragment = childFragments.getOrNull(vp_activity_tag_detail.currentItem)
                fragment?.refreshData(false)
            }
        })
    }

}
