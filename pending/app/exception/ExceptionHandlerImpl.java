/*
 * Supplies a coroutine context element registered under ExceptionHandler.Key whose handleException
 * ignores every exception passed to it.
 */
package app.exception;

import coroutines.AbstractContextElement;
import coroutines.CoroutineContext;

import handlers.ExceptionHandler;

import nullness.Nullable;

public final class ExceptionHandlerImpl extends AbstractContextElement implements ExceptionHandler {
    /**
     * Starts out pointing at this instance and is volatile, so other threads see updates.
     */
    private volatile  @Nullable Object _preHandler;

    public ExceptionHandlerImpl() {
        super(ExceptionHandler.Key);
        this._preHandler = this;
    }


    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        // No-op.
    }
}
