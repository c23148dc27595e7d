/*
 * Shows another user's profile page: it reads a numeric user id from the launching intent, asks
 * the presenter for account info and home statistics, and fills the header once those arrive
 * through showAccount and showUserHome. showAccount also wires the chat, more, block and follow
 * actions and builds the two tabs, a profile fragment and a feed fragment, shown in a view pager
 * with a MagicIndicator tab bar. Follow state lives in the held account's relation_status;
 * onFollowChanged writes the new status back and redraws the follow button. As the app bar
 * scrolls, a listener fades in a compact title bar.
 */
package com.pritario.xiaoqi.personal

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.appbar.AppBarLayout
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.circle.bean.FollowBean
import com.pritario.xiaoqi.dialog.CommonDialog
import com.pritario.xiaoqi.login.bean.AccountBean
import com.pritario.xiaoqi.login.bean.Profile
import com.pritario.xiaoqi.main.MineFeedFragment
import com.pritario.xiaoqi.main.MineProfileFragment
import com.pritario.xiaoqi.main.bean.SelectTagBean
import com.pritario.xiaoqi.main.bean.UserHomeBean
import com.pritario.xiaoqi.personal.contract.UserDetailContract
import com.pritario.xiaoqi.personal.contract.UserDetailPresenter
import com.pritario.xiaoqi.personal.dialog.UserDetailMoreDialog
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setPaddings
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.show
import com.pritario.xiaoqi.widget.FixViewPager
import com.pritario.xiaoqi.widget.flowlayout.FlowLayout
import com.pritario.xiaoqi.widget.flowlayout.TagAdapter
import com.pritario.xiaoqi.widget.flowlayout.TagFlowLayout
import com.pritario.xiaoqi.widget.indicator.BackgroundTransitionTitleView
import app.route.navigateByPathWithBundle
import contract.UserDetailView
import com.pritario.xiaoqi.utils.ScreenUtils
import com.pritario.xiaoqi.utils.ToastUtils
import com.pritario.xiaoqi.image.ImageLoader
import kotlin.math.abs
import kotlin.math.min
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

@Route(path = "/user/detail/activity")
class UserDetailActivity : BaseActivity<UserDetailContract.Presenter>(), UserDetailView {

    /**
     * Pages for the view pager, appended in showAccount in the same order as titles, so index 0 is
     * the profile tab and index 1 is the feed tab.
     */
    private val fragments = ArrayList<Fragment>()

    private val titles = arrayListOf("资料", "动态")

    /**
     * Set at the start of initWidgets; the activity finishes there unless the value parses as a
     * Long.
     */
    private lateinit var userId: String

    /**
     * Held so onFollowChanged can update relation_status on the same object the follow click
     * listener reads.
     */
    private var account: AccountBean? = null

    /**
     * Collapsed header height: status bar height plus 72dp. The title bar is sized 16dp shorter
     * than this.
     */
    private val minHeight = ScreenUtils.getStatusBarHeight() + dpToPx(72)

    override fun getLayoutId(): Int {
        return R.layout.activity_user_detail
    }

    override fun initWidgets(savedInstanceState: Bundle?) {
        // The id may arrive under either extra key; "userId" takes priority, and an empty string
        // stands for neither being present.
        userId = intent.getStringExtra("userId") ?: intent.getStringExtra("contact_accountId") ?: ""
        if (TextUtils.isEmpty(userId) || userId.toLongOrNull() == null) {
            finish()
            return
        }
        ScreenUtils.fitStatusBar(findViewById<AppCompatImageView>(R.id.iv_user_detail_back))
        ScreenUtils.fitStatusBar(findViewById<AppCompatImageView>(R.id.iv_user_detail_title_back))
        findViewById<View>(R.id.iv_user_detail_title_back).setThrottledClickListener {
            finish()
        }
        findViewById<View>(R.id.iv_user_detail_back).setThrottledClickListener {
            finish()
        }
        findViewById<FrameLayout>(R.id.cl_user_detail_top_con).minimumHeight = minHeight
        val layoutParams = findViewById<ConstraintLayout>(R.id.cl_user_detail_title_con).layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.height = minHeight - dpToPx(16)
        findViewById<ConstraintLayout>(R.id.cl_user_detail_title_con).layoutParams = layoutParams
        // Kept outside the listener; each offset change overwrites both values.
        var percent = 0f
        var alpha = 0f
        // Fade the title bar in as the header collapses
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val offset = verticalOffset
            // Fading starts once the header has scrolled past 70dp. For example, with a 600px
            // scroll range and 70dp = 210px, an offset of -300 gives 90 / 600 = 0.15, so alpha is
            // 0.45. The bar is fully opaque from an offset of about -410.
            percent = (abs(offset) - dpToPx(70)).toFloat() / appBarLayout.totalScrollRange
            alpha = percent * 3
            findViewById<ConstraintLayout>(R.id.cl_user_detail_title_con).alpha = min(alpha, 1f)
        })
        // The two requests are independent; their results come back through showAccount and
        // showUserHome.
        presenter.loadAccountInfo(userId)
        presenter.loadUserHome(userId)
    }

    /**
     * Nothing is built when account is null, so the tabs and pager then stay empty.
     */
    override fun showAccount(account: AccountBean?) {
        this.account = account
        if (account != null) {
            // When the profile is the viewer's own, the follow, chat and more controls are hidden.
            // Their listeners are still attached below.
            if (account.isMyself()) {
                hide(findViewById<AppCompatTextView>(R.id.iv_user_detail_follow))
                hide(findViewById<AppCompatImageView>(R.id.iv_user_detail_chat))
                hide(findViewById<AppCompatImageView>(R.id.iv_user_detail_more))
            }
            findViewById<View>(R.id.iv_user_detail_chat).setThrottledClickListener {
                val bundle = Bundle()
                bundle.putString("chat_account_id", account.userId)
                navigateByPathWithBundle("/chat/detail/activity", bundle)
            }
            // The title bar's more button reuses the header more button's click handler.
            findViewById<View>(R.id.iv_user_detail_title_more).setThrottledClickListener {
                findViewById<AppCompatImageView>(R.id.iv_user_detail_more).performClick()
            }
            findViewById<View>(R.id.iv_user_detail_more).setThrottledClickListener {
                // Confirming in the more dialog asks the presenter to block this user.
                UserDetailMoreDialog(account) { presenter.blockUser(account.userId) }.showIfAbsent(supportFragmentManager)
            }
            updateFollowButton(account.relation_status)
            findViewById<View>(R.id.iv_user_detail_follow).setThrottledClickListener {
                // relation_status is read when the button is tapped, not when the listener is
                // attached, so after onFollowChanged updates it a tap picks the right branch.
                // Status 0 follows at once; any other status first asks for confirmation before
                // unfollowing.
                if (account.relation_status == 0) {
                    presenter.followUser(account.userId)
                } else {
                    CommonDialog.Builder(this@UserDetailActivity).setTitle2("取消关注").setConfirmText("确定").setConfirmBackgroundRes(R.drawable.shape_r19_dialog_confirm).setCancelBackgroundRes(R.drawable.shape_r19_dialog_cancel).setCancelText("取消").setConfirmTextColor(R.color.white).setCancelTextColor(R.color.color_3e425d).setOnConfirmListener {
                        presenter.unfollowUser(account.userId)
                    }.setMessage("确定不再关注对方了吗？").build().show()
                }
            }
            // Order must match titles: profile first, feed second.
            fragments.add(MineProfileFragment.newInstance(account))
            fragments.add(MineFeedFragment.newInstance(account.userId))
            // The tab bar is set up before the pager gets its adapter, so its page-change listener
            // is already in place when the first page is set.
            initTabIndicator()
            setupViewPager(fragments, supportFragmentManager)
            // Shows the base user_id. When base is null, String.format prints "null" for the
            // argument.
            findViewById<AppCompatTextView>(R.id.tv_user_detail_id).text = String.format("小柒ID：%s", account.base?.user_id)
            val profile = account.profile
            if (profile != null) {
                ImageLoader.getInstance().load(profile.homepage_cover).centerCrop().placeholder(R.drawable.person_home_city_icon).into(findViewById<AppCompatImageView>(R.id.iv_user_detail_avatar_bg))
                ImageLoader.getInstance().load(profile.avatar).circleCrop().into(findViewById<AppCompatImageView>(R.id.iv_user_detail_avatar))
                ImageLoader.getInstance().load(profile.avatar).circleCrop().into(findViewById<AppCompatImageView>(R.id.iv_user_detail_title_avatar))
                findViewById<AppCompatTextView>(R.id.tv_user_detail_title_nick).text = profile.nickname
                findViewById<AppCompatTextView>(R.id.tv_user_detail_nickname).text = profile.nickname
                findViewById<AppCompatTextView>(R.id.tv_user_detail_sign).text = profile.signature
                // Deferred with post, so the tags are bound later from the flow layout's message
                // queue rather than during this call.
                findViewById<TagFlowLayout>(R.id.fl_user_detail_tag).post { bindSocialTags(this@UserDetailActivity, profile) }
                val contactConParams = findViewById<LinearLayoutCompat>(R.id.ll_user_detail_contact_con).layoutParams as ViewGroup.MarginLayoutParams
                // The contact row sits 12dp below the tags when there are none and 4dp below them
                // otherwise.
                contactConParams.topMargin = if (profile.user_social_labels_detail.isNullOrEmpty()) dpToPx(12) else dpToPx(4)
                findViewById<LinearLayoutCompat>(R.id.ll_user_detail_contact_con).layoutParams = contactConParams
            }
        }
    }

    /**
     * A null bean hides the visitor, following and fans row; otherwise the row shows the
     * preformatted count strings.
     */
    override fun showUserHome(bean: UserHomeBean?) {
        if (bean != null) {
            findViewById<AppCompatTextView>(R.id.tv_user_detail_visitor).text = bean.visitor?.all_count_str
            findViewById<AppCompatTextView>(R.id.tv_user_detail_follow).text = bean.follow?.all_count_str
            findViewById<AppCompatTextView>(R.id.tv_user_detail_fans).text = bean.fans?.all_count_str
            show(findViewById<LinearLayoutCompat>(R.id.ll_user_detail_contact_con))
        } else {
            hide(findViewById<LinearLayoutCompat>(R.id.ll_user_detail_contact_con))
        }
    }

    /**
     * A status above 0 means the user is now following, so a toast confirms it. Any status is then
     * stored on the account and shown on the button.
     */
    override fun onFollowChanged(bean: FollowBean?) {
        bean?.let {
            if (it.status > 0) {
                ToastUtils.showToast("关注成功")
            }
            account?.relation_status = it.status
            updateFollowButton(it.status)
        }
    }

    /**
     * Maps relation_status to the button: 0 has a fully opaque background and a follow label, 1
     * has the followed label, and any other value the mutual label. For both the 1 and other cases
     * the background alpha is 76 of 255, about 30% opacity.
     */
    private fun updateFollowButton(status: Int) {
        findViewById<TextView>(R.id.iv_user_detail_follow).text = when (status) {
            0 -> {
                findViewById<AppCompatTextView>(R.id.iv_user_detail_follow).background.alpha = 255
                "关注"
            }

            1 -> {
                findViewById<AppCompatTextView>(R.id.iv_user_detail_follow).background.alpha = 76
                "已关注"
            }

            else -> {
                findViewById<AppCompatTextView>(R.id.iv_user_detail_follow).background.alpha = 76
                "已互关"
            }
        }
    }

    /**
     * Sets up a tab bar with no underline indicator. With adjust mode off and a title weight of 0,
     * each tab is sized by its text and padding rather than stretched to fill the width.
     */
    private fun initTabIndicator() {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = false
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val pagerTitleView = BackgroundTransitionTitleView(context)
                // Colors are read from the application context, so they are not themed by the
                // activity.
                pagerTitleView.normalColor = GlobalContext.appContext.getColor(R.color.color_5683ff)
                pagerTitleView.setPaddings(dpToPx(27), dpToPx(11), dpToPx(27), dpToPx(11))
                pagerTitleView.selectedColor = GlobalContext.appContext.getColor(R.color.white)
                pagerTitleView.text = titles[index]
                pagerTitleView.selectBackground = R.drawable.shape_tab_call_top_select_bg
                pagerTitleView.unselectBackground = R.color.color_f0f4ff
                // Tapping a tab moves the pager. The pager listener below then sends the change
                // back to the indicator, which keeps both in step.
                pagerTitleView.setOnClickListener {
                    findViewById<FixViewPager>(R.id.view_pager).currentItem = index
                }
                return pagerTitleView
            }

            override fun getTitleWeight(context: Context?, index: Int): Float {
                return 0f
            }
        }
        findViewById<MagicIndicator>(R.id.commonTab).setNavigator(commonNavigator)
        // MagicIndicator is not bound to the pager directly, so every scroll, selection and state
        // callback is forwarded to it by hand.
        findViewById<FixViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                findViewById<MagicIndicator>(R.id.commonTab).onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                findViewById<MagicIndicator>(R.id.commonTab).onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                findViewById<MagicIndicator>(R.id.commonTab).onPageScrollStateChanged(state)
            }
        })
    }

    /**
     * If the layout has no view_pager, nothing is set up.
     */
    private fun setupViewPager(list: ArrayList<Fragment>, fm: FragmentManager) {
        findViewById<FixViewPager?>(R.id.view_pager)?.let {
            it.adapter = InnerPagerAdapter(fm, list)
            it.setCurrentItem(0)
            // The limit equals the page count (two here), so neither fragment is destroyed when
            // the user switches tabs.
            it.offscreenPageLimit = list.size
        }
    }

    /**
     * Returns fragments created beforehand in showAccount instead of creating new ones on demand.
     */
    inner class InnerPagerAdapter(fm: FragmentManager, private val fragments: ArrayList<Fragment>) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(i: Int): Fragment {
            return fragments[i]
        }
    }

    /**
     * Each label in the profile's social label list becomes one inflated tag view showing its
     * tag_name.
     */
    private fun bindSocialTags(activity: UserDetailActivity, details: Profile) {
        activity.findViewById<TagFlowLayout>(R.id.fl_user_detail_tag).adapter = object : TagAdapter<SelectTagBean>(
                details.user_social_labels_detail) {
            @SuppressLint("SetTextI18n")
            override fun getView(parent: FlowLayout?, position: Int, t: SelectTagBean): View {
                // Inflated with no parent, so the layout params come from the flow layout rather
                // than from the item layout's root.
                val textView = LayoutInflater.from(activity).inflate(R.layout.item_social_tag, null) as TextView
                textView.text = t.tag_name
                return textView
            }
        }
    }

    /**
     * Passes this activity, which implements UserDetailView, to UserDetailPresenter.
     */
    override fun createPresenter(): UserDetailContract.Presenter {
        return UserDetailPresenter(this)
    }
}
