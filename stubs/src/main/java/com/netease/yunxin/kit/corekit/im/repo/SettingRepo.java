/*
 * Stand-in for the NetEase UI kits' SettingRepo (yunxin corekit), which can't be had here: the
 * user's IM push setting, which nothing here turns off.
 */
package com.netease.yunxin.kit.corekit.im.repo;

public final class SettingRepo {
    private SettingRepo() {
    }

    public static boolean isPushNotify() {
        return true;
    }
}
