/*
 * Shows the web-launcher dialog on the UI thread and does no background work. It then dismisses
 * that dialog and opens url in a web activity, or shows the user-profile progress dialog instead
 * when the stored member id is null or empty.
 */
package com.dortevia.dortevia;

import android.os.AsyncTask;

import com.dortevia.dortevia.core.UserProfileStore;

/**
 * Asynchronous task launching a web view activity and showing appropriate progress dialog
 */
public class WebLaunchTask extends AsyncTask {
	MainActivity activity;
	String url; 
	String title;
	
	public WebLaunchTask(MainActivity activity, String url, String title) {
		this.activity = activity;
		this.url = url;
		this.title =title;
	}
	
	/**
	 * @see AsyncTask#doInBackground(Object[])
	 */
	@Override
	protected Object doInBackground(Object... params) {
		// Returns null at once, so onPostExecute follows straight after onPreExecute.
		return null;
	}

	/**
	 * @see AsyncTask#onPostExecute(Object)
	 */
	@Override
	protected void onPostExecute(Object result) {
		activity.removeDialog(R.id.dialog_web_launcher);
		
		super.onPostExecute(result);
		if (UserProfileStore.getInstance().getMemberId() == null
				|| UserProfileStore.getInstance().getMemberId().equals("")) {
			activity.showDialog(R.id.dialog_progress_user_profile);
		} else {
			activity.startWebBasedActivity(url, title, true);
		}
	}

	/**
	 * @see AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showDialog(R.id.dialog_web_launcher);
	}
	
	
	
}
