/*
 * Hosts the app's bottom-tab home screen: each tab's fragment is added to one container under its
 * tab tag and switched by hiding every FragmentSwitchListener fragment before showing the target.
 * Tabs not yet created are built while the main thread is idle. The first idle pass lists the
 * missing tabs into preloadQueue, and later passes add one hidden fragment each. In initWidgets
 * the screen also subscribes to web-socket messages and network changes that trigger verification
 * dialogs, pop-up banners and account re-checks. onDestroy removes those subscriptions and resets
 * the shared starting tab.
 */
package com.pritario.xiaoqi.main

import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import app.route.navigateByPath
import app.route.navigateByPathWithBundle
import app.route.navigateByUri
import com.alibaba.android.arouter.facade.annotation.Route
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.base.BaseHomeFragment
import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.circle.CircleFragment
import com.pritario.xiaoqi.login.SessionManager
import com.pritario.xiaoqi.login.bean.AccountBean
import com.pritario.xiaoqi.main.bean.ExpressNotifyBean
import com.pritario.xiaoqi.main.bean.VerifyResultBean
import com.pritario.xiaoqi.main.dialog.PublishTypeSelectDialog
import com.pritario.xiaoqi.main.dialog.StudentVerifyDialog
import com.pritario.xiaoqi.utils.ActivityUtils
import com.pritario.xiaoqi.utils.ChannelInit
import com.pritario.xiaoqi.utils.LifecycleProviders
import com.pritario.xiaoqi.utils.LogUtils
import com.pritario.xiaoqi.widget.alert.ViewAdapter
import com.pritario.xiaoqi.widget.alert.XQiAlerter
import com.pritario.xiaoqi.widget.maintab.HomeBarType
import com.pritario.xiaoqi.widget.maintab.MainTabBar
import com.pritario.xiaoqi.widget.maintab.TabBarCallBack
import com.uber.autodispose.AutoDispose
import com.pritario.xiaoqi.base.EventDispatcher
import eventbus.ExpressWebSocketClient
import eventbus.JsonMessageHandler
import eventbus.XQiWebSocketClient
import java.util.LinkedList
import com.pritario.xiaoqi.image.ImageLoader
import com.pritario.xiaoqi.base.FragmentSwitchListener
import com.pritario.xiaoqi.utils.ToastUtils

@Route(
        path = "/main/activity"
)
/**
 * The activity is reached through the "/main/activity" route.
 */
class MainActivity : BaseActivity<BasePresenter<*>>() {
    private var currentFragment: BaseHomeFragment<*>? = null//当前展示的tabFragment
    private lateinit var msgObserver: JsonMessageHandler<VerifyResultBean>
    private lateinit var updateUserObserver: JsonMessageHandler<Any?>
    private lateinit var expressMsgObserver: JsonMessageHandler<ExpressNotifyBean>
    private var statusListener: ChannelInit.NetworkListener? = null
    /**
     * Holds the time of the last accepted tab switch, used by the 500 ms guard in switchFragment;
     * ignored taps do not update it.
     */
    private var lastSwitchTime: Long = 0
    private var pendingRefresh = false
    /**
     * The dialog is built on the first PUBLISH tap and reused afterwards. The chosen type is
     * passed to the publish screen as "page_from", then the dialog closes itself.
     */
    private val publishTypeSelectDialog: PublishTypeSelectDialog by lazy {
        val dialog = PublishTypeSelectDialog()
        //选择发布类型
        dialog.setTypeSelectListener { type: String ->
            val bundle = Bundle()
            bundle.putString("page_from", type)
            navigateByPathWithBundle("/publish/activity", bundle)
            dialog.dismiss()
        }
        dialog
    }

    override fun isImmersionEnabled(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * isFromUser enables the tap debounce, and isTabDoubleClick reloads the outgoing fragment.
     * Nothing happens when the target tab's fragment is already current.
     */
    private fun switchFragment(destType: HomeBarType, isTabDoubleClick: Boolean, isFromUser: Boolean) {
        val fragment = supportFragmentManager.findFragmentByTag(destType.tag())
        if (currentFragment != null && currentFragment === fragment) {
            return
        }
        //快速切换不自动加载
        val current = System.currentTimeMillis()
        // Debounce example: a switch accepted at t=1000 blocks a second tap at t=1300 (300 < 500).
        // A tap at t=1600 is accepted, because lastSwitchTime stayed 1000.
        if (isFromUser && !isTabDoubleClick && current - lastSwitchTime < 500) {
            return  //只响应第一次点击
        }
        lastSwitchTime = current
        if (isTabDoubleClick) {
            // loadData runs on the fragment shown before the switch, stamped with the current
            // time.
            currentFragment?.loadData(System.currentTimeMillis())
        }
        var destFragment = fragment
        // The fragment is created only if neither an earlier switch nor the idle preloader has
        // already added it under this tab's tag.
        if (destFragment == null) {
            when (destType) {
                HomeBarType.HOME -> {
                    destFragment = HomeFragment.create()
                }
                HomeBarType.CIRCLE -> destFragment = CircleFragment.create()
                HomeBarType.CHAT -> destFragment = ChatFragment.create()
                HomeBarType.MINE -> destFragment = MineFragment.create()
                else -> destFragment = HomeFragment.create()
            }
            // The fragment is added hidden and committed synchronously, so the hide-all and show
            // steps below already see it in supportFragmentManager.fragments.
            supportFragmentManager.beginTransaction().add(findViewById<FrameLayout>(R.id.fl_main_container).id, destFragment, destType.tag()).hide(destFragment).commitNowAllowingStateLoss()
        }
        // Visibility hints and menu visibility move from the old fragment to the new one before
        // the transactions run.
        if (destFragment != currentFragment) {
            currentFragment?.userVisibleHint = false
            currentFragment?.setMenuVisibility(false)
            destFragment.userVisibleHint = true
            destFragment.setMenuVisibility(true)
        }
        //先隐藏所有tab Fragment，再显示目标Fragment
        if (supportFragmentManager.fragments != null) {
            for (f in supportFragmentManager.fragments) {
                if (f != null && f is FragmentSwitchListener) {
                    supportFragmentManager.beginTransaction().hide(f).commitNowAllowingStateLoss()
                }
            }
            // The target is shown only after every other switchable fragment has been hidden, so
            // exactly one tab stays visible.
            supportFragmentManager.beginTransaction().show(destFragment).commitNowAllowingStateLoss()
        }
        //通知各tab Fragment当前选中的Fragment
        for (f in supportFragmentManager.fragments) {
            if (f != null && f is FragmentSwitchListener
                    && f.view != null) {
                f.onCurrentFragmentChanged(destFragment)
            }
        }
        // The cast requires every tab factory to return a BaseHomeFragment; any other type throws
        // here.
        currentFragment = destFragment as BaseHomeFragment<*>
        // Writing the companion field makes the selected tab the starting tab for a later
        // instance, until selectTab or onDestroy changes it.
        currentTab = destType
        findViewById<MainTabBar>(R.id.mtb_main_bar).setCurrentTab(currentTab)
    }

    override fun initWidgets(savedInstanceState: Bundle?) {
        // The tab callback is installed before the first switch.
        setupTabBar()
        ActivityUtils.finishActivitiesExcept(this)
        // This call passes isFromUser = false to skip the debounce. currentFragment is still null,
        // so the double-click flag triggers no loadData.
        switchFragment(currentTab, true, false)
        // Preloading is queued after the first tab exists, so that tab is found by tag and not
        // created twice.
        scheduleEnqueuePreload()
        //监听网络状况, wifi转移动数据，弱网情况需要重新获取一次用户信息
        statusListener = object : ChannelInit.NetworkListener {
            override fun onNetworkLost() {}

            override fun onNetworkChanged() {
                checkVerifyStatus()
            }
        }
        // On a network change the account is observed again through checkVerifyStatus.
        ChannelInit.networkMonitor(this).addListener(statusListener)

        updateUserObserver = object : JsonMessageHandler<Any?>() {
            override fun onParsedMessage(msg: Any?) {
                checkVerifyStatus()
            }
        }
        XQiWebSocketClient.subscribe("user_info_update", "receive", updateUserObserver)

        msgObserver = object : JsonMessageHandler<VerifyResultBean>() {
            override fun onParsedMessage(data: VerifyResultBean) {
                // A verification-status message is broadcast as an event with its check_status,
                // then shown in a StudentVerifyDialog unless one is already present.
                EventDispatcher.getDefault().post(BaseEvent("event_update_chick_active_type", data.check_status))
                val fragment = StudentVerifyDialog.create(data.check_status)
                val manager = supportFragmentManager
                fragment.showIfAbsent(manager)
            }
        }
        XQiWebSocketClient.subscribe("user_check_status", "receive", msgObserver)

        expressMsgObserver = object : JsonMessageHandler<ExpressNotifyBean>() {
            override fun onParsedMessage(data: ExpressNotifyBean) {
                // gender_cond 1 shows the banner only to accounts whose profile gender is 1, and 2
                // only to gender 2. Any other value shows it to everyone. A missing account or
                // profile never matches 1 or 2.
                if (data.pop_up_show_cond.gender_cond == 1) {
                    val account = SessionManager.getInstance().getAccount()
                    if (account?.profile?.gender != 1) {
                        return
                    }
                }
                if (data.pop_up_show_cond.gender_cond == 2) {
                    val account = SessionManager.getInstance().getAccount()
                    if (account?.profile?.gender != 2) {
                        return
                    }
                }
                XQiAlerter.Builder()
                        .setLayoutId(R.layout.nim_custom_receiver_bar)
                        .setDuration(data.pop_up.display_second * 1000.toLong())
                        .setViewAdapter(object : ViewAdapter {
                            override fun bindView(view: View) {

                                val ivIcon = view.findViewById<ImageView>(R.id.iv_profile_photo)
                                val tv_title = view.findViewById<TextView>(R.id.tv_title)
                                val tv_info = view.findViewById<TextView>(R.id.tv_info)

                                ImageLoader.getInstance()
                                        .load(data.pop_up.icon)
                                        .options()
                                        .into(ivIcon);
                                tv_title.text = data.pop_up.title;
                                tv_info.text = data.pop_up.text;
                            }
                        })
                        .setClickListener({
                            // Tapping the banner navigates only when jump_schema is non-empty;
                            // otherwise the tap does nothing.
                            if (!TextUtils.isEmpty(data.pop_up.jump_schema)) {
                                val parse = Uri.parse(data.pop_up.jump_schema)
                                navigateByUri(parse)
                            }
                        })
                        .show(this@MainActivity)
            }

        }
        ExpressWebSocketClient.subscribe("inner_pop_up", "receive", expressMsgObserver)

        checkVerifyStatus()

        // Sets the chat badge's starting value from the NIM unread total. The
        // "event_message_red_count" event in onEvent refreshes it later.
        findViewById<MainTabBar>(R.id.mtb_main_bar).setTabBadge(HomeBarType.CHAT, NIMClient.getService(MsgService::class.java).totalUnreadCount)
    }

    override fun onBackPressed() {
        // Leaving requires RapidTapGuard.registerTap(2) to return true; until it does, the exit
        // hint toast is shown instead.
        if (RapidTapGuard.registerTap(2)) {
            super.onBackPressed()
            ActivityUtils.finishAllActivities()
        } else {
            ToastUtils.show("再点击一次退出")
        }
    }

    override fun onEvent(event: BaseEvent) {
        super.onEvent(event)
        when (event.eventType) {
            "event_publish_success" -> switchFragment(HomeBarType.CIRCLE, false, false)
            "event_message_red_count" -> findViewById<MainTabBar>(R.id.mtb_main_bar)
                    .setTabBadge(HomeBarType.CHAT,
                            NIMClient.getService(MsgService::class.java).totalUnreadCount)
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Without a logged-in account the login screen is opened and this activity finishes.
        if (SessionManager.getInstance().getAccount() == null) {
            navigateByPath("/login/activity")
            finish()
        }
        // The current fragment is notified again only when pendingRefresh is set and the fragment
        // is still attached; the flag is cleared on every resume.
        if (pendingRefresh && currentFragment != null && currentFragment is FragmentSwitchListener && currentFragment!!.isAdded) {
            (currentFragment as FragmentSwitchListener).onCurrentFragmentChanged(currentFragment!!)
        }
        pendingRefresh = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // These unsubscribe calls use the same handler instances that initWidgets subscribed, one
        // per client and topic.
        XQiWebSocketClient.unsubscribe(msgObserver)
        ExpressWebSocketClient.unsubscribe(expressMsgObserver)
        XQiWebSocketClient.unsubscribe(updateUserObserver)
        // The next MainActivity instance starts on the circle tab unless selectTab is called
        // before it initializes.
        MainActivity.selectTab(HomeBarType.CIRCLE)
        //销毁时解除监听,wifi转移动
        ChannelInit.networkMonitor(this).removeListener(statusListener)
    }

    /**
     * Looks up a tab fragment by the same tag switchFragment and the preloader use, so all three
     * agree on which tabs exist.
     */
    private fun findTabFragment(type: HomeBarType): Fragment? {
        return supportFragmentManager.findFragmentByTag(type.tag())
    }

    private fun setupTabBar() {
        //切换tab
        findViewById<MainTabBar>(R.id.mtb_main_bar).setTabBarCallBack(object : TabBarCallBack {
            override fun onTabClick(type: HomeBarType, isDoubleClick: Boolean) {
                when (type) {
                    HomeBarType.PUBLISH -> {
                        // The publish dialog opens only while the activity is alive, and only if
                        // not already added.
                        if (!isActivityDead) {
                            publishTypeSelectDialog.showIfNotAdded(supportFragmentManager)
                        }
                    }
                    HomeBarType.HOME -> {
                        switchFragment(type, false, true)
                    }
                    HomeBarType.CIRCLE -> {
                        // A double tap on CIRCLE is ignored. The other tabs always pass
                        // isTabDoubleClick = false, so tapping them never calls loadData.
                        if (!isDoubleClick) {
                            switchFragment(type, false, true)
                        }
                    }
                    HomeBarType.CHAT -> {
                        switchFragment(type, false, true)
                    }
                    HomeBarType.MINE -> {
                        switchFragment(type, false, true)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * 在主线程空闲时预加载队列中的下一个Fragment
     */
    private fun schedulePreload() {
        // Each call registers a new one-shot idle handler, so each idle pass preloads a single
        // fragment.
        Looper.myQueue().addIdleHandler(PreloadFragmentQueueIdleHandler(this))
    }

    /**
     * Handles the head of preloadQueue, then registers a fresh handler if entries remain.
     * Returning false removes this handler after one run.
     */
    private class PreloadFragmentQueueIdleHandler constructor(private val activityRef: MainActivity) : MessageQueue.IdleHandler {
        override fun queueIdle(): Boolean {
            if (activityRef.preloadQueue.size > 0) {
                val fragmentTab = activityRef.preloadQueue.first
                LogUtils.info("preLoadFragment " + fragmentTab.fragment)
                // The tag is checked again because a user switch may have created this tab after
                // it was queued; the queued instance is then dropped unused.
                if (activityRef.supportFragmentManager.findFragmentByTag(fragmentTab.key) == null) {
                    activityRef.supportFragmentManager.beginTransaction().add(activityRef.findViewById<FrameLayout>(R.id.fl_main_container).id, fragmentTab.fragment, fragmentTab.key).hide(fragmentTab.fragment).commitNowAllowingStateLoss()
                }
                activityRef.preloadQueue.removeFirst()
                if (activityRef.preloadQueue.size > 0) {
                    activityRef.schedulePreload()
                }
            }
            return false
        }
    }

    /**
     * Runs once on the first idle pass and queues each tab missing at that moment, in the order
     * CHAT, CIRCLE, HOME, MINE. Each queued fragment is created right away, even if it is later
     * skipped.
     */
    private class PreloadFragmentListIdleHandler constructor(private val activityRef: MainActivity) : MessageQueue.IdleHandler {
        override fun queueIdle(): Boolean {
            LogUtils.info("preLoadFragment 计算需要预加载的fragment")
            if (activityRef.findTabFragment(HomeBarType.CHAT) == null) {
                activityRef.preloadQueue.add(FragmentTab(HomeBarType.CHAT.tag(), ChatFragment.create()))
            }
            if (activityRef.findTabFragment(HomeBarType.CIRCLE) == null) {
                activityRef.preloadQueue.add(FragmentTab(HomeBarType.CIRCLE.tag(), CircleFragment.create()))
            }
            if (activityRef.findTabFragment(HomeBarType.HOME) == null) {
                activityRef.preloadQueue.add(FragmentTab(HomeBarType.HOME.tag(), HomeFragment.create()))
            }
            if (activityRef.findTabFragment(HomeBarType.MINE) == null) {
                activityRef.preloadQueue.add(FragmentTab(HomeBarType.MINE.tag(), MineFragment.create()))
            }
            // The queue-draining handler is scheduled only when at least one tab is missing.
            if (activityRef.preloadQueue.size > 0) {
                activityRef.schedulePreload()
            }
            LogUtils.info("preLoadFragment 计算需要预加载的fragment " + activityRef.preloadQueue.map { it.key })
            return false
        }
    }

    private fun scheduleEnqueuePreload() {
        Looper.myQueue().addIdleHandler(PreloadFragmentListIdleHandler(this))
    }

    companion object {
        /**
         * Shared by every instance in the process; it names the tab shown first and tracks the
         * selected tab.
         */
        private var currentTab = HomeBarType.CIRCLE
        fun selectTab(index: HomeBarType) {
            //指定主页面初始展示的tab
            currentTab = index
        }
    }

    /**
     * The account's chick_active is read before subscribing, so showVerifyDialog can compare the
     * old value with each emitted account. The subscription is disposed at ON_DESTROY, and errors
     * are only printed.
     */
    private fun checkVerifyStatus() {
        val ac = SessionManager.getInstance().getAccount()?.base?.chick_active
        SessionManager.getInstance()
                .observeAccount()
                .`as`(AutoDispose.autoDisposable(LifecycleProviders.from(this.lifecycle, Lifecycle.Event.ON_DESTROY)))
                .subscribe({ account -> showVerifyDialog(ac, account) }, { throwable -> throwable.printStackTrace() })
    }

    /**
     * When chick_active is 0 (also used when it is missing) or 20, a dialog is shown with the
     * session's current value. For any other value, a dialog appears only on the change from 10 to
     * 30. For example, 10 then 30 shows dialog 30, while 30 then 30 shows nothing.
     */
    private fun showVerifyDialog(lastActive: Int?, account: AccountBean?) {
        if (account != null && !isActivityDead) {
            val active = account.base?.chick_active ?: 0
            if (active != 0 && active != 20) {
                if (lastActive != null && lastActive == 10 && active == 30) {
                    val fragment = StudentVerifyDialog.create(30)
                    fragment.showIfAbsent(supportFragmentManager)
                }
            } else {
                val fragment = StudentVerifyDialog.create(SessionManager.getInstance().getAccount()?.base?.chick_active ?: 0)
                fragment.showIfAbsent(supportFragmentManager)
            }
            (supportFragmentManager.findFragmentByTag(HomeBarType.CIRCLE.tag()) as? CircleFragment)?.onAccountUpdated()
        }
    }

    /**
     * Filled by PreloadFragmentListIdleHandler and drained one entry per idle pass by
     * PreloadFragmentQueueIdleHandler, both on the main thread.
     */
    private val preloadQueue = LinkedList<FragmentTab>()
}
