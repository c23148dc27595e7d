package com.pritario.xiaoqi.base

import org.greenrobot.eventbus.EventBus

/**
 * Posts on the default EventBus, where BaseActivity and BaseFragment subscribe.
 */
object EventDispatcher {
    fun getDefault(): EventBus = EventBus.getDefault()

    fun getInstance(): EventBus = EventBus.getDefault()
}
