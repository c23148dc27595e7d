/*
 * Hosts two lost-item lists, "all" and "my", as fragments in one container, each tagged with its
 * tab name. Tab clicks and the publish-success event route through switchTab. switchTab marks the
 * selected tab and shows search only on "all". It then reuses the fragment found under the tag, or
 * creates it and adds it hidden. Next it hides every FragmentSwitchListener fragment, shows the
 * chosen one, notifies listeners that have a view, and records the choice in currentFragment.
 * Callers set the title bar text; switchTab does not.
 */
package com.pritario.xiaoqi.lose

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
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

@Route(path = "/lose/main/activity")
class LoseMainActivity : BaseActivity<BasePresenter<*>>() {


    override fun initWidgets(savedInstanceState: Bundle?) {
        findViewById<CardView>(R.id.ll_activity_lose_main_tools).clipToOutline = false
        // Opens on the "all" tab; the title text is left as the layout sets it.
        switchTab("all")
        findViewById<LinearLayoutCompat>(R.id.ll_lose_main_all).setThrottledClickListener {
            switchTab("all")
            findViewById<TextView>(R.id.tvTitle).text = "校内失物"
        }
        findViewById<LinearLayoutCompat>(R.id.ll_lose_main_mine).setThrottledClickListener {
            switchTab("my")
            findViewById<TextView>(R.id.tvTitle).text = "我的失物"
        }
        findViewById<AppCompatImageView>(R.id.ll_lose_main_publish).setThrottledClickListener {
            PublishLoseDialog().showIfAbsent(supportFragmentManager)
        }
        findViewById<AppCompatImageView>(R.id.iv_search).setThrottledClickListener {
            navigateByPath("/search/lose/activity")
        }
    }

    override fun onEvent(event: BaseEvent) {
        super.onEvent(event)
        when (event.eventType) {
            "event_publish_lose_success" -> {
                // After publishing, the "my" list is shown with its title.
                switchTab("my")
                findViewById<TextView>(R.id.tvTitle).text = "我的失物"
            }
        }
    }

    /**
     * The fragment last shown, compared by identity so that repeated taps on the same tab are
     * skipped.
     */
    private var currentFragment: BaseFragment<*>? = null

    private fun switchTab(name: String) {
        // Any name other than "all" selects the "my" styling, and an unknown name creates the
        // all-list fragment under that tag.
        val isAllTab = ("all" == name)

        findViewById<LinearLayoutCompat>(R.id.ll_lose_main_mine).isSelected = !isAllTab
        findViewById<LinearLayoutCompat>(R.id.ll_lose_main_all).isSelected = isAllTab
        findViewById<AppCompatImageView>(R.id.iv_search).setVisible(isAllTab)
        var fragment = supportFragmentManager.findFragmentByTag(name)
        // Re-selecting the current tab still updates the tab views above, but leaves the fragments
        // untouched.
        if (currentFragment != null && currentFragment === fragment) {
            return
        }
        if (fragment == null) {
            fragment = when (name) {
                "all" -> {
                    LoseMainAllFragment.Factory.create()
                }

                "my" -> {
                    MyLoseListFragment.Factory.create()
                }

                else -> LoseMainAllFragment.Factory.create()
            }
            // The new fragment is added hidden and committed synchronously, so the hide/show loop
            // below already finds it in the fragment list. The AllowingStateLoss variant does not
            // throw after state has been saved.
            supportFragmentManager.beginTransaction()
                .add(
                    findViewById<FrameLayout>(R.id.fl_activity_lose_main_fragment).id,
                    fragment,
                    name
                ).hide(fragment).commitNowAllowingStateLoss()
        }

        if (fragment != null) {
            if (fragment !== currentFragment) {
                if (currentFragment != null) {
                    currentFragment?.userVisibleHint = false
                    currentFragment?.setMenuVisibility(false)
                }
                // Visibility hint and menu flags move from the old fragment to the new one.
                fragment.userVisibleHint = true
                fragment.setMenuVisibility(true)
            }
        }
        if (supportFragmentManager.fragments != null) {
            // Only fragments implementing FragmentSwitchListener are hidden; any other fragment
            // keeps its visibility.
            for (frg in supportFragmentManager.fragments) {
                if (frg != null && frg is FragmentSwitchListener) {
                    supportFragmentManager.beginTransaction().hide(frg).commitNowAllowingStateLoss()
                }
            }

            supportFragmentManager.beginTransaction().show(fragment!!).commitNowAllowingStateLoss()
        }
        // Only listeners whose view already exists are told about the new current fragment.
        for (frg in supportFragmentManager.fragments) {
            if (frg != null && frg is FragmentSwitchListener && frg.view != null) {
                frg.onCurrentFragmentChanged(fragment)
            }
        }
        // Assumes every tab fragment is a BaseFragment.
        currentFragment = fragment as BaseFragment<*>
    }


    override fun getLayoutId(): Int = R.layout.activity_lose_main


}
