/*
 * Deferred call that keeps an owning SharedResult, an executor and a source, and on each run asks
 * the owner to dispatch that source onto that executor.
 */
package app.tango.o;

import java.util.concurrent.Executor;

final class DispatchTask implements Runnable
{

    private final SharedResult owner;
    private final Executor executor;
    private final com.welrorel.protection.functional.isSubclassErrorHandlingOn source;

    public DispatchTask( SharedResult owner, Executor executor, com.welrorel.protection.functional.isSubclassErrorHandlingOn source )
    {
        this.owner = owner;
        this.executor = executor;
        this.source = source;
    }

    @Override
    public void run()
    {
        owner.dispatch(executor,source);
    }
}
