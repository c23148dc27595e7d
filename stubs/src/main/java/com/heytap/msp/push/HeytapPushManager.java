/*
 * Stand-in for the OPPO (Heytap) push client, a push service that can't be had here: starting it
 * does nothing, as no OPPO push reaches this machine.
 */
package com.heytap.msp.push;

import android.content.Context;

public final class HeytapPushManager {
    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
    }
}
