/*
 * Builds thread pools for callers, each wrapped so its sizing cannot be changed after it is handed
 * out; the priority argument never affects the pool that is built.
 */
package com.google.android.gms.internal.gcm;

import annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class zzi implements zzf
{
    @Override
    public final @NonNull ExecutorService zzd(int maxSize, ThreadFactory factory, int priority)
    {
        // Core and maximum size are equal and the queue is unbounded, so at most maxSize threads
        // run and extra tasks wait in the queue.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(maxSize, maxSize, 60, TimeUnit.
                SECONDS, new LinkedBlockingQueue<Runnable>(), factory);

        // Lets even core threads exit after 60 idle seconds, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);

        return Executors.unconfigurableExecutorService(executor);
    }
    
    @Override
    public final @NonNull ExecutorService zzd(ThreadFactory factory, int priority)
    {
        // Delegates to a single-thread pool with the same idle timeout.
        return zzd(1, factory, 9);
    }
    
    @Override
    public final @NonNull ScheduledExecutorService zze(int maxSize, ThreadFactory factory, int priority)
    {
        // Always one core thread, whatever maxSize is.
        return Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1,factory));
    }
}
