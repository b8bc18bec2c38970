/*
 * Provides one shared dispatcher that runs nothing itself. Each dispatch or yield is handed to the
 * default dispatcher's scheduler with the blocking task context, and the yield path sets the
 * tail-dispatch flag. Parallelism requests are validated, then those at or above the maximum pool
 * size return this instance, while smaller ones go to the superclass.
 */
package coroutines.dispatch;

import context.CoroutineContext;
import coroutines.CoroutineDispatcher;

import internal.ParallelismChecks;

final class UnconfinedDispatcher extends CoroutineDispatcher {
    public static final UnconfinedDispatcher INSTANCE;

    private UnconfinedDispatcher() {
    }

    static {
        UnconfinedDispatcher unconfinedDispatcher = new UnconfinedDispatcher();
        INSTANCE = unconfinedDispatcher;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        DefaultDispatcher.INSTANCE.dispatchInternal(block, SchedulerSettings.BLOCKING_CONTEXT, false);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable block) {
        DefaultDispatcher.INSTANCE.dispatchInternal(block, SchedulerSettings.BLOCKING_CONTEXT, true);
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        ParallelismChecks.checkParallelism(parallelism);
        return parallelism >= SchedulerSettings.MAX_POOL_SIZE ? this : super.limitedParallelism(parallelism);
    }
}
