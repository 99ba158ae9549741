package com.lzy.okserver.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for okserver's XExecutor (com.lzy.net:okserver is not on Maven Central): a plain
 * ThreadPoolExecutor.
 */
public class XExecutor extends ThreadPoolExecutor {
    /**
     * Adds nothing to ThreadPoolExecutor, while okserver's XExecutor also tells its registered
     * listeners when all of its tasks have ended.
     */
    public XExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                     BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }
}
