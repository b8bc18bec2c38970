/*
 * Refreshes the session token on a background thread by calling NetworkService.thirdPartyLogin
 * with the stored URL and the REFRESH action.
 */
package com.dortevia.dortevia;

import android.os.AsyncTask;

import com.dortevia.dortevia.core.exceptions.ServerResponseException;
import com.dortevia.dortevia.network.NetworkService;

import java.io.IOException;

import response.ServiceAction;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The task uses the raw AsyncTask type, so it takes no typed parameters and always returns null.
 */
public class RefreshTokenAsyncTask extends AsyncTask {
    /**
     * The log cat.
     */
    private static final String TAG = "RefreshTokenAsyncTask";
    /**
     * The URL used to refresh the token.
     */
    public String url;

    public RefreshTokenAsyncTask(String url) {
        this.url = url;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        NetworkService network = new NetworkService();
        try {

            // The empty strings fill the call's last two arguments. Its return value is not kept.
            network.thirdPartyLogin(url, ServiceAction
                    .REFRESH.getAction(), "", "");

        } catch (ServerResponseException e) {
            // Each checked exception declared by the call is caught here, so the task finishes
            // normally and its caller gets no sign of a failed refresh.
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
}
