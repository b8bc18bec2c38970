package com.dortevia.dortevia;

import sdk.SdkService;

/**
 * Exposes the SDK token as the config value.
 */
public abstract class AppConfig {

    public static String getAppConfig() {
        return SdkService.getSdkToken();
    }
}
