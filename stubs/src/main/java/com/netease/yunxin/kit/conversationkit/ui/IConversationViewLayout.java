/*
 * Stand-in for the NetEase conversation UI kit's IConversationViewLayout (yunxin
 * conversationkit), which can't be had here: lets the app change the list's views once made.
 */
package com.netease.yunxin.kit.conversationkit.ui;

import com.netease.yunxin.kit.conversationkit.ui.page.ConversationBaseFragment;

public interface IConversationViewLayout {
    void customizeConversationLayout(ConversationBaseFragment fragment);
}
