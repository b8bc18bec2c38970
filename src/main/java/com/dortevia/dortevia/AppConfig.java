package com.dortevia.dortevia;

import security.sdk.SecurityFacade;

/**
 * Exposes the SDK token as the config value.
 */
public abstract class AppConfig {

    /** The bot-defence token sent as sensor data with the new-card request (the same SDK token). */
    public static String getBotToken() {
        return SecurityFacade.getSdkToken();
    }

    public static String getAppConfig() {
        return SecurityFacade.getSdkToken();
    }
}
