/*
 * Pairs a string key with the Fragment that the tab shows.
 */
package com.pritario.xiaoqi.main

import androidx.fragment.app.Fragment

class FragmentTab(val key: String, val fragment: Fragment)
