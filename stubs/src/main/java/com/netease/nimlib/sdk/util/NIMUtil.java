/*
 * Stand-in for the NetEase IM SDK's NIMUtil (nimlib), which can't be had here. Only the member
 * the app calls.
 */
package com.netease.nimlib.sdk.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import java.util.List;

public final class NIMUtil {
    private NIMUtil() {
    }

    /**
     * True when the calling process is the app's main one, whose name is the package name.
     * A process whose name can't be learned is taken as the only one (true).
     */
    public static boolean isMainProcess(Context context) {
        String processName = processName(context);
        return processName == null || processName.equals(context.getPackageName());
    }

    private static String processName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                return Application.getProcessName();
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
