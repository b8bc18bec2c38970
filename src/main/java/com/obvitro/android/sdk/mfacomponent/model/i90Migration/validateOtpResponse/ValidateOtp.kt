/*
 * Carries the result of one OTP validation, filled by Gson from the JSON keys named in each
 * SerializedName.
 */
package com.obvitro.android.sdk.mfacomponent.model.i90Migration.validateOtpResponse

import androidx.annotation.Keep as n_2
import com.google.gson.annotations.SerializedName

/**
 * Only mfaBypassToken is declared nullable, but Gson does not enforce the other non-null types
 * when a key is absent.
 */
@n_2
data class ValidateOtp(
    @SerializedName("isLastAttempt")
    val isLastAttempt: Boolean,
    @SerializedName("mfaBypassToken")
    val mfaBypassToken: String?,
    @SerializedName("mfaOTPSessionKey")
    val mfaOTPSessionKey: String,
    @SerializedName("mfaToken")
    val mfaToken: String,
    @SerializedName("statusCode")
    val statusCode: String,
    @SerializedName("statusDescription")
    val statusDescription: String,
    @SerializedName("validatedOTPCount")
    val validatedOTPCount: Int
)
