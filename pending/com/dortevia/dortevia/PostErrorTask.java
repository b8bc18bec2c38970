/*
 * Sends one stored error report in the background by splitting the pending error on ";;" and
 * passing the first two parts, with the current user id, to ErrorReporter.report.
 */
package com.dortevia.dortevia;

import android.os.AsyncTask;

import d8.ErrorReporter;

import p6.UserPreferences;

public class PostErrorTask extends AsyncTask<Void, Void, Void> {

	private static final String TAG = "PostErrorTask";
	@Override
	public Void doInBackground(Void... params) {
		ErrorReporter reporter = ErrorReporter.getInstance();
		// For example, "A;;B" gives args[0]="A" and args[1]="B".
		String[] args = reporter.getPendingError().split(";;");
		try {
			reporter.report(UserPreferences.getInstance().getUserId(), args[0], args[1]);
		} catch (ArrayIndexOutOfBoundsException e) {
			new StringBuilder().append("error occurred at ").append(e.getMessage());
		} catch (Exception e) {
			new StringBuilder().append("error occurred at ").append(e.getMessage());
		}
		
		return null;
	}

}
