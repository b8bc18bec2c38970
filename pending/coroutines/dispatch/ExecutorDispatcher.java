/*
 * Wraps a CoroutineScheduler that the constructor builds once from the stored pool sizes,
 * keep-alive time and name. dispatch and dispatchYield both pass the block to that scheduler
 * through dispatchWithDefaults with no task context. They differ only in the tail-dispatch flag,
 * which is false for dispatch and true for yield. dispatchInternal lets callers pass their own
 * task context and flag straight to the scheduler.
 */
package coroutines.dispatch;

import context.CoroutineContext;
import coroutines.ExecutorCoroutineDispatcher;

public abstract class ExecutorDispatcher extends ExecutorCoroutineDispatcher {
    private final int corePoolSize;
    private final int maxPoolSize;
    private final long idleWorkerKeepAliveNs;
    private final String schedulerName;
    private CoroutineScheduler coroutineScheduler;

    public ExecutorDispatcher(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleWorkerKeepAliveNs = idleWorkerKeepAliveNs;
        this.schedulerName = schedulerName;
        // createScheduler reads the four fields above, so this call must come after they are
        // assigned, or the scheduler would be built from zero and null values.
        this.coroutineScheduler = createScheduler();
    }

    private final CoroutineScheduler createScheduler() {
        return new CoroutineScheduler(this.corePoolSize, this.maxPoolSize, this.idleWorkerKeepAliveNs, this.schedulerName);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        // mask 6: task context and tail dispatch take their default values
        CoroutineScheduler.dispatchWithDefaults(this.coroutineScheduler, block, null, false, 6, null);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable block) {
        // mask 2: only the task context takes its default value
        CoroutineScheduler.dispatchWithDefaults(this.coroutineScheduler, block, null, true, 2, null);
    }

    public final void dispatchInternal(Runnable block, TaskContext context, boolean tailDispatch) {
        this.coroutineScheduler.dispatch(block, context, tailDispatch);
    }
}
