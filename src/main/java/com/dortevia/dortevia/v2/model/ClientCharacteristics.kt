/*
 * Describes the calling client, where only deviceId is required and the other fields default from
 * AppInfo.
 */
package com.dortevia.dortevia.v2.model

import com.dortevia.dortevia.v2.utils.AppInfo

/**
 * Default expressions are evaluated anew on each construction that omits them, so they read
 * AppInfo at that moment.
 */
data class ClientCharacteristics(
    val deviceId: String,
    val deviceType: String = AppInfo.getDeviceType(),
    val appVersion: String = AppInfo.getAppVersion(),
    val operatingSystem: String = AppInfo.getOsVersion(),
    val lat: String = AppInfo.getLatitude(),
    val long: String = AppInfo.getLongitude(),
    val channel: String = AppInfo.getPlatform()
)
