/*
 * Stand-in for the NetEase chat UI kit's ChatService (yunxin chatkit), which can't be had here: the
 * kit service through which the app sets the chat kit up (see XKitService).
 */
package com.netease.yunxin.kit.chatkit;

import android.content.Context;
import com.netease.yunxin.kit.corekit.XKitService;

public abstract class ChatService implements XKitService {
    @Override
    public abstract ChatService create(Context context);
}
