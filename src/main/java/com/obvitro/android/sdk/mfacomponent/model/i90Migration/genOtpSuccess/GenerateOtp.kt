/*
 * OTP generation result: OTP count, regeneration flag, session key, status and consent flag,
 * wrapped by GenOtpResponseData.
 */
package com.obvitro.android.sdk.mfacomponent.model.i90Migration.genOtpSuccess

data class GenerateOtp(
    val generatedOTPCount: Int,
    val isOtpRegenerationAllowed: Boolean,
    val mfaOTPSessionKey: String,
    val mno: Any,
    val statusCode: String,
    val statusDescription: String,
    val userConsentNeeded: Boolean
)
