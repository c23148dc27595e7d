/*
 * Stand-in for Tencent Push's XGPushConfig (com.tencent.android.tpush, a push service that can't
 * be had here): keeps the access id and key the app sets, in the app's preferences.
 */
package com.tencent.android.tpush;

import android.content.Context;

public final class XGPushConfig {
    private static final String PREFS = "xg_push_config";

    private XGPushConfig() {
    }

    public static void setAccessId(Context context, long accessId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("access_id", accessId).apply();
    }

    public static void setAccessKey(Context context, String accessKey) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("access_key", accessKey).apply();
    }
}
