/*
 * Ties the activity lifecycle to the application's shared SessionManager. onCreate reads whether
 * the intent disables the session listener, then fetches the manager and a logout view model.
 * onResume registers sessionListener while the session is valid, or else shows a timeout dialog
 * whose button starts a logout task. onPause unregisters the listener, so onCreate must have run
 * before either call.
 */
package com.dortevia.dortevia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.dortevia.dortevia.ui.dialogs.DorteViaAlertDialogFragment;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.SessionManager;
import com.dortevia.dortevia.v2.viewmodel.MFALogoutViewModel;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Monitors and resets session timeout
 */
public abstract class SessionAwareActivity extends BaseActivity2 {

	public SessionManager appSessionManager;
	private boolean sessionListenerDisabled;
	boolean initialized;
	MFALogoutViewModel mfaLogoutModel;
	/**
	 * getClass() is dynamic, so this holds the runtime subclass name; it is used as the
	 * Crashlytics class key when a dialog fails.
	 */
	private final String className = SessionAwareActivity.this.getClass().getSimpleName();

	private void showDialogFragment(int id) {

		try {
			// Removing any fragment already tagged "dialog" leaves only one such dialog, because
			// the new one is shown under the same tag.
			Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
				getSupportFragmentManager().beginTransaction().remove(prev).commit();
			}

			DorteViaAlertDialogFragment newFragment = createDialogFragment(id);
			newFragment.show(getSupportFragmentManager(), "dialog");
		} catch(Exception e){
			FirebaseCrashlytics.getInstance().setCustomKey("class_name", className);
			FirebaseCrashlytics.getInstance().setCustomKey("fun_name","showDialogFragment");
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}
	protected DorteViaAlertDialogFragment createDialogFragment(int id) {


		DorteViaAlertDialogFragment frag = null;

		// Only the session-timeout id builds a dialog; any other id returns null, which makes show
		// throw inside the caller's catch.
		switch (id) {
			case R.id.dialog_session_timeout:
				frag = DorteViaAlertDialogFragment.newInstance(R.layout.dialog_care_mark_alert);
				frag.setArguments(frag
						.getBundle(
								getString(R.string.session_timeout),
								true, false, "",
								new int[]{R.string.ok}, null
						)
				);

				frag.setOnCloseButtonListener(new DorteViaAlertDialogFragment.ActionListener() {
					@Override
					public void onClick() {
						LogoutTask task = new BaseActivity2.LogoutTask(SessionAwareActivity.this, true, initialized, mfaLogoutModel);
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				});
				// Back presses and outside taps cannot dismiss it, so the button's logout is the
				// way out.
				frag.setCancelable(false);
		}
		return frag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// A missing extra defaults to false, which leaves the session listener enabled.
		sessionListenerDisabled = intent.getBooleanExtra("disable_session_listener", false);

		appSessionManager = ((DorteviaApp) getApplication()).getSessionManager();

		initialized = true;

		mfaLogoutModel = new ViewModelProvider(this).get(MFALogoutViewModel.class);
	}

	/**
	 * @see Activity#onNewIntent(Intent)
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		sessionListenerDisabled = getIntent().getBooleanExtra("disable_session_listener", false);
	}

	/**
	 * @see Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Checks the same flag as onResume, so a listener added there is removed here.
		if (!sessionListenerDisabled) {
			appSessionManager.removeHandler(sessionListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!sessionListenerDisabled) {
			// An expired session shows the timeout dialog instead of registering the listener.
			if (appSessionManager.isSessionValid()) {
				appSessionManager.addHandler(sessionListener);
			} else {
				showDialogFragment(R.id.dialog_session_timeout);
			}
		}
	}

}
