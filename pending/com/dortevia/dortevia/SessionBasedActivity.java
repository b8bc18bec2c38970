/*
 * Base activity that, on each resume, checks the application's shared SessionManager and, while in
 * the foreground, keeps sessionListener registered with it. An intent extra can turn the session
 * handling off. When the session is no longer valid on resume, it shows a non-cancelable
 * expired-session dialog whose close button starts a logout task. onResume adds the listener and
 * onPause removes it, both gated by the same disableListener flag.
 */
package com.dortevia.dortevia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.ui.dialogs.DorteViaAlertDialogFragment;

import p6.SessionManager;

public abstract class SessionBasedActivity extends BaseActivity
{
	private boolean disableListener;
	public SessionManager sessionManager;
	public final static String EXTRA_DISABLE_SESSION_LISTENER = "disable_session_listener";
	
	/**
	 * Remove existing dialog if present and show one with the supplied id.
	 */
	private void showDialogFragment(final int dialogId)
	{
		try {
			// A single fixed tag is used, so removing any earlier dialog first keeps at most one
			// of these dialogs on screen.
			Fragment fragment = getSupportFragmentManager().findFragmentByTag("dialog");
			
			if (fragment != null) {
				getSupportFragmentManager().beginTransaction().remove(fragment).commit();
			}
	
			// createDialog returns null for any id other than session_expired_dialog, and the
			// catch below absorbs the resulting exception.
			createDialog(dialogId).show(getSupportFragmentManager(), "dialog");
		}
		catch (Exception e) {
			// The dialog could not be shown; ignored.
		}
	}
	
	public DorteViaAlertDialogFragment createDialog(int id)
	{
		DorteViaAlertDialogFragment dialog = null;
		
		if (id == R.id.session_expired_dialog) {
			dialog = DorteViaAlertDialogFragment.newInstance(R.layout.error_dialog);
			dialog.setArguments(dialog.getBundle(
					getString(R.string.okBtnLabel), true, false, "", new int[] { R.string.sessionExpiredMessage }, null));
			
			dialog.setOnCloseButtonListener(new DorteViaAlertDialogFragment.ActionListener() {
				@Override
				public void onClick() {
					new LogoutHeaderTask(SessionBasedActivity.this, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
				}
			});
			// With cancel disabled, the close button, which starts the logout task, is the only
			// way out of this dialog.
			dialog.setCancelable(false);
		}
		
		return dialog;
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Defaults to false, so session checks run unless the starting intent explicitly sets the
		// extra to true.
		disableListener = getIntent().getBooleanExtra(EXTRA_DISABLE_SESSION_LISTENER, false);
		
		sessionManager = ((DorteviaApp) getApplication()).getSessionManager();
	}
	
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		disableListener = getIntent().getBooleanExtra(EXTRA_DISABLE_SESSION_LISTENER, false);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// Remove session listener
		if (!disableListener)
			sessionManager.removeListener(sessionListener);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Validate the session
		if (!disableListener)
		{
			// An invalid session gets the expired dialog instead of a listener.
			if (sessionManager.isSessionValid())
				sessionManager.addListener(sessionListener);
			else
				showDialogFragment(R.id.session_expired_dialog);
		}
	}
}
