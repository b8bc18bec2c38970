/*
 * Request body carrying a login member token and auth method, with device and app fields filled
 * from AppInfo unless passed explicitly; Gson writes each property under its @SerializedName key.
 */
package com.dortevia.dortevia.v2.model

import com.dortevia.dortevia.v2.utils.AppInfo
import com.google.gson.annotations.SerializedName

/**
 * Kotlin evaluates these defaults on each construction, so deviceId and deviceToken both receive
 * getDeviceIdProd()'s result at that moment.
 */
data class MemberInfoRequestModel(
    @SerializedName("loginMemberToken")
    val loginMemberToken: String,
    @SerializedName("authMethod")
    val authMethod: String,
    @SerializedName("deviceId")
    val deviceId: String = AppInfo.getDeviceIdProd(),
    @SerializedName("scanValue")
    val scanValue: String = "scanValue",
    @SerializedName("deviceToken")
    val deviceToken: String = AppInfo.getDeviceIdProd(),
    @SerializedName("lineOfBusiness")
    val lineOfBusiness: String = AppInfo.getLineOfBusiness(),
    @SerializedName("appName")
    val appName: String = AppInfo.getAppId(),
    @SerializedName("channelName")
    val channelName: String = AppInfo.getPlatform(),
    @SerializedName("deviceType")
    val deviceType: String = AppInfo.getDeviceType()
)
