/*
 * Gson-mapped reply to an OTP generation call, with JSON keys fixed by SerializedName so Kotlin
 * property names can change without altering the wire format.
 */
package com.obvitro.android.sdk.mfacomponent.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is non-null, but Gson fills fields by reflection, so a key missing from the JSON can
 * still leave null in a String here.
 */
data class OtpGenResponse(
    @SerializedName("statusCode") val statusCode: String,
    @SerializedName("statusDescription") val statusDescription: String,
    @SerializedName("mfaOTPSessionKey") val mfaOTPSessionKey: String,
    @SerializedName("generatedOTPCount") val generatedOTPCount: Int,
    @SerializedName("isOtpRegenerationAllowed") val isOtpRegenerationAllowed: Boolean,
    @SerializedName("userConsentNeeded") val userConsentNeeded: Boolean
)
