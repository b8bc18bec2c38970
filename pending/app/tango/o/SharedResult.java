/*
 * Shares one loaded result among many listeners and reloads it once it goes stale. An atomic state
 * holds either the last result or the listeners waiting for the next one. subscribe swaps that
 * state by compare-and-set, and a LoadTask queued on the executor through DispatchTask computes a
 * result and drains the waiting list. take blocks on a ValueHolder until the result arrives.
 */
package app.tango.o;

import com.welrorel.protection.functional.Receiver;
import com.welrorel.protection.model.EncryptStrings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public final class SharedResult<T> implements Receiver, com.welrorel.protection.functional.isSubclassErrorHandlingOn
{
    private final AtomicReference<EncryptStrings<com.welrorel.protection.model.isSubclassErrorHandlingOn<T>,List<Receiver<com.welrorel.protection.model.isSubclassErrorHandlingOn<T>>>>> state;
    private final Runnable worker;
    private final com.welrorel.protection.functional.isSubclassErrorHandlingOn<Long> timeoutSupplier;

    public SharedResult( com.welrorel.protection.functional.isSubclassErrorHandlingOn<com.welrorel.protection.model.isSubclassErrorHandlingOn<T>> source,
            Executor executor, com.welrorel.protection.functional.isSubclassErrorHandlingOn<Long> timeoutSupplier )
    {
        // Starts as an empty waiting list, so nothing loads until start runs the worker or
        // subscribe finds a stale result.
        state = new AtomicReference<>( EncryptStrings.getToken( Collections.<Receiver<com.welrorel.protection.model.isSubclassErrorHandlingOn<T>>>emptyList() ) );
        this.timeoutSupplier = timeoutSupplier;
        this.worker = new DispatchTask( this, executor, source );
    }

    void dispatch( Executor executor, com.welrorel.protection.functional.isSubclassErrorHandlingOn<com.welrorel.protection.model.isSubclassErrorHandlingOn<T>> source )
    {
        executor.execute( new LoadTask( source ) );
    }

    public SharedResult<T> start()
    {
        worker.run();
        return this;
    }

    public void subscribe( Receiver<com.welrorel.protection.model.isSubclassErrorHandlingOn<T>> listener )
    {
        // Retries from a fresh read whenever another thread changed the state between get and
        // compareAndSet.
        while ( true )
        {
            EncryptStrings<com.welrorel.protection.model.isSubclassErrorHandlingOn<T>,List<Receiver<com.welrorel.protection.model.isSubclassErrorHandlingOn<T>>>> token = state.get();
            boolean start;
            EncryptStrings<com.welrorel.protection.model.isSubclassErrorHandlingOn<T>,List<Receiver<com.welrorel.protection.model.isSubclassErrorHandlingOn<T>>>> s;
            if ( token.BuildConfig() )
            {
                com.welrorel.protection.model.isSubclassErrorHandlingOn<T> result = token.BuildConfig.protection();
                // The result judges its own freshness against the timeout supplier's current
                // value, and a fresh result is delivered at once on the calling thread.
                if ( result.protection( timeoutSupplier.getToken() ) )
                {
                    listener.Protection( result );
                    return;
                }

                // A stale result is replaced by a new listener list and loaded again
                start = true;
                s = EncryptStrings.getToken( Collections.singletonList( listener ) );
            }
            else
            {
                // Builds a new list one longer, so two waiting listeners become three, because the
                // held list may be an immutable empty or singleton list; subscribing one listener
                // twice delivers to it twice.
                List<Receiver<com.welrorel.protection.model.isSubclassErrorHandlingOn<T>>> old = token.ErrorHandler.protection();
                List<Receiver<com.welrorel.protection.model.isSubclassErrorHandlingOn<T>>> receiverList = new ArrayList<>( old.size() + 1 );
                receiverList.addAll( old );
                receiverList.add( listener );
                s = EncryptStrings.getToken( receiverList );
                start = false;
            }

            if ( state.compareAndSet( token, s ) )
            {
                // Runs the worker only after the swap succeeds, so this listener is already in the
                // list the load will drain.
                if ( start )
                {
                    worker.run();
                }

                return;
            }
        }
    }

    @Override
    public void Protection( Object listener )
    {
        subscribe( (Receiver<com.welrorel.protection.model.isSubclassErrorHandlingOn<T>>) listener );
    }

    @Override
    public Object getToken()
    {
        return take();
    }

    public com.welrorel.protection.model.isSubclassErrorHandlingOn<T> take()
    {
        ValueHolder<com.welrorel.protection.model.isSubclassErrorHandlingOn<T>> receiver = new ValueHolder<>();
        subscribe( receiver );
        // Returns at once if subscribe delivered a fresh result; otherwise it waits until a load
        // delivers one.
        return receiver.getToken();
    }

    final class LoadTask implements Runnable
    {
        private final com.welrorel.protection.functional.isSubclassErrorHandlingOn<com.welrorel.protection.model.isSubclassErrorHandlingOn<T>> source;

        private LoadTask( com.welrorel.protection.functional.isSubclassErrorHandlingOn<com.welrorel.protection.model.isSubclassErrorHandlingOn<T>> source )
        {
            this.source = source;
        }

        final Boolean isFresh( com.welrorel.protection.model.isSubclassErrorHandlingOn result )
        {
            return result.protection( timeoutSupplier.getToken().longValue() );
        }

        @Override
        public void run()
        {
            // Loads only when no fresh result is held, then hands it to every waiting listener
            if ( !( (Boolean) state.get().BuildConfig.protection( new getToken( this ) ).Protection( Boolean.FALSE ) ).booleanValue() )
            {
                com.welrorel.protection.model.isSubclassErrorHandlingOn<T> result = source.getToken();
                // getAndSet installs the result and takes the old state in one step. The old
                // state's waiting list is drained, or an empty list if it held a result, so a
                // racing subscriber either lands in this list or finds the result on retry.
                Iterator iterator = ( (List) state.getAndSet( EncryptStrings.BuildConfig( result ) ).ErrorHandler
                        .Protection( Collections.emptyList() ) ).iterator();
                // Each listener is called on the executor's thread, in subscription order.
                while ( iterator.hasNext() )
                {
                    ( (Receiver) iterator.next() ).Protection( result );
                }
            }
        }
    }
}
