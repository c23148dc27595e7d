package com.pritario.xiaoqi.base

import androidx.fragment.app.Fragment

/**
 * A tab's fragment told that the shown fragment changed to currentFragment.
 */
interface FragmentSwitchListener {
    fun onCurrentFragmentChanged(currentFragment: Fragment)
}
