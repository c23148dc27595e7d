package com.pritario.xiaoqi.utils.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One shared CPU pool from ThreadPools, made on first use.
 */
public final class ThreadPools2 {
    private static Executor pool;

    private ThreadPools2() {
    }

    public static synchronized Executor get() {
        if (pool == null) {
            pool = ThreadPools.newCpuThreadPool(Executors.defaultThreadFactory());
        }
        return pool;
    }
}
