/*
 * Shows the chat SDK's conversation list inside this home tab by adding the SDK's
 * ConversationFragment to the layout's container. The other lifecycle overrides from the base
 * class and switch listener are left empty.
 */
package com.pritario.xiaoqi.main

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.netease.yunxin.kit.conversationkit.ui.normal.page.ConversationFragment
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseHomeFragment
import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.base.FragmentSwitchListener

class ChatFragment : BaseHomeFragment<BasePresenter<*>>(), FragmentSwitchListener {
    companion object {
        /**
         * 外部调用
         */
        fun create(): ChatFragment {
            // The arguments bundle is empty; it is attached so the fragment always has arguments
            // set.
            val args = Bundle()
            val fragment = ChatFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // 把会话列表页面放进容器
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // After re-creation the child fragment manager restores the earlier conversation list into
        // the container, so this check stops a second copy from being stacked on top.
        if (childFragmentManager.findFragmentById(R.id.flChatContainer) == null) {
            // commitAllowingStateLoss lets the add go through even after state has been saved, at
            // the cost of the add being lost if the state is restored.
            childFragmentManager.beginTransaction()
                .add(R.id.flChatContainer, ConversationFragment())
                .commitAllowingStateLoss()
        }
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_chat
    }

    override fun initView2(view: View) {
    }

    override fun loadData(requestCode: Long) {
        }
        override fun onCurrentFragmentChanged(currentFragment: Fragment) {
        }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
