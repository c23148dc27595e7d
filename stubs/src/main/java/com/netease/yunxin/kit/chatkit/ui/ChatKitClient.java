/*
 * Stand-in for the NetEase chat UI kit's ChatKitClient (yunxin chatkit), which can't be had here:
 * holds the app's chat page settings and its custom messages, each type with the attachment class
 * the IM's JSON is parsed into and the view holder the chat page shows it with.
 */
package com.netease.yunxin.kit.chatkit.ui;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.yunxin.kit.chatkit.ui.normal.view.message.viewholder.NormalChatBaseMessageViewHolder;
import com.netease.yunxin.kit.corekit.im.custom.CustomAttachment;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatKitClient {
    private static final Map<Integer, Class<? extends CustomAttachment>> ATTACHMENTS = new ConcurrentHashMap<>();
    private static final Map<Integer, Class<? extends NormalChatBaseMessageViewHolder>> HOLDERS = new ConcurrentHashMap<>();
    private static volatile ChatUIConfig config;

    private ChatKitClient() {
    }

    public static void setChatUIConfig(ChatUIConfig chatUIConfig) {
        config = chatUIConfig;
    }

    /** The app's settings; null when it set none. */
    public static ChatUIConfig getChatUIConfig() {
        return config;
    }

    public static void addCustomAttach(int type, Class<? extends CustomAttachment> attachment) {
        ATTACHMENTS.put(type, attachment);
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(ChatKitClient::parse);
    }

    public static void addCustomViewHolder(int type, Class<? extends NormalChatBaseMessageViewHolder> holder) {
        HOLDERS.put(type, holder);
    }

    /** The view holder of a custom message type, or null. */
    public static Class<? extends NormalChatBaseMessageViewHolder> viewHolder(int type) {
        return HOLDERS.get(type);
    }

    private static MsgAttachment parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Class<? extends CustomAttachment> type = ATTACHMENTS.get(object.optInt("type"));
            if (type == null) {
                return null;
            }
            CustomAttachment attachment = type.getConstructor().newInstance();
            attachment.fromJson(object);
            return attachment;
        } catch (JSONException | ReflectiveOperationException e) {
            return null;
        }
    }
}
