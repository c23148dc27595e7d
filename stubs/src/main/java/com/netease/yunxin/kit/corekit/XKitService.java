/*
 * Stand-in for the NetEase UI kits' service type (yunxin corekit), which can't be had here: a part
 * the app adds to the kit. IMKitClient.init creates each one that the app's manifest names with a
 * meta-data entry whose value is "XKitService".
 */
package com.netease.yunxin.kit.corekit;

import android.content.Context;

public interface XKitService {
    String getServiceName();

    String getVersionName();

    /** Sets the part up; returns the service. */
    Object create(Context context);
}
