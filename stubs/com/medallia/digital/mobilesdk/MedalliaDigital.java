// Stand-in for the Medallia feedback SDK (served by no registry): init succeeds, custom parameters are
// kept, and showForm reports that no form can be shown (there is no feedback service).
package com.medallia.digital.mobilesdk;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public final class MedalliaDigital {
    public static final Map<String, Object> customParameters = new HashMap<>();
    private static boolean initialized;

    private MedalliaDigital() {
    }

    public static void init(Application application, String apiToken, MDResultCallback callback) {
        initialized = true;
        if (callback != null) callback.onSuccess();
    }

    public static void setCustomParameters(Map<String, ?> params) {
        customParameters.putAll(params);
    }

    public static void showForm(String formId, MDResultCallback callback) {
        if (callback != null) callback.onError(new MDExternalError(initialized ? "no feedback service" : "not initialized"));
    }
}
