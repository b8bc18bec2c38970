/*
 * Base task that registers itself with the application, keyed by its activity's class, when it
 * starts. It unregisters itself when it finishes or is cancelled. setActivity lets a recreated
 * activity take over the running task, or detaches it, calling hooks that subclasses override.
 */
package com.dortevia.dortevia.core;

import android.app.Activity;
import android.os.AsyncTask;

import p6.ServiceResult;

public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, ServiceResult<Result>>
{
	public final DorteviaApp application;
	public Activity activity;
	
	public SafeAsyncTask(Activity activity)
	{
		this.activity = activity;
		// The constructor dereferences activity, so it must not be null here.
		this.application = (DorteviaApp) activity.getApplication();
	}
	
	public void setActivity(Activity activity)
	{
		if (activity == null)
		{
			// The hook runs before the field is cleared, so a subclass can still reach the
			// outgoing activity.
			onActivityDetached();
			this.activity = null;
			return;
		}
		
		this.activity = activity;
		onActivityAttached();
	}
	
	public void onActivityAttached() {	}
	public void onActivityDetached() { }
	
	@Override
	public void onPostExecute(ServiceResult<Result> result)
	{
		application.removeTask(this);
	}
	
	@Override
	public void onCancelled()
	{
		application.removeTask(this);
	}
	
	@Override
	public void onPreExecute()
	{
		// Needs a non-null activity at start; a task detached before execute would fail here.
		application.addTask(activity.getClass(), this);
	}
}
