/*
 * Checks the third-party token before opening the pharmacy locator page. doInBackground sends a
 * STATUS request with empty credentials and consults the TokenState singleton. When the token is
 * not valid, it asks for the environment and logs in again with the activity's stored user name
 * and password. onPostExecute then builds the locator URL through SyncUtil, or shows an error
 * toast and closes the activity. The outcome of the token work does not change which of those two
 * happens.
 */
package com.dortevia.dortevia;

import android.os.AsyncTask;
import android.widget.Toast;

import com.dortevia.dortevia.core.exceptions.ServerResponseException;
import com.dortevia.dortevia.network.NetworkService;
import com.dortevia.dortevia.util.SyncUtil;

import java.io.IOException;

import n6.ServiceAction;
import n6.TokenState;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class PharmacyTokenCheckTask extends AsyncTask{
	
	private static final String TAG = "PharmacyTokenCheckTask";
	public MainActivity activity;
	public String url;
	public String screenName;
	public HomeMenuFragment fragment;

	/**
	 * The progress dialog goes through the fragment's activity, while page launching and the toast
	 * go through the activity passed here.
	 */
	public PharmacyTokenCheckTask(MainActivity activity, String url, String screenName, HomeMenuFragment fragment){
		this.activity = activity;
		this.url = url;
		this.screenName = screenName;
		this.fragment = fragment;
	}
	
	@Override
	public Object doInBackground(Object... params) {
		String realurl = activity.getString(R.string.token_service_url);
		NetworkService service = new NetworkService();
		try {
			service.thirdPartyLogin(realurl, ServiceAction.STATUS.getValue(), "", "");			
			if(!TokenState.getInstance().isValid()){
				// The environment lookup is given an empty URL before the login retry.
				service.getThirdPartyLoginEnvironment("");
				service.thirdPartyLogin(activity.getString(R.string.token_service_url), ServiceAction.LOGIN.getValue(), activity.userName, activity.passWord);
			}			
		} catch (ServerResponseException e) {
			new StringBuilder().append("error occurred at ").append(e.getMessage());
		} catch (XmlPullParserException e) {
			new StringBuilder().append("error occurred at ").append(e.getMessage());
		} catch (IOException e) {
			new StringBuilder().append("error occurred at ").append(e.getMessage());
		} catch (JSONException e) {
			new StringBuilder().append("error occurred at ").append(e.getMessage());
		}
		
		return null;
	}
	
	public void onPreExecute() {
		super.onPreExecute();
		// The dialog belongs to the fragment's activity; it is shown and removed only while the
		// fragment is attached.
		if (fragment.getActivity() != null) {
			fragment.getActivity().showDialog(R.ViewId.logout_progress_dialog);
		}
	};
	
	public void onPostExecute(Object result) {
		if (fragment.getActivity() != null) {
			fragment.getActivity().removeDialog(R.ViewId.logout_progress_dialog);
		}
		super.onPostExecute(result);
		// A null url cannot be turned into a locator address, so the user is told to clear data
		// and the activity is finished.
		if(url != null)
		{
			// SyncUtil.getURL combines the "pharmacyLocator" key with the given url, and the third
			// argument is null.
			activity.startWebBasedActivity(SyncUtil.getURL(activity, "pharmacyLocator",null, url),screenName, true);
		}else{
			Toast.makeText(activity.getApplicationContext(), "An error has occured, please clear data and restart the application!", Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}

}
