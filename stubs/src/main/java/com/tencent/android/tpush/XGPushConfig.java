/*
 * Stand-in for Tencent push (TPNS), a push service that can't be had here: its settings; debug
 * output has no meaning here.
 */
package com.tencent.android.tpush;

import android.content.Context;

public final class XGPushConfig {
    private XGPushConfig() {
    }

    public static void enableDebug(Context context, boolean enable) {
    }
}
