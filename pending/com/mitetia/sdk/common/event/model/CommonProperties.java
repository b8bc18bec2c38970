/*
 * Keeps one shared map of app and device properties keyed by PropertyKeys constants. getDefaults()
 * lazily creates the static instance with product type, type and timezone. populateDeviceInfo()
 * then adds version data and, unless the configuration is a ConfigurationStub, device values
 * copied from the configuration's cpps map. Equality compares values loosely, treating numbers by
 * their parsed double value.
 */
package com.mitetia.sdk.common.event.model;

import android.content.Context;

import com.mitetia.sdk.common.ConfigurationManager;
import com.mitetia.sdk.common.configuration.ConfigurationStub;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.environment.EnvironmentKeys;
import com.mitetia.sdk.common.utils.Util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class CommonProperties extends HashMap<String, Object> {

    /**
     * Created on the first getDefaults() call and returned to every later caller.
     */
    private static CommonProperties DEFAULTS = null;


    /**
     * Writes into the static DEFAULTS rather than this instance, so getDefaults() must run first
     * or the first put throws NullPointerException. A key missing from cpps is stored with a null
     * value.
     */
    void populateDeviceInfo(Context context, IConfiguration configuration) {
        DEFAULTS.put(PropertyKeys.BROWSER_VERSION, Util.parseBrowserVersion(Util.getUserAgent(context)));
        DEFAULTS.put(PropertyKeys.CLIENT_BUILD_NUMBER, Util.getAppBuildVersion(context));
        DEFAULTS.put(PropertyKeys.CLIENT_VERSION, Util.getAppVersionName(context));

        // With a stub configuration only the three version entries above are added.
        if (configuration instanceof ConfigurationStub)
            return;

        @SuppressWarnings("unchecked") Map<String, String> cpps = configuration.getCpps();
        DEFAULTS.put(PropertyKeys.SCREEN_WIDTH, cpps.get("screen_width"));
        DEFAULTS.put(PropertyKeys.SCREEN_HEIGHT, cpps.get("screen_height"));
        DEFAULTS.put(PropertyKeys.BRAND_NAME, cpps.get("brand_name"));
        DEFAULTS.put(PropertyKeys.MODEL_NAME, cpps.get("model_name"));
        DEFAULTS.put(PropertyKeys.RESOLUTION_WIDTH, cpps.get("resolution_width"));
        DEFAULTS.put(PropertyKeys.RESOLUTION_HEIGHT, cpps.get("resolution_height"));
        DEFAULTS.put(PropertyKeys.BROWSER_NAME, "AppleWebKit");
        DEFAULTS.put(PropertyKeys.OS, cpps.get("os"));
        DEFAULTS.put(PropertyKeys.OS_VERSION, cpps.get("os_version"));
        DEFAULTS.put(PropertyKeys.SDK_VERSION, Environment.getAsString(EnvironmentKeys.EnvironmentKey.FORESEE_SDK_VERSION));
        DEFAULTS.put(PropertyKeys.DUAL_ORIENTATION, true);
        DEFAULTS.put(PropertyKeys.IS_TABLET, ConfigurationManager.getInstance().isTablet());
        DEFAULTS.put(PropertyKeys.LANGUAGE, Locale.getDefault().getLanguage());
        DEFAULTS.put(PropertyKeys.LOCALE, cpps.get("locale"));
        DEFAULTS.put(PropertyKeys.POINTING_METHOD, "touchscreen");
        DEFAULTS.put(PropertyKeys.USER_AGENT_STRING, Util.getUserAgent(context));
    }

    private boolean valuesMatch(CommonProperties properties1, CommonProperties properties2) {
        // Only keys of properties1 are walked, which is why equals calls this in both directions.
        // Whether a key is compared as a number is decided by the value in properties1 alone; e.g.
        // Integer 1920 against the string "1920.0" both parse to 1920.0 and match.
        for (Entry<String, Object> entry : properties1.entrySet()) {
            if (isNumeric(entry.getValue())) {
                if (!(parseNumber(properties1.get(entry.getKey())) == parseNumber(properties2.get(entry.getKey()))))
                    return false;
            } else {
                Object value1 = properties1.get(entry.getKey());
                Object value2 = properties2.get(entry.getKey());
                // A null in properties1 matches only a null or missing value in properties2.
                if (value1 == null) {
                    if (value2 != null)
                        return false;
                } else if (!value1.equals(value2))
                    return false;
            }
        }
        return true;

    }

    private boolean isNumeric(Object obj) {
        if (obj instanceof Number)
            return true;

        return false;
    }

    public static CommonProperties getDefaults() {
        // The three base entries are set once, on creation; later calls return the same object
        // with whatever populateDeviceInfo added.
        if (DEFAULTS == null) {
            DEFAULTS = new CommonProperties();
            DEFAULTS.put(PropertyKeys.PRODUCT_TYPE, "in-app");
            DEFAULTS.put(PropertyKeys.TYPE, "mobile");
            DEFAULTS.put(PropertyKeys.TIMEZONE, TimeZone.getDefault().getRawOffset() / 60000);
        }
        return DEFAULTS;
    }

    /**
     * Parses through toString(), so Integer 1920 gives "1920" and then 1920.0; null and unparsable
     * text both give -1.
     */
    private double parseNumber(Object obj) {
        if (obj == null) {
            return -1;
        }
        try {
            return Double.parseDouble(obj.toString());
        } catch (Exception e) {
            return -1;
        }
    }


    /**
     * Numeric values are compared by their parsed double value, so for example
     * "width = 1920" is equal to "width = 1920.0".
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CommonProperties)) return false;
        CommonProperties that = (CommonProperties) o;

        // Checking both directions catches a key that is present in only one map.
        return valuesMatch(this, that) && valuesMatch(that, this);
    }
}
