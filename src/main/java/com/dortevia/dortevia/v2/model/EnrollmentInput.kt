/*
 * Describes the device being enrolled: auth type, device and secondary device IDs, app name,
 * notification value and device type.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key missing from the JSON leaves its field null.
 */
data class EnrollmentInput(
    @SerializedName("authType")
    val authType: String?,
    @SerializedName("deviceID")
    val deviceID: String?,
    @SerializedName("appName")
    val appName: String?,
    @SerializedName("secondaryDeviceID")
    val secondaryDeviceID: String?,
    @SerializedName("notification")
    val notification: String?,
    @SerializedName("deviceType")
    val deviceType: String?
)
