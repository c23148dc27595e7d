/*
 * Stand-in for the NetEase IM SDK's MsgService (nimlib), which can't be had here. Served by
 * com.netease.nimlib.local.ImStore through NIMClient.getService(MsgService.class).
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public interface MsgService {
    /** Sum of the unread counts of the logged-in account's recent contacts; 0 when logged out. */
    int getTotalUnreadCount();

    /** The parser of custom attachments; the last one registered wins. */
    void registerCustomAttachmentParser(MsgAttachmentParser parser);
}
