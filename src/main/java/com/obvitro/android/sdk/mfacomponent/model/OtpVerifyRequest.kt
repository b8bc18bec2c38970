/*
 * Request body for OTP verification, sending the session key together with the code the user
 * typed.
 */
package com.obvitro.android.sdk.mfacomponent.model

import com.google.gson.annotations.SerializedName

/**
 * rbaConsentApproved is a primitive Boolean, so Gson always writes it as true or false.
 */
data class OtpVerifyRequest(
    @SerializedName("mfaOTPSessionKey") val mfaOTPSessionKey: String,
    @SerializedName("otp") val otp: String,
    @SerializedName("rbaConsentApproved") val rbaConsentApproved :Boolean
)
