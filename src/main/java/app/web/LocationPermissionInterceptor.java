/*
 * Intercepts permission requests only when the action is "Location", returning true for it and
 * false for every other action.
 */
package app.web;

import android.text.TextUtils;

import com.just.agentweb.PermissionInterceptor;

public class LocationPermissionInterceptor implements PermissionInterceptor {
    @Override
    public boolean intercept(String url, String[] permissions, String action) {
        if (TextUtils.equals(action, "Location")) {
            return true;
        }
        return false;
    }
}
