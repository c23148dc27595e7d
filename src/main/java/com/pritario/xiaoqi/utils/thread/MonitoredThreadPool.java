package com.pritario.xiaoqi.utils.thread;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MonitoredThreadPool extends ThreadPoolExecutor {

    public interface ExecutionListener {

        /**
         * Called before the task runs on the given thread.
         */
        void onBeforeExecute(Thread t, Runnable r);

        /**
         * Called after the task has finished.
         *
         * @param t the exception that ended the task, or null
         */
        void onAfterExecute(Runnable r, Throwable t);
    }

    private final List<ExecutionListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * everything same as {@link ThreadPoolExecutor#ThreadPoolExecutor(int, int, long, TimeUnit, BlockingQueue, ThreadFactory)}
     */
    public MonitoredThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        for (ExecutionListener listener : listeners) {
            listener.onAfterExecute(r, t);
        }
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        for (ExecutionListener listener : listeners) {
            listener.onBeforeExecute(t, r);
        }
    }
}
