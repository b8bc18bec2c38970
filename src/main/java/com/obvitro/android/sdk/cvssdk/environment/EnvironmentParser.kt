/*
 * Turns JSON strings into the environment and SDK config models, using a new Gson instance for
 * each call.
 */
package com.obvitro.android.sdk.cvssdk.environment

import com.obvitro.android.sdk.cvssdk.config.CvsSDKConfig
import com.google.gson.Gson

class EnvironmentParser {

    /**
     * Malformed JSON makes Gson throw, and empty input yields null.
     */
    fun parseEnvironment(envJson: String): AppEnvironment? = Gson().fromJson(envJson, AppEnvironment::class.java)

    fun parseSdkConfig(sdkConfigJson: String): CvsSDKConfig = Gson().fromJson(sdkConfigJson, CvsSDKConfig::class.java)
}
