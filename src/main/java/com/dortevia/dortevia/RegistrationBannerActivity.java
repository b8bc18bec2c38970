/*
 * Registration banner screen that logs a REGISTER screen view to the analytics tracker, sets the
 * app name as header title and applies edge-to-edge insets. Clicks are passed to the parent
 * class's handler.
 */
package com.dortevia.dortevia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.analytics.ScreenName;

import app.ui.common.BaseActivity;

import app.analytics2.AnalyticsTracker;

public class RegistrationBannerActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected int getContentViewId() {
		return R.layout.registration_banner;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		ConnectivityManager conManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.error_alert_title)
				.setMessage(R.string.error_alert_message);
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.pharmacy-portal.example"));

		// With only a default case, every view id goes to the parent's onClick. The connectivity
		// manager, dialog builder and browser intent built above are not used on that path.
		switch (view.getId()) {
			default:
				super.onClick(view);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Logged on each creation, so a recreated activity logs the screen again.
		AnalyticsTracker.logScreen(ScreenName.REGISTER.getLabel(),AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
		fragment.setHeaderTitle(getString(R.string.app_name), true);

        edgeToEdgeImplementation(findViewById(R.id.container));
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
