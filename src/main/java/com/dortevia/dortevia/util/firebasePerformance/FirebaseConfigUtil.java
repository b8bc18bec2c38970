/*
 * Sets up Firebase Remote Config with a zero minimum fetch interval and in-app defaults from an
 * XML resource, then fetches and activates values. This happens on the first getInstance call, and
 * every later getInstance call starts another fetch. On success, the callback records whether new
 * values were activated. It then stores the parsed minimum-OS warning model and the weak-password
 * header and message in PreferencesHelper. A failed fetch clears the activated flag; all shared
 * state lives in static fields.
 */
package com.dortevia.dortevia.util.firebasePerformance;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.util.firebasePerformance.responseData.MinOSWarningAlertModel;
import com.dortevia.dortevia.v2.utils.JsonUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import androidx.annotation.NonNull;

public class FirebaseConfigUtil {

    private static String TAG = "FirebaseConfigUtil";
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;
    private static boolean isConfigActivated;
    private static FirebaseConfigUtil configUtil;

    private FirebaseConfigUtil() {

    }

    static String getTag() {
        return TAG;
    }

    private static void activateConfig() {

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // These defaults answer the getters until a fetch activates server values.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_default);
        fetchRemoteConfig();

        String.valueOf(mFirebaseRemoteConfig.getBoolean("enable_mfa_flow"));
    }

    static boolean isConfigActive() {
        return isConfigActivated;
    }

    static FirebaseRemoteConfig getRemoteConfig() {
        return mFirebaseRemoteConfig;
    }

    private static FirebaseConfigUtil configureInstance() {

        // isConfigActivated starts false, and configureInstance runs only while configUtil is
        // null, so activateConfig runs on the first getInstance call.
        if (!isConfigActivated) {
            activateConfig();
        }
        return new FirebaseConfigUtil();
    }

    static void setConfigActivated(boolean isConfigActivated) {
        FirebaseConfigUtil.isConfigActivated = isConfigActivated;
    }

    private static void fetchRemoteConfig() {
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {

                if (task.isSuccessful()) {
                    // getResult() is true only when fetched values were newly activated; a
                    // successful fetch with nothing new sets the flag to false.
                    setConfigActivated(task.getResult());
                    getTag();
                    new StringBuilder().append("Config params updated: ").append(isConfigActive());

                    String minOSWarningJson = getRemoteConfig().getString("min_os_warning_alert_json");
                    MinOSWarningAlertModel model = JsonUtils.INSTANCE.parseMinOsWarning(minOSWarningJson);
                    PreferencesHelper.getInstance().saveMinOSWarningMessageAlertModel(model);

                    String weakPasswordHeader = getRemoteConfig().getString("weakPasswordHeader");
                    String weakPasswordMessage = getRemoteConfig().getString("weakPasswordMessage");

                    PreferencesHelper.getInstance().setWeakPasswordHeader(weakPasswordHeader);
                    PreferencesHelper.getInstance().setWeakPasswordMessage(weakPasswordMessage);
                } else {
                    // A failed fetch leaves the values saved in PreferencesHelper by earlier
                    // fetches as they were.
                    setConfigActivated(false);
                }

            }
        });

        mFirebaseRemoteConfig.getString("api_secret");

    }


    /**
     * Returns at once; the fetch started here completes later on its listener, so preferences may
     * not be updated yet when this returns.
     */
    public static FirebaseConfigUtil getInstance() {
        if (configUtil == null) {
            configUtil = configureInstance();
        } else {
            fetchRemoteConfig();
        }
        return configUtil;
    }

    public FirebaseRemoteConfig getmFirebaseRemoteConfig() {
        return mFirebaseRemoteConfig;
    }

}
