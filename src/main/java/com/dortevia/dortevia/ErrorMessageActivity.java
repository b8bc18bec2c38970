/*
 * Shows a secure error dialog whose OK button finishes the activity. It also reports the "code"
 * and "msg" intent extras on a background task and stops RefreshService. onCreate sets the fields
 * the task reads before starting it, so the report always sees the values from the intent.
 */
package com.dortevia.dortevia;

import app.analytics2.AnalyticsChannel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.network.RefreshService;

public class ErrorMessageActivity extends Activity {
	String errorMessage, errorCode;

	/**
	 * Sends a report only when both the code and the message are non-empty. A missing extra gives
	 * null, which TextUtils.isEmpty also treats as empty.
	 */
	private class ReportErrorTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			if (!TextUtils.isEmpty(errorCode)
					&& !TextUtils.isEmpty(errorMessage)) {
				AnalyticsChannel.getInstance().reportError(errorCode,
						errorMessage);

			}
			return null;
		}
	}

	private void showErrorDialog() {

		final Activity activity = this;
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(R.string.error_dialog)
				.setPositiveButton(R.string.ok_label,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								activity.finish();
							}
						}).create();
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// FLAG_SECURE is set before the content is created, so the error screen cannot be captured
		// in screenshots or recordings.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_message_dialog);
		errorCode = getIntent().getStringExtra("code");
		errorMessage = getIntent().getStringExtra("msg");
		// Started before the dialog is shown, so the report does not wait for the user to press
		// OK.
		ReportErrorTask task = new ReportErrorTask();
		task.execute();
		showErrorDialog();
		// The stop request goes through the application object, not this activity.
		Intent i=new Intent(this,RefreshService.class);
		DorteviaApp.getInstance().stopService(i);

	}
}
