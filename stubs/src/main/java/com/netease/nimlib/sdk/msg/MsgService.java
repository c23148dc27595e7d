/*
 * Stand-in for the NetEase IM SDK's MsgService (nimlib), which can't be had here. Served by
 * com.netease.nimlib.local.ImStore through NIMClient.getService(MsgService.class).
 */
package com.netease.nimlib.sdk.msg;

public interface MsgService {
    /** Sum of the unread counts of all recent contacts. */
    int getTotalUnreadCount();
}
