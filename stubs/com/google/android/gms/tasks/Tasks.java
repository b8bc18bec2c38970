// Stand-in for Google Play services' Tasks: already-completed tasks (only the members the stand-ins use).
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        return new Done<>(result, null);
    }

    public static <T> Task<T> forException(Exception e) {
        return new Done<>(null, e);
    }

    private static final class Done<T> extends Task<T> {
        private final T result;
        private final Exception exception;

        Done(T result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override public boolean isSuccessful() { return exception == null; }
        @Override public T getResult() { return result; }
        @Override public Exception getException() { return exception; }
        @Override public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
            // Called inline on the caller's thread; Play services dispatches it on the main
            // thread.
            if (exception == null) listener.onSuccess(result);
            return this;
        }
    }
}
