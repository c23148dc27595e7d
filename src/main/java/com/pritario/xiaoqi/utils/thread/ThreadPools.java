/*
 * Builds MonitoredThreadPool instances sized from the processor count reported by the runtime,
 * each with an unbounded LinkedBlockingQueue and a 30-minute keep-alive for idle threads, and
 * holds one shared CPU pool that get() creates lazily on first use.
 */
package com.pritario.xiaoqi.utils.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ThreadPools {

    public static final int CPU_CORE_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Twice the core count plus one, so a 4-core device gives 9.
     */
    public static final int MAX_POOL_SIZE = CPU_CORE_COUNT * 2 + 1;
    private static Executor pool;

    /**
     * One shared CPU pool, made on first use.
     */
    public static synchronized Executor get() {
        // The method is synchronized, so concurrent first callers cannot each create a pool; all
        // of them receive the same instance.
        if (pool == null) {
            pool = newCpuThreadPool(Executors.defaultThreadFactory());
        }
        return pool;
    }

    /***
     * 核心线程数为 CPU 核数、最大线程数为核数两倍加一的线程池
     */
    public static MonitoredThreadPool newCpuThreadPool(ThreadFactory factory) {
        return new MonitoredThreadPool(
                CPU_CORE_COUNT, MAX_POOL_SIZE,
                30, TimeUnit.MINUTES,
                new LinkedBlockingQueue<>(),
                factory
        );
    }

    /**
     * Core and maximum are both size, so the pool keeps exactly size threads once they have
     * started.
     */
    public static MonitoredThreadPool newFixedThreadPool(int size, ThreadFactory factory) {
        return new MonitoredThreadPool(
                size, size,
                30, TimeUnit.MINUTES,
                new LinkedBlockingQueue<>(),
                factory
        );
    }
}
