/*
 * The tab sets up a two-page ViewPager, keeps its title views in step with the selected page, and
 * shows the unread total as a badge on the notification icon. Unread counts are requested from the
 * presenter on resume and whenever this tab becomes the shown one. showUnreadCount stores the
 * latest counts so a click on the icon can pass the like and comment counts to the message center.
 * onAccountUpdated pushes a reload event straight into each page.
 */
package com.pritario.xiaoqi.circle

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.pritario.xiaoqi.R
import app.route.navigateByPathWithBundle
import com.pritario.xiaoqi.base.BaseHomeFragment
import com.pritario.xiaoqi.base.FragmentSwitchListener
import com.pritario.xiaoqi.circle.contract.CircleContract
import com.pritario.xiaoqi.circle.contract.CirclePresenter
import com.pritario.xiaoqi.main.bean.UnreadCountBean
import com.pritario.xiaoqi.utils.BadgeUtils
import com.pritario.xiaoqi.utils.setThrottledClickListener
import view.CircleView

/**
 * The circle tab: the feed pages of CircleChildFragment, 推荐 (type 0) and 最新 (type 1), under
 * their titles, and the message center's icon with the unread likes and comments.
 */
class CircleFragment : BaseHomeFragment<CircleContract.Presenter>(), FragmentSwitchListener, CircleView {
    companion object {
        /**
         * Each entry is the type given to one page; the pager shows one page per entry, in this
         * order.
         */
        private val TYPES = intArrayOf(0, 1)

        fun create() = CircleFragment()
    }

    private lateinit var pager: ViewPager
    private lateinit var titles: List<TextView>
    /**
     * The last counts from the presenter; null until the first reply, and then read as zeros.
     */
    private var unread: UnreadCountBean? = null

    override fun createPresenter(): CircleContract.Presenter = CirclePresenter(this)

    override fun getLayoutId(savedInstanceState: Bundle?): Int = R.layout.fragment_circle

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        pager = view.findViewById(R.id.vp_circle)
        titles = listOf(view.findViewById(R.id.tv_circle_tab_hot), view.findViewById(R.id.tv_circle_tab_new))
        // Tapping a title moves the pager to the page with the same index.
        titles.forEachIndexed { index, title -> title.setOnClickListener { pager.currentItem = index } }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Keeps the title selection in step with swipes.
            override fun onPageSelected(position: Int) = selectTitle(position)
        })
        showPages()
        view.findViewById<View>(R.id.iv_icon_circle_notify).setThrottledClickListener {
            val likes = unread?.like?.red_count ?: 0
            val comments = unread?.comment?.red_count ?: 0
            navigateByPathWithBundle("/message/center/activity", Bundle().apply {
                // Opens on comments only when there are comments but no likes: likes 0 and
                // comments 3 gives comment, while likes 2 and comments 3 gives like.
                putString("type", if (likes == 0 && comments > 0) "comment" else "like")
                putInt("like_count", likes)
                putInt("comment_count", comments)
            })
        }
    }

    /** Back from the message center (which clears the count) or on start: the count is asked again. */
    override fun onResume() {
        super.onResume()
        presenter.loadUnreadCount()
    }

    override fun showUnreadCount(unreadCountModel: UnreadCountBean?) {
        unread = unreadCountModel
        // The reply may arrive after the view is gone, and then the badge update is skipped; a
        // null bean shows 0.
        view?.findViewById<TextView>(R.id.tv_circle_notify_red)?.let { BadgeUtils.updateBadge(unreadCountModel?.all_count ?: 0, it) }
    }

    private fun showPages() {
        // With this behaviour only the shown page is resumed, while the other page stops at
        // started.
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = TYPES.size

            override fun getItem(position: Int): Fragment = CircleChildFragment.newInstance(TYPES[position])
        }
        // Marks the first page's title, since onPageSelected is not called for the initial page.
        selectTitle(pager.currentItem)
    }

    private fun selectTitle(position: Int) {
        titles.forEachIndexed { index, title -> title.isSelected = index == position }
    }

    /** The account changed (its verification): the pages load their feeds again. */
    fun onAccountUpdated() {
        // Skips the reload while the fragment has no view.
        if (view == null) return
        childFragmentManager.fragments.filterIsInstance<CircleChildFragment>().forEach {
            // Each page receives the event by a direct call rather than through the EventBus, so
            // only this tab's pages react.
            it.onEvent(com.pritario.xiaoqi.base.BaseEvent("event_update_chick_active_type"))
        }
    }

    override fun onCurrentFragmentChanged(currentFragment: Fragment) {
        // Reacts only when this fragment became the shown one.
        if (currentFragment == this) presenter.loadUnreadCount()
    }
}
