package com.mitetia.sdk.common.concurrent;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * {@link ScheduledThreadPoolExecutor} with core pool size 1
 */
public class SingleThreadExecutor extends ScheduledThreadPoolExecutor {
    /**
     * Core size 1 means queued tasks run one at a time in submission order.
     */
    public SingleThreadExecutor() {
        super(1);
    }
}
