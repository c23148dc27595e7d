/* Stand-in for mars xlog's native logger (see Log.java): writes to android.util.Log. */
package com.tencent.mars.xlog;

/**
 * Prints to android.util.Log while console output is on; open writes no log files, unlike mars
 * xlog.
 */
public class Xlog implements Log.LogImp {
    private static boolean console = true;

    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir,
                            String namePrefix, String pubKey) {
    }

    public static void setConsoleLogOpen(boolean open) {
        console = open;
    }

    @Override
    public void log(int level, String tag, String msg) {
        if (console) android.util.Log.println(level, String.valueOf(tag), String.valueOf(msg));
    }

    @Override
    public void flush(boolean sync) {
    }
}
