/*
 * Stand-in for the NetEase conversation UI kit's ConversationBaseFragment (yunxin
 * conversationkit), which can't be had here: the base of the kit's conversation list pages.
 */
package com.netease.yunxin.kit.conversationkit.ui.page;

import androidx.fragment.app.Fragment;

public abstract class ConversationBaseFragment extends Fragment {
}
