/*
 * Handles incoming links after a version check has run. onCreate stores the session manager and
 * calls checkAppInfo. checkAppInfo picks an app-info endpoint from the build mode and the stored
 * environment, and every outcome of its callback calls routeIntent exactly once. routeIntent takes
 * the first path segment after "://" and dispatches on it: velriTec token, registration, sign-in,
 * home page, or a fallback. In the fallback, a first ACTION_VIEW pass relaunches this activity
 * with "relaunch_app", "url" and "url_param" extras and finishes. The relaunched instance then
 * starts LauncherActivity when it is the task root, or calls openUrl.
 */
package com.dortevia.dortevia;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.SessionManager;
import com.dortevia.dortevia.synclib.dao.ComponentDetails;
import com.dortevia.dortevia.synclib.dao.ResponseData;
import com.dortevia.dortevia.synclib.helper.DownloadService;
import com.dortevia.dortevia.synclib.helper.VersionCheckListener;
import com.dortevia.dortevia.synclib.helper.VersionCheckTask;
import com.dortevia.dortevia.synclib.util.SharedPreferencesManager;
import com.dortevia.dortevia.synclib.util.Util;
import com.dortevia.dortevia.util.AppLogger;
import com.dortevia.dortevia.util.SyncUtil;
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.analytics2.AnalyticsTracker;

import java.net.URLDecoder;
import java.util.ArrayList;

public class ExternalLinkHandlerActivity extends BaseActivity2 {
	/**
	 * Set in onCreate before checkAppInfo, because routeIntent reads it in the registration and
	 * sign-in branches.
	 */
	SessionManager session;
	private ConnectivityManager connectivityManager;
	/**
	 * Used by the version-check listener to route the link once the check completes.
	 */
	static void routeIntentFromCallback(ExternalLinkHandlerActivity act) {
		act.routeIntent();
	}
	
	//to fetch the app info and download new component
	private void checkAppInfo() {
		AnalyticsTracker.initAnalytics(this);
		CvsPerformanceImpUtil.startFirebaseTrace("and_mobileAppInfo_service");
		final VersionCheckTask versionCheckTask = new VersionCheckTask(this, false, "Prod", AppConfig.getAppConfig());
		versionCheckTask.setVersionCheckListener(new VersionCheckListener() {
			@Override
			public void onTaskComplete(ArrayList<ComponentDetails> compList) {
				// The callback only passes the component list, so the full response is read back
				// from the task.
				ResponseData resData = versionCheckTask.getResponseData();
				// App info counts as present only when both the name and the version are non-null.
				// Otherwise preferences are not initialised and the link is routed right away.
				if(resData.getAppName() != null && resData.getAppVersion() != null) {
					// A link may be the first thing the app sees: open the settings as the launcher does.
					PreferencesHelper.getInstance().init(getApplicationContext(), ResponseData.getAppInfoKeysModel().getApiSecret());
					final PreferencesHelper pref = PreferencesHelper.getInstance();
					pref.setLogging(resData.isLogging());
					PreferencesHelper.getInstance().setRemoteAppInfoObjectValues(ResponseData.getAppInfoKeysModel());
					DorteviaApp applicationContext = (DorteviaApp) ExternalLinkHandlerActivity.this.getApplication();
					applicationContext.setAppInfoResponse(resData);
					SharedPreferencesManager.setBooleanInfo(getApplicationContext(), "isFirstRunComplete", true);
					if (compList.isEmpty()) {
						AppLogger.debug("ExternalLinkHandlerActivity","No new component available");
						routeIntentFromCallback(ExternalLinkHandlerActivity.this);
					} else {
						// Below 50, in whatever unit Util.getFreeInternalMemory returns, the
						// download is skipped and the existing data is kept.
						long availableMemorySize = Util.getFreeInternalMemory(ExternalLinkHandlerActivity.this);
						if (availableMemorySize < 50) {
							AppLogger.debug("ExternalLinkHandlerActivity","Not enough space... Continue with old data");
							routeIntentFromCallback(ExternalLinkHandlerActivity.this);
						} else {
							// Routing runs before the download service starts, so the link does
							// not wait for components. The service gets the component list and the
							// ref id from the stored app info.
							routeIntentFromCallback(ExternalLinkHandlerActivity.this);
							Intent intent = new Intent(ExternalLinkHandlerActivity.this,DownloadService.class);
							intent.putExtra("ref_id", applicationContext.getAppInfoResponse().getRefId());
							Bundle bundle = new Bundle();
							bundle.putSerializable("component_list",compList);
							intent.putExtras(bundle);
							startService(intent);
						}
					}
					CvsPerformanceImpUtil.onResponseFirebaseImp("and_mobileAppInfo_service", resData.getStatusCode());
				} else {
					CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_mobileAppInfo_service");
					routeIntentFromCallback(ExternalLinkHandlerActivity.this);
				}
				// Reached in both branches, so the trace always stops after a response.
				CvsPerformanceImpUtil.stopFirebaseTrace("and_mobileAppInfo_service");
			}
		});

		StringBuilder sb = new StringBuilder();
		// Only a prod build with the prod environment chosen uses the stored environment position
		// to pick the endpoint. Any other build uses the test3 endpoint. Both sit1 and sit3 map to
		// the same test endpoint, and an unknown name leaves the base empty.
		if (getString(R.string.app_built_mode).equals(getString(R.string.prod))
				&& getString(R.string.app_env_chosen).equals(getString(R.string.prod_env))) {
			String[] envArray = getResources()
					.getStringArray(R.array.environment_entries);
			// The stored position indexes the environment array and must be within its bounds.
			String envType = envArray[PreferencesHelper.getInstance()
					.getEnvPosition()];
			if (envType.equals("prod"))
				sb.append(getString(R.string.appinfo_api_live));
			else if (envType.equals("sit1"))
				sb.append(getString(R.string.appinfo_api_test));
			else if (envType.equals("sit2"))
				sb.append(getString(R.string.appinfo_api_test2));
			else if (envType.equals("sit3"))
				sb.append(getString(R.string.appinfo_api_test));
		} else {
			sb.append(getString(R.string.appinfo_api_test3));
		}
		// Query parameters are appended directly to the base string, so each configured base must
		// end where a query can continue.
		sb.append("serviceName=MobileAppInfo&");
		sb.append("appName=Dortevia_ANDROID_Phone&");
		sb.append("version=45.0");

		// Runs asynchronously. Routing happens later, in the listener.
		versionCheckTask.execute(sb.toString());
	}
	
	private void routeIntent() {
		// A relaunched handler carries the link in its "url" extra.
		String url = getIntent().hasExtra("relaunch_app") ? getIntent().getStringExtra("url") : getIntent().getDataString();
		String[] uri = url.split("://");
		String[] endpoint = uri[1].split("/");
		String endPnt = endpoint[0];

		connectivityManager = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);

		if(endPnt.equalsIgnoreCase("velriTec")) {
			// Without a segment after velriTec there is no token.
			String token = endpoint.length > 1 ? endpoint[1] : null;
			if (token!=null && !token.equalsIgnoreCase("")){
				DorteviaApp application = (DorteviaApp) getApplication();
				// Marks the session active and stores a single-space RX value before the token is
				// handled.
				application.setSessionActive(true);
				PreferencesHelper.getInstance().setRX(" ");
				openVelriTec(token);
			}
		} else if(endPnt.equalsIgnoreCase("registration")){
			// With a valid session, MainActivity opens with NEW_TASK and CLEAR_TOP, which removes
			// any activities above an existing instance. Without one, the registration web page
			// opens.
			if(session.isSessionValid()){
				Intent in = new Intent(ExternalLinkHandlerActivity.this,MainActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			}else {
				startWebBasedActivity(SyncUtil.getURL(this, "registration", null, null), getString(R.string.registration), false);
			}
		} else if (endPnt.equalsIgnoreCase("signInScreen")) {
			if (session.isSessionValid()) {
				Intent in = new Intent(ExternalLinkHandlerActivity.this,MainActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			} else {
				Intent main = new Intent(this, MainActivity.class);
				// Asks MainActivity to show the login view. Of the named routes, only this branch
				// finishes the handler.
				main.putExtra("switch_to_login",true);
				startActivity(main);
				finish();
			}
		} else if (endPnt.equalsIgnoreCase("homePage")) {
			Intent in = new Intent(ExternalLinkHandlerActivity.this,MainActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
		} else {
            // Second pass: this instance was started by launchWithExtras, so the link comes from
            // the extras.
            if(getIntent().hasExtra("relaunch_app")){
                Bundle bundle = getIntent().getExtras();
                String relaunchUrl = bundle.getString("url");
                String param = bundle.getString("url_param");
                // When the handler is the only activity in its task, the app starts through
                // LauncherActivity. Otherwise the link opens within the existing task.
                if(isTaskRoot()) {
                    launchWithExtras(relaunchUrl,param, LauncherActivity.class);
                } else {
                    openUrl(relaunchUrl, param);
                }
            } else {
                Intent intent = getIntent();
                String action = intent.getAction();
                String url1 = intent.getDataString();
                // The incoming link's "url" query parameter travels as "url_param". Only
                // ACTION_VIEW intents are relaunched. Any other action just reaches finish.
                String urlParam = intent.getData().getQueryParameter("url");
                if (Intent.ACTION_VIEW.equals(action)) {
                    launchWithExtras(url1, urlParam, ExternalLinkHandlerActivity.class);
                }
            }
			// Both passes of the fallback end here, so the handler never stays on screen for these
			// links.
			finish();
		}
	}
	
	/**
	 * Decodes the token as UTF-8. If decoding fails, the failure is recorded and the raw token is
	 * parsed instead.
	 */
	private void openVelriTec(final String token) {
		String tID = token;
		try {
			tID = URLDecoder.decode(tID, "UTF-8");
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().setCustomKey("class_name", "ExternalLinkHandlerActivity");
			FirebaseCrashlytics.getInstance().setCustomKey("fun_name","openVelriTecWebView");
			FirebaseCrashlytics.getInstance().recordException(e);
			Log.e("ExternalLinkHandlerActivity", "error occurred at " + e.getMessage());
		}

		String TktID;
		// The token must be a JSON object with a "tokenID" field. Otherwise the link is dropped
		// and this activity finishes.
		try {
			JsonParser parser = new JsonParser();
			// For example, a decoded token {"tokenID":"abc"} gives TktID "abc". A missing field
			// leaves je null, so getAsString throws, which the catch turns into finish.
			JsonElement jsonElement = parser.parse(tID);
			JsonObject obj = jsonElement.getAsJsonObject();
			JsonElement je = obj.get("tokenID");
			TktID = je.getAsString();
		} catch (Exception e) {
			Log.e("ExternalLinkHandlerActivity", "error occurred at " + e.getMessage());
			finish();
			return;
		}

		// Stored before any web screen opens, so the page opened below can read it from
		// preferences.
		PreferencesHelper.getInstance().setValue(PreferenceKey.ER_ID_TOKEN, TktID);
		DorteviaApp applicationContext = (DorteviaApp) this.getApplication();
		ResponseData rData = applicationContext.getAppInfoResponse();
		
		// When app info is present, one web screen opens per "velritec" component. When it is
		// absent, the easy refill URL opens once and this activity finishes.
		if(rData != null && rData.getAppName() != null && rData.getAppVersion() != null) {
			ArrayList<ComponentDetails> crmArray = rData.getComponentList();
			// Loops over every component. Each one whose name equals "velritec", ignoring case,
			// opens its own web screen, and this branch does not finish the activity.
			for (ComponentDetails oItem : crmArray) {
				DorteviaApp myApp = (DorteviaApp) getApplication();
                if(oItem.getName().equalsIgnoreCase("velritec")) {
                    oItem.getMethod();
                    startWebBasedActivity(SyncUtil.getURL(this, "velritec", null, null), getString(R.string.velritec_header), false);
                }
            }
			} else {
				new StringBuilder().append(rData).append("");
				startWebBasedActivity(SyncUtil.getURL(this, "velritec", null, null), getString(R.string.velritec_header), false);
				finish();
		}

	}

    /**
     * NEW_TASK is required because the relaunched handler must start fresh. routeIntent's relaunch
     * branch reads these extras back, and openUrl passes them on to MainActivity.
     */
    private void launchWithExtras(String url1, String urlParam, Class cls) {
        startActivity(new Intent(this, cls)
				.putExtra("relaunch_app", true)
				.putExtra("url", url1)
				.putExtra("url_param", urlParam)
				.putExtra("external_link", true)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				);
    }

    @Override
	protected int getContentViewId() {
		return R.layout.activity_external_link_handler;
	}

	/**
	 * Checks in order: a valid session opens MainActivity, and a link starting with the native
	 * login URL opens MainActivity with the same extras. A reset-password link opens the
	 * configured reset URL, unless param shares its origin, in which case param opens. Any other
	 * link does nothing.
	 */
	public void openUrl(String relaunchUrl, String param) {
		PreferencesHelper myprefs = PreferencesHelper.getInstance();
		SessionManager object = ((DorteviaApp) getApplication()).getSessionManager();
		if (object.isSessionValid()) {
			startActivity(new Intent(getApplicationContext(),MainActivity.class));
			return;
		} else if (relaunchUrl.startsWith(PreferencesHelper.getInstance().getValue(PreferenceKey.LOGIN_PAGE_NATIVE_URL))) {
			navigateTo(MainActivity.class, getIntent().getExtras());
			return;
		} else if (relaunchUrl.startsWith(myprefs
				.getValue(PreferenceKey.RESET_PASSWORD))) {
			if (!isSameOrigin(param, myprefs.getValue(PreferenceKey.RESET_PASSWORD))) {
				startWebBasedActivity(myprefs.getValue(PreferenceKey.RESET_PASSWORD)
							, getString(R.string.resetpwd_title), object.isSessionValid());
			} else {
				startWebBasedActivity(param, getString(R.string.resetpwd_title), object.isSessionValid());
			}
		}
	}

	/**
	 * Returns true only when both values are non-empty and the candidate has a scheme and a host,
	 * no user info, and the same scheme and host as the reference, ignoring case. The port and
	 * path are not compared. For example, https with host "H" matches https with host "h", but a
	 * candidate with user info "u@" does not.
	 */
	private static boolean isSameOrigin(String candidate, String reference) {
		if (TextUtils.isEmpty(candidate) || TextUtils.isEmpty(reference)) {
			return false;
		}
		Uri c = Uri.parse(candidate);
		Uri r = Uri.parse(reference);
		return c.getScheme() != null && c.getHost() != null && c.getEncodedUserInfo() == null
				&& c.getScheme().equalsIgnoreCase(r.getScheme())
				&& c.getHost().equalsIgnoreCase(r.getHost());
	}

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must be assigned before checkAppInfo, whose callback reaches routeIntent, which reads
        // the session.
        session = ((DorteviaApp) getApplication()).getSessionManager();
        checkAppInfo();
		super.edgeToEdgeImplementation(findViewById(R.id.main_container));
	}
}
