/*
 * Stand-in for Tencent push (TPNS), a push service that can't be had here: its settings; the
 * access id and key the app sets are kept in the app's preferences, debug output has no meaning here.
 */
package com.tencent.android.tpush;

import android.content.Context;

public final class XGPushConfig {
    private static final String PREFS = "xg_push_config";

    private XGPushConfig() {
    }

    public static void enableDebug(Context context, boolean enable) {
    }

    public static void setAccessId(Context context, long accessId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("access_id", accessId).apply();
    }

    public static void setAccessKey(Context context, String accessKey) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("access_key", accessKey).apply();
    }
}
