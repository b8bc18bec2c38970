package com.lanvotro.instrument.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Threads {
    /**
     * There are six pool threads, so a seventh task waits for a free one; tasks run in no fixed
     * order.
     */
    private static final ExecutorService pool = Executors.newFixedThreadPool(6);
    /**
     * Jobs given to the serial executor run one at a time, in the order they were submitted.
     */
    private static final ExecutorService serialExecutor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler workerHandler;

    /**
     * The worker thread is created lazily on first use, and this check is unsynchronized, so two
     * first calls racing each other can start two worker threads.
     */
    public static void postToWorker(Runnable runnable) {
        if (workerHandler == null) {
            HandlerThread workerThread = new HandlerThread("HandlerThread");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }
        workerHandler.post(new SafeRunnable(runnable));
    }

    public static void postToWorkerDelayed(Runnable runnable, int delay) {
        if (workerHandler == null) {
            HandlerThread workerThread = new HandlerThread("HandlerThread");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }
        workerHandler.postDelayed(new SafeRunnable(runnable), delay);
    }

    public static void postToMain(Runnable runnable) {
        mainHandler.post(new SafeRunnable(runnable));
    }

    /**
     * This compares the thread name to "main", so any other thread that is also named "main"
     * counts as the main thread.
     */
    public static boolean isMainThread() {
        return Thread.currentThread().getName().equals("main");
    }

    /**
     * The wrapper is returned because it is the object the main handler holds, so only this
     * reference can be passed to removeCallbacks.
     */
    public static SafeRunnable postDelayed(Runnable runnable, int delayMs) {
        SafeRunnable safeRunnable = new SafeRunnable(runnable);
        mainHandler.postDelayed(safeRunnable, delayMs);
        return safeRunnable;
    }

    static void removeCallbacks(SafeRunnable safeRunnable) {
        mainHandler.removeCallbacks(safeRunnable);
    }

    public static void executeInPool(Runnable task) {
        pool.execute(new SafeRunnable(task));
    }

    public static void executeSerial(Runnable task) {
        // The job goes in without a SafeRunnable wrapper, so whether a failure is swallowed
        // depends on the job itself.
        serialExecutor.execute(task);
    }

    /**
     * Swallows every Throwable, errors included, so a failing task never kills the thread or
     * looper that runs it.
     */
    public static final class SafeRunnable implements Runnable {
        private final Runnable runnable;

        public SafeRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public final void run() {
            try {
                runnable.run();
            } catch (Throwable ignore) {
            }
        }
    }
}
