/*
 * Stand-in for the NetEase IM SDK (nimlib), which can't be had here: NIMClient hands out the
 * stand-in's services, all backed by the in-memory IM in com.netease.nimlib.local.ImStore.
 * Only the services the app calls; a service with no stand-in yet fails loudly.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.local.ImStore;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import java.util.HashMap;
import java.util.Map;

public final class NIMClient {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put(MsgService.class, ImStore.get());
        SERVICES.put(MsgServiceObserve.class, ImStore.get());
    }

    private NIMClient() {
    }

    public static <T> T getService(Class<T> clazz) {
        Object service = SERVICES.get(clazz);
        if (service == null) {
            throw new IllegalArgumentException("No stand-in for IM service " + clazz.getName());
        }
        return clazz.cast(service);
    }
}
