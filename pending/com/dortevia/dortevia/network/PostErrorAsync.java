/*
 * Sends an error code and message to the ErrorReporter singleton from a background thread. When
 * the app's session manager reports a logged-in user and UserPreferences holds a session id, the
 * report goes out with that id and a UTF-8 URL-encoded message. Otherwise the raw message is
 * reported without a session.
 */
package com.dortevia.dortevia.network;

import android.content.Context;
import android.os.AsyncTask;

import com.dortevia.dortevia.core.DorteviaApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import d8.ErrorReporter;
import p6.UserPreferences;

public class PostErrorAsync extends AsyncTask<Void, Void, Void> {

    private String code, message;
    private static final String TAG = "PostErrorAsync";
    private Context context;

    public PostErrorAsync(String code, String message, Context context) {
        this.code = code;
        this.message = message;
        this.context = context;
    }
    
    @Override
    public Void doInBackground(Void... voids) {
        
        try {
            // The context must be non-null, and its application object must be a DorteviaApp, or
            // this cast fails.
            if (((DorteviaApp) context.getApplicationContext()).getSessionManager().isLoggedIn() && UserPreferences.getInstance().getSessionId() != null) {
                ErrorReporter.getInstance().reportWithSession(UserPreferences.getInstance().getSessionId(),code, URLEncoder.encode(message,"UTF-8"));
            } else {
                ErrorReporter.getInstance().reportError(code, message);
            }
        } catch (UnsupportedEncodingException ex) {
            // Encoding failure is ignored; the error is not reported.
        }

        return null;
        
    }
}
