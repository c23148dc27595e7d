// Stand-in for Umeng share's DeviceConfigInternal (not served): only the application context its callers read.
package com.umeng.socialize.utils;

import android.content.Context;

/** The application context, taken from the running process as the share SDK keeps it. */
public class DeviceConfigInternal {
    public static Context context = application();

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
