/*
 * Stand-in for AgentWeb's AgentWebUtils (com.just.agentweb, not served): the permission check the
 * app calls.
 */
package com.just.agentweb;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AgentWebUtils {
    private AgentWebUtils() {
    }

    /** Whether the app holds every one of the permissions. */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
