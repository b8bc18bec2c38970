/*
 * Reports whether the device has a connected active network through one eagerly created instance.
 * init must supply a Context first, and until then isNetworkAvailable returns false. After init,
 * it also returns false when ConnectivityManager reports no active network.
 */
package com.dortevia.dortevia.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatus {

    private final static NetworkStatus instance = new NetworkStatus();
    private Context context;

    private NetworkStatus() {
    }

    public static NetworkStatus getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        if (this.context == null)
            return false;
        ConnectivityManager cm =
                (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
