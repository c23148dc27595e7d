/*
 * Shows the signed-in user's own home screen: a collapsing header with cover, avatar, nickname,
 * signature, social tags and visitor/follow/fans counters with unread badges, above a two-page
 * pager of profile and feed child fragments. initViews wires the click routes, the title-bar fade,
 * the tabs and the pager, then asks the presenter for unread counts, which come back through
 * showUserHome. Profile fields are read from SessionManager's account and rebound each time this
 * fragment becomes the current one or an "event_update_user" event arrives.
 */
package com.pritario.xiaoqi.main

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.presenter.MineView
import app.route.navigateByPath
import app.route.navigateByPathWithBundle
import com.google.android.material.appbar.AppBarLayout
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.base.BaseHomeFragment
import com.pritario.xiaoqi.login.SessionManager
import com.pritario.xiaoqi.login.bean.Base
import com.pritario.xiaoqi.login.bean.Profile
import com.pritario.xiaoqi.main.bean.SelectTagBean
import com.pritario.xiaoqi.main.bean.UserHomeBean
import com.pritario.xiaoqi.main.contract.MineContract
import com.pritario.xiaoqi.main.contract.MinePresenter
import com.pritario.xiaoqi.utils.BadgeUtils
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.setPaddings
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.widget.flowlayout.FlowLayout
import com.pritario.xiaoqi.widget.flowlayout.TagAdapter
import com.pritario.xiaoqi.widget.indicator.BackgroundTransitionTitleView
import com.pritario.xiaoqi.image.ImageLoader
import kotlinx.android.synthetic.main.fragment_mine.*
import com.pritario.xiaoqi.base.FragmentSwitchListener
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.pritario.xiaoqi.utils.ScreenUtils
import kotlin.math.abs
import kotlin.math.min

/**
 * 我的
 */
class MineFragment : BaseHomeFragment<MineContract.Presenter>(), FragmentSwitchListener, MineView {
    /**
     * Pager pages, filled only while empty in initViews, so a recreated view reuses the same
     * instances; their order must match titles.
     */
    private val fragments: ArrayList<Fragment> = ArrayList()
    /**
     * Tab labels; index 0 pairs with the profile page and index 1 with the feed page added in
     * initViews.
     */
    private val titles: ArrayList<String> = arrayListOf("资料", "动态")
    /**
     * Worked out once when the fragment object is built, from the top inset plus 72dp; used as the
     * collapsing container's minimum height and, less 16dp, as the title bar's height.
     */
    private val topHeight: Int = ScreenUtils.getTopInset() + dpToPx(72)

    companion object Factory {
        // Builds the fragment with an empty argument bundle.
        fun create(): MineFragment {
            val args = Bundle()
            val fragment = MineFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()


    }

    /**
     * Serves pages straight from the shared list by position; the count follows the list's size.
     */
    inner class InnerPagerAdapter constructor(
        fm: FragmentManager,
        private val fragments: ArrayList<Fragment>
    ) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    /**
     * offscreenPageLimit equals the page count, so every page stays alive while the user switches
     * tabs.
     */
    private fun setupViewPager(fragments: ArrayList<Fragment>, fm: FragmentManager) {
        view_pager?.adapter = InnerPagerAdapter(fm, fragments)
        view_pager?.setCurrentItem(0)
        view_pager?.offscreenPageLimit = fragments.size
        view_pager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Skipped unless isRealVisible() holds, so a page change while this fragment is
                // hidden does not notify the child; the child is read from currentItem rather than
                // the callback's position.
                if (isRealVisible()) {
                    val nextFragment = fragments.getOrNull(view_pager.currentItem)
                    // notify the newly selected page only once its view exists
                    if (nextFragment != null && nextFragment is FragmentSwitchListener && nextFragment.view != null) {
                        nextFragment.onCurrentFragmentChanged(nextFragment)
                    }
                }
            }
        })
    }


    /**
     * The navigator draws plain styled titles with no indicator and no adjust mode; clicking a
     * title moves the pager, and the listener below feeds pager movement back to commonTab, so
     * swipes and clicks keep both in step.
     */
    private fun setupTabs() {
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.isAdjustMode = false
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }

            override fun getTitleWeight(context: Context, index: Int): Float {
                return 0F
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = BackgroundTransitionTitleView(context)
                simplePagerTitleView.normalColor = GlobalContext.getAppContext().getColor(R.color.color_2264B5)
                simplePagerTitleView.setPaddings(dpToPx(27), dpToPx(11), dpToPx(27), dpToPx(11))
                simplePagerTitleView.selectedColor = GlobalContext.getAppContext().getColor(R.color.color_173C1E)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.selectBackground = R.drawable.bg_tag_select
                simplePagerTitleView.unselectBackground = R.color.bg_tag_normal
                simplePagerTitleView.setOnClickListener {
                    view_pager.setCurrentItem(index)
                }

                return simplePagerTitleView
            }
        }
        commonTab.navigator = commonNavigator
        // Forwards every scroll, state and selection event so the tab highlight follows swipes as
        // well as clicks.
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
     * Returns without touching any view when there is no account or profile, so old values remain
     * on screen. The avatar is loaded twice, once into the header and once into the collapsed
     * title bar.
     */
    private fun bindProfile() {
        val account = SessionManager.getInstance().getAccount() ?: return
        val profile = account.profile ?: return
        ImageLoader.getInstance().load(profile.homepage_cover).placeholder(R.drawable.ic_def_home_page_cover).asCover().into(iv_mine_avatar_bg)
        ImageLoader.getInstance().load(profile.avatar).asAvatar().into(iv_mine_avatar)
        ImageLoader.getInstance().load(profile.avatar).asAvatar().into(iv_fragment_mine_title_avatar)
        tv_mine_nickname.text = profile.nickname
        tv_fragment_mine_title_nick.text = profile.nickname
        tv_mine_sign.text = profile.signature
        // Posted to the tag layout's message queue, so the tags are bound after the current pass
        // rather than inline.
        fl_mine_tag.post {
            bindProfileTags(profile)
        }
        // With no social labels the contact row sits 12dp below the tags; with labels it sits 4dp
        // below.
        if (profile.user_social_labels_detail.isNullOrEmpty()) {
            ll_mine_contact_con.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = dpToPx(12)
            }
        } else {
            ll_mine_contact_con.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = dpToPx(4)
            }
        }
    }

    /**
     * A new adapter is set on each call. Each label inflates item_tag_feed with a null parent, and
     * the cast requires that layout's root to be a TextView.
     */
    private fun bindProfileTags(profile: Profile) {
        fl_mine_tag.adapter = object : TagAdapter<SelectTagBean>(profile.user_social_labels_detail) {
            @SuppressLint("SetTextI18n")
            override fun getView(parent: FlowLayout, position: Int, bean: SelectTagBean): View {
                val view = LayoutInflater.from(activity).inflate(R.layout.item_tag_feed, null)
                (view as TextView).text = bean.tag_name
                return view
            }
        }
    }


    /**
     * A null bean changes nothing. A missing counter leaves its text null and, through the ?: 0,
     * passes 0 to its badge.
     */
    override fun showUserHome(bean: UserHomeBean?) {
        bean?.let {
            tv_mine_visitor.text = it.visitor?.all_count_str
            tv_mine_follow.text = it.follow?.all_count_str
            tv_mine_fans.text = it.fans?.all_count_str
            BadgeUtils.updateBadge(it.visitor?.red_count ?: 0, tv_mine_visitor_red)
            BadgeUtils.updateBadge(it.follow?.red_count ?: 0, tv_mine_follow_red)
            BadgeUtils.updateBadge(it.fans?.red_count ?: 0, tv_mine_fans_red)
        }
    }

    /**
     * Reacts only when this fragment is the one switched to, refreshing unread counts and
     * rebinding the profile.
     */
    override fun onCurrentFragmentChanged(currentFragment: Fragment) {
        if (currentFragment == this) {
            presenter.loadUnreadCount()
            bindProfile()
        }
    }

    override fun loadData(time: Long) {
    }


    /**
     * Rebinds the header when the user record changes; other event types fall through to the base
     * handling only.
     */
    override fun onEvent(event: BaseEvent) {
        super.onEvent(event)
        when (event.eventType) {
            "event_update_user" -> {
                bindProfile()
            }
        }
    }

    override fun createPresenter(): MineContract.Presenter {
        return MinePresenter(this)
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_mine
    }

    /**
     * The ID line is set only once here, and only when the account has a base record.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {

        val account = SessionManager.getInstance().getAccount()
        val base: Base? = account?.base
        if (base != null) {
            tv_mine_id.text = String.format("小柒ID：%s", base.user_id)
        }
        cl_mine_top_con.minimumHeight = topHeight
        cl_fragment_mine_title_con.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            height = topHeight - dpToPx(16)
        }
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, top: Int) {
                // Fade begins once the bar has scrolled 160dp. Example at 3x density, so 160dp is
                // 480px, with a total scroll range of 600px: top -560 gives 80/600 ≈ 0.133, times
                // 3 ≈ 0.4 alpha; full opacity is reached at top -680. Before 480px the value is at
                // or below zero.
                val value = (abs(top) - dpToPx(160)).toFloat()
                val percent = value / appBarLayout.totalScrollRange
                cl_fragment_mine_title_con.alpha = min(percent * 3, 1.0f)
            }
        })
        ll_mine_packet.setThrottledClickListener {
            navigateByPath("/wallet/detail/activity")
        }
        iv_mine_edit.setThrottledClickListener {
            navigateByPath("/edit/profile/activity")
        }
        iv_mine_setting.setThrottledClickListener {
            navigateByPath("/setting/activity")
        }
        iv_fragment_mine_title_edit.setThrottledClickListener {
            navigateByPath("/edit/profile/activity")
        }
        iv_fragment_mine_title_setting.setThrottledClickListener {
            navigateByPath("/setting/activity")
        }


        // The badge is cleared on screen and through the presenter before leaving; the relation
        // screen gets type 0 for fans and 1 for follow.
        cl_mine_fans.setThrottledClickListener {
            presenter.clearUnread("fans")
            BadgeUtils.updateBadge(0, tv_mine_fans_red)
            navigateByPathWithBundle("/relation/activity", Bundle().apply {
                putInt("type", 0)
            })
        }
        cl_mine_follow.setThrottledClickListener {
            BadgeUtils.updateBadge(0, tv_mine_follow_red)
            presenter.clearUnread("follow")
            navigateByPathWithBundle("/relation/activity", Bundle().apply {
                putInt("type", 1)
            })
        }
        // Same badge clearing for visitors, but the visitor screen is opened without a bundle.
        cl_mine_visitor.setThrottledClickListener {
            presenter.clearUnread("visitor")
            BadgeUtils.updateBadge(0, tv_mine_visitor_red)
            navigateByPath("/visitor/activity")
        }
        // Guarded so that rebuilding the view does not add a second pair of pages.
        if (fragments.isEmpty()) {
            fragments.add(MineProfileFragment.newInstance(SessionManager.getInstance().getAccount()))
            fragments.add(MineFeedFragment.newInstance(SessionManager.getInstance().getUserId()))
        }
        // Both calls register page-change listeners on view_pager; the tabs must exist before the
        // pager starts reporting.
        setupTabs()
        setupViewPager(fragments, childFragmentManager)
        // First unread-count request; later ones come from onCurrentFragmentChanged.
        presenter.loadUnreadCount()
    }

    /**
     * Pushes the wallet entry and the title-bar avatar below the top inset.
     */
    override fun initView2(view: View) {
        ScreenUtils.applyTopInset(ll_mine_packet)
        ScreenUtils.applyTopInset(iv_fragment_mine_title_avatar)
    }
}
