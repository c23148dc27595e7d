/*
 * Stand-in for the NetEase IM SDK's RecentContact (nimlib), which can't be had here: one
 * conversation of the recent-contacts list with its last message. An interface, as in the SDK,
 * so that the app's chatkit copies can delegate to it.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public interface RecentContact {
    /** The other side's account: the conversation's id. */
    String getContactId();

    /** Account that sent the last message. */
    String getFromAccount();

    /** Display name of the last message's sender. */
    String getFromNick();

    /** Text of the last message. */
    String getContent();

    /** Attachment of the last message; null for text. */
    MsgAttachment getAttachment();

    int getUnreadCount();
}
