/*
 * Stand-in for the NetEase IM SDK's MsgAttachment (nimlib), which can't be had here: the body of a
 * message that isn't plain text, kept by the IM as the JSON it gives.
 */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
