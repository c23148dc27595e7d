/*
 * Stand-in for the NetEase chat UI kit's MessageProperties (yunxin chatkit), which can't be had
 * here: how the chat page shows messages. The page reads showP2pMessageStatus (read or unread
 * under one's own messages); it has no title-bar icon, so showTitleBarRightIcon changes nothing.
 */
package com.netease.yunxin.kit.chatkit.ui.view.message;

public class MessageProperties {
    public boolean showTitleBarRightIcon = true;
    public boolean showP2pMessageStatus = true;
}
