package com.mitetia.sdk.common.concurrent;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A replacement for AsyncTask whose tasks are executed sequentially in the order that they arrive, on the shared executor.
 *
 * The interface of SequentialAsyncTask can be summarized as following:
 *
 * X extends SequentialAsyncTask
 *  X(): The constructor - inherits the constructor of SequentialAsyncTask.
 *  X.execute(Params... params): Submits the task to the executor.
 *  X.doInBackground(Params... params): An equivalent of AsyncTask's doInBackground method.
 *  X.cancel(boolean mayInterruptIfRunning): Wraps the Future's cancel method.
 *  X.getStatus(): Returns the task's status.
 */
public abstract class SequentialAsyncTask<Param> {
    /**
     * Lifecycle status of the task.
     */
    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    /**
     * Passed to Process.setThreadPriority, the Android background priority level.
     */
    private static final int BACKGROUND_PRIORITY = 10;

    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "SequentialAsyncTask #" + threadCounter.getAndIncrement());
        }
    };

    /**
     * Status of the task
     */
    private volatile Status status = Status.PENDING;

    /**
     * Worker that executes doInBackground and marshalls handling exceptions to the UI thread
     */
    private Worker<Param> worker = new Worker<Param>() {
        public Void runTask() {
            // Sets the priority of the pooled thread running the task.
            Process.setThreadPriority(BACKGROUND_PRIORITY);

            // Exceptions are rethrown on the UI thread
            try {
                doInBackground(params);
            } catch (final RuntimeException exception) {
                // A RuntimeException in doInBackground is posted to the main thread and rethrown
                // there, crashing visibly rather than being swallowed in the future; checked
                // exceptions are not caught here.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        throw exception;
                    }
                });
            }

            return null;
        }

        @Override
        public Object call() {
            return runTask();
        }
    };

    /**
     * Executable future
     */
    private FutureTask future = new FutureTask(worker);

    /**
     * Element of work
     * @param <Params> - the parameter type
     */
    private static abstract class Worker<Params> implements Callable {
        /**
         * Set by execute before the future is submitted.
         */
        @SuppressWarnings("rawtypes")
        Params[] params;
    }

    /**
     * Perform the computation on a background thread
     * @param params - the parameters of the task
     */
    protected abstract void doInBackground(Param... params);

    /**
     * Get the task's execution status.
     * @return
     * - PENDING if has not been executed yet
     * - RUNNING once the task has been submitted
     */
    public final Status getStatus() {
        return status;
    }

    /**
     * Executes the task with the specified parameters
     * Rejects requests to execute a task that is not pending
     */
    public final void execute(Param... params) {
        // A task runs at most once; a second call throws instead of resubmitting.
        if (status == Status.PENDING) {
            status = Status.RUNNING;
            worker.params = params;
            ExecutorHolder.getExecutor().execute(future);
        } else {
            String error;
            switch (status) {
                case RUNNING:
                    error = "Cannot execute task: the task is already running";
                    break;
                case FINISHED:
                    error = "Cannot execute task: the task is has already been executed";
                    break;
                default:
                    error = "Cannot execute task: " + status;

            }
            throw new IllegalArgumentException(error);
        }
    }

    /**
     * Cancels the task if possible, see Future#cancel
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The status field is not changed by cancelling.
        return future.cancel(mayInterruptIfRunning);
    }
}
