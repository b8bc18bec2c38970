/*
 * Logs the user out on a background thread by sending a session request that carries the stored
 * token and the logout action. On success it clears the user name in the shared UserProfileStore;
 * on failure it leaves the name in place. Each failure is sent to Crashlytics with the same tags
 * and written to the log.
 */
package com.dortevia.dortevia;

import app.parse.HttpClientFactory;
import app.session.SessionAction;

import android.os.AsyncTask;
import android.util.Log;

import com.dortevia.dortevia.core.UserProfileStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

import exceptions.NetworkException;

public class LogoutTokenTask extends AsyncTask {
    /**
     * Token sent with the logout request, fixed at construction.
     */
    String token;

    LogoutTokenTask(String token) {
        this.token = token;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        HttpClientFactory httpFactory = new HttpClientFactory();
        try {
            // Both trailing arguments are empty strings for this action.
            httpFactory.sendSessionRequest(this.token, SessionAction.LOGOUT.getValue(),"","");
            // Reached only when sendSessionRequest returns without throwing, so a failed logout
            // keeps the stored user name.
            UserProfileStore.getInstance().setUserName(null);
        } catch (NetworkException e) {
            // All four catch blocks set the same three custom keys before recording, so the
            // reports differ only by exception type.
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "LogoutTokenTask");
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "Object doInBackground");
            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "thirdPartyLogin");
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("LogoutTokenTask", "error occurred at " + e.getMessage());
        } catch (XmlPullParserException e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "LogoutTokenTask");
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "Object doInBackground");
            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "thirdPartyLogin");
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("LogoutTokenTask", "error occurred at " + e.getMessage());
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "LogoutTokenTask");
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "Object doInBackground");
            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "thirdPartyLogin");
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("LogoutTokenTask", "error occurred at " + e.getMessage());
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "LogoutTokenTask");
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "Object doInBackground");
            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "thirdPartyLogin");
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("LogoutTokenTask", "error occurred at " + e.getMessage());
        }
        // The result is always null, whether the request succeeded or failed.
        return null;
    }
}
