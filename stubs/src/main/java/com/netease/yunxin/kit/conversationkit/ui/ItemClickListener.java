/*
 * Stand-in for the NetEase conversation UI kit's ItemClickListener (yunxin conversationkit), which
 * can't be had here: the app's say on taps of a conversation row; true when the app handled it,
 * else the kit does its own (a tap opens the chat page).
 */
package com.netease.yunxin.kit.conversationkit.ui;

import android.content.Context;
import com.netease.yunxin.kit.conversationkit.ui.model.ConversationBean;

public interface ItemClickListener {
    default boolean onClick(Context context, ConversationBean data, int position) {
        return false;
    }

    default boolean onLongClick(Context context, ConversationBean data, int position) {
        return false;
    }

    default boolean onAvatarClick(Context context, ConversationBean data, int position) {
        return false;
    }

    default boolean onAvatarLongClick(Context context, ConversationBean data, int position) {
        return false;
    }
}
