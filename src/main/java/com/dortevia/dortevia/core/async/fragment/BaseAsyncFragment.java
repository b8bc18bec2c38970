package com.dortevia.dortevia.core.async.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.ads.LoadingListener;
import asyncwork.AsyncResult;
import com.dortevia.dortevia.providers.DataPreferences;

/**
 * Base fragment for async operations.<br>
 *<br>
 * Warning: the worker's state is stored in shared preferences named after the
 * class, so only one instance of each type of worker should be used at a time.
 * Callbacks are delivered "lazily" based on the isResumed() state.
 *<br>
 * The result is handed to the worker through {@link #setResult(AsyncResult)}.
 *<br>
 * @param <Result> The result object type.
 */
public abstract class BaseAsyncFragment<Result> extends Fragment {
    /**
     * The key that tells the worker to start automatically.
     */
    public static final String AUTO_START_KEY = "auto_start";
    // keys for save/restoring state
    private static final String PENDING_RESULTS_KEY = "pending_results";
    // tag of the progress dialog fragment
    private static final String DIALOG_TAG = "progress_dialog";
    // request code for showing progress dialog
    private static final int PROGRESS_DIALOG_REQUEST_CODE = 1000;
    /**
     * The callback used to deliver results to the UI. The result
     * will be dispatched using this callback once the worker is resumed.
     */
    protected LoadingListener listener;
    /**
     * Used to indicate whether the worker should start performing async
     * work as soon as the activity is created.<br>
     * Default value is false.
     */
    protected boolean isAutoStart;
    /**
     * Flag that indicates whether a result is waiting to be delivered
     * (also restored from shared preferences).
     */
    protected boolean hasPendingResult;

    /**
     * Stores the result data for delayed delivery.
     */
    protected AsyncResult result;

    /**
     * Flag - tracks if the "start" callback still has to be delivered.
     * It will be delivered to the listener in {@link #onResume()}
     * if {@link #hasPendingStartCallback} is true.
     */
    protected boolean hasPendingStartCallback;

    /**
     * Flag - tracks worker status (pending, running, or finished).
     * This allows us to start work in {@link #onActivityCreated(Bundle)}
     * (if required) AND to deliver the final results when the worker has
     * finished.
     */
    protected WorkerStatus status;

    /**
     * Built from the runtime subclass name, so every instance of one worker type shares the same
     * preferences file and pending-result flag.
     */
    private final String WORKER_PREFS_NAME = "worker_state_" + getClass().getSimpleName();

    /**
     * Status of worker from the perspective of calling objects (usually)
     */
    public enum WorkerStatus {
        PENDING,
        LOADING,
        FINISHED
    }

    /**
     * The worker starts out as PENDING - it has not started its work in any way.
     */
    public BaseAsyncFragment() {
        // Work never starts until startWork() is called, either directly or by auto start in
        // onActivityCreated().
        this.status = WorkerStatus.PENDING;
    }

    /**
     * Used to check if the worker has received a result yet (success, error or
     * cancel).<br>
     * <br>
     * The result may or may not have been delivered to a listener yet depending on
     * the worker's resume state.
     *
     * @return True/False
     */
    public boolean hasLocalResult() {
        return (result != null);
    }

    /**
     * Get the worker's status. PENDING - it hasn't started yet. LOADING - async work in progress.
     * FINISHED - processing has finished.
     *
     * @return One of PENDING, LOADING, FINISHED
     */
    public WorkerStatus getWorkerStatus() {
        return status;
    }

    /**
     * Method that is specifically used to start up the worker's async work. This method
     * will set the worker's status to LOADING and deliver the listener's onStartLoading()
     * method, then relay the call to the subclass via internalStart(). (Uses the
     * hasPendingStartCallback flag to determine if the UI thread delivery is delayed.)
     */
    public final void startWork() {
        // The status is set before the start callback and internalStart(), so a result set
        // synchronously inside internalStart() leaves the status FINISHED rather than LOADING.
        status = WorkerStatus.LOADING;

        deliverStartCallback();

        internalStart();
    }

    /**
     * Calls the listener's onStartLoading() callback. If the worker isn't attached to a
     * resumed activity this will set hasPendingStartCallback to true and delay delivery
     * until the activity is resumed.
     */
    private void deliverStartCallback() {
        // When the worker is not resumed, the flag keeps the callback until onResume(). This also
        // avoids calling a listener that onDetach() may have set to null.
        if(isResumed()) {
            hasPendingStartCallback = false;

            listener.onStartLoading(getTag());
        }
        else {
            hasPendingStartCallback = true;
        }
    }

    /**
     * Called from {@link #startWork()} when the worker should begin
     * its async work.
     */
    protected abstract void internalStart();

    /**
     * Called by {@link #cancel()} after the cancel result has been set.
     * Subclasses stop their async work here.
     */
    protected abstract void internalCancel();

    /**
     * Handles any internal stuff that needs to be done when the worker
     * is ending loading. At this point - the worker's result data and
     * status have both been set and the listener's onEndLoading() has
     * been called, but the result itself has not been delivered yet.
     */
    protected void internalEndLoading() {
    }

    /**
     * Attempts to initialize the listener reference. The listener reference
     * that will handle callbacks back to the UI thread will either be
     * the target fragment as declared through {@link Fragment#setTargetFragment(Fragment, int)}
     * or the activity. This will throw a class cast exception if the reference
     * type doesn't implement AsyncCallbacks.
     *
     * @param context The activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Activity activity = null;

        // A non-Activity context leaves activity null, so with no target fragment the listener
        // becomes null without any exception.
        if(context instanceof Activity) {
            activity = (Activity)context;
        }

        try {
            // the listener is loaded from the target fragment or the hosting activity.
            Fragment callbackFragment = getTargetFragment();

            if(callbackFragment != null) {
                // A target fragment takes priority over the hosting activity as the listener.
                this.listener = (LoadingListener)callbackFragment;
            }
            else {
                this.listener = (LoadingListener)activity;
            }
        }
        catch(ClassCastException e) {
            // The message always names the activity, even when the failing cast was on the target
            // fragment. With a null activity this line itself throws a NullPointerException.
            throw new ClassCastException(activity.toString() + " must implement AsyncCallbacks");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null) {
            this.isAutoStart = bundle.getBoolean(AUTO_START_KEY);
        }

        SharedPreferences prefs = getActivity().getSharedPreferences(WORKER_PREFS_NAME, Context.MODE_PRIVATE);
        // Only whether the key exists is read, not its value. A flag left over from an earlier run
        // therefore marks a result as pending even though the retained result may be null.
        hasPendingResult = prefs.contains(PENDING_RESULTS_KEY);

        // Retaining the instance keeps status and result across configuration changes, which is
        // what lets a FINISHED worker redeliver its result after recreation.
        setRetainInstance(true);
    }

    /**
     * If the activity isn't finishing and a successful result is still
     * waiting to be delivered, the pending result flag is written to the
     * shared preferences. Otherwise the flag is removed.
     */
    @Override
    public void onDestroy() {
        DataPreferences prefs = new DataPreferences(WORKER_PREFS_NAME, getActivity());
        boolean isActivityFinishing = getActivity().isFinishing();
        // hasPendingResult is checked first, so result is only read when a result is flagged as
        // pending. A restored flag with a null result is removed.
        if(!isActivityFinishing && hasPendingResult && result != null && result.getStatus() == AsyncResult.Status.SUCCESS) {
            // Only a successful, undelivered result is persisted. Error and cancel results are
            // dropped when the fragment is destroyed.
            prefs.setBoolean(PENDING_RESULTS_KEY, hasPendingResult);
        }
        else {
            prefs.removePreference(PENDING_RESULTS_KEY);
        }

        super.onDestroy();
    }

    /**
     * We clear the listener reference here so the old activity or
     * fragment isn't leaked. In onAttach(), the new listener reference
     * will be retrieved and assigned.
     */
    @Override
    public void onDetach() {
        // onResume() and deliverStartCallback() only call the listener when resumed, so a null
        // listener is never reached while detached.
        listener = null;

        super.onDetach();
    }

    /**
     * Once the parent activity has been created, call startWork() if
     * the worker status is pending and auto start is set. A finished
     * worker marks its result as pending.
     *
     * @param savedInstanceState ignored.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(this.status == WorkerStatus.FINISHED) {
            // After recreation a finished worker redelivers its retained result on the next
            // onResume(), even if it was already delivered before.
            hasPendingResult = true;
        }
        else if(this.status == WorkerStatus.PENDING) {
            if(isAutoStart) {
                startWork();
            }
        }
    }

    /**
     * Dispatches a pending start callback and pending result data
     * to the listener.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(hasPendingStartCallback) {
            // If the fragment is resumed, this delivers the start callback and clears the flag.
            deliverStartCallback();
        }
        // The FINISHED check prevents dispatching a flag restored from preferences before any
        // result exists in this instance.
        if(hasPendingResult && status == WorkerStatus.FINISHED) {
            dispatchResultWhenResumed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The progress dialog targets this fragment with this request code, so a canceled
            // dialog result cancels the work.
            case PROGRESS_DIALOG_REQUEST_CODE:
                if (resultCode == Activity.RESULT_CANCELED) {
                    cancel();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Handles the data of a successful result and dispatches it back
     * to the calling object.
     *
     * @param data The data that's been received as a result of the async operation.
     */
    protected abstract void processSuccessResult(Result data);

    /**
     * Sets the callback result.<br>
     * <br>
     * Note that depending on the state of the worker - this may not be immediately delivered
     * to the listener. If the worker isn't currently resumed the data won't be delivered (yet).
     * The worker's hasPendingResult property will be set to true instead. Once
     * the worker is resumed, the callback will be dispatched (in the {@link #deliverResult()}
     * method.)
     */
    public final void setResult(AsyncResult results) {
        result = results;
        // Every result, including errors and cancels, ends the worker as FINISHED. A later
        // startWork() can still set it back to LOADING.
        status = WorkerStatus.FINISHED;

        dispatchResultWhenResumed();
    }

    private void dispatchResultWhenResumed() {
        // dispatch/handle the pending results that were just delivered.
        if(isResumed()) {
            deliverResult();
        }
        else {
            // Delivery is delayed until onResume(), which sees both this flag and the FINISHED
            // status.
            hasPendingResult = true;
        }
    }

    /**
     * This checks the status of the result and determines
     * if it is success, error or cancel.
     */
    private void deliverResult() {
        AsyncResult.Status resultStatus = result.getStatus();

        // The flag is cleared before the callbacks run, so a callback that triggers onResume or
        // setResult does not deliver the same result twice.
        hasPendingResult = false;

        // onEndLoading always comes before internalEndLoading() and before the success, error or
        // cancel callback.
        listener.onEndLoading(getTag());

        internalEndLoading();

        if(resultStatus == AsyncResult.Status.SUCCESS) {
            processSuccessResult((Result) result.getData());
        }
        else if(resultStatus == AsyncResult.Status.ERROR) {
            listener.onException(getTag(), result.getError());
        }
        else {
            listener.onCancel(getTag());
        }
    }

    /**
     * Cancels the worker: a CANCEL result is set through
     * {@link #setResult(AsyncResult)} (delivered to the listener's
     * onCancel() once resumed), then {@link #internalCancel()} is called
     * so subclasses can stop their work.
     */
    public final void cancel() {
        setResult(new AsyncResult(AsyncResult.Status.CANCEL));
        // The cancel result is set before the subclass stops its work. A result the subclass sets
        // afterwards would replace the cancel result.
        internalCancel();
    }

    /**
     * Creates and shows a progress dialog.
     *
     * @param dialogFragment The dialog fragment that should be
     *                       displayed until the async work has
     *                       completed (cancelled) or generated
     *                       an error.
     */
    protected void showProgressDialog(DialogFragment dialogFragment) {
        // Any dialog already under the same tag is dismissed first, so at most one progress dialog
        // is shown.
        dismissDialog();
        // Targeting this fragment routes the dialog's cancel through onActivityResult() with
        // PROGRESS_DIALOG_REQUEST_CODE.
        dialogFragment.setTargetFragment(BaseAsyncFragment.this, PROGRESS_DIALOG_REQUEST_CODE);
        dialogFragment.show(getFragmentManager(), DIALOG_TAG);
    }

    /**
     * Dismisses the progress dialog (if it's showing. (We don't cancel async
     * work or worker activity here.)
     */
    protected void dismissDialog() {
        DialogFragment dialog = (DialogFragment)getFragmentManager().findFragmentByTag(DIALOG_TAG);

        if(dialog != null) {
            dialog.dismiss();
        }
    }
}
