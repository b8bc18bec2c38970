/*
 * Answers a web page's request for location permission by asking the user in a non-cancellable
 * dialog with Allow and Deny buttons, and passes the answer to the WebView callback. With no
 * context, as from the no-argument constructor, every request is denied at once.
 */
package com.dortevia.dortevia.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

public class GeolocationChromeClient extends WebChromeClient {

    private final Context context;

    public GeolocationChromeClient() {
        this(null);
    }

    public GeolocationChromeClient(Context context) {
        this.context = context;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        if (context == null) {
            callback.invoke(origin, false, false);
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(origin + " wants to use your location.")
                .setCancelable(false)
                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passing false for retain means the grant is not remembered, so the same
                        // origin is asked again on its next request.
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }

}
