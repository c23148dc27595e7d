/*
 * Stand-in for the NetEase conversation UI kit's ConversationBean (yunxin conversationkit), which
 * can't be had here: one row of the conversation list.
 */
package com.netease.yunxin.kit.conversationkit.ui.model;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public class ConversationBean {
    private final RecentContact info;

    public ConversationBean(RecentContact info) {
        this.info = info;
    }

    public RecentContact getInfo() {
        return info;
    }
}
