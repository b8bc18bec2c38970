/*
 * Configuration for the SDK; environments are off unless the JSON enables them.
 */
package com.obvitro.android.sdk.cvssdk.config

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CvsSDKConfig(
    val useEnvironments: Boolean = false
)
