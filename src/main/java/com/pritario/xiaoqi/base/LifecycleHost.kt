/*
 * Declares a generic host that supplies a Lifecycle and a Context, which may be null.
 */
package com.pritario.xiaoqi.base

import android.content.Context
import androidx.lifecycle.Lifecycle

interface LifecycleHost<T> {
  fun getLifecycle(): Lifecycle
  fun getContext(): Context?
}
