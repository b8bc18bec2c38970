/*
 * Bridges a WebView page and the native app: page scripts call webToNative with a JSON request
 * whose "action" picks a handler, and the reply goes back as a string. Actions whose name contains
 * "ice" are split at the dot and passed through callMethod to header, redirection and getStarted
 * handlers. Other actions store or return session tokens and drafts, set a cookie, print, or start
 * native screens. Token replies are given only while the page is on the host the screen was opened
 * with. The last parsed request and payloads are kept in fields until clearWebContent empties
 * them.
 */
package com.dortevia.dortevia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dortevia.dortevia.BaseActivity2;
import com.dortevia.dortevia.HeaderLogoutFragment;
import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.WebBasedActivity;
import com.dortevia.dortevia.api.LinkContainer;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.SessionManager;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.core.drug.interactions.DrugInteractionsStartActivity;
import com.dortevia.dortevia.ui.dornevio.EvnoRoDraftDetailsActivity;
import com.dortevia.dortevia.util.IceSessionManager;
import com.dortevia.dortevia.util.SyncUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import crypto.Encryptor;

import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptWebBridge {

	private static final String TAG = "JavaScriptWebBridge";
	private WebBasedActivity wba;
	private WebView mWebview;
	/**
	 * Hold the last request and payloads parsed by webToNative, so clearWebContent can empty and
	 * drop them once the page is done.
	 */
	private JSONObject jsonObj, dataToSave, dataUser, dataToSend, accessToken;
	private HeaderLogoutFragment fragment;

	/**
	 * The activity is used for app services, intents and the UI thread; the fragment is used only
	 * for header updates.
	 */
	public JavaScriptWebBridge(WebBasedActivity wba, WebView webview,
							   HeaderLogoutFragment frag) {
		this.wba = wba;
		this.mWebview = webview;
		this.fragment = frag;

	}

	/**
	 * Method used for changing header of activity
	 *
	 * @param jsonString
	 */
	public void changeHeader(String jsonString) {
		// The session's last access time is refreshed only when the session is already valid, so a
		// header change never revives an expired session.
		SessionManager coreSession = ((DorteviaApp) wba.getApplication())
				.getSessionManager();
		final String title;
		if (coreSession.isSessionValid()) {
			coreSession.updateLastAccessTime();
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// A request without "pageName" throws here and is only logged, leaving the header
			// unchanged.
			String value = jsonObject.getString("pageName");
			if (jsonObject != null) {

				// Maps web page names to shorter header titles, ignoring case; for example "all
				// prescriptions" becomes "Your Prescriptions", and an unmatched name is shown as
				// sent.
				if (value.equalsIgnoreCase("All Prescriptions")) {
					value = "Your Prescriptions";
				} else if (value.equalsIgnoreCase("Review Your Refill Order")) {
					value = "Review Your Order";
				} else if (value.equalsIgnoreCase("Order Confirmation")) {
					value = "Confirmation";
				} else if (value.equalsIgnoreCase("Your Financial Summary")) {
					value = "Financial Summary";
				} else if (value.equalsIgnoreCase("Pharmacy")) {
					value = "Rx Ready for Refill";
				}
				title = value;
				// The header is a view, so the update is posted to the fragment's activity UI
				// thread rather than run on the thread that called the bridge.
				fragment.getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						fragment.updateHeaderLogo(title, true);

					}
				});
			}
		} catch (JSONException e) {
			Log.e(TAG, "error occurred at " + e.getMessage());
		}
	}

	/**
	 * Method used for clearing web content
	 */
	public void clearWebContent() {
		// Both interface names are removed so the page can no longer reach the bridge.
		mWebview.removeJavascriptInterface("native");
		mWebview.removeJavascriptInterface("WebJSInterface");
		try {
			// Emptying the objects in place, before the fields are nulled, also clears them for
			// any other code holding the same references.
			clearAllKeys(jsonObj);
			clearAllKeys(dataToSave);
			clearAllKeys(dataUser);
			clearAllKeys(dataToSend);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		jsonObj = null;
		dataToSave = null;
		dataUser = null;
		dataToSend = null;
	}

	/**
	 * Method used for dispatching an ICE action to its handler
	 *
	 * @param methodName
	 * @param params
	 */
	private void callMethod(String methodName, String params) {
		// Method names match ignoring case; for example webToNative turns the action "ICE.header"
		// into "header", which reaches changeHeader.
		if (methodName.equalsIgnoreCase("redirection")) {
			redirection(params);
		} else if (methodName.equalsIgnoreCase("getStarted")) {
			getStarted(params);
		} else if (methodName.equalsIgnoreCase("header")) {
			changeHeader(params);
		} else if (methodName.equalsIgnoreCase("foreseeSurvey")) {
			try {
				JSONObject jsonObject = new JSONObject(params);
				String orderFlag = "";
				if (jsonObject.has("pageName")) {
					orderFlag = jsonObject.getString("pageName");
				}
				if (orderFlag.equalsIgnoreCase("orderConfirmation")) {
				}
			} catch (JSONException e) {
				FirebaseCrashlytics.getInstance().setCustomKey("class_name", "JavaScriptWebBridge");
				FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callMethod");
				FirebaseCrashlytics.getInstance().recordException(e);
				Log.e(TAG, "error occurred at " + e.getMessage());
			}
		}
	}

	/**
	 * Method used for removing all keys of the given object
	 *
	 * @throws JSONException
	 */
	private void clearAllKeys(JSONObject json) throws JSONException {
		if (json == null) {
			return;
		}
		// Each key is removed through the iterator, so the object is emptied while it is being
		// walked.
		for (Iterator<String> iter = json.keys(); iter.hasNext(); ) {
			iter.next();
			iter.remove();
		}
	}

	/**
	 * Whether the page shown now is on the host the screen opened (its load_url), so that a page the
	 * web view came to elsewhere gets no session. The URL is read on the UI thread, as WebView needs.
	 */
	private boolean isOpenedHost() {
		// WebView must be read on the UI thread; get() below blocks the calling thread until the
		// UI thread has run the task.
		FutureTask<String> current = new FutureTask<>(mWebview::getUrl);
		wba.runOnUiThread(current);
		try {
			Uri page = Uri.parse(String.valueOf(current.get()));
			// A missing "load_url" becomes the text "null", which parses with no scheme, so the
			// check fails.
			Uri opened = Uri.parse(String.valueOf(wba.getIntent().getStringExtra("load_url")));
			return page.getScheme() != null && page.getScheme().equals(opened.getScheme())
					&& TextUtils.equals(page.getAuthority(), opened.getAuthority());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * method used for invokeLogout service
	 */
	private void invokeLogoutService() {
		// The task is run on the shared thread pool, so it does not wait behind other tasks on the
		// default serial executor.
		BaseActivity2.LogoutTask task = new BaseActivity2.LogoutTask(wba, true, false, null);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}

	/**
	 * Method used for finishing the activity when the welcome page is requested
	 *
	 * @param jsonString
	 */

	public void getStarted(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String value = jsonObject.getString("pageName");
			// Only the "welcome" page closes the screen; other page names are ignored.
			if (value.equalsIgnoreCase("welcome")) {
				wba.finish();
			}
		} catch (JSONException e) {

			FirebaseCrashlytics.getInstance().setCustomKey("class_name", "JavaScriptWebBridge");
			FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "getStarted");
			FirebaseCrashlytics.getInstance().recordException(e);
			Log.e(TAG, "error occurred at " + e.getMessage());
		}
	}

	/**
	 * Method used for loading the given url in the web view
	 *
	 * @param reqURL
	 */
	public void nativeToWeb(String reqURL) {
		// WebView calls must run on the UI thread, so callers must already be on it.
		mWebview.loadUrl(reqURL);
	}

	/**
	 * Method used for redirecting to the specificied page
	 *
	 * @param jsonString
	 */

	public void redirection(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String value = jsonObject.getString("pageName");
			if (value.equalsIgnoreCase("logout")) {

				invokeLogoutService();
			} else if(value.equalsIgnoreCase("c2cLogout")){
				// "c2cLogout" differs from "logout" only in storing "true" as the plan before the
				// same logout runs.
				PreferencesHelper.getInstance().setPlan("true");
				invokeLogoutService();
			}
			else if (value.equalsIgnoreCase("dashboard")) {
				wba.finish();
			} else if (value.equalsIgnoreCase("druginteraction")) {
				ConnectivityManager conMgr = (ConnectivityManager) wba.getSystemService(Activity.CONNECTIVITY_SERVICE);
				Intent druginteractionIntent = new Intent(wba, DrugInteractionsStartActivity.class);
				// With no active network the user sees an alert first, but pressing OK still opens
				// the drug interaction screen and closes this one.
				if (conMgr.getActiveNetworkInfo() == null) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(wba)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.online_mode_alert_title)
							.setMessage(R.string.online_mode_alert_message);
					alertDialog.setPositiveButton(R.string.button_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									wba.startActivity(druginteractionIntent);
									dialog.dismiss();
									wba.finish();
								}
							});
					alertDialog.create().show();
				} else {
					wba.startActivity(druginteractionIntent);
					wba.finish();
				}
			} else if (value.equalsIgnoreCase("findatstore")) {

				DorteviaApp dorteviaApp = (DorteviaApp) wba.getApplication();
				SessionManager coreSessionManager = dorteviaApp
						.getSessionManager();
				List<LinkContainer> links = coreSessionManager.getLinks();
				Iterator<LinkContainer> iterator = links.iterator();

				String toLoad = null;
				// The loop does not stop at a match, so if several links carry the pharmacy code
				// the last one wins.
				while (iterator.hasNext()) {
					LinkContainer link = iterator.next();
					String linkCode = link.getCode();

					if (HomeAction.FIND_PHARMACY.getCode().equals(linkCode)) {
						toLoad = link.getUrl();
					}
				}

				// No matching link, or one equal to the literal marker string, shows the not yet
				// available dialog instead of a page.
				if (toLoad != null && !toLoad.equals("XXXXdummyURLXXXX")) {

					String url = SyncUtil.getURL(wba, "pharmacyLocator",
							null, toLoad);

					wba.startWebBasedActivity(url, wba.getResources()
							.getString(R.string.FindaPharmacy), true);

					wba.finish();
				} else {
					wba.showDialog(R.id.not_yet_available_dialog);
				}

			}
		} catch (JSONException e) {
			Log.e(TAG, "error occurred at " + e.getMessage());
		}
	}

	/**
	 * Method used for Setting familyAccess
	 *
	 * @param jsonString
	 */
	public void setFamilyAccess(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String value = jsonObject.getString("familyAccess");
			// The cookie is set only when the value is "hide", ignoring case; any other value
			// leaves cookies untouched.
			String cookieProps = "familyAccess=hide;domain=.rxportal.example;path=/;version=0";
			if (value.equalsIgnoreCase("hide")) {
				CookieSyncManager.getInstance().sync();
				CookieSyncManager.createInstance(wba);
				CookieManager.getInstance().setCookie(".rxportal.example",
						cookieProps);
			}
		} catch (JSONException e) {
			FirebaseCrashlytics.getInstance().setCustomKey("class_name", "JavaScriptWebBridge");
			FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "setFamilyAccess");
			FirebaseCrashlytics.getInstance().recordException(e);
			Log.e(TAG, "error occurred at " + e.getMessage());
		}
	}

	/**
	 * Method used for print option in Financial Summary
	 */
	public void showPrintOption() {
		// Page script calls arrive on a background thread, so printing is posted to the UI thread.
		wba.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				wba.printPage();
			}
		});
	}

	/**
	 * @param jsonString -- JSON object to store input parameter
	 * @return dataToSend -- JSON Object to store response object
	 */
	@JavascriptInterface
	public String webToNative(String jsonString) {
		// Entry point for page scripts; returns a JSON or plain string reply, or "" when the
		// action has no reply, is refused, or fails.
		DorteviaApp dorteviaApp = (DorteviaApp) wba.getApplicationContext();
		IceSessionManager iceSessionManager = dorteviaApp.getIsmManager();

		String methodName = null;
		String action = null;
		String params = null;


		try {
			jsonObj = new JSONObject(jsonString);

			// "action" is required; without it the JSONException branch below runs. "actionParams"
			// defaults to "".
			action = jsonObj.getString("action");
			params = jsonObj.optString("actionParams", "");

			if (action.contains(".")) {
				String[] strs = TextUtils.split(action, "\\.");
				String classname = strs[0];
				methodName = strs[1];
			}

			// This check runs first, so any action containing "ice" in any case goes to
			// callMethod, whatever else it would match.
			if (action.toLowerCase().contains("ice")) {
				callMethod(methodName, params);
			} else if (action.equalsIgnoreCase("familyAccess")) {
				setFamilyAccess(params);
			} else if (action.equalsIgnoreCase("setAuthInfo")) {
				if (dorteviaApp.getAppInfoResponse()
						.isIceSessionManager()) {
					// Kept only when the ICE session manager is enabled in the app info response;
					// otherwise the request is ignored.
					dataToSave = new JSONObject(params);
					if (dataToSave.has("encryptedProfile")) {
						String encryptedUsername = Encryptor.encrypt(
								PreferencesHelper.getInstance().getUsernameForCrashanalysis());

						String encryptedProfile = dataToSave.optString("encryptedProfile", "");

						// The profile must equal, ignoring case, the value Encryptor.encrypt
						// returns for the stored username; then the whole params JSON is stored as
						// the token, otherwise the token is cleared to "".
						if (encryptedProfile.equalsIgnoreCase(encryptedUsername)) {
							iceSessionManager.setiCEtoken(dataToSave.toString());
						} else {
							iceSessionManager.setiCEtoken("");
						}
					}
					if (dataToSave.has("user")) {
						// "user" holds a JSON string, so it is parsed a second time to read
						// "icec".
						dataUser = new JSONObject(dataToSave.getString("user"));
						if (dataUser.has("icec")) {
							String icecCookie = dataUser.getString("icec");
							PreferencesHelper.getInstance().setIcecCookie(icecCookie);
						}
					}
				}
			} else if (action.equalsIgnoreCase("getAuthInfo")) {
				if (dorteviaApp.getAppInfoResponse()
						.isIceSessionManager() && isOpenedHost()) {
					dataToSend = new JSONObject();
					String encryptedUsername = Encryptor.encrypt(
							PreferencesHelper.getInstance().getUsernameForCrashanalysis());
					dataToSend.put("encryptedProfile", encryptedUsername);
					// The reply carries three fields: the encrypted profile, the stored ICE token
					// and the site token ID.
					dataToSend.put("ICEtoken", iceSessionManager.getiCEtoken());
					dataToSend.put("oneSiteToken",
							PreferencesHelper.getInstance().getValue(PreferenceKey.TOKEN_ID));
					return dataToSend.toString();
				}
			} else if (action.equalsIgnoreCase("printFinancial")) {
				showPrintOption();
			} else if (action.equalsIgnoreCase("getMemberInfo")) {
				return PreferencesHelper.getInstance().getValue(PreferenceKey.GET_MEMBER_INFO_RESPONSE);
			} else if (action.equalsIgnoreCase("gotoDashboard") || action.equalsIgnoreCase("leaveClaim")) {
				Intent intent = new Intent(wba, MainActivity.class);
				// CLEAR_TOP returns to an existing MainActivity and closes the activities above
				// it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				wba.startActivity(intent);
			} else if (action.equalsIgnoreCase("submitAnotherClaim")) {
				String reqURL = SyncUtil.getURL(wba, "reimbursementClaims", null, "");

				// A null URL, or one equal to the marker string, shows the not yet available
				// dialog.
				if (reqURL != null && !reqURL.equals("XXXXdummyURLXXXX")) {
					wba.startWebBasedActivity(reqURL, wba.getText(R.string.reimb_submit_claim).toString(), true, true);
				} else {
					wba.showDialog(R.id.not_yet_available_dialog);
				}
			} else if (action.equalsIgnoreCase("getDraftClaims")) {
				return PreferencesHelper.getInstance().getDraftClaimsListDetails();
			} else if (action.equalsIgnoreCase("getDraftDetails")) {
				return PreferencesHelper.getInstance().getDraftClaimDetails();
			} else if (action.equalsIgnoreCase("deleteClaim")) {
				Intent intent = new Intent(wba, EvnoRoDraftDetailsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				wba.startActivity(intent);
			} else if(action.equalsIgnoreCase("getAccessToken") && isOpenedHost()) {
				accessToken = new JSONObject();
				accessToken.put("tokenID", PreferencesHelper.getInstance().getValue(PreferenceKey.TOKEN_ID));
				accessToken.put("accessToken", UserProfileStore.getInstance().getAccessToken());
				return accessToken.toString();

			}
		} catch (JSONException e) {
			// Any parse failure, or a NoSuchAlgorithmException from a call in the try block,
			// clears the stored encrypted profile before the empty reply is returned.
			iceSessionManager.setEncryptedProfile("");
			Log.e(TAG, "error occurred at " + e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			iceSessionManager.setEncryptedProfile("");
			Log.e(TAG, "error occurred at " + e.getMessage());
		}
		return "";
	}

}
