/*
 * Stand-in for the NetEase conversation UI kit's ConversationUIConfig (yunxin conversationkit),
 * which can't be had here: the app's settings for the conversation list. The list's title bar has
 * no icons here, so the three show flags change nothing.
 */
package com.netease.yunxin.kit.conversationkit.ui;

public class ConversationUIConfig {
    public boolean showTitleBarLeftIcon = true;
    public boolean showTitleBarRightIcon = true;
    public boolean showTitleBarRight2Icon = true;
    public String titleBarTitle;
    public Integer titleBarTitleColor;
    public ItemClickListener itemClickListener;
    public IConversationViewLayout customLayout;
}
