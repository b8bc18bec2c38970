package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

import p7.ContextDefaults

/**
 * Service context for a request; deviceID and tokenID have no default and must always be supplied,
 * tokenType defaults to "JWT", and the other fields come from ContextDefaults when the object is
 * built.
 */
data class ServiceContext(
    @SerializedName("lineOfBusiness") val lineOfBusiness: String = ContextDefaults.i(),
    @SerializedName("appName") val appName: String = ContextDefaults.a(),
    @SerializedName("deviceType") val deviceType: String = ContextDefaults.f(),
    @SerializedName("channelName") val channelName: String = ContextDefaults.c(),
    @SerializedName("deviceID") val deviceID: String,
    @SerializedName("tokenID") val tokenID: String,
    @SerializedName("tokenType") val tokenType: String = "JWT",
    @SerializedName("deviceToken") val deviceToken: String = ContextDefaults.e()
)
