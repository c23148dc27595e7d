/*
 * Stand-in for Tencent mars xlog's Log, whose logger is native code that can't run here: hands
 * every line on to android.util.Log through the installed LogImp.
 */
package com.tencent.mars.xlog;

public class Log {
    public interface LogImp {
        void log(int level, String tag, String msg);

        void flush(boolean sync);
    }

    private static LogImp imp;

    public static void setLogImp(LogImp logImp) {
        imp = logImp;
    }

    private static void log(int level, String tag, String msg) {
        if (imp != null) imp.log(level, tag, msg); else android.util.Log.println(level, String.valueOf(tag), String.valueOf(msg));
    }

    public static void v(String tag, String msg) { log(android.util.Log.VERBOSE, tag, msg); }
    public static void d(String tag, String msg) { log(android.util.Log.DEBUG, tag, msg); }
    public static void i(String tag, String msg) { log(android.util.Log.INFO, tag, msg); }
    public static void w(String tag, String msg) { log(android.util.Log.WARN, tag, msg); }
    public static void e(String tag, String msg) { log(android.util.Log.ERROR, tag, msg); }

    public static void appenderFlush(boolean sync) {
        if (imp != null) imp.flush(sync);
    }
}
