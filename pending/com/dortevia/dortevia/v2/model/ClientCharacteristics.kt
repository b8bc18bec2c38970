package com.dortevia.dortevia.v2.model

import com.dortevia.dortevia.v2.utils.AppInfo

/**
 * Only deviceId is required; the other fields default from AppInfo, evaluated each time the
 * constructor runs without them.
 */
data class ClientCharacteristics(
    val deviceId: String,
    val deviceType: String = AppInfo.deviceType(),
    val appVersion: String = AppInfo.appVersion(),
    val operatingSystem: String = AppInfo.osVersion(),
    val lat: String = AppInfo.latitude2(),
    val long: String = AppInfo.longitude2(),
    val channel: String = AppInfo.platform()
)
