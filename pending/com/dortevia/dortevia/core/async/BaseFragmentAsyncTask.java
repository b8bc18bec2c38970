package com.dortevia.dortevia.core.async;

import android.os.AsyncTask;

import com.dortevia.dortevia.core.async.fragment.WorkerFragment;
import com.dortevia.dortevia.util.L;

import q6.TaskResult;

/**
 * The base async task class which uses the TaskResult to store the success or
 * failure result. Supports Fragments
 * <ol>
 * <li>Following method should be implemented:
 * <ul>
 * <li>Result doActualWork() throws InterruptedException</li>
 * </ul>
 * </ol>
 * 
 */
public abstract class BaseFragmentAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, TaskResult<Result>> {

	public TaskResult<Result> asyncTaskResult;
	public WorkerFragment<Result> workerFragment;

	private final String TAG = this.getClass().getSimpleName();

	public BaseFragmentAsyncTask(WorkerFragment<Result> workerFragment) {
		this.workerFragment = workerFragment;
	}

	/**
	 * If the task execution is complete this method can be used to reuse the
	 * task result on a new activity
	 */
	public TaskResult<Result> getAsyncTaskResult() {
		// Null until the task has finished, so a partial result is never handed to a new activity.
		if (this.getStatus() == Status.FINISHED) {
			return asyncTaskResult;
		}
		return null;
	}

	@Override
	public TaskResult<Result> doInBackground(Params[] params) {
		try {
			// Any exception, including an interrupt, is wrapped in the result instead of being
			// thrown.
			return new TaskResult<Result>(doActualWork());
		} catch (final Exception e) {
			L.e(TAG, e.getMessage(), e);
			final TaskResult<Result> taskResult = new TaskResult<Result>(e);
			return taskResult;
		}
	}

	@Override
	public void onPostExecute(TaskResult<Result> result) {
		// A cancelled task never delivers its result to the fragment.
		if (isCancelled()) {
			return;
		}
		// Kept so a new activity can read it later through getAsyncTaskResult.
		this.asyncTaskResult = result;

		workerFragment.setResult(result);

	}

	/**
	 * The actual background work implemented by subclasses. This method must
	 * finish execution for the onPostExecute callback to get executed.
	 * 
	 * @return result of the actual background work.
	 * @throws InterruptedException
	 */
	public abstract Result doActualWork() throws InterruptedException;
}
