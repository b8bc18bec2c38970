package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

import com.dortevia.dortevia.v2.utils.AppInfo

/**
 * Service context for a request; deviceID and tokenID have no default and must always be supplied,
 * tokenType defaults to "JWT", and the other fields come from AppInfo when the object is
 * built.
 */
data class ServiceContext(
    @SerializedName("lineOfBusiness") val lineOfBusiness: String = AppInfo.getLineOfBusiness(),
    @SerializedName("appName") val appName: String = AppInfo.getAppId(),
    @SerializedName("deviceType") val deviceType: String = AppInfo.getDeviceType(),
    @SerializedName("channelName") val channelName: String = AppInfo.getPlatform(),
    @SerializedName("deviceID") val deviceID: String,
    @SerializedName("tokenID") val tokenID: String,
    @SerializedName("tokenType") val tokenType: String = "JWT",
    @SerializedName("deviceToken") val deviceToken: String = AppInfo.getDeviceIdProd()
)
