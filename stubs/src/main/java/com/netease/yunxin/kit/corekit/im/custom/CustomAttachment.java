/*
 * Stand-in for the NetEase UI kits' CustomAttachment (yunxin corekit), which can't be had here: a
 * custom message body kept by the IM as {"type": N, "data": {...}}; subclasses pack and parse
 * the data.
 */
package com.netease.yunxin.kit.corekit.im.custom;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CustomAttachment implements MsgAttachment {
    private final int type;

    protected CustomAttachment(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** What the conversation list shows for the message. */
    public String getContent() {
        return "";
    }

    protected abstract JSONObject packData();

    protected abstract void parseData(JSONObject data);

    /** Fills the attachment from the IM's JSON (its "data" object). */
    public void fromJson(JSONObject json) {
        parseData(json.optJSONObject("data"));
    }

    @Override
    public String toJson(boolean send) {
        try {
            return new JSONObject().put("type", type).put("data", packData()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
