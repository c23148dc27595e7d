/*
 * Holds one static helper that closes a stream, returning at once on null and swallowing any
 * IOException from close.
 */
package com.pritario.xiaoqi.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams without throwing.
 */
public final class FileUtils2 {
    /**
     * A private constructor, because the class has only static members.
     */
    private FileUtils2() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
