// Stand-in for Google Play services' Task (device service; only the members the app calls).
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);
}
