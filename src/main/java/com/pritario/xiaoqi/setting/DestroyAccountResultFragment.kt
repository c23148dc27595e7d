/*
 * Result page shown after deletion succeeds; it only inflates fragment_destroy_account_result.
 */
package com.pritario.xiaoqi.setting

import android.os.Bundle
import android.view.View
import com.pritario.xiaoqi.base.BaseFragment
import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.R

class DestroyAccountResultFragment : BaseFragment<BasePresenter<*>>() {
    override fun getLayoutId(savedInstanceState: Bundle?) = R.layout.fragment_destroy_account_result

    /**
     * No views are bound here, so everything shown comes from the layout itself.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {}
}
