/*
 * Answers connectivity questions through the system ConnectivityManager, reached from
 * DorteviaApp's application context, and builds the request headers sent with network calls.
 * isNetworkOnline checks the mobile and Wi-Fi networks separately, while getNetworkType classifies
 * only the active network. createHeaderArray combines constant header values with the caller's
 * device ID and token and a phone-or-tablet device type read from PreferencesHelper.
 */
package com.dortevia.dortevia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferencesHelper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class NetworkUtil {


    private static final String APP_NAME = "appName";
    private static final String LINE_OF_BUSINESS = "lineOfBusiness";

    private static final String CHANNEL_NAME = "channelName";
    private static final String DEVICE_TYPE = "deviceType";
    private static final String DEVICE_ID = "deviceID";
    private static final String DEVICE_TOKEN = "deviceToken";


    /**
     * Header values that pair with the header-name constants above; the device type header takes
     * one of the two device-type values.
     */
    private static final String CHANNEL_NAME_VALUE = "MOBILE";
    private static final String CRMK_APP = "CMK_APP";
    private static final String LINE_OF_BUSINESS_VALUE = "PBM";
    private static final String DEVICE_TYPE_MOBILE = "AND_MOBILE";
    private static final String DEVICE_TYPE_TABLET = "AND_TABLET";
    private static final String TAG = "NetworkUtil";

    public enum NetworkType {
        WIFI, PHONE, NO_NETWORK
    }

    public static boolean isNetworkOnline() {
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) DorteviaApp
                    .getAppContext().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Mobile is checked first, and Wi-Fi is queried only when mobile is absent or not
            // CONNECTED. A state such as CONNECTING counts as offline.
            if ((netInfo != null)
                    && (netInfo.getState() == NetworkInfo.State.CONNECTED)) {

                status = true;
            } else {

                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((netInfo != null)
                        && (netInfo.getState() == NetworkInfo.State.CONNECTED)) {

                    status = true;
                }
            }

            return status;
        } catch (Exception e) {
            // Any exception raised above, including one from a null service, is logged and
            // reported as offline.
            Log.e(TAG, "error occurred at " + e.getMessage());
            return false;
        }

    }

    public static NetworkType getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) DorteviaApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Only the mobile and Wi-Fi types map to a value. With no active network, or a network of
        // any other type such as Ethernet, the result is NO_NETWORK.
        if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_MOBILE)
            return NetworkType.PHONE;
        else if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI)
            return NetworkType.WIFI;
        else
            return NetworkType.NO_NETWORK;
    }

    public static Header[] createHeaderArray(String deviceID, String deviceToken) {
        boolean phone = PreferencesHelper.getInstance().isPhone();

        // Headers come in a fixed order: app name, line of business, channel, device type, device
        // ID, device token. For example, when isPhone() returns false, the device type header is
        // AND_TABLET.
        Header[] array = new Header[]{
                new BasicHeader(APP_NAME, CRMK_APP),
                new BasicHeader(LINE_OF_BUSINESS, LINE_OF_BUSINESS_VALUE),
                new BasicHeader(CHANNEL_NAME, CHANNEL_NAME_VALUE),
                new BasicHeader(DEVICE_TYPE, phone ? DEVICE_TYPE_MOBILE : DEVICE_TYPE_TABLET),
                new BasicHeader(DEVICE_ID, deviceID),
                new BasicHeader(DEVICE_TOKEN, deviceToken),

        };


        return array;

    }
}
