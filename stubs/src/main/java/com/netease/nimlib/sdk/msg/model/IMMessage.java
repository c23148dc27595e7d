/*
 * Stand-in for the NetEase IM SDK's IMMessage (nimlib), which can't be had here: one message of a
 * one-to-one conversation as the in-memory IM keeps it, text or an attachment's JSON.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.local.ImStore;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public final class IMMessage {
    private final String uuid;
    private final String fromAccount;
    private final String toAccount;
    private final String fromNick;
    private final String content;
    private final String attachJson;
    private final long seq;

    public IMMessage(String uuid, String fromAccount, String toAccount, String fromNick,
            String content, String attachJson, long seq) {
        this.uuid = uuid;
        this.fromAccount = fromAccount;
        this.toAccount = toAccount;
        this.fromNick = fromNick;
        this.content = content;
        this.attachJson = attachJson;
        this.seq = seq;
    }

    public String getUuid() { return uuid; }
    public String getFromAccount() { return fromAccount; }
    public String getToAccount() { return toAccount; }
    public String getFromNick() { return fromNick; }
    /** The text; empty for an attachment. */
    public String getContent() { return content; }
    /** Order of the message in the IM: later messages have larger numbers. */
    public long getSeq() { return seq; }
    public String getAttachStr() { return attachJson; }

    /** The attachment, parsed by the registered parser each call; null for text. */
    public MsgAttachment getAttachment() {
        return attachJson == null ? null : ImStore.get().parseAttachment(attachJson);
    }
}
