/*
 * Stand-in for the NetEase chat UI kit's ChatUIConfig (yunxin chatkit), which can't be had here:
 * the app's settings for the chat page.
 */
package com.netease.yunxin.kit.chatkit.ui;

import com.netease.yunxin.kit.chatkit.ui.view.message.MessageProperties;
import com.netease.yunxin.kit.chatkit.ui.view.popmenu.IChatPopMenu;

public class ChatUIConfig {
    public MessageProperties messageProperties;
    public IChatInputMenu chatInputMenu;
    public IChatPopMenu chatPopMenu;
}
