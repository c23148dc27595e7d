/*
 * Routes formatted log messages to the xlog Log facade and keeps a log directory under a size
 * limit. init loads the native libraries, creates two directories under filesDir, trims old files,
 * then opens Xlog and installs it as the Log implementation; it must run before the logging
 * methods are used. Each public logging method builds its text with formatMessage, which fills %s
 * placeholders, and then passes the text and a level to printLog. flush asks the appender to write
 * out buffered entries.
 */
package com.pritario.xiaoqi.utils

import android.content.Context
import android.text.TextUtils
import com.tencent.mars.xlog.Log
import com.tencent.mars.xlog.Xlog
import java.io.File
import java.util.Arrays
import java.util.Comparator

object LogUtils {
    private val TAG = LogUtils::class.java.simpleName
    private val XLOG_TAG = TAG
    /**
     * 30 MiB, which is 31,457,280 bytes.
     */
    private var maxLogSize = (30 * 1024 * 1024).toLong()

    private fun clearOldLogs(path: String?) {
        if (TextUtils.isEmpty(path)) {
            return
        }
        val file = File(path)
        // Does nothing unless the whole directory exceeds maxLogSize.
        if (FileUtils.getDirectorySize(file) > maxLogSize) {
            if (file.isDirectory) {
                val fileList = file.listFiles()
                // Sorts in ascending order of modification time, so index 0 is the oldest file.
                Arrays.sort(fileList, FileTimeComparator())
                val count = fileList.size
                if (count > 0) {
                    // delete the oldest files first until the directory is small enough
                    for (i in 0 until count) {
                        val filePath = fileList[i].absolutePath
                        FileUtils.deletePath(filePath)
                        // Size is measured again after each deletion, and deletion stops once the
                        // size is strictly below the limit; for example, at 32 MiB with oldest
                        // files of 1 MiB each, three files are deleted, because 30 MiB is not
                        // below the limit.
                        if (FileUtils.getDirectorySize(file) < maxLogSize) {
                            break
                        }
                    }
                }
            }
        } else {
            android.util.Log.d(TAG, "no need to clear logs")
        }

    }

    private fun formatMessage(template: String?, vararg args: Any?): String {
        var template: String? = template
        // A null template is written as the text null.
        template = template ?: "null"

        // start substituting the arguments into the '%s' placeholders
        val builder = StringBuilder(template.length + 16 * args.size)
        var templateStart = 0
        var i = 0
        while (i < args.size) {
            // Only the literal %s is replaced and other format specifiers stay as written; for
            // example, template "a %s b" with args 1 and 2 becomes "a 1 b [2]".
            val placeholderStart = template.indexOf("%s", templateStart, false)
            if (placeholderStart == -1) {
                break
            }
            builder.append(template, templateStart, placeholderStart)
            builder.append(args[i++])
            templateStart = placeholderStart + 2
        }
        // Copies the rest of the template, including any %s placeholders left over after the args
        // ran out.
        builder.append(template, templateStart, template.length)

        // if we run out of placeholders, append the extra args in square braces
        if (i < args.size) {
            builder.append(" [")
            builder.append(args[i++])
            while (i < args.size) {
                builder.append(", ")
                builder.append(args[i++])
            }
            builder.append(']')
        }
        return builder.toString()
    }

    private fun initXlog(cachePath: String, logPath: String) {
        try {
            // Failures while opening are only printed, and the Log implementation below is
            // installed anyway.
            Xlog.open(false, 2, 0, cachePath, logPath, XLOG_TAG, "")
            Xlog.setConsoleLogOpen(true)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }

        Log.setLogImp(Xlog())
        try {
            Log.i(TAG, "Logger Recorder Init --")
        } catch (err: Error) {
            err.printStackTrace()
        }
    }

    // level: -1 verbose, 0 debug, 1 info, 2 warning, 3 error
    private fun printLog(tag: String?, level: Int, msg: String) {
        // Levels outside -1 to 3 match no branch, so the message is dropped.
        when (level) {
            -1 -> Log.v(tag, msg)
            0 -> Log.d(tag, msg)
            1 -> Log.i(tag, msg)
            2 -> Log.w(tag, msg)
            3 -> Log.e(tag, msg)
        }
    }

    fun init(context: Context) {
        // Nothing guards this method, so a second call repeats the whole setup.
        System.loadLibrary("c++_shared")
        System.loadLibrary("marsxlog")
        val cachePath = context.filesDir.toString() + "/log"
        val logPath = context.filesDir.toString() + "/xlog"
        FileUtils.ensureDirectory(cachePath)
        FileUtils.ensureDirectory(logPath)
        // Trimming happens only here at startup, and only for cachePath.
        clearOldLogs(cachePath)
        initXlog(logPath, cachePath)
    }

    fun debugWithTag(tag: String?, msg: String?, vararg args: Any?) {
        printLog(tag, 0, formatMessage(msg, *args))
    }

    fun debug(msg: String?, vararg args: Any?) {
        debugWithTag(TAG, msg, *args)
    }

    fun errorWithTag(tag: String?, msg: String?, vararg args: Any?) {
        printLog(tag, 3, formatMessage(msg, *args))
    }

    fun error(msg: String?, vararg args: Any?) {
        errorWithTag(TAG, formatMessage(msg, *args))
    }

    fun flush() {
        Log.appenderFlush(true)
    }

    fun infoWithTag(tag: String?, msg: String?, vararg args: Any?) {
        printLog(tag, 1, formatMessage(msg, *args))
    }

    fun info(msg: String?, vararg args: Any?) {
        infoWithTag(TAG, msg, *args)
    }

    fun warn(tag: String?, msg: String?, vararg args: Any?) {
        printLog(tag, 2, formatMessage(msg, *args))
    }

    class FileTimeComparator : Comparator<File> {
        override fun compare(file: File, file2: File): Int {
            // Returns the sign of the difference instead of converting the Long to Int, which
            // could overflow and flip the order.
            val diff = file.lastModified() - file2.lastModified()
            return if (diff > 0) {
                1
            } else if (diff == 0L) {
                0
            } else {
                -1
            }
        }

        override fun equals(o: Any?): Boolean {
            return true
        }
    }
}
