/*
 * Innermost OTP-validation payload: Gson writes each property under its SerializedName key, so
 * renaming a Kotlin property leaves the JSON unchanged.
 */
package com.obvitro.android.sdk.mfacomponent.model.i90Migration.validateOtpRequest

import com.google.gson.annotations.SerializedName

data class ValidateOtpInput(
    @SerializedName("mfaOTPSessionKey") val mfaOTPSessionKey: String,
    @SerializedName("otp") val otp: String,
    @SerializedName("rbaConsentApproved") val rbaConsentApproved: Boolean
)
