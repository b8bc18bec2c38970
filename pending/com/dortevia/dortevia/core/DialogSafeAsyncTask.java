/*
 * Ties a progress dialog to the task's lifetime. The dialog is shown when the task starts or a new
 * activity attaches, and removed when the task finishes or the activity detaches. The dialog id is
 * fixed at construction.
 */
package com.dortevia.dortevia.core;

import android.app.Activity;

import p6.ServiceResult;

public abstract class DialogSafeAsyncTask<Params, Progress, Result> extends SafeAsyncTask<Params, Progress, Result>
{
	private final int dialogId;
	
	/**
	 * Creates new task for the supplied activity that will be displaying dialog with given id.
	 */
	public DialogSafeAsyncTask(int dialogId, Activity activity)
	{
		super(activity);
		
		this.dialogId = dialogId;
	}
	
	@Override
	public void onActivityDetached()
	{
		// Guards against onPostExecute or a second detach running after setActivity(null) has
		// cleared the activity.
		if (activity != null)
			activity.removeDialog(dialogId);
	}

	@Override
	public void onPreExecute()
	{
		super.onPreExecute();
		
		// super runs first, so the task is registered with the application before the dialog
		// appears.
		activity.showDialog(dialogId);
	}

	@Override
	public void onPostExecute(ServiceResult<Result> result)
	{
		super.onPostExecute(result);
		if (activity != null)
			activity.removeDialog(dialogId);
	}

	@Override
	public void onActivityAttached()
	{
		activity.showDialog(dialogId);
	}
}
