/*
 * Stand-in for the NetEase chat UI kit's ChatPopMenuAction (yunxin chatkit), which can't be had
 * here: one entry of a message's long-press menu.
 */
package com.netease.yunxin.kit.chatkit.ui.view.popmenu;

public class ChatPopMenuAction {
    private final String action;
    private final String title;

    public ChatPopMenuAction(String action, String title) {
        this.action = action;
        this.title = title;
    }

    public String getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }
}
