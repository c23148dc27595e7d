/*
 * Hosts the express screen: two tab buttons switch between an "all" list and a "my" list inside
 * one container, and a publish button opens PublishExpressDialog. switchTab creates each tab
 * fragment once, keyed by its tag in the support fragment manager. It then hides every
 * FragmentSwitchListener fragment, shows the chosen one and notifies the listeners.
 * currentFragment holds the tab on screen, so a repeat switch to it returns early. A successful
 * publish event moves the user to the "my" tab.
 */
package com.pritario.xiaoqi.express

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.base.BaseFragment
import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.login.SessionManager
import com.pritario.xiaoqi.utils.setThrottledClickListener
import kotlinx.android.synthetic.main.activity_express_main.*
import com.pritario.xiaoqi.base.FragmentSwitchListener

@Route(path = "/express/main/activity")
class ExpressMainActivity : BaseActivity<BasePresenter<*>>() {
    override fun initAll(savedInstanceState: Bundle?) {
        ll_activity_express_main_tools.clipToOutline = false

        // Shows the all tab at start, so currentFragment is set before any click.
        switchTab("all")
        ll_express_main_all.setThrottledClickListener {
            switchTab("all")
            tvTitle.text="跑腿助手"
        }

        ll_express_main_mine.setThrottledClickListener {
            switchTab("my")
            tvTitle.text="跑腿助手"
        }

        ll_express_main_publish.setThrottledClickListener {
            val dialog = PublishExpressDialog()
            dialog.showIfAbsent(supportFragmentManager)
        }
    }

    private var currentFragment: BaseFragment<*>? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_express_main
    }

    override fun onEvent(event: BaseEvent) {
        super.onEvent(event)

        // Switches to the "my" tab after a publish, creating that tab's fragment if it doesn't
        // exist yet.
        if (event.eventType == "event_publish_express_success") {
            switchTab("my")
        }
    }

    private fun switchTab(tag: String) {
        val isAll = "all" == tag
        ll_express_main_mine.isSelected = !isAll
        ll_express_main_all.isSelected = isAll

        // Fragments are looked up by tag, so one added by an earlier call is reused instead of
        // being created again.
        var fragment: Fragment? = supportFragmentManager.findFragmentByTag(tag)
        // Identity check: switching to the tab already on screen changes nothing but the selected
        // states set above.
        if (currentFragment != null && currentFragment === fragment) {
            return
        }
        if (fragment == null) {
            fragment = when (tag) {
                "all" -> {
                    // The assistant flag is read only when the tab fragment is first created.
                    // Assistants get the paged ExpressMainAllFragment, and everyone else gets
                    // ExpressCommonMainFragment, including when there is no account or no base.
                    // The else branch makes the same choice for any other tag.
                    if (SessionManager.getInstance().getAccount()?.base?.is_assistant == true) {
                        ExpressMainAllFragment.create()
                    } else {
                        ExpressCommonMainFragment.create()
                    }
                }
                "my" -> ExpressMineAllFragment.create()
                else -> {
                    if (SessionManager.getInstance().getAccount()?.base?.is_assistant == true) {
                        ExpressMainAllFragment.create()
                    } else {
                        ExpressCommonMainFragment.create()
                    }
                }
            }
            // Added hidden under its tag and committed at once, so findFragmentByTag finds it on
            // the next call and it stays invisible until the show below.
            supportFragmentManager
                    .beginTransaction()
                    .add(fl_activity_express_main_fragment.id, fragment, tag)
                    .hide(fragment)
                    .commitNowAllowingStateLoss()
        }
        if (fragment != currentFragment) {
            // The user-visible hint and menu visibility move from the old tab to the new one.
            currentFragment?.setUserVisibleHint(false)
            currentFragment?.setMenuVisibility(false)
            fragment.userVisibleHint = true
            fragment.setMenuVisibility(true)
        }

        if (supportFragmentManager.fragments != null) {
            // Every tab fragment implements FragmentSwitchListener, so each is hidden here before
            // the chosen one is shown.
            for (pullFragment in supportFragmentManager.fragments) {
                // Each hide is committed in its own transaction right away, before the chosen
                // fragment is shown in a further one.
                if (pullFragment != null && pullFragment is FragmentSwitchListener) {
                    supportFragmentManager
                            .beginTransaction()
                            .hide(pullFragment)
                            .commitNowAllowingStateLoss()
                }
            }
            supportFragmentManager
                    .beginTransaction()
                    .show(fragment)
                    .commitNowAllowingStateLoss()

        }
        // Only fragments whose view already exists are told about the change.
        for (pullFragment in supportFragmentManager.fragments) {
            if (pullFragment != null
                    && pullFragment is FragmentSwitchListener
                    && pullFragment.view != null) {
                pullFragment.onCurrentFragmentChanged(fragment)
            }
        }
        // Remembered for the early return at the top of the next call.
        currentFragment = fragment as BaseFragment<*>
    }
}
