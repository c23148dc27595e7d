package com.pritario.xiaoqi.circle

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.circle.contract.CircleContract
import com.pritario.xiaoqi.circle.contract.CirclePresenter
import com.pritario.xiaoqi.main.bean.UnreadCountBean
import com.pritario.xiaoqi.utils.GlobalContext as AppContextHolder
import com.pritario.xiaoqi.utils.BadgeUtils
import kotlinx.android.synthetic.main.activity_message_center.*
import view.CircleView
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * Page opened for like and comment notifications. The "type" extra selects the starting tab, and
 * "like_count" and "comment_count" seed the tab badges.
 */
@Route(path = "/message/center/activity")
class MessageCenterActivity : BaseActivity<CircleContract.Presenter>(), CircleView {

    @Autowired(name = "type")
    @JvmField
    var messageType: String? = null
    private var likeCount: Int = 0
    private var commentCount: Int = 0

    private fun setupViewPager(fragments: ArrayList<Fragment>, fm: FragmentManager) {
        view_pager?.adapter = InnerPagerAdapter(fm, fragments)
        view_pager?.currentItem = 0
        // Keeps every page alive, so swiping back never rebuilds a fragment or reloads its list.
        view_pager?.offscreenPageLimit = fragments.size
    }

    private var likeTab: AppCompatTextView? = null
    private var commentTab: AppCompatTextView? = null

    private val mTitleDataList = arrayListOf("获赞", "评论")

    private fun setupIndicator() {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = false
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleWeight(context: Context?, index: Int): Float {
                return 0f
            }

            override fun getCount(): Int {
                return mTitleDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = CommonPagerTitleView(context)
                simplePagerTitleView.setContentView(R.layout.message_tab_bottom)
                val titleTv = simplePagerTitleView.findViewById<TextView>(R.id.tv_title)
                // Index 0 is the like tab and any other index is the comment tab. This order must
                // match mTitleDataList and the fragments list.
                if (index == 0) {
                    likeTab = simplePagerTitleView.findViewById(R.id.tv_dot)
                    likeTab?.let { BadgeUtils.updateBadge(likeCount, it) }
                } else {
                    commentTab = simplePagerTitleView.findViewById(R.id.tv_dot)
                    commentTab?.let { BadgeUtils.updateBadge(commentCount, it) }
                }
                titleTv.text = mTitleDataList.get(index)
                simplePagerTitleView.setOnClickListener {
                    view_pager.currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val simplePagerIndicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws a fixed-width line. For example, 20dp at density 3 gives
                // 60px, whatever the title width.
                simplePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                simplePagerIndicator.lineWidth =
                    UIUtil.dip2px(AppContextHolder.getAppContext(), 20.0).toFloat()
                simplePagerIndicator.lineHeight =
                    UIUtil.dip2px(AppContextHolder.getAppContext(), 4.0).toFloat()
                simplePagerIndicator.yOffset =
                    UIUtil.dip2px(AppContextHolder.getAppContext(), 10.0).toFloat()
                simplePagerIndicator.roundRadius =
                    UIUtil.dip2px(AppContextHolder.getAppContext(), 2.0).toFloat()
                simplePagerIndicator.setColors(
                    AppContextHolder.getAppContext().getColor(R.color.color_orange04)
                )
                return simplePagerIndicator
            }
        }
        commonTab.navigator = commonNavigator
        // The navigator is not bound to the pager any other way. These forwards are what keep the
        // indicator line and the selected title in step with swipes.
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                commonTab.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                commonTab.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            // Opening a tab clears its badge view only. likeCount and commentCount keep their
            // values, so a rebuilt title view would show them again.
            override fun onPageSelected(position: Int) {
                commonTab.onPageSelected(position)
                if (position == 0) {
                    likeTab?.let { BadgeUtils.updateBadge(0, it) }
                } else {
                    commentTab?.let { BadgeUtils.updateBadge(0, it) }
                }
            }

        })
    }

    private val fragments = ArrayList<Fragment>()
    override fun createPresenter(): CircleContract.Presenter {
        return CirclePresenter(this)
    }

    override fun initWidgets(savedInstanceState: Bundle?) {
        // Reads the same "type" key that the injector fills, and replaces whatever value it set.
        messageType = intent.getStringExtra("type")
        likeCount = intent.getIntExtra("like_count", 0)
        commentCount = intent.getIntExtra("comment_count", 0)
        // the tab that is opened first shows no badge
        if(messageType != "comment") {
            likeCount = 0
        } else {
            commentCount = 0
        }
        // Page order like, comment matches the titles in mTitleDataList.
        fragments.add(MessageCenterFragment.newInstance("like"))
        fragments.add(MessageCenterFragment.newInstance("comment"))
        // setupIndicator reads likeCount and commentCount when it builds the tabs, so the counts
        // must be final by this point.
        setupIndicator()
        setupViewPager(fragments, supportFragmentManager)
        // Overrides the page 0 set in setupViewPager. Only "comment" opens the second page; any
        // other value, null included, stays on the first.
        view_pager.setCurrentItem(if (messageType == "comment") 1 else 0)
        // Unread state is cleared on the server as soon as the page opens, whichever tab is shown.
        presenter.clearUnread()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_center
    }

    inner class InnerPagerAdapter(fm: FragmentManager, private val fragments: ArrayList<Fragment>) :
        FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }

    override fun showUnreadCount(unreadCountModel: UnreadCountBean?) {
    }

}
