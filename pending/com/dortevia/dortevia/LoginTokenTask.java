/*
 * Runs the third-party environment lookup and then a LOGIN call off the UI thread, using
 * credentials and URLs given to the constructor. A loading dialog covers the call. When it ends,
 * the dialog is removed and RefreshService is started from the application context, whether or not
 * the login succeeded.
 */
package com.dortevia.dortevia;

import android.content.Intent;
import android.os.AsyncTask;

import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.exceptions.ServerResponseException;
import com.dortevia.dortevia.network.NetworkService;
import com.dortevia.dortevia.network.RefreshService;

import java.io.IOException;

import n6.ServiceAction;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class LoginTokenTask extends AsyncTask{
	
	private static final String TAG = "LoginTokenTask";
	public String url;
	public String username;
	public String password;
	public MainActivity activity;
	public String envURL;

	/**
	 * The environment URL comes first and the login URL second, so the two strings are easy to
	 * swap by mistake.
	 */
	public LoginTokenTask(String envurl, String url, String username, String password, MainActivity activity){
		this.url = url;
		this.envURL = envurl;
		this.username = username;
		this.password = password;
		this.activity = activity;
	}
	
	@Override
	public Object doInBackground(Object... params) {
		NetworkService service = new NetworkService();
		try {
			// The environment request has to come before login, and if it throws, the login call
			// is skipped.
			service.getThirdPartyLoginEnvironment(envURL);
			service.thirdPartyLogin(url,ServiceAction.LOGIN.getValue(), username, password);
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
		activity.showDialog(R.ViewId.lttloading);
	};
	
	public void onPostExecute(Object result) {
		super.onPostExecute(result);
		activity.removeDialog(R.ViewId.lttloading);
		// The application context is used here, so starting the service does not depend on the
		// activity.
		DorteviaApp.getAppContext().startService(new Intent(DorteviaApp.getAppContext(), RefreshService.class));
	};


}
