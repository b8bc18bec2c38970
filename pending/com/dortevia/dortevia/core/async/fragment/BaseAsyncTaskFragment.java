package com.dortevia.dortevia.core.async.fragment;

import com.dortevia.dortevia.core.async.BaseFragmentAsyncTask;

/**
 *
 * @param <T> A type for result object
 * 
 * Used for local tasks
 * 
 */
public abstract class BaseAsyncTaskFragment<T> extends WorkerFragment<T> {

    /**
     * Runs with Void params, so a subclass's internalStart must create and execute it;
     * internalCancel does nothing while it is null.
     */
    public BaseFragmentAsyncTask<Void, ?, T> asyncTask;

    @Override
    public void internalCancel() {
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
    }
}
