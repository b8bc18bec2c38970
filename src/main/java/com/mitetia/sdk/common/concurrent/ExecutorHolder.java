/*
 * Holds one process-wide scheduled executor that callers get through getExecutor.
 */
package com.mitetia.sdk.common.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Global holder for thread executor.
 */
public class ExecutorHolder {
    private static ScheduledThreadPoolExecutor executor;

    static void setExecutor(ScheduledThreadPoolExecutor executor) {
        ExecutorHolder.executor = executor;
    }

    public static ScheduledThreadPoolExecutor getExecutor() {
        ExecutorService current = executor;
        // A missing or shut-down executor is replaced by a new single-thread one, so a shut-down
        // executor is not returned.
        if (current == null || current.isShutdown()) {
            executor = new SingleThreadExecutor();
        }

        return executor;
    }
}
