/*
 * Stand-in for the NetEase UI kits' router (yunxin corekit), which can't be had here: the kits'
 * page keys, each to the activity the app registered for it.
 */
package com.netease.yunxin.kit.corekit.route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class XKitRouter {
    private static final Map<String, Class<?>> ROUTES = new ConcurrentHashMap<>();

    private XKitRouter() {
    }

    public static void registerRouter(String key, Class<?> activity) {
        ROUTES.put(key, activity);
    }

    /** Opens the page registered for the key with the extras; false when none is. */
    public static boolean open(Context context, String key, Bundle extras) {
        Class<?> activity = ROUTES.get(key);
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent(context, activity).putExtras(extras);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
