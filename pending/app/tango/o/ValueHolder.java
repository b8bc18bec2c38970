/*
 * One-shot handoff between threads: Protection stores a value and notifies, and getToken blocks on
 * the same monitor until a value has been stored.
 */
package app.tango.o;

import com.welrorel.protection.functional.Receiver;

public final class ValueHolder<T> implements Receiver<T>, com.welrorel.protection.functional.isSubclassErrorHandlingOn<T>
{
    private com.welrorel.protection.functional.lambda$createDefaultErrorHandlerMap$6<T> slot;

    public ValueHolder()
    {
        slot = com.welrorel.protection.functional.lambda$createDefaultErrorHandlerMap$6.getToken();
    }

    @Override
    public synchronized void Protection( T value )
    {
        slot = com.welrorel.protection.functional.lambda$createDefaultErrorHandlerMap$6.protection( value );
        notify();
    }

    @Override
    public synchronized T getToken()
    {
        // Rechecks after every wakeup, including spurious ones and interrupts, and returns only
        // once the slot holds a value.
        while ( !slot.ErrorHandler() )
        {
            try
            {
                wait();
            }
            catch ( InterruptedException e )
            {
                // Ignore
            }
        }

        return slot.protection();
    }
}
