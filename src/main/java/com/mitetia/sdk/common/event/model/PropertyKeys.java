/*
 * Holds the JSON key names for common app, device and user properties. All of them are
 * package-private, so only classes in this package, such as CommonProperties, can refer to them.
 */
package com.mitetia.sdk.common.event.model;

public class PropertyKeys {

    /**
     * The keys down to EVENTS have no fs_ prefix, unlike those after them.
     */
    final static String CUSTOMER_ID = "customerId";
    final static String APP_ID = "appId";
    final static String USER_ID = "userId";
    final static String USER_PROFILE = "userProfile";
    final static String DEVICE_PROFILE = "deviceProfile";
    final static String EVENTS = "events";
    final static String PRODUCT_TYPE = "fs_productType";
    final static String TIMEZONE = "fs_timezone";
    final static String TYPE = "fs_type";
    /**
     * These keys receive values copied unchanged from the configuration's cpps map in
     * CommonProperties.populateDeviceInfo(), including nulls for missing entries.
     */
    final static String SCREEN_WIDTH = "fs_screenWidth";
    final static String SCREEN_HEIGHT = "fs_screenHeight";
    final static String BRAND_NAME = "fs_brandName";
    final static String RESOLUTION_WIDTH = "fs_resolutionWidth";
    final static String RESOLUTION_HEIGHT = "fs_resolutionHeight";
    final static String BROWSER_NAME = "fs_browserName";
    final static String BROWSER_VERSION = "fs_browserVersion";
    final static String MODEL_NAME = "fs_modelName";
    final static String OS = "fs_os";
    final static String OS_VERSION = "fs_osVersion";
    final static String SDK_VERSION = "fs_sdkVersion";
    final static String CLIENT_VERSION = "fs_clientVersion";
    final static String CLIENT_BUILD_NUMBER = "fs_clientBuildNumber";
    final static String FINGERPRINT = "fs_fingerprint";
    final static String DUAL_ORIENTATION = "fs_dualOrientation";
    final static String IS_TABLET = "fs_isTablet";
    final static String LANGUAGE = "fs_language";
    final static String LOCALE = "fs_locale";
    final static String POINTING_METHOD = "fs_pointingMethod";
    final static String USER_AGENT_STRING = "fs_userAgentString";

    /**
     * Contact keys; CommonProperties does not fill any of them.
     */
    final static String EMAIL = "fs_email";
    final static String PHONE_NUMBER = "fs_phoneNumber";
    final static String FACEBOOK_HANDLE = "fs_facebookHandle";
    final static String TWITTER_HANDLE = "fs_twitterHandle";

    /**
     * Separate key from USER_ID ("userId"); the two do not refer to the same entry.
     */
    final static String FS_USER_ID = "fs_userId";
}
