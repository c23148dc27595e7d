/*
 * Hosts two tab fragments in one container, tagged "all" and "my", and switches between them from
 * the two tab views, while the publish and search views open their own routes. switchTab keeps the
 * tabs' selected state, the search icon's visibility and currentFragment in step, and creates a
 * fragment only when its tag is not yet in the fragment manager. A publish-success event moves to
 * the "my" tab. The title text is set only by the click and event handlers, so the first "all" tab
 * keeps the title from the layout.
 */
package com.pritario.xiaoqi.unused

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import app.route.navigateByPath
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.base.BaseFragment
import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.setVisible
import com.pritario.xiaoqi.base.FragmentSwitchListener

@Route(path = "/unused/main/activity")
class UnusedMainActivity : BaseActivity<BasePresenter<*>>() {
    override fun getLayoutId() = R.layout.activity_unused_main

    /**
     * Holds the fragment last shown by switchTab. It is null until the first call, so that call
     * never returns early.
     */
    private var currentFragment: BaseFragment<*>? = null

    override fun initWidgets(savedInstanceState: Bundle?) {
        // Lets the card's children draw outside its outline instead of being clipped to it.
        findViewById<CardView>(R.id.ll_activity_unused_main_tools).clipToOutline = false
        switchTab("all")
        val llUnusedMainAll = findViewById<LinearLayoutCompat>(R.id.ll_unused_main_all)
        llUnusedMainAll.setThrottledClickListener {
            switchTab("all")
            findViewById<TextView>(R.id.tvTitle).text = "闲置市场"
        }
        val llUnusedMainMine = findViewById<LinearLayoutCompat>(R.id.ll_unused_main_mine)
        llUnusedMainMine.setThrottledClickListener {
            switchTab("my")
            findViewById<TextView>(R.id.tvTitle).text = "关于我的"
        }
        val llUnusedMainPublish = findViewById<AppCompatImageView>(R.id.ll_unused_main_publish)
        llUnusedMainPublish.setThrottledClickListener {
            navigateByPath("/publish/unused/activity")
        }
        val ivSearch = findViewById<AppCompatImageView>(R.id.iv_search)
        ivSearch.setThrottledClickListener {
            navigateByPath("/search/unused/activity")
        }
    }

    override fun onEvent(baseEvent: BaseEvent) {
        super.onEvent(baseEvent)
        // Has the same effect as tapping the "my" tab: it switches to it and sets its title.
        if (baseEvent.eventType == "event_publish_unused_success") {
            switchTab("my")
            findViewById<TextView>(R.id.tvTitle).text = "关于我的"
        }
    }

    // Selects the tab, lazily adds its fragment, and shows it while hiding the other switchable fragments.
    private fun switchTab(type: String?) {
        val isAll = "all" == type
        findViewById<LinearLayoutCompat>(R.id.ll_unused_main_mine).isSelected = !isAll
        findViewById<LinearLayoutCompat>(R.id.ll_unused_main_all).isSelected = isAll
        findViewById<AppCompatImageView>(R.id.iv_search).setVisible(isAll)
        // The type is both the lookup tag and the tag used when adding below, so each type maps to
        // at most one fragment.
        var fragment: Fragment? = supportFragmentManager.findFragmentByTag(type)
        if (currentFragment != null) {
            // Selecting the tab that is already shown returns here, skipping the transactions and
            // listener callbacks.
            if (currentFragment === fragment) {
                return
            }
        }
        if (fragment == null) {
            if (type == "all") {
                fragment = UnusedMainAllFragment.newInstance()
            } else if (type == "my") {
                fragment = MyUnusedAllFragment.newInstance()
            } else {
                fragment = UnusedMainAllFragment.newInstance()
            }
            // It is added hidden and committed synchronously, so the next findFragmentByTag finds
            // it and it is already in supportFragmentManager.fragments for the hide/show pass
            // below.
            supportFragmentManager.beginTransaction()
                .add(findViewById<FrameLayout>(R.id.fl_activity_unused_main_fragment).id, fragment, type)
                .hide(fragment).commitNowAllowingStateLoss()
        }
        // Moves the visibility and menu hints from the previous fragment to the new one.
        if (fragment != currentFragment) {
            currentFragment?.setUserVisibleHint(false)
            currentFragment?.setMenuVisibility(false)
            fragment.setUserVisibleHint(true)
            fragment.setMenuVisibility(true)
        }
        if (supportFragmentManager.fragments != null) {
            // Hides every FragmentSwitchListener fragment, including the target, and then shows
            // only the target. Fragments that do not implement FragmentSwitchListener are left
            // untouched.
            supportFragmentManager.fragments.forEach {
                if (it != null && it is FragmentSwitchListener) {
                    supportFragmentManager.beginTransaction().hide(it).commitNowAllowingStateLoss()
                }
            }
            supportFragmentManager.beginTransaction().show(fragment).commitNowAllowingStateLoss()
        }
        // Only listeners whose view already exists are told which fragment is now shown.
        supportFragmentManager.fragments.forEach {
            if (it != null && it is FragmentSwitchListener) {
                if (it.getView() != null) {
                    it.onCurrentFragmentChanged(fragment)
                }
            }
        }
        // Recorded so that a later call for the same tab returns early and the next switch can
        // clear this fragment's hints.
        currentFragment = fragment as BaseFragment<*>
    }
}
