/*
 * Keeps two process-wide ICE flags in static fields. setIceStatusAfterAppLaunch sets iceEnabled
 * and stores the application object, setIceStatusAfterLogin sets iceEnabledAfterLogin, and the
 * getters read them back. Both flags start false and are only ever set to true.
 */
package com.dortevia.dortevia.util;

import android.content.Context;

import com.dortevia.dortevia.core.DorteviaApp;

import java.util.ArrayList;

public class IceUtil {

    private static final String TAG = "IceUtil";

    static IceUtil iceUtil;
    static boolean iceEnabled;
    static boolean iceEnabledAfterLogin;
    DorteviaApp sync;

    private IceUtil(DorteviaApp sync1) {
        sync = sync1;
    }

    public static IceUtil getInstance(DorteviaApp sync) {
        // The flags are static, so every instance returned here sees the same flag values.
        return iceUtil == null ? new IceUtil(sync) : iceUtil;
    }

    public void setIceStatusAfterLogin(Context context, ArrayList<String> memberIds,
                                       String token, boolean iceEnabledTrig) {
        // None of the arguments is read; the only effect is setting the flag.
        iceEnabledAfterLogin = true;

    }

    public boolean isIceEnabled() {
        return iceEnabled;
    }

    public boolean isIceEnabledAfterLogin() {
        return iceEnabledAfterLogin;
    }

    public void setIceStatusAfterAppLaunch(Context context) {
        // Replaces the DorteviaApp given to the constructor with the one reached through this
        // context.
        sync = (DorteviaApp) context.getApplicationContext();
        iceEnabled = true;

    }
}
