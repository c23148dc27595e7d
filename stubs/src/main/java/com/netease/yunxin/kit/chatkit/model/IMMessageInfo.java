/*
 * Stand-in for the NetEase chat UI kit's IMMessageInfo (yunxin chatkit), which can't be had here:
 * wraps one IM message.
 */
package com.netease.yunxin.kit.chatkit.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class IMMessageInfo {
    private final IMMessage message;

    public IMMessageInfo(IMMessage message) {
        this.message = message;
    }

    public IMMessage getMessage() {
        return message;
    }
}
