/*
 * Describes the fault part of an OTP generation reply: its errors, OTP counters, regeneration
 * flag, session key and extra info, held in OtpGenResponse.fault.
 */
package com.obvitro.android.sdk.mfacomponent.model.i90Migration.genOtpSuccess

import com.google.gson.annotations.SerializedName

data class Fault(
    val errors: List<Error>,
    val generatedOTPCount: Int,
    val isOtpRegenerationAllowed: Boolean,
    val mfaOTPSessionKey: String,
    val moreInfo: String,
    val title: String,
    val type: String,
    @SerializedName("isLastAttempt")
    val isLastAttempt: Boolean = false,
    @SerializedName("audience")
    val audience: String? = "",
    @SerializedName("validatedOTPCount")
    val validatedOTPCount: Int? = null,
    @SerializedName("mfaToken")
    val mfaToken: String? = null
)
