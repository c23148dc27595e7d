/*
 * Stand-in for the vivo push client, a push service that can't be had here: one client per
 * process; starting it does nothing, as no vivo push reaches this machine.
 */
package com.vivo.push;

import android.content.Context;

public final class PushClient {
    private static final PushClient INSTANCE = new PushClient();

    private PushClient() {
    }

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public void initialize() {
    }
}
