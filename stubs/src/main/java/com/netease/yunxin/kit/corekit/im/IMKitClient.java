/*
 * Stand-in for the NetEase UI kits' IMKitClient (yunxin corekit), which can't be had here: starts
 * the kit (its services, below) and logs the device in and out of the in-memory IM,
 * com.netease.nimlib.local.ImStore, which checks the account's IM token.
 */
package com.netease.yunxin.kit.corekit.im;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.netease.nimlib.local.ImStore;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.netease.yunxin.kit.corekit.XKitService;
import com.netease.yunxin.kit.corekit.im.login.LoginCallback;

public final class IMKitClient {
    private static SDKOptions options;
    private static boolean notification;
    private static MixPushMessageHandler mixPushHandler;

    private IMKitClient() {
    }

    /**
     * Keeps the options, creates the app's kit services (manifest meta-data with the value
     * "XKitService", named by class) and, given a login, logs it in quietly.
     */
    public static void init(Context context, LoginInfo info, SDKOptions sdkOptions) {
        options = sdkOptions;
        try {
            ApplicationInfo app = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = app.metaData;
            if (meta != null) {
                for (String name : meta.keySet()) {
                    if ("XKitService".equals(meta.get(name))) {
                        ((XKitService) Class.forName(name).getConstructor().newInstance()).create(context);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException("kit services", e);
        }
        if (info != null) {
            ImStore.get().login(info.getAccount(), info.getToken());
        }
    }

    public static SDKOptions getOptions() {
        return options;
    }

    public static void loginIM(LoginInfo info, LoginCallback<LoginInfo> callback) {
        int code = ImStore.get().login(info.getAccount(), info.getToken());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code == 200) {
                callback.onSuccess(info);
            } else {
                callback.onError(code, "IM login refused");
            }
        });
    }

    public static void logoutIM(LoginCallback<Void> callback) {
        ImStore.get().logout();
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(null));
    }

    /** The logged-in account, or null. */
    public static String account() {
        return ImStore.get().getAccount();
    }

    public static void toggleNotification(boolean on) {
        notification = on;
    }

    public static void registerMixPushMessageHandler(MixPushMessageHandler handler) {
        mixPushHandler = handler;
    }
}
