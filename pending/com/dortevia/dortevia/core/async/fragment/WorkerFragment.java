/*
 * Base for retained fragments that run one piece of work and report its start and end to a
 * LogoutCallbacks listener, holding each callback back until the fragment is resumed. startWork
 * marks the worker LOADING, sends or defers onStartLoading and calls the subclass's internalStart.
 * The subclass later calls setResult, which marks it FINISHED and delivers or defers the result.
 * onResume replays deferred callbacks, and forceProcessResult routes a result to
 * processSuccessResult, onException or onCancel. A pending-result flag is kept in per-class shared
 * preferences across destruction.
 */
package com.dortevia.dortevia.core.async.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import task.LogoutCallbacks;
import task.TaskResult;

import storage.PrefsStore;

/**
 *
 * Base class for retained fragments that can manage the progress loading dialog
 * on its own
 * 
 */
public abstract class WorkerFragment<Result> extends Fragment {

    public static enum WorkerStatus {

        PENDING, LOADING, FINISHED
    }

    /**
     * The preferences name includes the concrete subclass name, so each worker class keeps its own
     * pending flag.
     */
    private final String WORKER_PREFS_NAME = "worker_state_" + this.getClass().getSimpleName();
    private static final String PENDING_RESULTS_KEY = "pending_results";
    public static final String AUTO_START_KEY = "auto_start";
    private static final String DIALOG_TAG = "progress_dialog";
    private static final int PROGRESS_DIALOG_REQUEST_CODE = 1000;

    public WorkerStatus status = WorkerStatus.PENDING;

    public boolean isAutoStart;
    public boolean hasPendingResult;
    public boolean hasPendingStartCallback;
    public TaskResult<Result> result;
    public LogoutCallbacks listener;

    public WorkerStatus getWorkerStatus() {
        return status;
    }

    public boolean hasLocalResult() {
        return result != null;
    }

    /**
     * Records a CANCEL result first so the listener hears onCancel, then lets the subclass stop
     * its work.
     */
    public final void cancel() {
        setResult(new TaskResult<Result>(TaskResult.Status.CANCEL));
        internalCancel();
    }

    public abstract void internalCancel();

    public abstract void processSuccessResult(Result result);

    public void internalEndLoading() {

    }

    public abstract void internalStart();

    public void dismissDialog() {
        DialogFragment dialogFragment = (DialogFragment) getFragmentManager().findFragmentByTag(DIALOG_TAG);

        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    /**
     * Needs a non-null result and listener. Any status other than SUCCESS or ERROR, such as
     * CANCEL, is reported as a cancel.
     */
    private void forceProcessResult() {
        TaskResult.Status resultStatus = result.getStatus();
        hasPendingResult = false;
        listener.onEndLoading(getTag());
        internalEndLoading();

        if (resultStatus == TaskResult.Status.SUCCESS) {
            processSuccessResult(result.getData());
        } else if (resultStatus == TaskResult.Status.ERROR) {
            listener.onException(getTag(), result.getException());
        } else {
            listener.onCancel(getTag());
        }
    }

    /**
     * When the fragment is not resumed, the start callback is remembered and sent later from
     * onResume.
     */
    private void handleStartCallback() {
        if (isResumed()) {
            hasPendingStartCallback = false;
            listener.onStartLoading(getTag());
        } else {
            hasPendingStartCallback = true;
        }
    }

    private void processResult() {
        if (isResumed()) {
            forceProcessResult();
        } else {
            hasPendingResult = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A retained worker that finished while its host was gone marks the result pending so
        // onResume delivers it to the new host; a pending auto-start worker begins here.
        if (status == WorkerStatus.FINISHED) {
            hasPendingResult = true;
        } else if (status == WorkerStatus.PENDING && isAutoStart) {
            startWork();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The progress dialog is shown with this fragment as target and this request code, so
            // cancelling the dialog cancels the work.
            case PROGRESS_DIALOG_REQUEST_CODE: {
                if (resultCode == Activity.RESULT_CANCELED) {
                    cancel();
                }
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        final Activity activity = (context instanceof Activity) ? (Activity) context : null;
        try {
            // A target fragment, when set, receives the callbacks instead of the activity;
            // whichever is used must implement LogoutCallbacks.
            Fragment targetFragment = getTargetFragment();

            if (targetFragment != null) {
                listener = (LogoutCallbacks) targetFragment;
            } else {
                listener = (LogoutCallbacks) activity;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement AsyncCallbacks");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            isAutoStart = args.getBoolean(AUTO_START_KEY);
        }

        // A flag left in preferences by an earlier onDestroy marks a pending result even in a new
        // instance.
        hasPendingResult = getActivity().getSharedPreferences(WORKER_PREFS_NAME, Context.MODE_PRIVATE).contains(
                PENDING_RESULTS_KEY);

        // Retaining the instance keeps status and result across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        PrefsStore prefs = new PrefsStore(WORKER_PREFS_NAME, getActivity());

        // The flag is kept only for a successful result that was not delivered while the activity
        // is not finishing; "||" stops before result is read when there is no pending result or no result.
        if (getActivity().isFinishing() || !hasPendingResult || result == null
                || result.getStatus() != TaskResult.Status.SUCCESS) {
            prefs.remove(PENDING_RESULTS_KEY);
        } else {
            prefs.putBoolean(PENDING_RESULTS_KEY, hasPendingResult);
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        listener = null; // prevent dead view references
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (hasPendingStartCallback) {
            handleStartCallback();
        }

        // Delivery also needs FINISHED status, so a restored flag with no finished work triggers
        // nothing here.
        if (hasPendingResult && status == WorkerStatus.FINISHED) {
            processResult();
        }
    }

    /**
     * Status becomes FINISHED before processResult, so if the fragment is paused onResume can
     * deliver the result later.
     */
    public final void setResult(TaskResult<Result> result) {
        this.result = result;
        this.status = WorkerStatus.FINISHED;
        processResult();
    }

    public void showProgressDialog(DialogFragment dialog) {
        // Only one progress dialog exists under DIALOG_TAG; any earlier one is dismissed first.
        dismissDialog();
        dialog.setTargetFragment(this, PROGRESS_DIALOG_REQUEST_CODE);
        dialog.show(getFragmentManager(), DIALOG_TAG);
    }

    public final void startWork() {
        this.status = WorkerStatus.LOADING;
        handleStartCallback();
        internalStart();
    }
}
