/*
 * Gives fragments a second lifecycle, held in their own LifecycleRegistry, that reaches RESUMED
 * only when the fragment and all its parents are really visible to the user. Events from the view
 * lifecycle are copied into that registry. ON_RESUME is held back until the parent chain is
 * resumed and the fragment is visible, or until its view attaches to a window. Hide, show and
 * user-visible-hint changes move the registry between paused and resumed. Resume and pause also
 * pass down to child LifecycleFragments.
 */
package com.pritario.xiaoqi.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * 兼容老版本Fragment可见此性后的生命周期
 */
open class LifecycleFragment : Fragment() {

    /**
     * Created on first access and shared by the observers, the attach listener and
     * fragmentLifecycle, so every path moves the same registry.
     */
    private val lazyRegistry by lazy { LifecycleRegistry(this) }

    companion object {
        @JvmStatic
        private fun resumeFragment(fragment: LifecycleFragment) {
            fragment.resumeIfRealVisible()
        }

        /**
         * 获取Fragment生命周期LifecycleRegistry
         */
        @JvmStatic
        private fun registryOf(fragment: LifecycleFragment): LifecycleRegistry {
            return fragment.lazyRegistry
        }

        /**
         * 检测所有父fragment生命周期是否已经回到ON_RESUME
         */
        @JvmStatic
        private fun isParentChainResumed(
            fragment: LifecycleFragment,
            parentFragment: Fragment?
        ): Boolean {
            return fragment.isResumedWithParents(parentFragment)
        }
    }

    /**
     * 返回FragmentLifecycle
     */
    open val fragmentLifecycle: Lifecycle get() = lazyRegistry

    /**
     * Used when ON_RESUME arrives while the fragment is not yet visible; once the view attaches to
     * a window it tries the resume again.
     */
    private class ViewAttachListener(
        private val fragment: LifecycleFragment
    ) : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View) {
            // Unregisters itself first, so each listener triggers at most one retry.
            fragment.view?.removeOnAttachStateChangeListener(this)
            resumeFragment(fragment)
        }

        override fun onViewDetachedFromWindow(view: View) {
            // do nothing
        }
    }

    /**
     * 检测所有父fragment生命周期是否已经回到ON_RESUME
     */
    private fun isResumedWithParents(parentFragment: Fragment?): Boolean {
        // Walks up the parents: LifecycleFragment parents must have their custom lifecycle at
        // RESUMED, and the walk goes on to their own parent. A plain Fragment parent ends the walk
        // with its isResumed, and no parent counts as true. For example, a LifecycleFragment
        // parent at STARTED gives false, whatever lies above it.
        return when (parentFragment) {
            is LifecycleFragment -> {
                parentFragment.fragmentLifecycle.currentState
                    .isAtLeast(Lifecycle.State.RESUMED) &&
                        isResumedWithParents(parentFragment.parentFragment)
            }
            else -> parentFragment?.isResumed ?: true
        }
    }

    /**
     * 检测fragment是否层级可见
     */
    open fun isRealVisible(fragment: Fragment = this): Boolean {
        // True only when this fragment and each of its ancestors is visible, resumed and has
        // userVisibleHint set; one failing level anywhere makes the whole result false.
        return if (fragment.isVisible && fragment.isResumed && fragment.userVisibleHint) {
            if (fragment.parentFragment != null) {
                isRealVisible(fragment.parentFragment!!)
            } else {
                true
            }
        } else {
            false
        }
    }

    private fun resumeIfRealVisible() {
        if (this.isRealVisible()) {
            dispatchVisibilityChange(false)
        }
    }

    private fun dispatchVisibilityChange(hidden: Boolean) {
        // Does nothing until the registry has reached STARTED. Hiding pauses only from RESUMED,
        // and showing resumes only when isRealVisible holds.
        if (registryOf(this).currentState.isAtLeast(Lifecycle.State.STARTED)) {
            if (hidden) {
                if (registryOf(this).currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    registryOf(this).handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
            } else {
                if (isRealVisible()) {
                    registryOf(this).handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
                }
            }
        }
    }

    private fun observeViewLifecycle() {
        //添加view生命周期回调
        viewLifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // All other events pass straight through. ON_RESUME is dropped if the parent chain
                // is not resumed, and deferred to window attachment if the fragment is not yet
                // visible.
                if (event == Lifecycle.Event.ON_RESUME) {
                    //可见onResume
                    if (isParentChainResumed(this@LifecycleFragment, this@LifecycleFragment.parentFragment)) {
                        if (this@LifecycleFragment.isRealVisible()) {
                            registryOf(this@LifecycleFragment).handleLifecycleEvent(event)
                        } else {
                            this@LifecycleFragment.view?.addOnAttachStateChangeListener(ViewAttachListener(this@LifecycleFragment))
                        }
                    }
                } else {
                    registryOf(this@LifecycleFragment).handleLifecycleEvent(event)
                }
            }
        })

        // Pushes this fragment's resume into visible child LifecycleFragments, as long as its own
        // parent chain is resumed. A pause reaches every child LifecycleFragment, visible or not.
        lazyRegistry.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    childFragmentManager
                        .fragments
                        .filterIsInstance<LifecycleFragment>()
                        .forEach {
                            if (it.isRealVisible()) {
                                if (isParentChainResumed(this@LifecycleFragment, this@LifecycleFragment.parentFragment)) {
                                    registryOf(it).handleLifecycleEvent(event)
                                }
                            }
                        }
                }

                if (event == Lifecycle.Event.ON_PAUSE) {
                    childFragmentManager
                        .fragments
                        .filterIsInstance<LifecycleFragment>()
                        .forEach {
                            registryOf(it).handleLifecycleEvent(event)
                        }
                }
            }
        })
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        dispatchVisibilityChange(hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewLifecycle()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint means visible, so it is inverted into the hidden flag.
        dispatchVisibilityChange(!isVisibleToUser)
    }
}
