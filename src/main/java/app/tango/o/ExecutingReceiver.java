/*
 * Receiver wrapper that moves each delivery onto an executor: Protection queues a DeliverTask, and
 * when the executor runs it, deliver hands the value to the wrapped receiver.
 */
package app.tango.o;

import com.welrorel.protection.functional.Receiver;

import java.util.concurrent.Executor;

public final class ExecutingReceiver<T> implements Receiver<T>
{
    private final Receiver<T> delegate;
    private final Executor executor;

    private ExecutingReceiver( Receiver<T> delegate, Executor executor )
    {
        this.delegate = delegate;
        this.executor = executor;
    }

    /**
     * The only way to build one, since the constructor is private.
     */
    public static <T> Receiver<T> wrap( Receiver<T> delegate, Executor executor )
    {
        return new ExecutingReceiver<>( delegate, executor );
    }

    void deliver(Object value)
    {
        delegate.Protection( (T) value );
    }

    @Override
    public void Protection( T value )
    {
       executor.execute( new DeliverTask( this, value ) );
    }
}
