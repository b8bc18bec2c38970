/*
 * Reads the sync response that DorteviaApp holds (getAppInfoResponse) to answer questions about
 * named components: whether one is listed, its method number, its URL and its show flag, plus two
 * global flags. Every lookup casts the application context to DorteviaApp and matches names with
 * equalsIgnoreCase, so the constants below match regardless of case. A missing response yields
 * false, 0 or a default URL instead of an error. getURLWithParameters separately builds a URL
 * fragment from the selected environment entry, the app's API credentials and the stored token id,
 * and parsePushDeepLink takes the last path segment of a link.
 */
package com.dortevia.dortevia.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.synclib.dao.ComponentDetails;
import com.dortevia.dortevia.synclib.dao.ResponseData;
import com.dortevia.dortevia.synclib.helper.DownloadInfo;

import java.util.ArrayList;

public class SyncUtil {
	public static final String TAG = "SyncUtil";
	/**
	 * These component keys are compared with ComponentDetails.getName() ignoring case when passed
	 * to the lookups below.
	 */
	public static final String VIEW_PLAN = "viewPlan";
	public static final String PRINT_PLAN_FORM = "printPlanforms";
	public static final String VIEW_ID_CARD = "viewIdCard";
	public static final String REFILL_COUNT = "refillCount";
	public static final String FAQ = "faq";
	public static final String PRIVACY_AUTH_URL_KEY = "privacyAuth";
	public static final String PRIVACY_UN_AUTH_URL_KEY = "privacyUnAuth";
	public static final String TERMS_OF_USE_AUTH_URL_KEY = "termsOfUseAuth";
	public static final String TERMS_OF_USE_UN_AUTH_URL_KEY = "termsOfUseUnAuth";
	public static final String CDC = "checkdrugcosts";
	public static final String EASY_REFILL = "velritec";
	public static final String CHANGE_SECURITY_QUESTIOINS = "changeSecurityQuestion";
	public static final String ORDER_STATUS = "orderStatus";
	public static final String PHOTO_RX = "photorx";
	public static final String REGISTRATION = "registration";
	public static final String FORGOT_PASSWORD = "forgotPassword";
	public static final String FORGOT_USERNAME = "forgotUserName";
	public static final String CONTACT_US_AUTH = "contactUsAuth";
	public static final String CONTACT_US_UN_AUTH = "contactUsUnAuth";
	public static final String PHARMACY_LOCATOR = "pharmacyLocator";
	public static final String CHANGE_PASSWORD = "changePassword";
	public static final String MANAGE_READYFILL = "manageReadyFill";
	public static final String REFILL_FROM_ACCOUNT = "refillFromAccount";
	public static final String CURRENT_PRESCRIPTION = "currentPrescription";
	public static final String PLAN_SUMMARY = "fastPlanSummary";
	public static final String COMMUNICATION_PREF = "communicationPref";
	public static final String FAST_REFILL_REMINDER = "fastRefillReminder";
	public static final String REIMBURSEMENT_CLAIMS = "reimbursementClaims";
	public static final String VIEW_ALL_PRESCRIPTIONS = "viewAllPrescriptions";
	public static final String CLAIMS_HISTORY = "claimsHistory";
	public static final String COVERED_DRUG_LIST = "coveredDrugList";
	public static final String HEALTH_INFO_CENTER = "healthInfoCenter";
	public static final String VIEW_RECENT_ORDERS = "viewRecentOrders";
	public static final String EULA = "eula";
	public static final String ABOUT_APP ="aboutApp";
	public static final String PATIENT_CARE = "pCare";
	public static final String VIEW_FINANCIAL_SUMMARY = "viewFinancialSummary";
	public static final String LOCALYTICS_PUSH_NOTIFICATION="localytics_push";
	public static final String LOCALYTICS_DEEPLINK_TEXT="ll_deep_link_url";
	/**
	 * 
	 * @param context
	 * @param ComponentName
	 * @return whether the sync response lists a component with this name
	 * 
	 */
	public static boolean doesComponentExist(Context context,
			String ComponentName) {
		// There is no break, so the whole list is scanned and the result is true if any entry
		// matches.
		boolean isPresent = false;
		DorteviaApp app = (DorteviaApp) context.getApplicationContext();

		ResponseData syncLibAppResponse = app.getAppInfoResponse();
		// An absent response or component list means false.
		if (syncLibAppResponse != null && syncLibAppResponse.getComponentList() != null) {
			for (ComponentDetails d : syncLibAppResponse.getComponentList()) {

				if (d.getName().equalsIgnoreCase(ComponentName)) {
					isPresent = true;

				}
			}

		}
			return isPresent;
	}

	public static int getComponentMethod(Activity activity,String ComponentName) {

		DorteviaApp app;
		// With no activity, the method falls back to the application context held statically by
		// DorteviaApp.
		if (activity != null) {
			app = (DorteviaApp) activity.getApplicationContext();
		} else {
			app = (DorteviaApp) DorteviaApp.getAppContext()
					.getApplicationContext();
		}
		ResponseData syncLibAppResponse = app.getAppInfoResponse();

		// The result stays 0 when the response, the list or a match is missing; with duplicate
		// names the last match wins because the loop never breaks.
		int method = 0;
		if (syncLibAppResponse != null && syncLibAppResponse.getComponentList() != null) {
			for (ComponentDetails d : syncLibAppResponse.getComponentList()) {

				if (d.getName().equalsIgnoreCase(ComponentName)) {
					method = d.getMethod();

				}
			}

		}

		return method;
	}
	
	public static boolean getDisableOnsiteCookie(Context context) {
		DorteviaApp app = (DorteviaApp) context.getApplicationContext();
		// The result defaults to false until a sync response is stored.
		if(app != null && app.getAppInfoResponse() != null) {
			return app.getAppInfoResponse().isDisableOnsiteCookie();
		}
		return false;
	}

	/**
	 * This follows the same pattern as getDisableOnsiteCookie: it returns false while no response
	 * is stored.
	 */
	public static boolean getIceSessionManager(Context context) {
		DorteviaApp app = (DorteviaApp) context.getApplicationContext();
		if(app != null && app.getAppInfoResponse() != null) {
			return app.getAppInfoResponse().isIceSessionManager();
		}
		return false;
	}
	
	public static String getMethod2URL(Activity activity, String ComponentName,
			String assetPath, String defaultURL) {

		DorteviaApp app = (DorteviaApp) activity.getApplicationContext();

		// url starts as defaultURL, so with no matching name the default comes back; a later match
		// overrides an earlier one because the loop does not stop.
		String url = defaultURL;

		try {

			ArrayList<ComponentDetails> comList = app.getAppInfoResponse()
					.getComponentList();
			if (comList == null && comList.isEmpty()) {
				url = null;
				return url;
			}
			for (ComponentDetails d : comList) {
				
				AppLogger.debug(TAG, "comp.getName():" + d.getName());
				if (d.getName().equalsIgnoreCase(ComponentName)) {
					url = d.getRefURL();
				}
			}
		} catch (Exception e) {
			// Any exception, including a missing response, is logged, and url keeps the value it
			// had at that point: defaultURL unless a match was already recorded.
			Log.e(TAG, "error occurred at " + e.getMessage());
			AppLogger.error("FAST ERROR : ","Error fetching FAST component list");

		}
		

		AppLogger.debug(TAG, "return--> url:" + url);
		return url;

	}

	/**
	 * Gets the URL of a component from the sync component list.
	 * Registration uses the bundled asset page when its method is 4.
	 * @param activity
	 * @param componentName
	 * @param assetPath
	 * @param defaultURL
	 * @return the resolved URL, or defaultURL on error
	 */
	public static String getURL(Activity activity, String componentName,String assetPath, String defaultURL) {
		String url = null;
		DorteviaApp app = (DorteviaApp) activity.getApplicationContext();
		try {
			ArrayList<ComponentDetails> compList = app.getAppInfoResponse().getComponentList();
			// The registration component's method is always looked up, whatever componentName is;
			// the loop stops at the first registration entry, and method stays 0 when there is
			// none.
			int method = 0;
			if (compList != null || !compList.isEmpty()) {
				for(ComponentDetails compDetails : compList) {
					AppLogger.debug(TAG, "comp.getName():" + compDetails.getName());
					if (compDetails.getName().equalsIgnoreCase(REGISTRATION)){
						method = compDetails.getMethod();
						break;
					}
				}
			}
			// Method 4 on the registration component is the only case that uses the bundled asset
			// page; any other method, and every other component, is resolved by
			// DownloadInfo.getURL.
			if (componentName.equalsIgnoreCase(REGISTRATION)) {
				if(method == 4) {
					url = "file:///android_asset/registration/index.html";
				}
				else {
					// switchICEFirst is false only when the response asks to switch to ICE and the
					// stored iceTemp flag is also set; for example, true and true give false,
					// while true and false give true.
					boolean switchICEFirst = !app.getAppInfoResponse().isSwitchToICE() || !PreferencesHelper.getInstance().isIceTemp();
					url = DownloadInfo.getURL(activity, compList, componentName, assetPath,defaultURL, switchICEFirst);
					AppLogger.debug(TAG, "F:"+ componentName + "--url:" + url);
				}
			}
			else {
				boolean switchICEFirst = !app.getAppInfoResponse().isSwitchToICE() || !PreferencesHelper.getInstance().isIceTemp();
				url = DownloadInfo.getURL(activity, compList, componentName, assetPath, defaultURL, switchICEFirst);
				AppLogger.debug(TAG, "F:"+ componentName + "--url:" + url);
			}
		} catch (Exception e) {
			// Any failure, such as no stored response, falls back to defaultURL.
			url = defaultURL;
			Log.e(TAG, "error occurred at " + e.getMessage());
			AppLogger.error("FAST ERROR : ","Error fetching FAST component list");
		}
		AppLogger.debug(TAG, "return--> url:" + url);
		return url;
	}
	
	public static String getURLWithParameters(Context context, String url) {
		StringBuilder urlWithPathParams = new StringBuilder();
		String[] traceNames = context.getResources().getStringArray( R.array.traceServerArray);
		// position indexes R.array.traceServerArray, so a stored position outside the array throws
		// ArrayIndexOutOfBoundsException.
		int position = PreferencesHelper.getInstance().getEnvPosition();
		String entry = "", apiKeyProd = "", apiKeySit = "", apiSecret = "";
		urlWithPathParams.append(url);
		
		DorteviaApp activityContext = (DorteviaApp) context.getApplicationContext();
		if (activityContext != null) {
			apiSecret 	= DorteviaApp.getApiSecret();
			apiKeyProd 	= DorteviaApp.getApiKeyProd();
			apiKeySit 	= DorteviaApp.getApiKeySit();
		}
		entry = traceNames[position];

		// prod uses the prod key; sit1, sit2 and sit3 share the sit key and differ only in fenv.
		// For sit2 with token abc the result is url +
		// "#/?fenv=sit2&apiSecret=S&apiKey=K&tokenid=abc". Any other entry adds nothing here.
		if(entry.equals("prod")) {
			urlWithPathParams.append("#/?fenv=prod&");
			urlWithPathParams.append("apiSecret=" + apiSecret + "&");
			urlWithPathParams.append("apiKey=" + apiKeyProd);
		}
		else if(entry.equals("sit1")) {
			urlWithPathParams.append("#/?fenv=sit1&");
			urlWithPathParams.append("apiSecret=" + apiSecret + "&");
			urlWithPathParams.append("apiKey=" + apiKeySit);
		}
		else if(entry.equals("sit2")){
			urlWithPathParams.append("#/?fenv=sit2&");
			urlWithPathParams.append("apiSecret=" + apiSecret + "&");
			urlWithPathParams.append("apiKey=" + apiKeySit);
		}
		else if(entry.equals("sit3")){
			urlWithPathParams.append("#/?fenv=sit3&");
			urlWithPathParams.append("apiSecret=" + apiSecret + "&");
			urlWithPathParams.append("apiKey=" + apiKeySit);
		}

		// append the stored token id when there is one
		if(PreferencesHelper.getInstance().getValue(PreferenceKey.TOKEN_ID) != null && !PreferencesHelper.getInstance().getValue(PreferenceKey.TOKEN_ID).isEmpty()) {
			// The token is added only when stored and non-empty, after whatever environment part
			// was written.
			urlWithPathParams.append("&tokenid=" + PreferencesHelper.getInstance().getValue(PreferenceKey.TOKEN_ID));
		}
		return urlWithPathParams.toString();
	}
	
	public static boolean isShowFast(Activity activity, String componentName) {

		DorteviaApp activityContext = (DorteviaApp) activity.getApplicationContext();
		if (activityContext != null) {
			ResponseData responseData = activityContext.getAppInfoResponse();
			// appName and appVersion must also be present; otherwise the result is false.
			if (responseData != null) {
				// Check whether any fields are null
				if (responseData.getAppName() != null
						&& responseData.getAppVersion() != null) {

					// get component list
					ArrayList<ComponentDetails> componentList = responseData.getComponentList();
					if (componentList != null) {
						// find a matching component that is flagged to show FAST
						for (ComponentDetails components : componentList) {
							// The method returns at the first entry whose name matches and whose
							// showFast flag is set; a matching entry without the flag does not
							// stop the search.
							if (components.getName().equalsIgnoreCase(componentName) && components.isShowFast())
								return true;
						}
					}
				}
			}
			return false;
		}
		return false;
	}

	public static String parsePushDeepLink(String url){

		// Keeps the text after the last '/': "a/b/c" gives "c" and a trailing slash gives "". With
		// no slash, lastIndexOf returns -1, so the whole string comes back.
		return url.substring(url.lastIndexOf("/")+1, url.length());
	}
}
