/*
 * Sends every ScopeProvider call to an AutoDispose AndroidLifecycleScopeProvider built from the
 * same lifecycle and event. The constructor is private, so instances come only from the two from()
 * factories; one takes the lifecycle directly and the other takes its owner.
 */
package com.pritario.xiaoqi.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.uber.autodispose.ScopeProvider
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

/**
 * A ScopeProvider that ends subscriptions when the lifecycle reaches the given event.
 */
class LifecycleProviders private constructor(private val lifecycle: Lifecycle, private val event: Lifecycle.Event) :
    ScopeProvider by AndroidLifecycleScopeProvider.from(lifecycle, event) {
    companion object {
        fun from(lifecycle: Lifecycle, event: Lifecycle.Event) = LifecycleProviders(lifecycle, event)

        fun from(owner: LifecycleOwner, event: Lifecycle.Event) = LifecycleProviders(owner.lifecycle, event)
    }
}
