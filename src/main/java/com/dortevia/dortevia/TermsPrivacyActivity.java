/*
 * Terms-and-privacy screen. onCreate wires three buttons and shows the package version name, and
 * onResume sends an Adobe page-state analytics map. onClick opens the terms or privacy page in a
 * web activity, choosing the authenticated or unauthenticated URL key by whether the session is
 * valid, or starts the delete-account screen. sessionManager and fragment come from BaseActivity,
 * whose onCreate runs first, and the layout comes from getContentViewId.
 */
package com.dortevia.dortevia;

import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import analytics.CvsAnalyticsKey;
import app.ui.common.BaseActivity;
import app.analytics.ScreenName;
import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker.AnalyticsProvider;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.util.SyncUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;

/**
 * Shows the Terms and Privacy page and provides links to external privacy and terms documents.
 */
public class TermsPrivacyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Builds one map of analytics keys to values for Adobe. User fields are added only when the
	 * session is valid, and the login and registration entries switch between the logged-in and
	 * not-logged-in tags.
	 */
	private void trackTermsPrivacyPage() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(),
				AnalyticsTag.CVS_TERMS_PRIVACY.getTrackingValue());
		if (sessionManager.isSessionValid()) {
			//Patient ID
			if (((DorteviaApp)DorteviaApp.getAppContext()).getAppInfoResponse().isSensitiveDataEnabled()) {
				// The patient id is added only when the app info response allows sensitive data
				// and the stored id is not empty; an empty client id is likewise left out below.
				if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase(""))
					data.put(
							CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(),
							PreferencesHelper.getInstance().getPatientId());
			}
			//client id
			if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase(""))
				data.put(
						CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(),
						PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
			//Login Status
			data.put(
					CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(),
					AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
			//Registration Status
			data.put(
					CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(),
					AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
		} else {
			//Login Status (if no session)
			data.put(
					CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(),
					AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
			//Registration Status
			data.put(
					CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(),
					AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
		}
		//MCID
		data.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(),
				AnalyticsTag.CVS_MID.getTrackingValue());
		//Platform
		data.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(),
				AnalyticsTag.CVS_PLATFORM.getTrackingValue());
		// All four subsection keys carry the same section tag.
		data.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(),
				AnalyticsTag.CVS_TERMS_PRIVACY_SECTION.getTrackingValue());
		data.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(),
				AnalyticsTag.CVS_TERMS_PRIVACY_SECTION.getTrackingValue());
		data.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(),
				AnalyticsTag.CVS_TERMS_PRIVACY_SECTION.getTrackingValue());
		data.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(),
				AnalyticsTag.CVS_TERMS_PRIVACY_SECTION.getTrackingValue());
		//Page Detail
		data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(),
				AnalyticsTag.CVS_TERMS_PRIVACY_DETAIL.getTrackingValue());
		//Page Env.
		String[] envs = getResources().getStringArray(R.array.environment);
		// The environment name is the string-array entry at the stored position, so that position
		// must lie within the array or the lookup throws ArrayIndexOutOfBoundsException.
		data.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(),
				envs[PreferencesHelper.getInstance().getEnvPosition()]);
		//Encryption
		DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
		data.put(
				CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(),
				AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
		//Device Version
		data.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(),
				Build.MANUFACTURER+" "+Build.MODEL);

		// The page state is sent to Adobe only; the Localytics calls elsewhere are separate screen
		// events.
		AnalyticsTracker.trackState(
				AnalyticsEvent.TERMS_PRIVACY.getTrackingName(), data, AnalyticsProvider.ADOBE);
	}
	/**
	 * @see BaseActivity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Logs the screen label to Localytics on creation, and each button press below logs the
		// same label again.
		AnalyticsTracker.trackEvent(ScreenName.TERMS_PRIVACY.getLabel(), AnalyticsProvider.LOCALYTICS);
		findViewById(R.id.btn_terms_of_service).setOnClickListener(this);
		findViewById(R.id.btn_privacy_policy).setOnClickListener(this);
		findViewById(R.id.btn_Delete_Account).setOnClickListener(this);
		/*
		 * Add version number to TermPrivacy Page
		 */
        TextView versionName = (TextView) findViewById(R.id.terms_versionName);
        PackageInfo pinfo = null;
        try {
            // Looks up this app's own package to read its versionName; if the lookup fails, the
            // error is logged and reported to Crashlytics.
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TermsPrivacyActivity", "error occurred at " + e.getMessage());
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "TermsPrivacyActivity");
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "onCreate");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        versionName.setText("Version " + pinfo.versionName);

		fragment.setHeaderTitle(getString(R.string.terms_privacy), true);
		super.edgeToEdgeImplementation(findViewById(R.id.mainLayout));
	}

	/**
	 * @see Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Tracking here sends the page state every time the screen returns to the foreground, not
		// only when it is first created.
		trackTermsPrivacyPage();
	}

	/**
	 * @see View.OnClickListener#onClick(View)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_terms_of_service:
			AnalyticsTracker.trackEvent(ScreenName.TERMS_PRIVACY.getLabel(), AnalyticsProvider.LOCALYTICS);
			String url = null;
			// A valid session selects the authenticated terms key; without one, the
			// unauthenticated key is used.
			if (sessionManager.isSessionValid()){
				url = SyncUtil.getURL(this, "termsOfUseAuth", null, "XXXXdummyURLXXXX");
			}
			else {
				url = SyncUtil.getURL(this, "termsOfUseUnAuth", null, "XXXXdummyURLXXXX");
			}

			// A null URL shows an error toast instead of opening the web activity.
			if (url != null){
				startWebBasedActivity(url, getString(R.string.terms_of_service), false);
			} else {
				Toast.makeText(this, "An error has occurred, Please try again later!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_privacy_policy:
			AnalyticsTracker.trackEvent(ScreenName.TERMS_PRIVACY.getLabel(), AnalyticsProvider.LOCALYTICS);
			// url is declared in the terms case, and switch cases share one scope, so this case
			// reuses the variable and resets it.
			url = null;
			if (sessionManager.isSessionValid()){
				url = SyncUtil.getURL(this, "privacyAuth", null, "XXXXdummyURLXXXX");
			}
			else {
				url = SyncUtil.getURL(this, "privacyUnAuth", null, "XXXXdummyURLXXXX");
			}

			if (url != null){
				startWebBasedActivity(url, getString(R.string.privacy_policy), false);
			} else {
				Toast.makeText(this, "An error has occurred, Please try again later!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_Delete_Account:
			AnalyticsTracker.trackEvent(ScreenName.TERMS_PRIVACY.getLabel(), AnalyticsProvider.LOCALYTICS);
			// Opens the delete-account screen with no extras.
			Intent deleteInfoIntent = new Intent(TermsPrivacyActivity.this, DeleteAccountActivity.class);
			startActivity(deleteInfoIntent);
			break;
		default:
			// Any other view id falls through to BaseActivity's click handling.
			super.onClick(v);
			break;
		}
	}

	/**
	 * @see Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// OK results stop here with no action; every other result goes to BaseActivity.
		if (RESULT_OK == resultCode) {

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected int getContentViewId() {
		// The button, version and mainLayout ids looked up in onCreate must exist in this layout.
		return R.layout.activity_terms_privacy;
	}
}
