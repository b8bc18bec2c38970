/*
 * Gson-mapped reply to an OTP verification call. Unlike the generation reply, it can return tokens
 * or a fault that may be absent.
 */
package com.obvitro.android.sdk.mfacomponent.model

import com.obvitro.android.sdk.mfacomponent.model.i90Migration.genOtpSuccess.Fault
import com.google.gson.annotations.SerializedName

/**
 * Only mfaToken, mfaBypassToken and fault are nullable, so callers must null-check them. Fault is
 * the type imported from the i90Migration genOtpSuccess package.
 */
data class OtpVerifyResponse(
    @SerializedName("statusCode") val statusCode: String,
    @SerializedName("statusDescription") val statusDescription: String,
    @SerializedName("mfaOTPSessionKey") val mfaOTPSessionKey: String,
    @SerializedName("mfaToken") val mfaToken: String?,
    @SerializedName("mfaBypassToken") val mfaBypassToken: String?,
    @SerializedName("validatedOTPCount") val validatedOTPCount: Int,
    @SerializedName("fault") val fault: Fault?,
    @SerializedName("isLastAttempt") val isLastAttempt: Boolean
)
