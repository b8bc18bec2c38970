// Stand-in for Google Play services' Task (device service; only the members the app calls).
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    /** Failure of a completed task, else null. */
    public Exception getException() {
        return null;
    }

    /** The task is complete when handed out, so listeners run at once. */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    /**
     * The activity is ignored; Play services removes the listener when that activity stops.
     */
    public Task<TResult> addOnSuccessListener(android.app.Activity activity, OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(listener);
    }

    public Task<TResult> addOnFailureListener(android.app.Activity activity, OnFailureListener listener) {
        if (!isSuccessful() && getException() != null) listener.onFailure(getException());
        return this;
    }
}
