/*
 * Routes one finished image request result to the matching callback: a factory builds a
 * ResultDispatcher around a callback and a result, and dispatch then picks the callback by the
 * result's runtime type.
 */
package app.imageloader;

import app.exception.UnknownResultException;

import app.result.ErrorResult;
import app.result.ImageResult;

import coil.request.SuccessResult;

public final class ResultDispatcher implements ResultHandler {

    /**
     * Holds no state, so every instance equals every other and all share the class hash code,
     * which keeps equals and hashCode consistent.
     */
    public final static class DispatcherFactory implements HandlerFactory {
        @Override
        public ResultHandler create(ImageLoadCallbacks callback, ImageResult result) {
            return new ResultDispatcher(callback, result);
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof DispatcherFactory;
        }

        @Override
        public int hashCode() {
            return DispatcherFactory.class.hashCode();
        }
    }

    private final ImageLoadCallbacks callback;
    private final ImageResult result;

    public ResultDispatcher(
            ImageLoadCallbacks callback,
            ImageResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void dispatch() {
        ImageResult result = this.result;
        // A null result matches neither instanceof test and so also ends in
        // UnknownResultException.
        if (result instanceof SuccessResult) {
            callback.onSuccess(((SuccessResult) result).c());
        } else if (result instanceof ErrorResult) {
            callback.onError(((ErrorResult) result).b());
        } else {
            throw new UnknownResultException();
        }
    }
}
