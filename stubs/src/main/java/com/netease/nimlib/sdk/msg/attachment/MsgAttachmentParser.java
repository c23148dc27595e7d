/*
 * Stand-in for the NetEase IM SDK's MsgAttachmentParser (nimlib), which can't be had here: turns an
 * attachment's JSON back into its object; null for a kind it doesn't know.
 */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String json);
}
