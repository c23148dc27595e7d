/*
 * Tracks the app's live activities through lifecycle callbacks that init registers, keeping them
 * newest first in a list that the lookup and finish helpers scan. onActivityCreated adds an
 * activity unless the filter excludes it, and onActivityDestroyed removes it. onActivityResumed
 * keeps a soft reference that getTopActivity checks before the list. init must run before any
 * other method, because the list is lateinit and reading it earlier throws. The list methods and
 * the create and destroy callbacks synchronize on this object, and onActivityStopped also flushes
 * the log.
 */
package com.pritario.xiaoqi.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import com.pritario.xiaoqi.utils.LogUtils.flush
import com.pritario.xiaoqi.utils.LogUtils.info
import java.lang.ref.SoftReference

object ActivityUtils : Application.ActivityLifecycleCallbacks {
    /**
     * Index 0 holds the most recently created activity that is tracked.
     */
    private lateinit var activities: ArrayList<Activity>
    private var resumedActivityRef: SoftReference<Activity>? = null
    /**
     * Excludes nothing until init installs the caller's filter.
     */
    private var filter: ActivityFilter = object : ActivityFilter {
        override fun isExcluded(activity: Activity): Boolean {
            return false
        }
    }

    // 目前应该在前台的Activity,通过SoftReference保持
    @JvmStatic
    fun getTopActivity(): Activity? {
        // The soft reference is cleared in onActivityDestroyed or by the garbage collector, and
        // then the list is used instead.
        val resumedActivityRef = this.resumedActivityRef
        if (resumedActivityRef != null) {
            val activity = resumedActivityRef.get()
            if (activity != null) {
                return activity
            }
        }
        if (activities.isEmpty()) {
            return null
        }

        // 顶层有可能正在finish，此时考虑
        val topActivity = activities[0]
        // If the newest activity is finishing, the second newest is returned even if it is
        // finishing too; getOrNull gives null when only one activity is tracked.
        if (!topActivity.isFinishing) {
            return topActivity
        }
        return activities.getOrNull(1)
    }

    @JvmStatic
    @Synchronized
    fun finishAllActivities() {
        // The list shrinks only when onActivityDestroyed runs, so calling finish here does not
        // remove entries while the loop runs.
        for (i in activities.indices) {
            info("ActivityUtil finishAllActivities ${activities[i].javaClass.name}")
            activities[i].finish()
        }
    }

    @JvmStatic
    @Synchronized
    fun finishActivitiesExcept(keepActivity: Activity, vararg keepClass: Class<*>) {
        // Keeps keepActivity by identity and any activity whose class name equals one of
        // keepClass; every other tracked activity is finished.
        for (activity in activities) {
            if (activity != keepActivity) {
                if (keepClass.any { TextUtils.equals(it.name, activity.javaClass.name) }.not()) {
                    info("ActivityUtil finishAllActivities ${activity.javaClass.name}")
                    activity.finish()
                }
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun findActivity(clazz: Class<*>): Activity? {
        // Because the list is newest first, the most recent instance wins when several instances
        // of one class are tracked.
        for (i in activities.indices) {
            if (TextUtils.equals(clazz.name, activities[i].javaClass.name)) {
                return activities[i]
            }
        }
        return null
    }

    interface ActivityFilter {
        /**
         * 是否排除在跟踪列表之外.
         */
        fun isExcluded(activity: Activity): Boolean
    }

    @JvmStatic
    fun init(app: Application, filter: ActivityFilter): ActivityUtils {
        info("ActivityUtil init ${::activities.isInitialized}")
        // A second call throws instead of registering the callbacks twice.
        if (::activities.isInitialized) {
            throw IllegalStateException("不能多次初始化")
        }
        activities = ArrayList()
        app.registerActivityLifecycleCallbacks(this)
        this.filter = filter
        return this
    }

    @Synchronized
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        info("ActivityUtil onActivityCreated $activity")
        if (filter.isExcluded(activity).not()) {
            // Inserting at 0 keeps the newest-first order that getTopActivity and findActivity
            // rely on.
            activities.add(0, activity)
        }
    }

    @Synchronized
    override fun onActivityDestroyed(activity: Activity) {
        info("ActivityUtil onActivityDestroyed $activity")
        // Drops the soft reference so that getTopActivity cannot return the destroyed activity.
        if (resumedActivityRef?.get() == activity) {
            resumedActivityRef = null
        }
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        info("ActivityUtil onActivityStarted $activity")
    }

    override fun onActivityResumed(activity: Activity) {
        resumedActivityRef = SoftReference(activity)
        info("ActivityUtil onActivityResumed $activity")
    }

    override fun onActivityPaused(activity: Activity) {
        info("ActivityUtil onActivityPaused $activity")
    }

    override fun onActivityStopped(activity: Activity) {
        info("ActivityUtil onActivityStopped $activity")
        // Pushes out buffered log entries each time an activity stops, which is when the app may
        // leave the foreground.
        flush()
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        info("ActivityUtil onActivitySaveInstanceState $activity")
    }


    @JvmStatic
    fun getActivities(): ArrayList<Activity> {
        // Returns the live list, not a copy, so callers see later changes and any edits they make
        // alter the tracked set.
        return activities
    }

    @JvmStatic
    @Synchronized
    fun hasActivity(clazz: Class<*>): Boolean {
        return findActivity(clazz) != null
    }
}
