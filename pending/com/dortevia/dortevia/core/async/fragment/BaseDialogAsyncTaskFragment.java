/*
 * Cancels the running task, then dismisses any progress dialog this worker shows.
 */
package com.dortevia.dortevia.core.async.fragment;

public abstract class BaseDialogAsyncTaskFragment extends BaseAsyncTaskFragment {

    @Override
    public void internalCancel() {
        super.internalCancel();

        dismissDialog();
    }
}
