/*
 * Stand-in for the NetEase UI kit's logger (yunxin alog), which can't be had here: hands on to
 * android.util.Log.
 */
package com.netease.yunxin.kit.alog;

import android.util.Log;

public final class ALog {
    private ALog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
