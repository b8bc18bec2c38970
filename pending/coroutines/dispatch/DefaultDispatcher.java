/*
 * Provides one shared dispatcher backed by an executor scheduler, sized from the core pool size,
 * maximum pool size, keep-alive time and name in SchedulerSettings. Calling close on it always
 * throws. Parallelism requests are validated first. Requests at or above the core pool size return
 * this instance, and smaller ones go to the superclass.
 */
package coroutines.dispatch;

import coroutines.CoroutineDispatcher;

import internal.ParallelismChecks;

public final class DefaultDispatcher extends ExecutorDispatcher {
    public static final DefaultDispatcher INSTANCE;

    static {
        DefaultDispatcher defaultDispatcher = new DefaultDispatcher();
        INSTANCE = defaultDispatcher;
    }

    private DefaultDispatcher() {
        super(SchedulerSettings.CORE_POOL_SIZE, SchedulerSettings.MAX_POOL_SIZE,
                SchedulerSettings.IDLE_WORKER_KEEP_ALIVE_NS, SchedulerSettings.DEFAULT_SCHEDULER_NAME);
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        ParallelismChecks.checkParallelism(parallelism);
        // With a core pool size of 4, asking for 4 or 8 returns this dispatcher, while asking for
        // 2 gets the superclass's limited view.
        return parallelism >= SchedulerSettings.CORE_POOL_SIZE ? this : super.limitedParallelism(parallelism);
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }
}
