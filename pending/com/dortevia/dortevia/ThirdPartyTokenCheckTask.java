/*
 * Checks for a stored session token and either opens a web page or shows an error. The background
 * step does nothing, so the task only shows the loading dialog in onPreExecute and then, back on
 * the main thread, removes it and decides. A token that is null or empty leads to the
 * unable_to_load_page dialog.
 */
package com.dortevia.dortevia;

import android.os.AsyncTask;

import p6.UserPreferences;

public class ThirdPartyTokenCheckTask extends AsyncTask
{
	public MainActivity activity;
	public String screenName;
	public String url;

	public ThirdPartyTokenCheckTask(final MainActivity activity, final String url, final String screenName)
	{
		this.activity = activity;
		this.url = url;
		this.screenName = screenName;
	}

	@Override
	public Object doInBackground(Object[] params)
	{
		return null;
	}

	@Override
	public void onPostExecute(Object result)
	{
		activity.removeDialog(R.id.iceLoading);
		super.onPostExecute(result);

		if (UserPreferences.getInstance().getSessionToken() != null && !UserPreferences.getInstance().getSessionToken().equals(""))
		{
			activity.startWebBasedActivity(url, screenName, true);
		} else
		{
			activity.showDialog(R.id.unable_to_load_page);
		}
	}

	@Override
	public void onPreExecute()
	{
		super.onPreExecute();
		activity.showDialog(R.id.iceLoading);
	}
}
