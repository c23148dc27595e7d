/*
 * Stand-in for the NetEase UI kits' ActionItem (yunxin common ui), which can't be had here: one
 * button of the chat page's input bar or "more" panel.
 */
package com.netease.yunxin.kit.common.ui.action;

public class ActionItem {
    private final String action;
    private final String title;

    public ActionItem(String action, String title) {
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
