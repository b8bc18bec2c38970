package com.dortevia.dortevia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.MutableCreationExtras;

import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.util.IceUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

/**
 * Base class common behaviors shared by modules fragments
 * 
 */
public class BaseFragment extends Fragment {

	// Library-version mend: fragment 1.4.1 (the newest this build links) does not yet hand view-model
	// factories the CreationExtras and saved-state handles that fragment 1.5+ provides, and Hilt's
	// view-model factory (the sign-in screen's view models) needs them. These two do what 1.5+ does.
	public BaseFragment() {
		super();
		SavedStateHandleSupport.enableSavedStateHandles(this);
	}

	@Override
	public CreationExtras getDefaultViewModelCreationExtras() {
		MutableCreationExtras extras = new MutableCreationExtras();
		if (getActivity() != null) {
			extras.set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, requireActivity().getApplication());
		}
		extras.set(SavedStateHandleSupport.SAVED_STATE_REGISTRY_OWNER_KEY, this);
		extras.set(SavedStateHandleSupport.VIEW_MODEL_STORE_OWNER_KEY, this);
		if (getArguments() != null) {
			extras.set(SavedStateHandleSupport.DEFAULT_ARGS_KEY, getArguments());
		}
		return extras;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * Creates an error dialog that displays an error message and an OK button
	 * 
	 * @return The error dialog builder
	 */
	public AlertDialog.Builder createErrorDialog() {
		return new AlertDialog.Builder(getActivity())
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.error_dialog_title_error)
				.setMessage(R.string.error_dialog_message_error)
				.setPositiveButton(R.string.btn_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int whichButton) {
								dialog.dismiss();
							}
						});
	}

	/**
	 * Checks if the phone is connected to a mobile or WiFi network
	 * 
	 * @return {@code true} if the phone is connected to a mobile or WiFi network
	 */
	public boolean isNetworkOnline() {

		try {
			ConnectivityManager cm = (ConnectivityManager) DorteviaApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
			else{
				networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
				else{
					return false;
				}
			}

		}catch (Exception e){
			Log.e("BaseFragment", "error occurred at " + e.getMessage());
			FirebaseCrashlytics.getInstance().setCustomKey("class_name", "BaseFragment");
			FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "isNetworkOnline");
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return false;

	}
	/**
	 * Checks for ICE Status while login and ice
	 *
	 */
	public void updateIceStatus() {
		FragmentActivity activity = getActivity();
		// Returns early only when the fragment is both unattached and has no activity.
		if (!isAdded() && activity == null) {
			return;
		}

		DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
		String benefitClientID = PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID);

		if (app.getAppInfoResponse() != null) {
			ArrayList<String> iceEnabledID = app.getAppInfoResponse().getClientIds();

			// For clients on the ICE list, the home switch shows when the previous ICE flag was
			// false. For others, it shows when the flag was true. Either way, a change in ICE
			// state shows the switch, and the flag is then overwritten.
			if (iceEnabledID != null && iceEnabledID.contains(benefitClientID)){
				if (PreferencesHelper.getInstance().isIceTemp()) {
					PreferencesHelper.getInstance().setShowHomeSwitch(false);
				} else{
					PreferencesHelper.getInstance().setShowHomeSwitch(true);
				}
				PreferencesHelper.getInstance().setIceTemp(true);
			}
			else {
				if (PreferencesHelper.getInstance().isIceTemp()) {
					PreferencesHelper.getInstance().setShowHomeSwitch(true);
				} else{
					PreferencesHelper.getInstance().setShowHomeSwitch(false);
				}
				PreferencesHelper.getInstance().setIceTemp(false);
			}
		}else{
			PreferencesHelper.getInstance().setShowHomeSwitch(false);
			PreferencesHelper.getInstance().setIceTemp(false);
			return;
		}

		// Reads getAppInfoResponse() again. The null branch above has already returned, so
		// that call is not null here.
		IceUtil.getInstance(app).setIceStatusAfterLogin(getActivity(), app.getAppInfoResponse().getIceDisabledIds(),
				benefitClientID, PreferencesHelper.getInstance().isIceTemp());
	}

}
