package com.dortevia.dortevia;

import security.sdk.SecurityFacade;

/**
 * Exposes the SDK token as the config value.
 */
public abstract class AppConfig {

    public static String getAppConfig() {
        return SecurityFacade.getSdkToken();
    }
}
