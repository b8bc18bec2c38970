/*
 * Gson payload of device authentication inputs: the user, flow, grant type, line of business,
 * device identifiers, dynamic password, fp and session start time.
 */
package com.dortevia.dortevia.v2.model

import com.dortevia.dortevia.v2.utils.AppInfo
import com.google.gson.annotations.SerializedName

/**
 * remoteIP defaults to AppInfo.getIpAddress(), which runs when the object is constructed. Callers
 * may omit it, but every other field is a required string.
 */
data class AuthenticateDeviceData(
    @SerializedName("userName")
    val userName: String,
    @SerializedName("flowName")
    val flowName: String,
    @SerializedName("grantType")
    val grantType: String,
    @SerializedName("lob")
    val lob: String,
    @SerializedName("deviceId")
    val deviceId: String,
    @SerializedName("deviceSecondaryId")
    val deviceSecondaryId: String,
    @SerializedName("registrationId")
    val registrationId: String,
    @SerializedName("dynamicPassword")
    val dynamicPassword: String,
    @SerializedName("fp")
    val fp: String,
    @SerializedName("remoteIP")
    val remoteIP: String = AppInfo.getIpAddress(),
    @SerializedName("sessionStartTime")
    val sessionStartTime: String
)
